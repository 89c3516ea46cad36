/*
 * A SurfaceView that owns a legacy android.hardware.Camera across the surface lifecycle.
 * surfaceCreated opens the camera and its AutoFocusManager. surfaceChanged configures the
 * parameters, starts the preview and runs an initial focus. surfaceDestroyed releases everything.
 * surfaceChanged and every capture method dereference mCamera and autoFocusManager, so they depend
 * on surfaceCreated having succeeded first. Frames reach callers through PreviewCallbackWrapper.
 * Stills go takePicture2 → optional autofocus → internalTakePicture → PictureCallbackWrapper. The
 * volatile flags mTakingPreview and mTakingPicture gate capture so that a picture is taken only
 * while the preview runs and no other picture is pending.
 */
package moai.ocr.view.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import moai.ocr.model.FlashLightMode;

import unnamed.Logger;
import unnamed.LoggerFactory;
import unnamed.AutoFocusManager;
import unnamed.CameraSizes;
import unnamed.AppConfig;
import unnamed.ThreadUtils;

public class BasicCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Logger logger = LoggerFactory.getLogger("ocr");
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private PreviewCallbackWrapper previewCallbackWrapper;
    private FailCallback failCallback;
    private FlashLightMode flashLightMode = FlashLightMode.OFF;

    /**
     * volatile so that a read on any thread sees the latest write made by the camera callbacks or
     * the preview methods.
     */
    private volatile boolean mTakingPicture = false;
    private volatile boolean mTakingPreview = false;

    /**
     * Filled on the first ACTION_DOWN and never refreshed, so it keeps the view size from that
     * moment.
     */
    private Point viewSizePoint;
    private Point tapPoint;
    private FocusAreaSelecter touchFocusAreaSelecter;
    private AutoFocusManager autoFocusManager;

    public static interface PreviewCallbackWrapper {
        public void takePreview(byte[] bytes, int width, int height, int format, int rotationDegree);
        public void previewStarted();
        public void previewStopped();
    }

    public static interface PictureCallbackWrapper {
        public void takePicture(byte[] bytes, int width, int height, int format, int rotationDegree);
        public void pictureStarted();
        public void pictureFinished();
    }

    public static interface FailCallback {
        public void onFail();
    }

    public static interface FocusAreaSelecter {
        public void selectFocusAreaStarted(Point focusPoint, int rotateDegree);
        public void selectFocusAreaFinished(boolean success, Point focusPoint, int rotateDegree);
    }

    /**
     * Computed in initCameraParameter and passed unchanged with every preview frame and picture.
     */
    private int rotateDegree;
    private Camera.Size pictureSize;
    private Camera.Size previewSize;

    /**
     * Read only in surfaceChanged, so it must be set before the surface is configured to take
     * effect.
     */
    private boolean startWithPreviewCallback = false;
    /**
     * Starts true and is set false only when an open fails with a non-null failCallback. Once
     * false it is never reset, which disables both release on destroy and touch focus.
     */
    private boolean cameraLaunchSuccess = true;

    /**
     * Called once per preview frame. It ticks the frame monitor even when no wrapper is set, and
     * it queries the preview size and format from the live parameters on every frame.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            AppConfig.previewFrameMonitor.onFrame();

            if(previewCallbackWrapper != null) {
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                int format = mCamera.getParameters().getPreviewFormat();
                previewCallbackWrapper.takePreview(data, size.width, size.height, format, rotateDegree);
            }
        }
    };

    public BasicCameraPreview(Context context, FailCallback failCallback) {
        super(context);
        this.failCallback = failCallback;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push buffers are required for camera preview surfaces on pre-Honeycomb Android and are
        // ignored on later versions.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        logger.i(TAG, "surfaceCreated");
        AppConfig.surfaceCreatedTime = System.currentTimeMillis();

        // The Surface has been created, acquire the camera and tell it where
        // to draw.
        try {
            mCamera = CameraSizes.getCameraInstance();
            // A null instance means the camera could not be opened. If failCallback is null here,
            // mCamera stays null and cameraLaunchSuccess stays true.
            if(mCamera == null) {
                if (failCallback != null) {
                    cameraLaunchSuccess = false;

                    failCallback.onFail();
                }
                return;
            }

            autoFocusManager = new AutoFocusManager(getContext().getApplicationContext(), mCamera);
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
            e.printStackTrace();
            // The camera is released and nulled so that later calls see no camera, rather than a
            // half-initialised one.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (failCallback != null) {
                cameraLaunchSuccess = false;

                failCallback.onFail();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logger.i(TAG, "surfaceDestroyed");

        // After a failed launch, the camera was already released or never opened.
        if(cameraLaunchSuccess){
            release();
        }
    }

    private static final String TAG = "BasicCameraPreview";

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        logger.i(TAG, "surfaceChanged");

        // Make sure to stop the preview before resizing or reformatting it.

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // The stop is attempted only when the preview is flagged as running. Any error from it
            // is swallowed so reconfiguration can continue.
            if(mTakingPreview)
            {
                stopPreview();
            }
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here

        // start preview with new settings
        try {
            logger.i(TAG, "Size width preview height = " + getHeight() + "width = " + getWidth());

            // This try covers everything: if mCamera is null after a failed launch, the resulting
            // exception is caught and only logged. The ratio comes from the view's current size,
            // not from the w and h arguments.
            initCameraParameter(mCamera, getPreviewRatio());

            mCamera.setPreviewDisplay(mHolder);

            startPreview();
            autoFocusManager.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.i(TAG, "AutoFucos when surfaceChanged success: " + success);
                }
            });

            // The per-frame callback is registered only after the preview has started, and only if
            // the flag was set beforehand.
            if(startWithPreviewCallback){
                mCamera.setPreviewCallback(previewCallback);
            }
        } catch (Exception e) {
            logger.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Sets the focus mode through the manager and sets the display orientation from CameraSizes.
     * It fixes NV21 preview and JPEG stills, then lets CameraSizes pick sizes for the view ratio.
     * The sizes are read back after setParameters, so the cached values are the ones the camera
     * actually holds.
     */
    @SuppressLint("InlinedApi")
    private void initCameraParameter(Camera mCamera, float previewRatio) {
        //對焦
        autoFocusManager.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        final Camera.Parameters p = mCamera.getParameters();

        rotateDegree = CameraSizes.getRotateDegree(getContext());
        mCamera.setDisplayOrientation(rotateDegree);

        p.setPreviewFormat(ImageFormat.NV21);
        p.setPictureFormat(ImageFormat.JPEG);

        CameraSizes.configureSizes(p, previewRatio);
        CameraSizes.applyDefaults(p);
        CameraSizes.configureExtras(p);

        mCamera.setParameters(p);

        pictureSize = mCamera.getParameters().getPictureSize();
        previewSize = mCamera.getParameters().getPreviewSize();
    }

    /**
     * @param autoFocusBeforeTakePicture : 先Auto Focus 再拍攝
     */
    public void takePicture2(final PictureCallbackWrapper pictureCallbackWrapper,
                            boolean autoFocusBeforeTakePicture) {
        // Must run on the main thread. The request is silently ignored unless the preview is
        // running and no picture is pending. When autofocus is requested but the manager reports
        // it unsupported, the picture is taken at once.
        ThreadUtils.checkMainThread();

        logger.i(TAG, "takePicture: mTakingPreview : " + mTakingPreview
                + " mTakingPicture : " + mTakingPicture + " mAutoFocusBeforeTakePicture : " + autoFocusBeforeTakePicture);
        if(mTakingPreview && !mTakingPicture) {
            if(!autoFocusBeforeTakePicture){
                internalTakePicture(pictureCallbackWrapper);
            } else {
                boolean enableFocus = autoFocusManager.isAutoFocusSupported();
                logger.i(TAG, String.format("takePicture: enableFocus[%b]", enableFocus));
                if(!enableFocus){
                    internalTakePicture(pictureCallbackWrapper);
                } else {
                    autoFocusTakePicture(pictureCallbackWrapper);
                }
            }
        }
    }

    private void autoFocusTakePicture(final PictureCallbackWrapper pictureCallbackWrapper) {
        logger.i(TAG, "autoFocusTakePicture , begin");
        // The picture is taken whether focus succeeded or failed. Only the outcome is recorded, in
        // AppConfig.lastAutoFocusSuccess.
        autoFocusManager.autoFocus(new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                logger.i(TAG, "autoFocusTakePicture:, end success:"+success+" focusmode: "+camera.getParameters().getFocusMode());

                AppConfig.lastAutoFocusSuccess = success;
                internalTakePicture(pictureCallbackWrapper);
            }
        });
    }

    private void internalTakePicture(final PictureCallbackWrapper pictureCallbackWrapper) {
        logger.i(TAG, "internalTakePicture");
        // A hidden view takes no picture and leaves mTakingPicture unchanged.
        if(!this.isShown()){
            return;
        }

        // Set before the camera call, so a second takePicture2 is refused until the callback
        // clears it.
        mTakingPicture = true;

        logger.i(TAG, "onPictureTaken begin");
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            public void onPictureTaken(final byte[] imageData, Camera camera) {
                logger.i(TAG, "onPictureTaken end  isShown = " + isShown() + " mTakingPreview = " + mTakingPreview);

                ThreadUtils.checkMainThread();

                // pictureStarted fires before the preview check, so a caller can get it without a
                // following takePicture call if the preview was stopped in the meantime.
                if (pictureCallbackWrapper != null) {
                    pictureCallbackWrapper.pictureStarted();
                }

                if(!mTakingPreview){
                    mTakingPicture = false;
                    return;
                }
                // This is the camera's own stopPreview, not this class's, so mTakingPreview keeps
                // its value and no previewStopped is sent.
                camera.stopPreview();

                // The reported dimensions are the cached pictureSize from initCameraParameter, not
                // values read from the JPEG bytes.
                Camera.Size photoSize = getPictureSize();

                int format = camera.getParameters().getPictureFormat();

                mTakingPicture = false;

                if (pictureCallbackWrapper != null) {
                    pictureCallbackWrapper.takePicture(imageData, photoSize.width, photoSize.height, format, rotateDegree);
                }
            }
        });
    }

    /**
     * Only starts or stops the frame monitor. The camera callback itself is attached in
     * surfaceChanged, and only when startWithPreviewCallback is set.
     */
    public void setPreviewCallbackWrapper(PreviewCallbackWrapper previewCallbackWrapper) {
        this.previewCallbackWrapper = previewCallbackWrapper;

        if(previewCallbackWrapper == null){
            AppConfig.previewFrameMonitor.stop();
        }else{
            AppConfig.previewFrameMonitor.start();
        }
    }

    /**
     * Does nothing without a camera. The flag becomes true only after the camera's startPreview
     * returns, and then the listener is notified.
     */
    public void startPreview() {
        logger.i(TAG, "startPreview camera is null[%b], takingPreview[%b], previewCallback[%b]",
                mCamera == null, mTakingPreview, previewCallbackWrapper == null);

        if(mCamera != null){
            mCamera.startPreview();
            mTakingPreview = true;

            if(previewCallbackWrapper != null){
                previewCallbackWrapper.previewStarted();
            }
        }
    }
    public void stopPreview(){
        logger.i(TAG, "stopPreview camera is null[%b], takingPreview[%b], previewCallback[%b]",
                mCamera != null, mTakingPreview, previewCallbackWrapper != null);

        if(mCamera != null){
            // The flag is cleared before the camera stops, so takePicture2 and autoFocus refuse to
            // act from this point on.
            mTakingPreview = false;

            mCamera.stopPreview();
            if(previewCallbackWrapper != null){
                previewCallbackWrapper.previewStopped();
            }
        }
    }

    /**
     * Stops the preview, detaches the frame callback, then releases and nulls the camera. It also
     * drops every listener and the focus manager, so later calls such as startPreview become
     * no-ops. A later surface cycle will have no failCallback.
     */
    public void release(){
        if(mCamera != null) {
            stopPreview();

            AppConfig.previewFrameMonitor.stop();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;

            failCallback = null;
            previewCallbackWrapper = null;
            touchFocusAreaSelecter = null;

            autoFocusManager = null;
        }
    }

    public void setStartWithPreviewCallback(boolean startWithPreviewCallback){
        this.startWithPreviewCallback = startWithPreviewCallback;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    /**
     * Height over width; for example, a 1080-wide, 1920-tall view gives 1920 / 1080 ≈ 1.78.
     */
    private float getPreviewRatio(){
        float width = (float)getWidth();
        return (float)getHeight() / width;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public Camera.Size getPictureSize() {
        return pictureSize;
    }

    /**
     * Requires an open camera: mCamera is null before surfaceCreated and after release.
     */
    public Camera.Parameters getParameters(){
        return mCamera.getParameters();
    }

    @SuppressLint("InlinedApi")
    public void setFlashLightMode(FlashLightMode flashModeEnum){
        // A null mode throws. With no camera the call returns without recording the mode, so
        // getFlashLightMode keeps the previous value. ALWAYS maps to torch mode, a continuous
        // light.
        if(flashModeEnum == null){
            throw new IllegalArgumentException("flashLightMode invalid:"+flashModeEnum);
        }

        if(mCamera == null){
            return;
        }

        Camera.Parameters p = mCamera.getParameters();
        if(flashModeEnum == FlashLightMode.OFF){
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else if(flashModeEnum == FlashLightMode.ALWAYS){
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else if(flashModeEnum == FlashLightMode.AUTO){
            p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }

        flashLightMode = flashModeEnum;
        mCamera.setParameters(p);
    }

    public FlashLightMode getFlashLightMode() {
        return flashLightMode;
    }

    public boolean isTakingPicture(){
        return mTakingPicture;
    }

    /**
     * Returns false without focusing when the preview is not running. Otherwise it returns
     * whatever the manager reports.
     */
    public boolean autoFocus(Camera.AutoFocusCallback autoFocusCallback){
        if(mTakingPreview) {
            return autoFocusManager.autoFocus(autoFocusCallback);
        }
        return false;
    }

    /**
     * autoFocusManager is null before a successful surfaceCreated and after release.
     */
    public boolean isFocusing()
    {
        return autoFocusManager.isFocusing();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN starts a focus, passing the tap, the cached view size and the possibly
        // null selecter. Every event is consumed, because the method returns true.
        if (event.getAction() == MotionEvent.ACTION_DOWN && cameraLaunchSuccess && mCamera != null) {
            if(viewSizePoint == null){
                viewSizePoint = new Point();
                viewSizePoint.set(getWidth(), getHeight());
            }
            if(tapPoint == null){
                tapPoint = new Point();
            }
            tapPoint.set((int) event.getX(), (int) event.getY());

            autoFocusManager.focusArea(tapPoint, viewSizePoint, touchFocusAreaSelecter);
        }
        return true;
    }

    public void setTouchFocusAreaSelecter(FocusAreaSelecter touchFocusAreaSelecter) {
        this.touchFocusAreaSelecter = touchFocusAreaSelecter;
    }
}
