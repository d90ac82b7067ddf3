// Stand-in for the HyperSnap SDK's native face detector: Android's FaceDetector run on the luma
// (Y) plane of an NV21 camera frame.
package co.belrabex.facedetection;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.Arrays;

public class FaceDetectorApi {

    private static final int MAX_FACES = 5;

    /** Mean luma (0..255) of the box x0..x1 × y0..y1 of the frame; face is not used. */
    public static int getAvgIntensity(byte[] frame, int width, int height, int x0, int x1, int y0, int y1, boolean face) {
        long sum = 0;
        int count = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                sum += frame[y * width + x] & 0xff;
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    /**
     * Each face is its box in fractions of the frame, as corners [left, top, left, bottom, right,
     * bottom, right, top]. With sideways 1 the frame is turned upright (90°) for detection and the
     * boxes are turned back. The detector needs an even width, else IllegalArgumentException.
     */
    public static ArrayList<ArrayList<Float>> detectFacesFromByteArray(byte[] frame, int width, int height, int sideways) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int luma = frame[i] & 0xff;
            pixels[i] = Color.rgb(luma, luma, luma);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        if (sideways == 1) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        FaceDetector.Face[] found = new FaceDetector.Face[MAX_FACES];
        int count = new FaceDetector(w, h, MAX_FACES).findFaces(bitmap, found);

        ArrayList<ArrayList<Float>> faces = new ArrayList<>();
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            found[i].getMidPoint(mid);
            // A face spans about two eye distances each way around the point between the eyes.
            float d = found[i].eyesDistance();
            float left = (mid.x - d) / w;
            float right = (mid.x + d) / w;
            float top = (mid.y - d) / h;
            float bottom = (mid.y + d) / h;
            if (sideways == 1) {
                // Turned 90° clockwise: a point (u, v) upright was (v, 1 - u) in the frame.
                float frameLeft = top;
                float frameRight = bottom;
                top = 1 - right;
                bottom = 1 - left;
                left = frameLeft;
                right = frameRight;
            }
            faces.add(new ArrayList<>(Arrays.asList(left, top, left, bottom, right, bottom, right, top)));
        }
        return faces;
    }
}
