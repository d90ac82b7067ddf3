// Stand-in for the HyperSnap SDK's face detection callback.
package co.belrabex.hypersnapsdk.listeners.camera.face;

import co.belrabex.hypersnapsdk.facedetection.FrameTimerRegistry;

import java.util.ArrayList;
import java.util.List;

public interface FaceDetectionListener {
    /**
     * face is [left, top, right, bottom] in pixels of width × height, or null with no face; faces
     * holds one such rect per face when there are several.
     */
    void onFaceDetection(ArrayList<Integer> face, FrameTimerRegistry.FrameTimer timer, int width, int height,
                         List<ArrayList<Integer>> faces);
}
