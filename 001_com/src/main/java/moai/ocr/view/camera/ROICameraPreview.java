/*
 * Hosts a camera preview with overlay views and runs a scan, detect and capture loop over it.
 * After startCamera builds the child views, resume starts a background HandlerThread and registers
 * previewCallback. Each preview frame passes through handlerPreviewFrame, which may auto-capture
 * when roiResultQueue reports a stable area, and posts quadrilateral detection to the background
 * thread. A capture flows through pictureCallback into handleROIForTakenPicture, which detects the
 * quadrilateral on the full image and hands the bitmap and points to ROICallback. hasStartCamera
 * gates resume, pause, release and setFlashLightMode, and release tears down the views and the
 * callbacks.
 */
package moai.ocr.view.camera;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import moai.ocr.R;
import moai.ocr.activity.imagedebug.DebugActivity;
import moai.ocr.model.FlashLightMode;

import unnamed.Logger;
import unnamed.LoggerFactory;
import unnamed.ImageSize;
import unnamed.RoiResult;
import unnamed.RoiResultQueue;
import unnamed.BitmapFilters;
import unnamed.CameraSizes;
import unnamed.AppConfig;
import unnamed.PointUtil;

/**
 * Is in charge of:
 * 1. start right way to use [basicCameraPreview].
 * 2. scan -> roi -> take -> extract process management.
 *
 */
public class ROICameraPreview extends FrameLayout {
    /**
     * Draws the detected quadrilateral in view coordinates; passing null points clears it.
     */
    private FloatRectView floatRectView;
    private FloatScanView floatScanView;
    /**
     * Created in startCamera and set to null in release; most methods here dereference it without
     * a null check, so they belong between those two calls.
     */
    private BasicCameraPreview cameraPreview;
    private ROICallback roiCallback;
    private Logger logger = LoggerFactory.getLogger("ocr");
    // spec thread
    private Handler backgroundHandler;
    /**
     * Created in resume and quit and joined in pause. Preview-frame ROI and taken-picture ROI both
     * run on this one thread, so their tasks execute one at a time in post order.
     */
    private HandlerThread backgroundThread;

    // guards against computing ROI for more than one preview frame at a time
    private final AtomicBoolean safeComputePreviewROI = new AtomicBoolean();
    /**
     * Set by startScan and stopScan. It is read on the background thread to decide whether a frame
     * is processed at all and whether the rectangle is animated.
     */
    private boolean scanning = false;
    /**
     * True from startCamera until a camera failure or release.
     */
    private boolean hasStartCamera = false;
    /**
     * Starts at -1, so the first jumpy frame always passes the three-second check, since any
     * current time minus -1 exceeds 3000.
     */
    private long lastJumpyFocusTime = -1;
    /**
     * Starts at -1, so the first frame always passes the 100 ms throttle.
     */
    private long lastROITime = -1;
    private TextView debugCameraInfo;
    // debug button
    private Button debugProcessButton;
    /**
     * Read when the failure hint is built, so it takes effect only if it is set before the camera
     * fails.
     */
    private OnClickListener failHintClickListener;

    public ROICameraPreview(Context context) {
        super(context);
    }

    public ROICameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ROICameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * view's context here.
     */
    private RoiResultQueue roiResultQueue = new RoiResultQueue(getContext());

    private FocusAreaView focusAreaView;
    /**
     * Called by BasicCameraPreview when it cannot open the camera; it adds a centered clickable
     * error text over the existing children.
     */
    private BasicCameraPreview.FailCallback cameraFailCallback = new BasicCameraPreview.FailCallback() {
        @Override
        public void onFail() {
            logger.i("ROICameraPreview", "cameraFailCallback onFail");
            // Resets the flag so resume(), release() and setFlashLightMode() do nothing, and
            // pause() only stops the background thread, after a failed open.
            hasStartCamera = false;
            TextView errorHint = new TextView(getContext());
            errorHint.setText(R.string.tip_camera_openfail);
            errorHint.setOnClickListener(failHintClickListener);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            ROICameraPreview.this.addView(errorHint, layoutParams);
        }
    };

