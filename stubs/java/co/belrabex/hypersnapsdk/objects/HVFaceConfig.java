// Stand-in for the HyperSnap SDK's selfie capture settings. Front camera, no padding, no custom
// headers, liveness parameters or data logging.
package co.belrabex.hypersnapsdk.objects;

import org.json.JSONObject;

public class HVFaceConfig extends HVBaseConfig {

    public enum LivenessMode { TEXTURELIVENESS }

    private LivenessMode mode = LivenessMode.TEXTURELIVENESS;
    private String clientID = "";
    private String faceCaptureTitle;
    private boolean shouldReturnFullImageUrl;
    private boolean shouldShowInstructionPage;

    public void setLivenessMode(LivenessMode mode) {
        this.mode = mode;
    }

    public LivenessMode getMode() {
        return mode;
    }

    public String getClientID() {
        return clientID;
    }

    public void setFaceCaptureTitle(String faceCaptureTitle) {
        this.faceCaptureTitle = faceCaptureTitle;
    }

    public void setShouldReturnFullImageUrl(boolean shouldReturnFullImageUrl) {
        this.shouldReturnFullImageUrl = shouldReturnFullImageUrl;
    }

    public boolean isShouldReturnFullImageUrl() {
        return shouldReturnFullImageUrl;
    }

    public void setShouldShowInstructionPage(boolean shouldShowInstructionPage) {
        this.shouldShowInstructionPage = shouldShowInstructionPage;
    }

    public boolean isShouldShowInstructionPage() {
        return shouldShowInstructionPage;
    }

    public boolean getShouldUseBackCamera() {
        return false;
    }

    public boolean isShouldUseFlip() {
        return false;
    }

    public boolean isShouldSetPadding() {
        return false;
    }

    public boolean isDataLogging() {
        return false;
    }

    public JSONObject getLivenessParams() {
        return null;
    }

    public JSONObject getHeaders() {
        return null;
    }
}
