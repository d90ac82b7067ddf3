// Stand-in for the HyperSnap SDK's analytics event properties: the shared fields of every event,
// set through a builder and serialised by Gson under their field names.
package co.belrabex.hypersnapsdk.analytics;

public class SdkEventPropertiesBuilder {

    private String appId;
    private String sessionId;
    private String sdkVersion;
    private String region;
    private String configVersion;
    private long timestamp;
    private String deviceId;
    private String deviceName;
    private String osVersion;
    private String brand;
    private String model;
    private String manufacturer;
    private String buildVariant;
    private String networkType;

    public static SdkEventPropertiesBuilder builder() {
        return new SdkEventPropertiesBuilder();
    }

    public SdkEventPropertiesBuilder appId(String appId) {
        this.appId = appId;
        return this;
    }

    public SdkEventPropertiesBuilder sessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SdkEventPropertiesBuilder sdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public SdkEventPropertiesBuilder region(String region) {
        this.region = region;
        return this;
    }

    public SdkEventPropertiesBuilder configVersion(String configVersion) {
        this.configVersion = configVersion;
        return this;
    }

    public SdkEventPropertiesBuilder timestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SdkEventPropertiesBuilder deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public SdkEventPropertiesBuilder deviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public SdkEventPropertiesBuilder osVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public SdkEventPropertiesBuilder brand(String brand) {
        this.brand = brand;
        return this;
    }

    public SdkEventPropertiesBuilder model(String model) {
        this.model = model;
        return this;
    }

    public SdkEventPropertiesBuilder manufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    public SdkEventPropertiesBuilder buildVariant(String buildVariant) {
        this.buildVariant = buildVariant;
        return this;
    }

    public SdkEventPropertiesBuilder networkType(String networkType) {
        this.networkType = networkType;
        return this;
    }

    public SdkEventPropertiesBuilder build() {
        return this;
    }
}
