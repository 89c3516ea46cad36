/*
 * Hosts a camera preview with scan overlays and turns preview frames into document-edge detections
 * and automatic captures. Each accepted preview frame is posted to a background HandlerThread,
 * where detected corners are recorded in a result queue and animated on the overlay in view
 * coordinates. When the queue reports a steady area, a picture is taken. The picture is decoded,
 * rotated and re-detected on the same background thread, handed to the ROICallback, and then
 * preview restarts. Call startCamera first because it creates every child view, then resume to
 * start the background thread, and pause or release when done.
 */
package com.tencent.wework.filescan.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenletro.app.zxing.view.ViewfinderView;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.filescan.R;
import com.tencent.wework.filescan.util.FileScanUtil;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import moai.ocr.model.FlashLightMode;
import moai.ocr.view.camera.FocusAreaView;

import unnamed.AppConfig;
import unnamed.BitmapFilters;
import unnamed.CameraSizes;
import unnamed.ImageSize;
import unnamed.Logger;
import unnamed.LoggerFactory;
import unnamed.PointUtil;
import unnamed.RoiResult;
import unnamed.RoiResultQueue;

public class ROICameraPreview extends FrameLayout {

    private static final String TAG = "ROICameraPreview";

    private Logger logger = LoggerFactory.getLogger("ocr");
    private BasicCameraPreview cameraPreview;
    private FloatRectView floatRectView;
    private FloatScanView floatScanView;

    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * True from the moment a frame is accepted until its background runnable finishes, so at most
     * one frame waits on the background thread and frames arriving meanwhile are dropped.
     */
    private final AtomicBoolean safeComputePreviewROI = new AtomicBoolean();
    /**
     * Gates all frame handling; startScan and stopScan set it, and resume forces it back to false
     * once the stored list is full.
     */
    private boolean scanning = false;
    /**
     * Set by startCamera and cleared by the fail callback or release; resume, release and
     * setFlashLightMode do nothing while it is false.
     */
    private boolean hasStartCamera = false;
    /**
     * Starts at -1 so the first jumpy frame always triggers a focus; after that, focus is retried
     * at most once per JUMPY_FOCUS_INTERNAL milliseconds (3000).
     */
    private long lastJumpyFocusTime = -1;
    private static final long JUMPY_FOCUS_INTERNAL = 3000;
    /**
     * Read and written only inside the background runnable, which enforces the minimum gap between
     * ROI computations.
     */
    private long lastROITime = -1;
    private OnClickListener failHintClickListener;

    private boolean mIsHideScanWording = false;
    private boolean mIsScanNameCard = false;
    /**
     * Holds the captured data from the picture callback until the background thread decodes it,
     * then it is set to null.
     */
    private byte[] pictureBytes;
    private Bitmap resultBmp;
    private Point[] resultPoints;

    /**
     * History of preview detections that drives the stability and jumpy checks; it is cleared
     * after each picture and on pause so old frames cannot trigger a new capture.
     */
    private RoiResultQueue roiResultQueue = new RoiResultQueue(getContext());
    private Bitmap lastPreviewBitmap;


    private ROICallback roiResultCallback;


