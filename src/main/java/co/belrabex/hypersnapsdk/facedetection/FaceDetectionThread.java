/*
 * Runs face detection on camera frames on its own looper thread and delivers results to a listener
 * on the main thread. submitFrame stores the output frame size and exposure flag, drops any frame
 * still queued and posts a FaceDetectionTask. The task samples brightness to steer camera
 * exposure, detects faces through FaceDetectorApi, and posts a FaceResultPoster. The poster turns
 * normalised face coordinates into a padded pixel rectangle in frameWidth by frameHeight space.
 * The frame size fields, the listener and the static frame counter are shared between the worker
 * and main threads, and one instance is kept until release.
 */
package co.belrabex.hypersnapsdk.facedetection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import co.belrabex.facedetection.FaceDetectorApi;
import co.belrabex.hvcamera.magicfilter.camera.CameraEngine;
import co.belrabex.hypersnapsdk.listeners.camera.face.FaceDetectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceDetectionThread extends HandlerThread {
    private static final String TAG = "co.belrabex.hypersnapsdk.e.b";
    /**
     * Output size for toPixelRect; overwritten by every submitFrame and read later on the main
     * thread.
     */
    private int frameHeight;
    private int frameWidth;
    // Normalised point to meter exposure on; negative when unset
    private float[] regionOfInterest = new float[2];
    FaceDetectionListener listener;
    private Handler workerHandler;
    private Handler mainHandler;
    static FaceDetectionThread instance;
    boolean exposureEnabled;

    // Cycles 0..9; intensity of the face region is sampled when it is 0
    private static int frameCounter = 0;
    /**
     * start() must come before getLooper(), or there is no looper for workerHandler; tasks then
     * run on this thread while mainHandler targets the UI thread.
     */
    public FaceDetectionThread(FaceDetectionListener listener) {
        super("FaceHandler");
        start();
        this.listener = listener;
        this.workerHandler = new Handler(getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());

        regionOfInterest[0] = -1;
        regionOfInterest[1] = -1;
    }


    /**
     * The listener is used only when the instance is first built; later calls return the existing
     * thread with its original listener.
     */
    public static FaceDetectionThread getInstance(FaceDetectionListener listener) {
        if (instance == null) {
            instance = new FaceDetectionThread(listener);
        }
        return instance;
    }

    /**
     * exposureEnabled holds the value passed to the most recent submitFrame, not necessarily the
     * one for the frame being processed.
     */
    public void adjustExposure(double exposure) {
        if (exposureEnabled) {
            CameraEngine.setExposure(exposure);
        }
    }


    /**
     * width and height describe the buffer given to the detector, while frameWidth and frameHeight
     * are the size pixel rectangles are scaled to.
     */
    public void submitFrame(byte[] frameData, int width, int height, int rotation, int sensorOrientation, int frameWidth,
                            int frameHeight, boolean exposureEnabled, boolean frontFacing) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.exposureEnabled = exposureEnabled;
        // Clearing the queue first means that, when detection falls behind, only the newest frame
        // waits to be processed.
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler.post(new FaceDetectionTask(frameData, width, height, rotation, sensorOrientation, exposureEnabled, frontFacing));
    }

    /**
     * Posters already queued read a null listener and deliver nothing. The looper thread ends, and
     * the next getInstance builds a new thread.
     */
    public void release() {
        listener = null;
        instance = null;
        quit();
    }

    /**
     * Carries one frame through detection; faces holds the detector output, each face a list of
     * normalised floats read at indices 0 to 7.
     */
    public class FaceDetectionTask implements Runnable {
        public byte[] frameData;
        public int width;
        public int height;
        public int rotation;
        public int sensorOrientation;
        public FrameTimerRegistry.FrameTimer timer;
        public ArrayList<ArrayList<Float>> faces = new ArrayList<>();
        private boolean frontFacing;
        private boolean mirrored;

        public FaceDetectionTask(byte[] frameData, int width, int height, int rotation, int sensorOrientation, boolean frontFacing, boolean mirrored) {
            this.frameData = frameData;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.sensorOrientation = sensorOrientation;
            this.frontFacing = frontFacing;
            // Built with the submission time and updated with the time detection finishes.
            this.timer = new FrameTimerRegistry.FrameTimer(System.currentTimeMillis());
            this.mirrored = mirrored;
        }

        /**
         * Area is (index 4 minus 0) times (index 3 minus 1); only a strictly larger area replaces
         * the current pick, so the first face wins ties. Spans 0.1..0.5 by 0.2..0.6 (area 0.16)
         * beat 0.3..0.5 by 0.3..0.4 (area 0.02). The list must hold at least one face.
         */
        public ArrayList<Float> largestFace(ArrayList<ArrayList<Float>> faces) {
            ArrayList<Float> face = faces.get(0);
            float maxArea = (face.get(4) - face.get(0)) * (face.get(3) - face.get(1));
            for (ArrayList<Float> f: faces) {
                if (((f.get(4) - f.get(0)) * (f.get(3) - f.get(1))) > maxArea) {
                    maxArea = ((f.get(4) - f.get(0)) * (f.get(3) - f.get(1)));
                    face = f;
                }
            }
            return face;
        }

        @Override
        public void run() {
            try {
                // A pending region of interest takes priority; otherwise, when a current timer
                // exists, the timer's region is sampled on every tenth frame.
                FrameTimerRegistry.FrameTimer activeTimer = FrameTimerRegistry.getCurrentTimer();
                int intensity = -1;
                if (regionOfInterest[0] > 0) {
                    updateRegionOfInterest();
                    // The sample box spans 20 pixels either side of the point, clamped to the
                    // frame: point 0.5 on width 640 gives columns 300 to 340.
                    intensity = FaceDetectorApi.getAvgIntensity(frameData, width, height,
                            Math.max(0, Math.round(regionOfInterest[0]*width) - 20),
                            Math.min(width, Math.round(regionOfInterest[0]*width) + 20),
                            Math.max(0, Math.round(regionOfInterest[1]*height) - 20),
                            Math.min(height, Math.round(regionOfInterest[1]*height) + 20), false);
                    // The step is log(89) minus log(intensity): positive when the mean is below
                    // 89, zero at 89, negative above; intensity 50 gives about 0.58.
                    double exposure = Math.log(89) - Math.log(intensity);
                    adjustExposure(exposure);
                    // The increment below lifts this to 1, so the next periodic sample comes ten
                    // frames later, and the point is cleared so it is used once.
                    frameCounter = 0;
                    regionOfInterest[0] = -1;
                    regionOfInterest[1] = -1;
                } else if (activeTimer != null && frameCounter % 10 == 0) {
                    // Timer regions are percentages from 0 to 100, scaled by width/100 and
                    // height/100; left 25 on width 640 gives column 160.
                    intensity = FaceDetectorApi.getAvgIntensity(frameData, width, height,
                            Math.round((width/100f)*activeTimer.getLeft()),
                            Math.round((width/100f)*activeTimer.getRight()),
                            Math.round((height/100f)*activeTimer.getTop()),
                            Math.round((height/100f)*activeTimer.getBottom()),true);
                }
                frameCounter++;
                frameCounter = frameCounter % 10;
                // The last argument is 0 for sensor orientations 0 and 180 and 1 for 90 and 270.
                this.faces = FaceDetectorApi.detectFacesFromByteArray(frameData, width, height, sensorOrientation % 180 == 0? 0 : 1);
                timer.update(System.currentTimeMillis());
                // Results not yet delivered are dropped, so the main thread only gets the latest
                // frame's outcome.
                mainHandler.removeCallbacksAndMessages(null);
                if (faces == null || faces.size() == 0) {
                    mainHandler.post(new FaceResultPoster(null, rotation, timer,
                            frontFacing, mirrored, null));
                } else {
                    ArrayList<Float> face = largestFace(faces);

                    // Re-meter exposure when the face is centred on the previous region
                    if (intensity > 0 && activeTimer != null) {
                        // Face centre in percent, (index 0 + index 4) times 100, is compared with
                        // the timer's left plus right and scaled by width/200 into pixels; both
                        // axes must be under 15 pixels off. Face x 0.30..0.50 gives 80, and region
                        // 20..60 gives 80, so the offset is 0.
                        if (StrictMath.abs((face.get(0)*100 + face.get(4)*100) - (activeTimer.getLeft()+activeTimer.getRight())) * width / 200f < 15
                                && StrictMath.abs((face.get(1)*100 + face.get(3)*100) - (activeTimer.getTop()+activeTimer.getBottom())) * height / 200f < 15) {

                            double exposure = Math.log(89)  - Math.log(intensity);

                            adjustExposure(exposure);
                            frameCounter = 1;
                        }
                    }

                    // With several faces the poster reports every face; with one it reports that
                    // face and its padded region.
                    if (faces != null && faces.size() > 1)
                        mainHandler.post(new FaceResultPoster(face, rotation,
                                timer, frontFacing, mirrored, faces));
                    else
                        mainHandler.post(new FaceResultPoster(face, rotation,
                                timer, frontFacing, mirrored, null));

                }
            } catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is passed to the SDK error handler; such a frame
                // posts no result.
                HVSdkHolder.getSdk().getErrorHandler().handle(e);
            }

        }

        /**
         * Remaps the stored point for the sensor orientation. For point (0.2, 0.7): 0 gives (0.7,
         * 0.8), 90 gives (0.2, 0.3), 180 gives (0.3, 0.8), and 270 or any other value gives (0.8,
         * 0.7).
         */
        public void updateRegionOfInterest() {
            float xTemp = 0;
            float yTemp = 0;
            switch (sensorOrientation) {
                case 0:
                    xTemp = regionOfInterest[0];
                    yTemp = 1-regionOfInterest[0];
                    xTemp = regionOfInterest[1];
                    break;
                case 90:
                    xTemp = regionOfInterest[0];
                    yTemp = 1-regionOfInterest[1];
                    break;
                case 180:
                    xTemp = 1-regionOfInterest[1];
                    yTemp = 1-regionOfInterest[0];
                    break;
                case 270:
                    xTemp = 1-regionOfInterest[0];
                    yTemp = regionOfInterest[1];
                    break;

                default:
                    xTemp = 1-regionOfInterest[0];
                    yTemp = regionOfInterest[1];
            }
            regionOfInterest[0] = xTemp;
            regionOfInterest[1] = yTemp;
        }


    }


    /**
     * Runs on the main thread and turns one detection result into a single listener call: a null
     * face reports no face, a faces list reports each face as a pixel rectangle, and otherwise one
     * face is reported after its padded region is stored on the timer.
     */
    public class FaceResultPoster implements Runnable {
        private ArrayList<Float> face = new ArrayList<>();
        int rotation;
        FrameTimerRegistry.FrameTimer timer;
        ArrayList<ArrayList<Float>> faces = new ArrayList<>();

        public FaceResultPoster(ArrayList<Float> face, int rotation,
                                FrameTimerRegistry.FrameTimer timer,
                                boolean frontFacing, boolean mirrored, ArrayList<ArrayList<Float>> faces) {
            this.face = face;
            this.rotation = rotation;
            this.timer = timer;
            this.faces = faces;
        }

        @Override
        public void run() {
            if(face == null) {
                // The listener is read once into a local, so a release on another thread between
                // the check and the call does not lead to a call on null.
                FaceDetectionListener currentListener = listener;
                if(currentListener != null) {
                    currentListener.onFaceDetection(null, null, 0, 0,null);
                }
            }
            else if (faces != null) {
                final List results = new ArrayList<>();
                // The conversion is posted as another main-looper message rather than done inline.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ArrayList<Float> f: faces) {
                            ArrayList<Integer> res = toPixelRect(rotation, f);
                            results.add(res);
                        }
                        FaceDetectionListener currentListener = listener;
                        if (currentListener != null) {
                            currentListener.onFaceDetection(null, timer, frameWidth, frameHeight, results);
                        }
                    }
                });
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Float> region = new ArrayList<>();
                        float left;
                        float top;
                        float right;
                        float bottom;
                        // Width is index 4 minus 0 and height index 5 minus 1. The region grows by
                        // 35% of the width on each side and 45% of the height above and below, in
                        // percent clamped to 0..100. Face x 0.4..0.6 gives width 0.2, left (0.4 -
                        // 0.07) * 100 = 33 and right 67.
                        float faceWidth = face.get(4)-face.get(0);
                        float faceHeight = face.get(5)-face.get(1);

                        if ((face.get(0) - 0.35f*faceWidth)*100 < 0)
                            left = 0;
                        else
                            left = (face.get(0) - 0.35f*faceWidth)*100;

                        if ((face.get(1) - 0.45f*faceHeight)*100 < 0)
                            top = 0;
                        else
                            top = (face.get(1) - 0.45f*faceHeight)*100;

                        if ((face.get(4) + 0.35f*faceWidth)*100 > 100)
                            right = 100;
                        else
                            right = (face.get(4) + 0.35f*faceWidth)*100;
                        if (((face.get(5) + 0.45f*faceHeight)*100 > 100))
                            bottom = 100;
                        else
                            bottom = (face.get(5) + 0.45f*faceHeight)*100;

                        region.add(left);
                        region.add(top);
                        region.add(right);
                        region.add(bottom);
                        // This region is kept in the same percent form that FaceDetectionTask
                        // reads back from FrameTimerRegistry.getCurrentTimer.
                        timer.setRegion(region);
                        FrameTimerRegistry.register(timer);
                        ArrayList<Integer> pixelRect = toPixelRect(rotation, face);

                        FaceDetectionListener currentListener = listener;
                        if (currentListener != null) {
                            currentListener.onFaceDetection(pixelRect, timer,frameWidth, frameHeight,null);
                        }

                    }
                });

            }
        }
        /**
         * Rotation 0 reads indices 0, 1, 4 and 5 directly, and 180 flips those against 1. Rotation
         * 90 and other values read indices 2, 3, 6 and 7 with the axes swapped. Each edge is then
         * padded outward and clamped to the frame.
         */
        public ArrayList<Integer> toPixelRect(int rotation, ArrayList<Float> rect) {
            int top, bottom, left, right;
            double deltaTop, deltaBottom, deltaLeft, deltaRight;
            switch (rotation) {
                case 90:
                    left = (int) (rect.get(7) * frameWidth);
                    top = (int) ((1 - rect.get(6)) * frameHeight);
                    right = (int) (rect.get(3) * frameWidth);
                    bottom = (int) ((1 - rect.get(2)) * frameHeight);

                    deltaTop = (bottom - top) * 0.25;
                    deltaBottom = (bottom - top) * 0.25;
                    deltaLeft = (right - left) * 0.35;
                    deltaRight = (right - left) * 0.35;

                    break;


                case 180:
                    left = (int) ((1 - rect.get(4)) * frameWidth);
                    top = (int) ((1 - rect.get(5)) * frameHeight);
                    right = (int) ((1 - rect.get(0)) * frameWidth);
                    bottom = (int) ((1 - rect.get(1)) * frameHeight);
                    deltaTop = (bottom - top) * 0.35;
                    deltaBottom = (bottom - top) * 0.35;
                    deltaLeft = (right - left) * 0.25;
                    deltaRight = (right - left) * 0.25;
                    break;


                case 0:
                    left = (int) (rect.get(0) * frameWidth);
                    top = (int) (rect.get(1) * frameHeight);
                    right = (int) (rect.get(4) * frameWidth);
                    bottom = (int) (rect.get(5) * frameHeight);
                    // Rotations 0 and 180 pad 35% of the height vertically and 25% of the width
                    // horizontally. For a 1000x800 frame and face 0.4..0.6 by 0.3..0.5, the box
                    // 400,240,600,400 becomes 350,184,650,456.
                    deltaTop = (bottom - top) * 0.35;
                    deltaBottom = (bottom - top) * 0.35;
                    deltaLeft = (right - left) * 0.25;
                    deltaRight = (right - left) * 0.25;


                    break;

                default:
                    left = (int) ((1 - rect.get(3)) * frameWidth);
                    top = (int) (rect.get(2) * frameHeight);
                    right = (int) ((1 - rect.get(7)) * frameWidth);
                    bottom = (int) ((rect.get(6) * frameHeight));

                    deltaTop = (bottom - top) * 0.25;
                    deltaBottom = (bottom - top) * 0.25;
                    deltaLeft = (right - left) * 0.35;
                    deltaRight = (right - left) * 0.35;

            }
            left = (int) (left - deltaLeft);
            top = (int) (top - deltaTop);
            right = (int) (right + deltaRight);
            bottom = (int) (bottom + deltaBottom);

            // Left and top floor at 0 and right and bottom cap at size minus 3, so a face reaching
            // past the edge of a 640-wide frame ends at column 637.
            if (left <= 0)
                left = 0;
            if (top <= 0)
                top = 0;
            if (bottom > frameHeight - 3)
                bottom = frameHeight - 3;

            if (right > frameWidth - 3)
                right = frameWidth - 3;
            return new ArrayList<>(Arrays.asList(left, top, right, bottom));
        }
    }
}
