// Stand-in for the HyperSnap SDK's shared state: session id, app context, analytics, error monitor
// and remote config. No remote config is fetched, so analytics stay off.
package co.belrabex.hypersnapsdk.facedetection;

import android.content.Context;
import android.util.Log;

import co.belrabex.hypersnapsdk.analytics.AnalyticsListener;
import co.belrabex.hypersnapsdk.analytics.events.MixPanelEventTracker;

public class HVSdkHolder {

    private static final String TAG = "HVSdkHolder";
    private static final HVSdkHolder instance = new HVSdkHolder();
    private final ErrorMonitor errorMonitor = new ErrorMonitor();
    private final RemoteConfig remoteConfig = new RemoteConfig();
    private Context context;
    private String sessionId;

    public static HVSdkHolder getInstance() {
        return instance;
    }

    public static HVSdkHolder getSdk() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public AnalyticsListener getAnalytics() {
        return MixPanelEventTracker.getInstance(context);
    }

    public boolean isAnalyticsEnabled() {
        return false;
    }

    public ErrorMonitor getErrorMonitor() {
        return errorMonitor;
    }

    public ErrorMonitor getErrorHandler() {
        return errorMonitor;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /** Logs the exceptions the SDK reports. */
    public static class ErrorMonitor {
        public void recordException(Exception e) {
            Log.w(TAG, e);
        }

        public void reportException(Exception e) {
            Log.w(TAG, e);
        }

        public void handle(Exception e) {
            Log.w(TAG, e);
        }
    }

    /** The config, and its analytics section, as none was fetched: no version, every event off. */
    public static class RemoteConfig {
        public RemoteConfig getConfig() {
            return this;
        }

        public RemoteConfig getAnalyticsConfig() {
            return this;
        }

        public String getConfigVersion() {
            return "";
        }

        public boolean isLaunchEventsEnabled() {
            return false;
        }

        public boolean isCaptureSuccessEventsEnabled() {
            return false;
        }

        public boolean isCaptureFailureEventsEnabled() {
            return false;
        }

        public boolean isClosedByUserEventsEnabled() {
            return false;
        }

        public boolean isApiSuccessEventsEnabled() {
            return false;
        }

        public boolean isApiFailureEventsEnabled() {
            return false;
        }

        public boolean isReviewScreenEventsEnabled() {
            return false;
        }

        public boolean isQrParseErrorEventsEnabled() {
            return false;
        }
    }
}
