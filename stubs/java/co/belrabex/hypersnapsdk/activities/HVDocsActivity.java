// Stand-in for the HyperSnap SDK's document capture: with the CAMERA permission it hands back a
// plain captured image (a solid-colour JPEG in the app's cache) and an empty API result.
package co.belrabex.hypersnapsdk.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import co.belrabex.hypersnapsdk.facedetection.HVSdkHolder;
import co.belrabex.hypersnapsdk.listeners.DocCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BiConsumer;

public class HVDocsActivity {

    static final int PERMISSION_ERROR = 4;
    static final int INTERNAL_ERROR = 2;

    public static void start(Context context, HVDocConfig config, DocCaptureCompletionHandler handler) {
        // Card-shaped, as the document's aspect ratio (height / width).
        capture(context, 640, Math.round(640 * config.getDocument().getAspectRatio()), handler::onResult);
    }

    /**
     * Writes the captured image and delivers the result on the main thread, as a closing capture
     * screen would.
     */
    static void capture(Context context, int width, int height, BiConsumer<HVError, HVResponse> result) {
        HVSdkHolder.getInstance().setContext(context.getApplicationContext());
        HVError error = null;
        HVResponse response = null;
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            error = new HVError(PERMISSION_ERROR, "Camera permission not granted");
        } else {
            File file = new File(context.getCacheDir(), "hv_" + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                response = new HVResponse(new JSONObject(), new JSONObject(), file.getAbsolutePath());
            } catch (IOException e) {
                error = new HVError(INTERNAL_ERROR, e.getMessage());
            }
        }
        final HVError finalError = error;
        final HVResponse finalResponse = response;
        new Handler(Looper.getMainLooper()).post(() -> result.accept(finalError, finalResponse));
    }
}
