// Stand-in for the HyperSnap SDK's frame timers: each frame's timing and the face region (in percent
// of the frame) that the latest registered timer holds.
package co.belrabex.hypersnapsdk.facedetection;

import java.util.ArrayList;

public class FrameTimerRegistry {

    private static volatile FrameTimer current;

    public static FrameTimer getCurrentTimer() {
        return current;
    }

    public static void register(FrameTimer timer) {
        current = timer;
    }

    public static class FrameTimer {
        private final long submittedAt;
        private long detectedAt;
        // left, top, right, bottom
        private ArrayList<Float> region = new ArrayList<>();

        public FrameTimer(long submittedAt) {
            this.submittedAt = submittedAt;
        }

        public void update(long detectedAt) {
            this.detectedAt = detectedAt;
        }

        public void setRegion(ArrayList<Float> region) {
            this.region = region;
        }

        public float getLeft() {
            return region.get(0);
        }

        public float getTop() {
            return region.get(1);
        }

        public float getRight() {
            return region.get(2);
        }

        public float getBottom() {
            return region.get(3);
        }
    }
}