    /**
     * Invoked when BasicCameraPreview cannot use the camera.
     */
    private BasicCameraPreview.CameraFailCallback cameraFailCallback = new BasicCameraPreview.CameraFailCallback() {
        @Override
        public void onFail() {
            logger.i(TAG,"cameraFailCallback onFail");
            // Marks the camera as not started, so resume, release and setFlashLightMode do nothing
            // from now on, and pause only stops the background thread. A centred hint replaces the
            // scan overlay.
            hasStartCamera = false;
            TextView textView = new TextView(getContext());
            textView.setText(R.string.tip_camera_openfail);
            textView.setOnClickListener(failHintClickListener);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(textView, layoutParams);
            floatScanView.setVisibility(View.GONE);
        }
    };
    /**
     * No-op listener handed to the preview for touch-to-focus events.
     */
    private moai.ocr.view.camera.BasicCameraPreview.FocusAreaSelecter focusAreaSelecter = new moai.ocr.view.camera.BasicCameraPreview.FocusAreaSelecter() {
        @Override
        public void selectFocusAreaStarted(Point center, int areaRadius) {
        }

        @Override
        public void selectFocusAreaFinished(boolean success, Point center, int areaRadius) {
        }
    };
    private BasicCameraPreview.PreviewCallbackWrapper previewCallbackWrapper = new BasicCameraPreview.PreviewCallbackWrapper() {
        @Override
        public void takePreview(byte[] data, int width, int height, int format, int rotate) {
            if(debugCameraInfo != null){
                debugCameraInfo.setText(debugInfo());
            }
            handlerPreviewFrame(data, width, height, format, rotate);

        }

        @Override
        public void previewStarted() {
            AppConfig.roiFpsCounter.start();
            if (roiResultCallback != null) {
                roiResultCallback.previewStarted();
                // The scan view's processing state is reset only when a callback is registered.
                floatScanView.setProcessing(false);
            }

            if(mViewfinderView != null){
                mViewfinderView.startScanAnimation();
            }
        }

        @Override
        public void previewStopped() {
            AppConfig.roiFpsCounter.stop();
            if (roiResultCallback != null) {
                roiResultCallback.previewStopped();
            }

            if(mViewfinderView != null){
                mViewfinderView.stopScanAnimation();
            }
        }
    };
    /**
     * True from pictureStarted until the main-thread finish handler runs, and from pause until
     * resume; while set, preview frames are ignored.
     */
    private boolean mIsHandling = false;

    /**
     * Callback for the auto-capture path: it stores the data, marks processing and starts ROI on
     * the full picture.
     */
    private BasicCameraPreview.PictureCallbackWrapper iPictureCallback = new BasicCameraPreview.PictureCallbackWrapper() {
        @Override
        public void takePicture(byte[] data, int width, int height, int format, int rotate) {
            if (roiResultCallback == null) {
                return;
            }
            pictureBytes = data;
            roiResultCallback.pictureStarted();
            // The processing indicator stays on until the finish handler in
            // handleROIForTakenPicture clears it.
            floatScanView.setProcessing(true);

            handleROIForTakenPicture(width, height, format, rotate);
        }

        @Override
        public void pictureStarted() {
            mIsHandling = true;
            AppConfig.pictureStartTime = System.currentTimeMillis();
        }

        // Runs from the finish handler after the picture's ROI has been delivered; clearing the
        // queue makes stability rebuild from fresh frames.
        @Override
        public void pictureFinished() {
            AppConfig.pictureFinishTime = System.currentTimeMillis();

            roiResultQueue.clear();

            if (roiResultCallback != null) {
                roiResultCallback.pictureFinished();
            }
        }
    };


    private TextView debugCameraInfo;
    private FocusAreaView focusAreaView;
    private ViewfinderView mViewfinderView;

    public ROICameraPreview(Context context) {
        super(context);
    }

    public ROICameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ROICameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsScanNameCard(boolean isScanNameCard) {
        mIsScanNameCard = isScanNameCard;
    }

    public void setHideScanWording(boolean isHideScanWording) {
        mIsHideScanWording = isHideScanWording;
    }

