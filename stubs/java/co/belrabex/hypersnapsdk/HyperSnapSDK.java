// Stand-in for the HyperSnap SDK entry point: its settings and the user session. No init call
// reaches it, so it holds no app id or region and signs no requests.
package co.belrabex.hypersnapsdk;

import co.belrabex.hypersnapsdk.facedetection.HVSdkHolder;

import java.util.UUID;

public class HyperSnapSDK {

    private static final HyperSnapSDK instance = new HyperSnapSDK();
    private final Config config = new Config();

    public static HyperSnapSDK getInstance() {
        return instance;
    }

    public Config getHyperSnapSDKConfig() {
        return config;
    }

    public static void startUserSession() {
        HVSdkHolder.getInstance().setSessionId(UUID.randomUUID().toString());
    }

    public static void endUserSession() {
        HVSdkHolder.getInstance().setSessionId(null);
    }

    public static class Config {
        private String appId;
        private String region;

        public String getAppId() {
            return appId;
        }

        public String getRegion() {
            return region;
        }

        public boolean isShouldUseSignature() {
            return false;
        }

        public boolean isShouldVerifySignature() {
            return false;
        }

        public boolean isShouldSignRequests() {
            return false;
        }
    }
}
