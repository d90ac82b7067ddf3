// Stand-in for the HyperSnap SDK's camera engine. This stand-in opens no camera, so there is no
// exposure to adjust.
package co.belrabex.hvcamera.magicfilter.camera;

public class CameraEngine {

    public static void setExposure(double exposure) {
    }
}
