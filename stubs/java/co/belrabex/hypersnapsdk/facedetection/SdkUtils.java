// Stand-in for the HyperSnap SDK's build information.
package co.belrabex.hypersnapsdk.facedetection;

public class SdkUtils {

    public static String getBuildVariant() {
        return "release";
    }
}