    /**
     * Creates the camera preview and stacks overlays above it in add order: preview, rect overlay
     * (not for name cards), scan view, viewfinder (name cards), debug text, focus view. It always
     * returns true and must run before any other method, since they all use the views made here.
     */
    public boolean startCamera(boolean isFirstLoad) {
        hasStartCamera = true;
        cameraPreview = new BasicCameraPreview(getContext().getApplicationContext(), cameraFailCallback);
        floatRectView = new FloatRectView(getContext());
        floatScanView = new FloatScanView(getContext());
        floatScanView.playFirstLoad(isFirstLoad);
        floatScanView.setHintShow(true);
        floatScanView.setProcessing(false);
        floatScanView.setScanlineShow(false);
        floatScanView.playAnim();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams debugParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        debugParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
        addView(cameraPreview, layoutParams);
        if (!mIsScanNameCard) {
            addView(floatRectView, layoutParams);
        }
        addView(floatScanView, layoutParams);

        if(mIsScanNameCard){
            mViewfinderView = new ViewfinderView(getContext());
            addView(mViewfinderView, layoutParams);
        }

        floatScanView.setIsScanCard(mIsScanNameCard);
        if (mIsHideScanWording) {
            floatScanView.setHintShow(false);
        }

        if(AppConfig.debugEnabled){
            debugCameraInfo = new TextView(getContext());
            debugCameraInfo.setTextColor(Color.WHITE);
            addView(debugCameraInfo, debugParams);
        }
        if(mIsScanNameCard) {
            focusAreaView = new FocusAreaView(getContext());
            addView(focusAreaView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        cameraPreview.setTouchFocusAreaSelecter(focusAreaSelecter);

        return true;
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    /**
     * Minimum milliseconds between two ROI computations; with lastROITime 1000, a frame run at
     * 1040 is skipped and one at 1060 is processed.
     */
    public static final long PREVIEW_ROI_COMPUTE_INTERNAL = 60;

    /**
     * Stable only when the queue says recent results cover the same area and no capture is already
     * running.
     */
    private boolean checkStability() {
        boolean isTakingPic = cameraPreview.isTakingPicture();

        return roiResultQueue.checkSameArea() && !isTakingPic;
    }

    private boolean checkJumpy() {
        boolean jumpy = roiResultQueue.checkJumpy();
        Log.i(TAG, "checkJumpy jumpy = " + jumpy);
        return jumpy;
    }


    public void setFailHintClickListener(OnClickListener failHintClickListener) {
        this.failHintClickListener = failHintClickListener;
    }

    /**
     * Drops the frame if scanning is off, a picture is being handled, or an earlier frame is still
     * pending. Otherwise it forwards the raw frame and decides between auto-capture and refocus
     * using the queue built from earlier frames. It then posts the frame's ROI work to the
     * background thread.
     */
    private void handlerPreviewFrame(final byte[] data, final int width, final int height, final int format,  final int rotate) {
        if (!scanning || mIsHandling) {
            Log.i(TAG, "handlerPreviewFrame RETURN");
            return;
        }
        if (!safeComputePreviewROI.compareAndSet(false, true)) {
            Log.i(TAG, "handlerPreviewFrame RETURN");
            return;
        }
        if (backgroundHandler == null) {
            // A handler is made lazily from backgroundThread, which resume creates;
            // stopBackgroundThread sets the handler back to null.
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }

        // Reads the field once so the null check and the call use the same object even if the
        // field is changed meanwhile.
        ROICallback roiResultCallback = this.roiResultCallback;
        if (roiResultCallback != null) {
            roiResultCallback.roiResult(data, width, height, format, rotate);
        }
        // =自动拍照
        Log.i(TAG, "handlerPreviewFrame");
        // Stability is judged before this frame's own ROI is added, so the capture decision lags
        // one frame behind.
        if (checkStability()) {
            Log.i(TAG, "handlerPreviewFrame check stable");

            if(!AppConfig.disableAutoCapture){
                takePicture(true);
            }

        } else {
            boolean jumpy = checkJumpy();
            Log.i(TAG, "handlerPreviewFrame check jumpy " + jumpy);
            if (jumpy) {
                floatScanView.setJumpy(true);
                // Example: lastJumpyFocusTime -1 gives a huge difference, so focus runs; a second
                // jumpy frame 2000 ms later is over the limit only at 3001 ms or more.
                if (System.currentTimeMillis() - lastJumpyFocusTime > JUMPY_FOCUS_INTERNAL) {
                    Log.i(TAG, "checkJumpy jumpy hit!!");
                    lastJumpyFocusTime = System.currentTimeMillis();
                    cameraPreview.autoFocus(null);
                }
            } else {
                floatScanView.setJumpy(false);
            }
        }

        // =自动拍照 END

        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "handlerPreviewFrame scanning = " + scanning + " takingpic = " + cameraPreview.isTakingPicture());
                // 二次验证
                if (scanning  && !cameraPreview.isTakingPicture() && !mIsHandling) {
                    try {
                        if (System.currentTimeMillis() >= (lastROITime + PREVIEW_ROI_COMPUTE_INTERNAL)) {
                            lastROITime = System.currentTimeMillis();
                            handleROI(data, width, height, format, rotate);
                            AppConfig.roiFpsCounter.tick();
                        } else {
                            Log.i(TAG, "ROI too frequently, Skip this frame");
                        }
                    } catch (OutOfMemoryError e) {
                        throw new RuntimeException(e);
                    }
                }
                // Cleared whether the frame was processed or skipped, so the next preview frame
                // can be accepted.
                safeComputePreviewROI.getAndSet(false);
            }
        });
    }


    /**
     * Detects a quadrilateral in one preview frame. BitmapFilters.detectRoi fills eight ints that
     * PointUtil.toPoints reads as four points. On failure the overlay is cleared and an empty
     * result is queued, so the queue also counts misses.
     */
    private void handleROI(byte[] data, int width, int height, int format, int rotate) {
        ROICallback roiResultCallback = this.roiResultCallback;
        if (roiResultCallback != null) {
            roiResultCallback.previewCollect(data, format, width, height);
        }

        int[] corners = new int[8];

        Log.i(TAG, String.format("begin ROI: width[%d], height[%d], degree[%d]", width, height, rotate));
        boolean success = BitmapFilters.detectRoi(data, width, height, format, corners);
        Log.i(TAG, String.format("end ROI: roiResult[%b] %s", success, Arrays.toString(corners)));
        if (!success) {
            floatRectView.setPoints(null);
            roiResultQueue.addEmptyResult();
            return;
        }
        // The buffer is scaled to the view size; for 90 or 270 degrees, frame height maps to view
        // width. Example: frame 1280x720, rotate 90, view 1080x1920 gives xRatio 1080/720=1.5 and
        // yRatio 1920/1280=1.5.
        float xRatio;
        if (rotate == 90 || rotate == 270) {
            xRatio = (float) getWidth() / height;
        } else {
            xRatio = (float) getWidth() / width;
        }
        float yRatio;
        if (rotate == 90 || rotate == 270) {
            yRatio = (float) getHeight() / width;
        } else {
            yRatio = (float) getHeight() / height;
        }

        Point[] points = PointUtil.toPoints(corners);
        // Points are rotated in place into display orientation before scaling, so the queue keeps
        // frame-sized, rotated points.
        PointUtil.rotatePoints(points, rotate, width, height);
        Point[] adjusted = new Point[]{
                new Point((int) (points[0].x * xRatio), (int) (points[0].y * yRatio)),
                new Point((int) (points[1].x * xRatio), (int) (points[1].y * yRatio)),
                new Point((int) (points[2].x * xRatio), (int) (points[2].y * yRatio)),
                new Point((int) (points[3].x * xRatio), (int) (points[3].y * yRatio)),
        };
        // Results found while a capture is running are discarded, so capture-time frames do not
        // enter the history or move the overlay.
        if (!cameraPreview.isTakingPicture()) {
            roiResultQueue.addResult(new RoiResult(points));
            if (scanning) {
                // The overlay animation is posted to the main thread because this method runs on
                // the background thread.
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        floatRectView.animatePoints(adjusted);
                    }
                });
            }
        }


    }


    /**
     * Handles the taken picture on the background thread, then finishes through a Handler. The
     * no-argument Handler binds to the looper of the thread calling this method. Its handleMessage
     * fires pictureFinished, clears mIsHandling and the processing state, and restarts preview
     * there.
     */
    private void handleROIForTakenPicture(final int width, final int height, final int format, final int rotate) {


        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //关闭加载动画
                iPictureCallback.pictureFinished();
                mIsHandling = false;
                floatScanView.setProcessing(false);
                cameraPreview.startPreview();
            }
        };

        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                AppConfig.pictureProcessStartTime = System.currentTimeMillis();
                AppConfig.pictureRoiStartTime = System.currentTimeMillis();
                // w and h are the decoded size before rotation; detection runs on the rotated
                // bitmap, so the corners are in rotated coordinates.
                Bitmap bitmap = BitmapFilters.decodePreviewFrame(pictureBytes, width, height, format);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                resultBmp = BitmapFilters.rotateBitmap(bitmap, rotate);
                int[] corners = new int[8];
                BitmapFilters.detectRoiOfBitmap(resultBmp, corners, null);
                AppConfig.pictureRoiEndTime = System.currentTimeMillis();
                resultPoints = PointUtil.toPoints(corners);
                pictureBytes = null;
                ImageSize pictureSize = CameraSizes.getMaxPictureSize();
                // The queue gets decoded, preview and maximum picture sizes all in rotated
                // orientation; for 90 or 270 each width and height is swapped, so a 1920x1080
                // decode becomes ImageSize(1080, 1920).
                if (rotate == 90 || rotate == 270) {
                    ImageSize afterRotatePictureSize = new ImageSize(pictureSize.getHeight(), pictureSize.getWidth());
                    roiResultQueue.addPictureResult(resultPoints, new ImageSize(h, w), new ImageSize(cameraPreview.getPreviewSize().height, cameraPreview.getPreviewSize().width), afterRotatePictureSize);
                } else {
                    ImageSize afterRotatePictureSize = new ImageSize(pictureSize.getWidth(), pictureSize.getHeight());
                    roiResultQueue.addPictureResult(resultPoints, new ImageSize(w, h), new ImageSize(cameraPreview.getPreviewSize().width, cameraPreview.getPreviewSize().height), afterRotatePictureSize);
                }
                // The rotated bitmap is recycled as soon as this call returns, so the callback
                // must copy any pixels it needs to keep.
                roiResultCallback.roiResult(resultBmp, resultPoints);
                resultBmp.recycle();
                resultBmp = null;
                // Avoids a second recycle if the source bitmap is already recycled at this point,
                // for example when it is the same object as resultBmp.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                // The message content is unused; sending it only triggers the finishing steps on
                // the handler's thread.
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Ignored while a capture is in progress. The flag only chooses the callback, and both
     * branches pass true to cameraPreview.takePicture. With true, the picture goes through ROI
     * processing via iPictureCallback; with false, the raw data goes straight to roiResult,
     * without setting mIsHandling or restarting preview.
     */
    public void takePicture(boolean autoFocus) {

        boolean takingPicture = cameraPreview.isTakingPicture();
        logger.i(TAG, "takePicture: scanning[%b],auto[%b],light[%s],takiing[%b]", scanning, autoFocus, cameraPreview.getFlashLightMode(), takingPicture);
        if (!takingPicture) {
            if (autoFocus) {
                cameraPreview.takePicture(iPictureCallback, true);
            } else {
                cameraPreview.takePicture(new BasicCameraPreview.PictureCallbackWrapper() {
                    @Override
                    public void takePicture(byte[] data, int width, int height, int format, int previewDegree) {
                        roiResultCallback.roiResult(data, width, height, format, previewDegree);
                    }

                    @Override
                    public void pictureStarted() {

                    }

                    @Override
                    public void pictureFinished() {

                    }
                }, true);

            }
        }
    }


    public void setFlashLightMode(FlashLightMode mode) {
        if(!hasStartCamera)return;
        cameraPreview.setFlashLightMode(mode);
    }

    /**
     * Registers the preview callback so frames start reaching handlerPreviewFrame; preview start
     * itself is left to the camera preview.
     */
    public void startScan() {
        logger.i(TAG, "startScan:" + scanning);
        cameraPreview.setStartWithPreviewCallback(true);
        cameraPreview.setPreviewCallbackWrapper(previewCallbackWrapper);
        scanning = true;
    }

    /**
     * Stops preview and clears the overlay; frames already posted see scanning false and skip
     * their ROI work.
     */
    public void stopScan() {
        logger.i(TAG, "stopScan:" + scanning);
        cameraPreview.stopPreview();
        floatRectView.setPoints(null);
        scanning = false;
    }

    /**
     * A new thread is made on each resume, and the handler is tied to its looper right away.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("ROI-Background");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Safe quit, on API 18 and up, lets pending ROI or picture work finish before join returns.
     * The references are cleared only if join is not interrupted.
     */
    private void stopBackgroundThread() {
        if(backgroundThread == null)return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            backgroundThread.quitSafely();
        } else {
            backgroundThread.quit();
        }
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The background thread starts before scanning so accepted frames find a looper. When the
     * stored list has reached FileScanUtil.MAX, scanning is turned off right after startScan, so
     * frames are ignored and the scan view is hidden.
     */
    public void resume() {
        logger.i(TAG, "resume scanning :" + scanning + " hasStartCamera: " + hasStartCamera);
        if(!hasStartCamera)return;

        startBackgroundThread();
        floatRectView.setPoints(null);
        startScan();
        cameraPreview.setVisibility(View.VISIBLE);
        // Reverses the block set by pause so preview frames are handled again.
        mIsHandling = false;

        if (FileScanUtil.datalist().size() >= FileScanUtil.MAX) {
            scanning = false;
            floatScanView.setVisibility(View.GONE);
        } else {
            floatScanView.setVisibility(View.VISIBLE);
            floatScanView.playAlpha();
        }



    }

    /**
     * Stops the background thread even when the camera never started. It then hides and stops
     * preview, ends any picture for the callback, and sets mIsHandling to block frames until
     * resume.
     */
    public void pause(){
        logger.i(TAG, "pause:"+scanning);
        stopBackgroundThread();
        if(!hasStartCamera)return;

        cameraPreview.setVisibility(View.INVISIBLE);
        cameraPreview.stopPreview();
        ROICallback roiResultCallback = this.roiResultCallback;
        if (roiResultCallback != null) {
            roiResultCallback.pictureFinished();
        }
        roiResultQueue.clear();
        mIsHandling = true;
    }


    /**
     * Runs only once per startCamera, since it clears hasStartCamera first. It removes all child
     * views and drops the camera and every callback field, so another startCamera is needed before
     * reuse.
     */
    public void release(){
        logger.i(TAG, "release:"+scanning);
        if(!hasStartCamera)return;
        hasStartCamera = false;

        stopScan();
        removeAllViews();
        cameraPreview.release();
        cameraPreview = null;
        roiResultCallback = null;
        iPictureCallback = null;
        previewCallbackWrapper = null;
        focusAreaSelecter = null;
        cameraFailCallback = null;
    }

    public void setROICallback(ROICallback roiResultCallback) {
        this.roiResultCallback = roiResultCallback;
    }

    public boolean getHasStartCamera(){
        return hasStartCamera;
    }

    /**
     * The byte-array roiResult gets every accepted preview frame and manual capture data; the
     * Bitmap overload gets the rotated picture and its corners after auto-capture processing.
     */
    public interface ROICallback {
        void roiResult(byte[] data, int width, int height, int format, int previewDegree);
        void roiResult(Bitmap bm, Point[] points);

        void previewStarted();
        void previewStopped();
        void previewCollect(byte[] data, int format, int width, int height);
        void pictureStarted();
        void pictureFinished();
    }

    /**
     * Builds the multi-line debug text shown on each frame when debugging is enabled: queue state,
     * focus timing, process memory, frame rates, sizes and the last point comparison.
     */
    private String debugInfo() {

        String queueInfo = roiResultQueue.debugInfo();
        // The time field is the last focus end minus start, in the units those AppConfig fields
        // store.
        String autoFocusInfo = String.format("focusing:%b, succ:%b, time:%d\n", cameraPreview.isFocusing(), AppConfig.focusSuccess, (AppConfig.focusEndTime - AppConfig.focusStartTime));


        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] mi = activityManager
                .getProcessMemoryInfo(new int[]{Process.myPid()});

        String debugMem = String.format("dalvikPss[%d], nativePss[%d], totalPss[%d]\n", mi[0].dalvikPss, mi[0].nativePss, mi[0].getTotalPss());
        String debugPreviewFps = String.format("previewFPS: %.2f\n", AppConfig.previewFpsCounter.getFps());
        String debugRoiFps = String.format("roiFPS: %.2f\n", AppConfig.roiFpsCounter.getFps());
        Camera.Size previewSize = cameraPreview.getPreviewSize();
        int previewWidth = previewSize.width;
        int previewHeight = previewSize.height;
        String debugPreviewSize = "previewSize: " + previewWidth + "X" + previewHeight + "\n";
        Camera.Size pictureSize = cameraPreview.getPictureSize();
        int pictureWidth = pictureSize.width;
        int pictureHeight = pictureSize.height;
        String debugPictureSize = "pictureSize: " + pictureWidth + "X" + pictureHeight + "\n";
        String diff = "point diff " + roiResultQueue.getLastCompareLog();

        return queueInfo + "\n" + autoFocusInfo + debugMem + debugPreviewFps + debugRoiFps + debugPreviewSize + debugPictureSize + diff;
    }


    private void gotoProcessDebugPage() {
    }



}
