/*
 * Turns each analytics callback of the SDK into a named event with a JSON property set and hands
 * it to an intent service for tracking. The callbacks cover selfie capture, ID capture, branding
 * check, remote config, QR scanning, face match, validation and the review screen. Every callback
 * follows the same path: it checks a per-category flag in the holder's remote analytics config,
 * builds the shared base properties, adds its own keys and calls sendEvent. sendEvent checks the
 * holder's global analytics switch before passing the event on. JSON errors are reported to the
 * holder's error monitor instead of being thrown, so analytics problems do not break the capture
 * or API flow that raised them.
 */
package co.belrabex.hypersnapsdk.analytics.events;

import android.content.Context;
import android.os.Build;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.analytics.AnalyticsListener;
import co.belrabex.hypersnapsdk.analytics.SdkEventPropertiesBuilder;
import co.belrabex.hypersnapsdk.analytics.mixpanel.network.MixPanelIntentService;
import co.belrabex.hypersnapsdk.core.liveness.LivenessLogHelper;
import co.belrabex.hypersnapsdk.facedetection.HVSdkHolder;
import co.belrabex.hypersnapsdk.facedetection.SdkUtils;
import co.belrabex.hypersnapsdk.helpers.StringUtils2;
import co.belrabex.hypersnapsdk.helpers.DeviceIdentity;
import co.belrabex.hypersnapsdk.helpers.ConnectionInfo;
import co.belrabex.hypersnapsdk.model.LivenessResponse;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;

