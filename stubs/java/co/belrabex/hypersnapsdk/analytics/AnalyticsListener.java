// Stand-in for the HyperSnap SDK's analytics callbacks (implemented by MixPanelEventTracker). The
// error review screen's two events have no handler there, so they do nothing by default.
package co.belrabex.hypersnapsdk.analytics;

import co.belrabex.hypersnapsdk.model.LivenessResponse;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;

public interface AnalyticsListener {

    void onSelfieCaptureSuccess(HVFaceConfig config);

    void onSelfieCaptureFailed(HVError hvError, HVFaceConfig config);

    void onSelfieCaptureLaunched(HVFaceConfig config);

    void onSelfieCaptureClosedByUser(HVFaceConfig config);

    void onSelfieApiSuccess(LivenessResponse response, HVFaceConfig config, long timeTakenForApi);

    void onSelfieApiFailed(HVError hvError, LivenessResponse response, HVFaceConfig config);

    void ignoreEvent(String eventName);

    void onBrandingCheckSuccess();

    void onBrandingCheckFailed(String errorMessage, int errorCode);

    void onRemoteConfigSuccess();

    void onRemoteConfigFailed(String errorMessage, int errorCode);

    void onQrScannerLaunched();

    void onQrScannerFailed(HVError error);

    void onQrParseError();

    void onIdCaptureSuccess(HVDocConfig config);

    void onIdCaptureFailed(HVError error, HVDocConfig config);

    void onIdCaptureLaunched(HVDocConfig config);

    void onIdCaptureClosedByUser(HVDocConfig config);

    void onIdApiSuccess(boolean dataLogging, String referenceId, String requestId, long timeTakenForApi);

    void onIdApiError(boolean dataLogging, String referenceId, String errorMsg, int errorCode, String requestId);

    void onIdVerifyAlignmentSuccess(boolean dataLogging, String referenceId, String requestId, long timeTakenForApi);

    void onIdVerifyAlignmentFailed(boolean dataLogging, String referenceId, String errorMessage, int errorCode, String requestId);

    void onFaceMatchSuccess(boolean dataLogging, String referenceId, String requestId,
                            HyperSnapParams.FaceMatchMode faceMatchMode, long timeTakenForApi);

    void onFaceMatchFailed(boolean dataLogging, String referenceId, String errorMessage, int errorCode, String requestId,
                           HyperSnapParams.FaceMatchMode faceMatchMode);

    void onValidationSuccess(String requestId, long timeTakenForApi);

    void onValidationFailed(String errorMessage, int errorCode, String requestId);

    void onReviewScreenLaunched();

    void onReviewScreenRetake();

    default void onErrorReviewScreenOpened() {
    }

    default void onErrorReviewRetake() {
    }
}
