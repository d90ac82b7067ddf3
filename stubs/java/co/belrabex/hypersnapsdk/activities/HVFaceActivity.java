// Stand-in for the HyperSnap SDK's selfie capture and face match: with the CAMERA permission it
// hands back a plain captured image and an empty API result.
package co.belrabex.hypersnapsdk.activities;

import android.content.Context;

import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

public class HVFaceActivity {

    public static void start(Context context, HVFaceConfig config, FaceCaptureCompletionHandler handler) {
        HVDocsActivity.capture(context, 480, 640, handler::onResult);
    }
}