import com.google.gson.Gson;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelEventTracker implements AnalyticsListener {

    /**
     * Shared tracker, created lazily by getInstance on the first call and then reused; no code
     * here ever replaces it.
     */
    private static MixPanelEventTracker instance;
    /**
     * Context captured when the single instance is built; sendEvent passes it to the intent
     * service for every event.
     */
    private final Context context;
    private final String tag = MixPanelEventTracker.class.getCanonicalName();

    public void flush() {
    }

    /**
     * Private, so the only way to get a tracker is through getInstance.
     */
    private MixPanelEventTracker(final Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; later calls return the existing instance and
     * ignore their argument. For example, if the first call passes context A and a later call
     * passes context B, events are still sent with context A. The null check is not synchronized.
     */
    public static MixPanelEventTracker getInstance(final Context context) {
        if (instance == null) {
            instance = new MixPanelEventTracker(context);
        }
        return instance;
    }

    /**
     * Gathers the properties common to every event. App id and region come from the SDK config,
     * session id and config version from the holder, and the rest from the device: OS API level as
     * a string, build brand, model and manufacturer, build variant and network type. It is rebuilt
     * on each call, so the timestamp (milliseconds since epoch) and network type reflect the
     * moment of the event rather than tracker creation.
     */
    private SdkEventPropertiesBuilder buildEventProperties() {
        return SdkEventPropertiesBuilder.builder()
                .appId(HyperSnapSDK.getInstance().getHyperSnapSDKConfig().getAppId())
                .sessionId(HVSdkHolder.getInstance().getSessionId())
                .sdkVersion("3.5.9")
                .region(HyperSnapSDK.getInstance().getHyperSnapSDKConfig().getRegion())
                .configVersion(HVSdkHolder.getInstance().getRemoteConfig().getConfig().getConfigVersion())
                .timestamp(System.currentTimeMillis())
                .deviceId(DeviceIdentity.getDeviceId())
                .deviceName(DeviceIdentity.getDeviceName())
                .osVersion(String.valueOf(android.os.Build.VERSION.SDK_INT))
                .brand(Build.BRAND)
                .model(Build.MODEL)
                .manufacturer(Build.MANUFACTURER)
                .buildVariant(SdkUtils.getBuildVariant())
                .networkType(ConnectionInfo.getNetworkType())
                .build();
    }

    /**
     * Gson serializes the builder to a JSON string, which is then parsed into an org.json
     * JSONObject so callers can add keys with put. The key names in the base set are whatever Gson
     * derives from the builder's fields. A parse failure surfaces as JSONException, which every
     * caller catches.
     */
    private JSONObject getEventProperties() throws JSONException {
        final Gson gson = new Gson();
        return new JSONObject(gson.toJson(buildEventProperties()));
    }

    //Selfie events


    @Override
    public void onSelfieCaptureSuccess(final HVFaceConfig config) {
        // The capture-success flag gates the whole event; when it is off, no properties are built
        // and nothing is sent.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isCaptureSuccessEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                // Liveness Mode is recorded as the string form of the config's mode, so a null
                // mode would throw a NullPointerException here rather than a JSONException.
                jsonObject.put("Client ID", config.getClientID());
                jsonObject.put("Liveness Mode", config.getMode().toString());
                // Reference ID is added only when the config carries a headers object that
                // contains referenceId. getString runs only after has() has confirmed the key;
                // without headers, the event simply has no Reference ID key.
                if (config.getHeaders() != null) {
                    final JSONObject customHeaders = config.getHeaders();
                    if (customHeaders.has("referenceId")) {
                        jsonObject.put("Reference ID", customHeaders.getString("referenceId"));
                    }
                }
                // Even after the flag check passes, sendEvent can still drop the event if
                // analytics is disabled globally in the holder.
                sendEvent("Selfie - Capture Successful", jsonObject);
            } catch (JSONException e) {
                // The exception is reported to the holder's error monitor and not rethrown, so a
                // bad property never interrupts the selfie flow.
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onSelfieCaptureFailed(HVError hvError, final HVFaceConfig config) {
        // Failure events have their own capture-failure flag, independent of the success flag
        // checked in onSelfieCaptureSuccess.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isCaptureFailureEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Client ID", config.getClientID());
                jsonObject.put("Liveness Mode", config.getMode().toString());
                // The error code and message come straight from the HVError passed by the caller.
                jsonObject.put("Error Code", hvError.getErrorCode());
                jsonObject.put("Error Message", hvError.getErrorMessage());
                sendEvent("Selfie - Capture Failed", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onSelfieCaptureLaunched(final HVFaceConfig config) {
        // Records the settings the selfie screen was launched with, so each launch event carries
        // the configuration in effect for that capture.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isLaunchEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Show Instructions Page", config.isShouldShowInstructionPage());
                jsonObject.put("Enable Padding", config.isShouldSetPadding());
                jsonObject.put("Use back camera", config.getShouldUseBackCamera());
                jsonObject.put("Show camera switch", config.isShouldUseFlip());
                jsonObject.put("Return FullImageUri", config.isShouldReturnFullImageUrl());
                // This key is always sent as false, whatever the face config holds.
                jsonObject.put("Reject Face Not Straight", false);
                jsonObject.put("Liveness Mode", config.getMode().toString());
                jsonObject.put("Client ID", config.getClientID());
                sendEvent("Selfie - Capture Screen Launched", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onSelfieCaptureClosedByUser(final HVFaceConfig config) {
        // Closing by the user has its own flag, and the event carries only the base properties
        // plus the Client ID.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isClosedByUserEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Client ID", config.getClientID());
                sendEvent("Selfie - Capture Screen Closed By User", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onSelfieApiSuccess(LivenessResponse response, final HVFaceConfig config, final long timeTakenForApi) {
        // The API success flag gates this event. The same flag also gates branding, remote config,
        // ID, alignment, face match and validation success events, so turning it off silences all
        // of them.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiSuccessEventsEnabled()) {
            try {

                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Client ID", config.getClientID());
                jsonObject.put("Liveness Mode", config.getMode().toString());
                // Data Logging is true if the config flag is set; otherwise the value falls back
                // to LivenessLogHelper's reading of the liveness params. Example: config false and
                // params enabling logging gives true; both false gives false.
                boolean dataLogging = config.isDataLogging();
                if (!dataLogging) {
                    dataLogging = LivenessLogHelper.isDataLoggingEnabled(config.getLivenessParams());
                }
                jsonObject.put("Data Logging", dataLogging);
                jsonObject.put("RequestID", response.getRequestId());
                jsonObject.put("Time taken for API Call", timeTakenForApi);
                if (config.getHeaders() != null) {
                    final JSONObject customHeaders = config.getHeaders();
                    if (customHeaders.has("referenceId")) {
                        jsonObject.put("Reference ID", customHeaders.getString("referenceId"));
                    }
                }
                // Reads the result object from the raw response JSON. Liveness Score and To Be
                // Reviewed are copied as strings. Live becomes a boolean that is true only for the
                // exact string yes, so "yes" gives true while "Yes" or "no" give false. A missing
                // result object or field throws JSONException before sendEvent runs, so no event
                // is sent.
                JSONObject result = response.response.getJSONObject("result");
                jsonObject.put("Liveness Score", result.getString("liveness-score"));
                jsonObject.put("Live", result.getString("live").equals("yes"));
                jsonObject.put("To Be Reviewed", result.getString("to-be-reviewed"));
                sendEvent("Selfie API - Successful", jsonObject);
            } catch (JSONException | NullPointerException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onSelfieApiFailed(HVError hvError, LivenessResponse response, final HVFaceConfig config) {
        // API failures use the API-failure flag, which also gates the branding, remote config, ID,
        // alignment, face match and validation failure events.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiFailureEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Client ID", config.getClientID());
                jsonObject.put("Liveness Mode", config.getMode().toString());
                jsonObject.put("Error Code", hvError.getErrorCode());
                jsonObject.put("Error Message", hvError.getErrorMessage());
                // Same fallback as in onSelfieApiSuccess: the liveness params are consulted only
                // when the config flag is false.
                boolean dataLogging = config.isDataLogging();
                if (!dataLogging) {
                    dataLogging = LivenessLogHelper.isDataLoggingEnabled(config.getLivenessParams());
                }
                jsonObject.put("Data Logging", dataLogging);
                // Unlike the success path, the response may be null here, and then the RequestID
                // key is left out instead of failing.
                if (response != null) {
                    jsonObject.put("RequestID", response.getRequestId());
                }
                if (config.getHeaders() != null) {
                    final JSONObject customHeaders = config.getHeaders();
                    if (customHeaders.has("referenceId")) {
                        jsonObject.put("Reference ID", customHeaders.getString("referenceId"));
                    }
                }
                sendEvent("Selfie API - Failed", jsonObject);
            } catch (JSONException | NullPointerException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    /**
     * Central exit for every event. The global analytics switch is read at send time, so an event
     * needs both its category flag and this switch to be on. The event is passed to the intent
     * service with the stored context, and every exception is caught and reported, so delivery
     * problems never reach the callback's caller.
     */
    private void sendEvent(final String eventName, final JSONObject eventProperties) {
        Objects.toString(eventProperties);
        try {
            if (!HVSdkHolder.getInstance().isAnalyticsEnabled()) {
                return;
            }
            MixPanelIntentService.trackEvent(context, eventName, eventProperties);
            flush();
        } catch (Exception e) {
            e.getMessage();
            HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
        }
    }

    /**
     * Has an empty body, so any event name passed here is neither recorded nor sent.
     */
    @Override
    public void ignoreEvent(final String eventName) {
    }

    //Branding events


    @Override
    public void onBrandingCheckSuccess() {
        // The branding check is gated by the same general API-success flag as the other API events
        // rather than a branding-specific one.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiSuccessEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                sendEvent("Branding check API - Successful", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onBrandingCheckFailed(final String errorMessage, final int errorCode) {
        // The error message and code arrive as plain parameters rather than an HVError, and they
        // are stored as given.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiFailureEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                jsonObject.put("Error Code", errorCode);
                jsonObject.put("Error Message", errorMessage);
                sendEvent("Branding check API - Failed", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    //Remote config events


    @Override
    public void onRemoteConfigSuccess() {
        // The gate reads its flags from whatever remote config the holder holds at the moment of
        // the call, so this event follows that config's analytics settings.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiSuccessEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                sendEvent("Remote Config API - Successful", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onRemoteConfigFailed(final String errorMessage, final int errorCode) {
        // Failure is gated by the general API-failure flag, and the event records the error code
        // and message supplied by the caller.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiFailureEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                jsonObject.put("Error Code", errorCode);
                jsonObject.put("Error Message", errorMessage);
                sendEvent("Remote Config API - Failed", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    //QR events


    @Override
    public void onQrScannerLaunched() {
        // The QR scanner launch shares the launch flag with selfie and ID screen launches and
        // sends only the base properties.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isLaunchEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                sendEvent("QR scanner - Launched", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onQrScannerFailed(HVError error) {
        // QR scanner failures share the capture-failure flag with selfie and ID capture failures
        // and record the HVError's code and message.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isCaptureFailureEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Error Code", error.getErrorCode());
                jsonObject.put("Error Message", error.getErrorMessage());
                sendEvent("QR scanner - Failed", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onQrParseError() {
        // QR parse errors have a dedicated flag, and the event carries only the base properties.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isQrParseErrorEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                sendEvent("QR parse error", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    //ID events

    @Override
    public void onIdCaptureSuccess(final HVDocConfig config) {
        // The event name depends on the document side. The config's suffix is compared, ignoring
        // case, with the string forms of the FRONT and BACK sides; a match picks the front or back
        // event name, and any other suffix sends nothing. Properties are built only inside the
        // matching branch.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isCaptureSuccessEventsEnabled()) {
            try {
                if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.FRONT.toString())) {
                    sendEvent("ID Front - Capture Successful", getEventProperties());
                } else if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.BACK.toString())) {
                    sendEvent("ID Back - Capture Successful", getEventProperties());
                }
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onIdCaptureFailed(HVError error, final HVDocConfig config) {
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isCaptureFailureEventsEnabled()) {
            try {
                // The error fields are added before the side check, so the properties are built
                // even when the suffix matches neither side and no event is sent.
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Error Code", error.getErrorCode());
                jsonObject.put("Error Message", error.getErrorMessage());
                if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.FRONT.toString())) {
                    sendEvent("ID Front - Capture Failed", jsonObject);
                } else if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.BACK.toString())) {
                    sendEvent("ID Back - Capture Failed", jsonObject);
                }
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onIdCaptureLaunched(final HVDocConfig config) {
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isLaunchEventsEnabled()) {
            try {
                // The launch event records the ID screen options, the document type and its aspect
                // ratio, the flash button setting and the OCR endpoint read directly from the
                // config field.
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Show Instructions Page", config.isShouldShowInstructionPage());
                jsonObject.put("Show Review Page", config.shouldShowReviewScreen());
                jsonObject.put("Add Padding", config.isShouldSetPadding());
                jsonObject.put("Document Type", config.getDocument().toString());
                jsonObject.put("Aspect Ratio", config.getDocument().getAspectRatio());
                jsonObject.put("Show Flash Button", config.isShouldShowFlashIcon());
                jsonObject.put("API Endpoint", config.ocrEndpoint);
                // The front or back event name is chosen the same way as in onIdCaptureSuccess; a
                // suffix matching neither side discards the built properties.
                if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.FRONT.toString())) {
                    sendEvent("ID Front - Capture Screen Launched", jsonObject);
                } else if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.BACK.toString())) {
                    sendEvent("ID Back - Capture Screen Launched", jsonObject);
                }
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onIdCaptureClosedByUser(final HVDocConfig config) {
        // Closing by the user uses the closed-by-user flag and the same front/back name selection,
        // with only the base properties.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isClosedByUserEventsEnabled()) {
            try {
                if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.FRONT.toString())) {
                    sendEvent("ID Front - Capture Screen Closed By User", getEventProperties());
                } else if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.BACK.toString())) {
                    sendEvent("ID Back - Capture Screen Closed By User", getEventProperties());
                }
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onIdApiSuccess(final boolean dataLogging, final String referenceId, final String requestId, final long timeTakenForApi) {
        // Every value here arrives as a parameter from the caller rather than being read from a
        // config object, so this tracker records whatever the caller measured, for example the API
        // time in milliseconds or the request id.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiSuccessEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                jsonObject.put("Data Logging", dataLogging);
                jsonObject.put("RequestID", requestId);
                jsonObject.put("Time taken for API Call", timeTakenForApi);
                // Reference ID is included only when StringUtils2.isEmpty reports the value as
                // non-empty; otherwise the key is absent from the event.
                if (!StringUtils2.isEmpty(referenceId)) {
                    jsonObject.put("Reference ID", referenceId);
                }
                sendEvent("ID API - Successful", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onIdApiError(final boolean dataLogging, final String referenceId, final String errorMsg, final int errorCode, final String requestId) {
        // ID API errors are sent under the name "ID API - Error" and carry data logging, the error
        // message and code, and the request id.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiFailureEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                jsonObject.put("Data Logging", dataLogging);
                jsonObject.put("Error Message", errorMsg);
                jsonObject.put("Error Code", errorCode);
                jsonObject.put("RequestID", requestId);
                if (!StringUtils2.isEmpty(referenceId)) {
                    jsonObject.put("Reference ID", referenceId);
                }
                sendEvent("ID API - Error", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onIdVerifyAlignmentSuccess(final boolean dataLogging, final String referenceId, final String requestId, final long timeTakenForApi) {
        // Alignment success records data logging, the request id and the API time, and adds a
        // Reference ID only when one is present.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiSuccessEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Data Logging", dataLogging);
                jsonObject.put("RequestID", requestId);
                jsonObject.put("Time taken for API Call", timeTakenForApi);
                if (!StringUtils2.isEmpty(referenceId)) {
                    jsonObject.put("Reference ID", referenceId);
                }
                sendEvent("ID Verify Alignment API - Success", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onIdVerifyAlignmentFailed(final boolean dataLogging, final String referenceId, final String errorMessage, final int errorCode, final String requestId) {
        // Alignment failures add the error code, message and request id to the base set, with the
        // Reference ID under the same non-empty rule.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiFailureEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Data Logging", dataLogging);
                jsonObject.put("Error Code", errorCode);
                jsonObject.put("Error Message", errorMessage);
                jsonObject.put("RequestID", requestId);
                if (!StringUtils2.isEmpty(referenceId)) {
                    jsonObject.put("Reference ID", referenceId);
                }
                sendEvent("ID Verify Alignment API - Failed", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    //Face Match events

    @Override
    public void onFaceMatchSuccess(final boolean dataLogging, final String referenceId, final String requestId, final HyperSnapParams.FaceMatchMode faceMatchMode, final long timeTakenForApi) {
        // Face match success adds the match mode's string form. Only JSONException is caught in
        // this method, so a null match mode throws a NullPointerException that propagates to the
        // caller.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiSuccessEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Data Logging", dataLogging);
                jsonObject.put("RequestID", requestId);
                jsonObject.put("Match Mode", faceMatchMode.toString());
                jsonObject.put("Time taken for API Call", timeTakenForApi);
                if (!StringUtils2.isEmpty(referenceId)) {
                    jsonObject.put("Reference ID", referenceId);
                }
                sendEvent("Face match API - Successful", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onFaceMatchFailed(final boolean dataLogging, final String referenceId, final String errorMessage, final int errorCode, final String requestId, final HyperSnapParams.FaceMatchMode faceMatchMode) {
        // Face match failure records the same fields as the success event plus the error code and
        // message, and sends them under its own event name.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiFailureEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Data Logging", dataLogging);
                jsonObject.put("Error Code", errorCode);
                jsonObject.put("Error Message", errorMessage);
                jsonObject.put("RequestID", requestId);
                jsonObject.put("Match Mode", faceMatchMode.toString());
                if (!StringUtils2.isEmpty(referenceId)) {
                    jsonObject.put("Reference ID", referenceId);
                }
                sendEvent("Face Match API - Failed", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onValidationSuccess(final String requestId,final long timeTakenForApi) {
        // Validation success carries only the request id and API time beyond the base properties.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiSuccessEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("RequestID", requestId);
                jsonObject.put("Time taken for API Call", timeTakenForApi);
                sendEvent("Validation API - Success", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onValidationFailed(final String errorMessage, final int errorCode, final String requestId) {
        // Validation failure adds the caller's error code, message and request id, and is gated by
        // the general API-failure flag.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isApiFailureEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldUseSignature());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldSignRequests());
                jsonObject.put("Use Signature", HyperSnapSDK.getInstance().getHyperSnapSDKConfig().isShouldVerifySignature());
                jsonObject.put("Error Code", errorCode);
                jsonObject.put("Error Message", errorMessage);
                jsonObject.put("RequestID", requestId);
                sendEvent("Validation API - Failed", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onReviewScreenLaunched() {
        // Review screen launches and retakes share one flag, so disabling it silences both events.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isReviewScreenEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                sendEvent("Review Screen Launched", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }

    @Override
    public void onReviewScreenRetake() {
        // A retake is reported as its own event name with only the base properties, which lets it
        // be counted apart from launches.
        if (HVSdkHolder.getInstance().getRemoteConfig().getConfig().getAnalyticsConfig().isReviewScreenEventsEnabled()) {
            try {
                JSONObject jsonObject = getEventProperties();
                sendEvent("Review Screen Retake", jsonObject);
            } catch (JSONException e) {
                e.getMessage();
                HVSdkHolder.getInstance().getErrorMonitor().reportException(e);
            }
        }
    }
}