    /**
     * Builds the children in z-order: camera surface at the bottom, then the rectangle overlay,
     * the scan animation, the optional debug views, and the focus-area view on top. It always
     * returns true; opening failures are reported only through cameraFailCallback.
     */
    public boolean startCamera(boolean frontCamera) {
        hasStartCamera = true;
        this.cameraPreview = new BasicCameraPreview(getContext().getApplicationContext(), cameraFailCallback);

        this.floatRectView = new FloatRectView(getContext());
        this.floatScanView = new FloatScanView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Layout for the debug info text, pinned to the bottom-left corner.
        layoutParams1.gravity = Gravity.BOTTOM | Gravity.LEFT;
        this.addView(this.cameraPreview, layoutParams);
        this.addView(this.floatRectView, layoutParams);
        this.addView(floatScanView, layoutParams);
        floatScanView.playAnim();

        if (AppConfig.debugEnabled) {
            debugCameraInfo = new TextView(getContext());
            debugCameraInfo.setTextColor(Color.WHITE);
            this.addView(debugCameraInfo, layoutParams1);

            if (AppConfig.showDebugProcessButton) {
                debugProcessButton = new Button(getContext());
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                this.addView(debugProcessButton, layoutParams2);
                debugProcessButton.setText(R.string.debug_process_image);
                debugProcessButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoProcessDebugPage();
                    }
                });
            }
        }
        // launch focus Area selecter
        focusAreaView = new FocusAreaView(getContext());
        addView(focusAreaView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The selecter passed here has empty callbacks, so touch-focus events cause no further
        // action in this class.
        cameraPreview.setTouchFocusAreaSelecter(focusAreaSelecter);

        return true;
    }

    private void gotoProcessDebugPage() {
        Intent intent = new Intent(getContext(), DebugActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Stable means roiResultQueue sees the same area across its recorded results and no capture is
     * in progress; a stable result triggers auto-capture in handlerPreviewFrame.
     */
    private boolean checkStability() {
        boolean taking = cameraPreview.isTakingPicture();
        boolean sameArea = roiResultQueue.checkSameArea();
        return sameArea && !taking;
    }

    /**
     * Reports whether recent results moved around; handlerPreviewFrame answers a jumpy result with
     * a rate-limited autofocus.
     */
    private boolean checkJumpy() {
        boolean jumpy = roiResultQueue.checkJumpy();
        Log.i("ROICameraPreview", "checkJumpy jumpy = " + jumpy);
        return jumpy;
    }

    public void setFailHintClickListener(OnClickListener failHintClickListener) {
        this.failHintClickListener = failHintClickListener;
    }

    /**
     * Runs on the thread that delivers preview frames. It decides between auto-capture and refocus
     * right away, then queues detection for this frame on the background thread.
     */
    private void handlerPreviewFrame(final byte[] data, final int width, final int height, final int imageFormat, final int rotation) {
        // Only one frame is in flight: while a frame is waiting or being processed on the
        // background thread, later frames are dropped here until the posted runnable clears the
        // flag.
        if (!safeComputePreviewROI.compareAndSet(false, true)) {
            Log.i("ROICameraPreview", "handlerPreviewFrame RETURN");
            return;
        }

        // Recreates the handler from the current background looper if it was cleared, for example
        // after stopBackgroundThread.
        if (backgroundHandler == null) {
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }

        Log.i("ROICameraPreview", "handlerPreviewFrame");

        // This check does not look at the scanning flag, so auto-capture can start from queue
        // state even when detection is switched off; AppConfig.disableAutoCapture is the only
        // gate.
        boolean stable = checkStability();
        if (stable) {
            Log.i("ROICameraPreview", "handlerPreviewFrame check stable");
            if (!AppConfig.disableAutoCapture) {
                takePicture(true);
            }
        } else {
            boolean jumpy = checkJumpy();
            Log.i("ROICameraPreview", "handlerPreviewFrame check jumpy " + jumpy);
            if (jumpy) {
                long now = System.currentTimeMillis();
                // three second on jumpy focus
                if (now - lastJumpyFocusTime > 3000) {
                    Log.i("ROICameraPreview", "checkJumpy jumpy hit!!");
                    lastJumpyFocusTime = System.currentTimeMillis();
                    cameraPreview.autoFocus(null);
                }
            }
        }

        // The frame bytes are captured by the runnable and used later on the background thread, so
        // the byte array handed to takePreview must stay valid until then.
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("ROICameraPreview", "handlerPreviewFrame scanning = " + scanning + " takingpic = " + cameraPreview.isTakingPicture());
                if (scanning && !cameraPreview.isTakingPicture()) {
                    try {
                        long now = System.currentTimeMillis();
                        // Update ROI at most every 100ms
                        if (now >= (lastROITime + 100)) {
                            lastROITime = System.currentTimeMillis();
                            handleROI(data, width, height, imageFormat, rotation);
                            AppConfig.roiFpsCounter.tick();
                        } else {
                            Log.i("ROICameraPreview", "ROI too frequently, Skip this frame");
                        }
                    } catch (OutOfMemoryError memoryError) {
                        throw new RuntimeException(memoryError);
                    }
                }
                // Released on every path of the runnable, so the next preview frame can be
                // accepted.
                safeComputePreviewROI.getAndSet(false);
            }
        });
    }

    /**
     * Detects the quadrilateral in one preview frame, records it in the queue in rotated frame
     * coordinates, and draws it scaled to this view. On failure it clears the overlay and records
     * an empty result, and previewCollect is skipped.
     */
    private void handleROI(byte[] data, int width, int height, int imageFormat, int rotation) {
        int[] dst = new int[8];
        Log.i("ROICameraPreview", String.format("begin ROI: width[%d], height[%d], degree[%d]", width, height, rotation));
        boolean roiResult = BitmapFilters.detectRoi(data, width, height, imageFormat, dst);
        Log.i("ROICameraPreview", String.format("end ROI: roiResult[%b] %s", roiResult, Arrays.toString(dst)));
        if (!roiResult) {
            floatRectView.setPoints(null);
            roiResultQueue.addEmptyResult();
            return;
        }
        // Scale from rotated frame to view. Example: a 540x960 view with a 1920x1080 frame at
        // rotation 90 gives ratioWidth = 540/1080 = 0.5 and ratioHeight = 960/1920 = 0.5, so a
        // rotated point (200, 300) is drawn at (100, 150).
        float ratioWidth, ratioHeight;
        if (rotation == 90 || rotation == 270) {
            ratioWidth = (float) getWidth() / (float) height;
        } else {
            ratioWidth = (float) getWidth() / (float) width;
        }

        if (rotation == 90 || rotation == 270) {
            ratioHeight = (float) getHeight() / (float) width;
        } else {
            ratioHeight = (float) getHeight() / (float) height;
        }
        Point[] realSize = PointUtil.toPoints(dst);
        // correct the points for the preview rotation
        PointUtil.rotatePoints(realSize, rotation, width, height);
        Point[] viewSize = new Point[]{
                new Point((int) (realSize[0].x * ratioWidth), (int) (realSize[0].y * ratioHeight)),
                new Point((int) (realSize[1].x * ratioWidth), (int) (realSize[1].y * ratioHeight)),
                new Point((int) (realSize[2].x * ratioWidth), (int) (realSize[2].y * ratioHeight)),
                new Point((int) (realSize[3].x * ratioWidth), (int) (realSize[3].y * ratioHeight))
        };
        // Results found while a capture is in progress are neither queued nor drawn, so they
        // cannot affect stability for the next capture.
        if (!cameraPreview.isTakingPicture()) {
            roiResultQueue.addResult(new RoiResult(realSize));
            if (!scanning) {
                // canceled when detecting
            } else {
                floatRectView.animatePoints(viewSize);
            }
        }
        // The field is read once into a local so that a concurrent release setting it to null
        // between the check and the call cannot cause a null dereference.
        ROICallback callback = roiCallback;
        if (callback != null) {
            callback.previewCollect(data, imageFormat, width, height);
        }
    }

    private Bitmap resultBmp;
    private Point[] resultPoints;
    /**
     * Handles the captured image stored in pictureBytes: decoding, rotation and ROI run on the
     * background thread, then the result is handed back through a Handler to the thread that
     * called this method.
     */
    private void handleROIForTakenPicture(final int width, final int height, final int imageFormat, final int rotation) {
        // A Handler built without a Looper binds to the calling thread's looper, so roiResult and
        // pictureFinished are delivered on the thread that invoked pictureCallback.takePicture.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (roiCallback != null) {
                    roiCallback.roiResult(resultBmp, resultPoints);
                }
                if (pictureCallback != null) {
                    pictureCallback.pictureFinished();
                }
            }
        };
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                AppConfig.extractStartTime = System.currentTimeMillis();
                AppConfig.pictureRoiStartTime = System.currentTimeMillis();
                // resultBmp and resultPoints are fields, so they stay readable from handleMessage
                // after this runnable ends; resultBmp is recycled only in release.
                Bitmap source = BitmapFilters.decodePreviewFrame(pictureBytes, width, height, imageFormat);
                resultBmp = BitmapFilters.rotateBitmap(source, rotation);

                int[] dst = new int[8];
                BitmapFilters.detectRoiOfBitmap(resultBmp, dst, null);
                AppConfig.pictureRoiEndTime = System.currentTimeMillis();
                resultPoints = PointUtil.toPoints(dst);

                source.recycle();
                // 使用后及时置空
                pictureBytes = null;

                ImageSize maxPicture = CameraSizes.getMaxPictureSize();
                // For 90 and 270 the maximum picture size is passed with width and height swapped.
                if (rotation == 90 || rotation == 270) {
                    maxPicture = new ImageSize(maxPicture.getHeight(), maxPicture.getWidth());
                }

                // Example: rotation 90 with width 1920 and height 1080 passes a picture size of
                // 1080x1920, and the preview and maximum picture sizes are swapped the same way,
                // matching the orientation of the rotated resultBmp.
                if (rotation == 90 || rotation == 270) {
                    // 90, 270 时，宽高交换
                    roiResultQueue.addPictureResult(resultPoints,
                            new ImageSize(height, width),
                            new ImageSize(cameraPreview.getPreviewSize().height, cameraPreview.getPreviewSize().width), maxPicture);
                } else {
                    // 180, 0 时，无需交换
                    roiResultQueue.addPictureResult(resultPoints,
                            new ImageSize(width, height),
                            new ImageSize(cameraPreview.getPreviewSize().width, cameraPreview.getPreviewSize().height), maxPicture);
                }
                // Only the message type matters; handleMessage ignores its contents and reads the
                // result fields.
                handler.sendEmptyMessage(0x01);
            }
        });
    }

    private BasicCameraPreview.FocusAreaSelecter focusAreaSelecter = new BasicCameraPreview.FocusAreaSelecter() {
        @Override
        public void selectFocusAreaStarted(Point point, int delay) {
        }

        @Override
        public void selectFocusAreaFinished(boolean success, Point point, int delay) {
        }
    };
    /**
     * Hands the captured bytes from pictureCallback.takePicture to the background runnable, which
     * sets it back to null after decoding.
     */
    private byte[] pictureBytes;

    /**
     * Bridges BasicCameraPreview capture events to ROICallback and records timing in AppConfig.
     */
    private BasicCameraPreview.PictureCallbackWrapper pictureCallback = new BasicCameraPreview.PictureCallbackWrapper() {
        @Override
        public void takePicture(final byte[] data, final int width, final int height, final int imageFormat, final int rotation) {
            // Without a callback there is nowhere to deliver the result, so the capture is not
            // processed, and the Handler path that calls pictureFinished never runs.
            if (roiCallback == null) {
                return;
            }

            pictureBytes = data;
            handleROIForTakenPicture(width, height, imageFormat, rotation);
        }

        @Override
        public void pictureStarted() {
            AppConfig.pictureStartTime = System.currentTimeMillis();
            if (roiCallback != null) {
                roiCallback.pictureStarted();
            }
        }

        // Clearing the queue makes stability and jumpiness start over from fresh preview results
        // after each capture.
        @Override
        public void pictureFinished() {
            AppConfig.pictureFinishTime = System.currentTimeMillis();
            roiResultQueue.clear();
            if (roiCallback != null) {
                roiCallback.pictureFinished();
            }
        }
    };

    /**
     * Receives every preview frame once startScan has registered it; it refreshes the debug text
     * when present and forwards the frame to handlerPreviewFrame.
     */
    private BasicCameraPreview.PreviewCallbackWrapper previewCallback = new BasicCameraPreview.PreviewCallbackWrapper() {
        @Override
        public void takePreview(byte[] data, int width, int height, int imageFormat, int rotation) {
            if (debugCameraInfo != null) {
                debugCameraInfo.setText(debugInfo());
            }

            handlerPreviewFrame(data, width, height, imageFormat, rotation);
        }

        @Override
        public void previewStarted() {
            AppConfig.roiFpsCounter.start();
            if (roiCallback != null) {
                roiCallback.previewStarted();
            }
        }

        @Override
        public void previewStopped() {
            AppConfig.roiFpsCounter.stop();
            if (roiCallback != null) {
                roiCallback.previewStopped();
            }
        }
    };

    /**
     * The argument is only logged. A call made while a capture is already running is ignored,
     * which keeps repeated auto-capture triggers from stacking.
     */
    public void takePicture(boolean remote) {
        boolean ptaking = cameraPreview.isTakingPicture();
        logger.i("ROICameraPreview", "takePicture: scanning[%b],auto[%b],light[%s],takiing[%b]", scanning, remote, cameraPreview.getFlashLightMode(), ptaking);
        if (!ptaking) {
            cameraPreview.takePicture2(pictureCallback, true);
        }
    }

    public void setFlashLightMode(FlashLightMode mode) {
        if (!hasStartCamera) return;
        this.cameraPreview.setFlashLightMode(mode);
    }

    /**
     * Registers previewCallback and marks scanning; frames reach handlerPreviewFrame once
     * BasicCameraPreview starts delivering them.
     */
    public void startScan() {
        logger.i("ROICameraPreview", "startScan:" + scanning);
        cameraPreview.setStartWithPreviewCallback(true);
        cameraPreview.setPreviewCallbackWrapper(previewCallback);
        scanning = true;
    }

    /**
     * Stops the preview and clears the overlay. scanning turns false last, so a background task
     * still running may finish one more detection pass.
     */
    public void stopScan() {
        logger.i("ROICameraPreview", "stopScan:" + scanning);
        cameraPreview.stopPreview();
        floatRectView.setPoints(null);
        scanning = false;
    }


    /**
     * Called from resume, so each resume creates a fresh thread and handler.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("ROI-Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Safe to call when no thread exists. Afterward handlerPreviewFrame can recreate
     * backgroundHandler only while backgroundThread is non-null.
     */
    private void stopBackgroundThread() {
        if (backgroundThread == null) {
            return;
        }
        // quitSafely, available from API 18, lets already-queued tasks run before the looper
        // exits; quit drops pending tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            backgroundThread.quitSafely();
        } else {
            backgroundThread.quit();
        }
        try {
            // Blocks until the background thread ends. If interrupted, the fields are left as they
            // were.
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect until startCamera has run, and none after a camera failure or release. It
     * resets the overlay, restarts the background thread and scanning, and shows the camera
     * surface.
     */
    public void resume() {
        logger.i("ROICameraPreview", "resume scanning :" + scanning + " hasStartCamera: " + hasStartCamera);
        if (!hasStartCamera) return;
        startBackgroundThread();
        floatRectView.setPoints(null);
        floatRectView.setAnimating(false);
        startScan();
        this.cameraPreview.setVisibility(View.VISIBLE);
    }

    /**
     * The background thread is stopped before the hasStartCamera check, so it also ends after a
     * camera failure. ROICallback.pictureFinished is called so the caller can reset any
     * capture-in-progress state.
     */
    public void pause() {
        logger.i("ROICameraPreview", "pause:" + scanning);
        stopBackgroundThread();
        if (!hasStartCamera) return;
        this.cameraPreview.setVisibility(View.INVISIBLE);
        this.cameraPreview.stopPreview();
        if (roiCallback != null) {
            roiCallback.pictureFinished();
        }
    }

    /**
     * Has no effect unless the camera was started. It clears hasStartCamera first, so later
     * resume, pause and setFlashLightMode calls do nothing, then removes all children, releases
     * the camera and drops the callbacks.
     */
    public void release() {
        logger.i("ROICameraPreview", "release:" + scanning);
        if (!hasStartCamera) return;
        hasStartCamera = false;
        stopScan();
        this.removeAllViews();
        cameraPreview.release();
        cameraPreview = null;
        roiCallback = null;
        pictureCallback = null;
        previewCallback = null;
        focusAreaSelecter = null;
        cameraFailCallback = null;
        if (resultBmp != null) {
            resultBmp.recycle();
            resultBmp = null;
        }
    }

    public void setROICallback(ROICallback roiCallback) {
        this.roiCallback = roiCallback;
    }

    public boolean getHasStartCamera() {
        return this.hasStartCamera;
    }

    /**
     * Builds the text for the debug overlay from queue state, focus timing, process memory, frame
     * rates, camera sizes and the last point comparison.
     */
    private String debugInfo() {
        String text = roiResultQueue.debugInfo();
        text = text + "\n" + String.format("focusing:%b, succ:%b, time:%d\n", cameraPreview.isFocusing(), AppConfig.focusSuccess, AppConfig.focusEndTime - AppConfig.focusStartTime);
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for a single pid returns a one-element array, so index 0 is this process.
        Debug.MemoryInfo info = manager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0];
        String memory = String.format("dalvikPss[%d], nativePss[%d], totalPss[%d]\n", info.dalvikPss, info.nativePss, info.getTotalPss());
        float previewFPS = AppConfig.previewFpsCounter.getFps();
        float roiFPS = AppConfig.roiFpsCounter.getFps();
        String fps = "";
        fps += String.format("previewFPS: %.2f\n", previewFPS);
        fps += String.format("roiFPS: %.2f\n", roiFPS);
        Camera.Size previewSize = cameraPreview.getPreviewSize();
        int pW = previewSize.width;
        int pH = previewSize.height;
        Camera.Size pictureSize = cameraPreview.getPictureSize();
        int dW = pictureSize.width;
        int dH = pictureSize.height;
        String size = "previewSize: " + pW + "X" + pH + "\npictureSize: " + dW + "X" + dH;
        String diff = "point diff " + roiResultQueue.getLastCompareLog();
        return text + memory + fps + size + "\n" + diff;
    }


    /**
     * Events from this view. previewCollect is called on the background thread for each successful
     * preview detection; roiResult and pictureFinished are called after a capture on the thread
     * that started the capture handling.
     */
    public interface ROICallback {
        void previewStarted();

        void roiResult(Bitmap bitmap, Point[] points);

        void previewStopped();

        void pictureStarted();

        void pictureFinished();

        void previewCollect(byte[] data, int imageFormat, int width, int height);
    }

}
