/*
 * Couples an android.hardware.Camera to this SurfaceView's surface lifecycle. After a camera
 * permission check, surfaceCreated opens and configures the camera, surfaceChanged reconfigures it
 * for the current view ratio and starts the preview, and surfaceDestroyed releases it. On that
 * running camera it captures still pictures with optional autofocus, passes NV21 preview frames to
 * a wrapper, and drives flash, zoom, tap-to-focus and MediaRecorder video recording. The
 * mTakingPreview and mTakingPicture flags and rotateDegree are shared state: a capture is accepted
 * only while the preview runs and no other capture is pending, and rotateDegree is handed to both
 * picture and frame consumers.
 */
package com.tencent.wework.filescan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.wecall.voip.video.VoipCameraCompatible;
import com.tencent.wework.camera.CameraCaptureRender;
import com.tencent.wework.camera.utils.CameraUtils;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.filescan.R;
import com.tencent.wework.permission.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;

import moai.ocr.model.FlashLightMode;
import moai.ocr.view.camera.BasicCameraPreview.FocusAreaSelecter;

import unnamed.AppConfig;
import unnamed.AutoFocusManager;
import unnamed.CameraSizes;
import unnamed.Logger;
import unnamed.LoggerFactory;
import unnamed.ThreadUtils;

/**
 * Surface callbacks drive the camera: each open goes through safeOpenCamera, then
 * initCameraParameter, which also refreshes the cached sizes, the rotation and the video size.
 */
public class BasicCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "BasicCameraPreview";
    private static final String KEY_PREVIEW_SIZE_WIDTH = "key_preview_size_width";
    private static final String KEY_PREVIEW_SIZE_HEIGHT = "key_preview_size_height";
    private Logger logger = LoggerFactory.getLogger("ocr");
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private Size pictureSize;
    private Size previewSize;
    /**
     * Enum flash mode, reapplied each time the camera is opened; it is stored only when a camera
     * was present to take it.
     */
    private FlashLightMode flashLightMode = FlashLightMode.OFF;
    /**
     * Raw flash mode string, stored only after it was set on the parameters; it is applied after
     * the enum mode, so when set it overrides it on each reopen.
     */
    private String mflashMode;
    private AutoFocusManager autoFocusManager;
    private SurfaceHolder mHolder;
    /**
     * Set by internalTakePicture and cleared by the picture callback, stopPreview or a failed
     * request; takePicture refuses to start while it is true.
     */
    private volatile boolean mTakingPicture = false;
    /**
     * True only between a successful camera.startPreview and the next stopPreview; captures and
     * autoFocus are refused while it is false.
     */
    private volatile boolean mTakingPreview = false;
    /**
     * When true, previewCallback is installed on the camera after setup in surfaceChanged and
     * initCamera, so preview frames reach previewCallbackWrapper.
     */
    private boolean startWithPreviewCallback = false;
    private PreviewCallbackWrapper previewCallbackWrapper;
    private CameraFailCallback mCameraFailCallback;
    /**
     * Set to false when opening or configuring the camera fails; surfaceDestroyed then skips
     * release and onTouchEvent ignores taps.
     */
    private boolean cameraLaunchSuccess = true;
    private boolean mIsCurrentFaceCamera = false;
    private boolean mIsFaceAuth = false;

    private byte[] firstFrame_data;

    private ICameraInitCallback mCameraInitCallback;

    private Bitmap videoFirstFrame = null;

    private int mOrientation = 0;

    private boolean mIsRecording;
    /**
     * Starts at the screen size and acts as the upper bound on area for initVideoSize, which then
     * replaces it with the chosen recording size.
     */
    private Point mCompatibleVideoSize = new Point();
    private Point mPreferredVideoSize = new Point();

    private static final int BACKCAMERA = 0;
    private static final int FRONTCAMERA = 1;

    private int recordScleRate = 0;
    /**
     * Accumulated zoom index that setZoom adds to and clamps to the range 0 to the camera's max
     * zoom.
     */
    private int nowScaleRate = 0;

    private boolean mNeedSurfaceTransparentProtect = false;

    /**
     * Registers this view as its holder's callback, so the camera is opened and released only
     * through surfaceCreated, surfaceChanged and surfaceDestroyed.
     */
    public BasicCameraPreview(Context context, final CameraFailCallback failCallback) {
        super(context);
        this.mCameraFailCallback = failCallback;
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        VoipCameraCompatible.getCameraInfo(WwUtil.APPLICATION_CONTEXT);
        setFocusable(true);
        setFocusableInTouchMode(true);
        mCompatibleVideoSize.set(WwUtil.getScreenWidth(), WwUtil.getScreenHeight());
    }

    /**
     * Same setup as the two-argument constructor, plus storing the surface protection flag.
     */
    public BasicCameraPreview(Context context, final CameraFailCallback failCallback, boolean needSurfaceTransparentProtect) {
        this(context, failCallback);
        this.mNeedSurfaceTransparentProtect = needSurfaceTransparentProtect;
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        logger.i(TAG, "surfaceCreated");
        AppConfig.surfaceCreatedTime = System.currentTimeMillis();
        // The camera is opened only after the permission result; when it is denied, a toast is
        // shown and mCamera stays null.
        PermissionUtils.checkCameraPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean hasPermission) {
                if (hasPermission) {
                    firstInitCamera(holder);
                } else {
                    ToastUtil.showToast(R.string.running_permission_camera, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Opens the camera chosen by mIsCurrentFaceCamera, binds it to the holder, applies both flash
     * modes and configures parameters, but does not start the preview; surfaceChanged does that.
     * Any failure releases a half-opened camera and reports onFail.
     */
    private void firstInitCamera(SurfaceHolder holder) {
        try {
            // Open an instance of the first camera and retrieve its info.

            mCamera = safeOpenCamera(mIsCurrentFaceCamera);
            if (mCamera == null) {
                if (mCameraFailCallback != null) {
                    cameraLaunchSuccess = false;
                    mCameraFailCallback.onFail();
                }
                return;
            }
            // A new focus manager is built per camera instance, because it is tied to this Camera
            // object.
            autoFocusManager = new AutoFocusManager(getContext().getApplicationContext(), mCamera);

            mCamera.setPreviewDisplay(holder);

            // The enum mode goes first and the string mode second; the string setter returns early
            // when no string mode is stored, so the enum mode stands in that case.
            setFlashLightMode(flashLightMode);
            setFlashLightMode(mflashMode);
            initCameraParameter(mCamera, getPreviewRatio());
        } catch (Exception e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage(), e);
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (mCameraFailCallback != null) {
                cameraLaunchSuccess = false;
                mCameraFailCallback.onFail();
            }
        }
    }

    /**
     * Skips release when the camera never launched, since there is nothing open to release.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logger.i(TAG, "surfaceDestroyed");
        if (cameraLaunchSuccess) {
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        logger.i(TAG, "surfaceChanged");

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // Stops only a running preview so parameters can be changed; a surface change without
            // a running preview goes straight to reconfiguration.
            if (mTakingPreview) {
                stopPreview();
            }
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            logger.i(TAG, "Size width preview height = " + getHeight() + "width = " + getWidth());
            // Reconfigures for the new view ratio; when no camera was opened, the first
            // dereference throws and the catch below only logs it.
            initCameraParameter(mCamera, getPreviewRatio());

            mCamera.setPreviewDisplay(mHolder);
            startPreview();

            autoFocusManager.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.i(TAG, "AutoFucos when surfaceChanged success: " + success);
                }
            });

            // The preview callback is set after startPreview, so frames begin once the preview
            // runs.
            if (startWithPreviewCallback) {
                mCamera.setPreviewCallback(previewCallback);
            }
        } catch (Exception e) {
            logger.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Requires autoFocusManager and the camera to be set. It fixes NV21 preview and JPEG picture
     * formats, lets CameraSizes pick sizes for the ratio, applies them, and then reads the sizes
     * back, since the camera keeps the values it accepted.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    private void initCameraParameter(Camera camera, float previewRatio) {
        autoFocusManager.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        Camera.Parameters params = camera.getParameters();

        // rotateDegree is the angle handed to picture and frame consumers, while the value
        // computed next rotates only the on-screen preview.
        rotateDegree = CameraUtils.getCameraDisplayOrientation(getContext(), mIsCurrentFaceCamera);

        int displayOrientation = getCameraDisplayOrientation(WwUtil.APPLICATION_CONTEXT, mIsCurrentFaceCamera);

        camera.setDisplayOrientation(displayOrientation);

        params.setPreviewFormat(ImageFormat.NV21);
        params.setPictureFormat(ImageFormat.JPEG);

        CameraSizes.selectPreviewSize(params, previewRatio);
        CameraSizes.selectPictureSize(params);
        CameraSizes.applyDefaults(params);

        camera.setParameters(params);

        initVideoSize();

        // Read back after setParameters so the cached sizes match what the camera accepted rather
        // than what was requested.
        pictureSize = camera.getParameters().getPictureSize();
        previewSize = camera.getParameters().getPreviewSize();

        // Persisted so getPreviewSizefromSp can report the last preview size without an open
        // camera.
        savePreviewSize(previewSize.width, previewSize.height);

        if (mCameraInitCallback != null) {
            mCameraInitCallback.endInitCamera(previewSize, mCompatibleVideoSize);
        }
    }

    private void savePreviewSize(int width, int height) {
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(KEY_PREVIEW_SIZE_HEIGHT, height);
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setInt(KEY_PREVIEW_SIZE_WIDTH, width);
    }

    /**
     * Returns (0, 0) when no preview size has been saved yet, because both reads default to 0.
     */
    public static Point getPreviewSizefromSp() {
        int height = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(KEY_PREVIEW_SIZE_HEIGHT, 0);
        int width = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getInt(KEY_PREVIEW_SIZE_WIDTH, 0);
        return new Point(width, height);
    }

    /**
     * Returns the id of the first camera with the requested facing; when none matches or the
     * argument is neither constant, it falls back to id 0. For example, with a back camera at 0
     * and a front camera at 1, FRONTCAMERA yields 1.
     */
    private static int getCamera(int frontOrBack) {
        int iCam = 0; // BACK
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (frontOrBack == FRONTCAMERA) {
            int iSize = Camera.getNumberOfCameras();
            for (int i = 0; i < iSize; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            }
        } else if (frontOrBack == BACKCAMERA) {
            int iSize = Camera.getNumberOfCameras();
            for (int i = 0; i < iSize; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            }
        }
        return iCam;

    }

    /**
     * A true flag picks the front camera. The display rotation in degrees is combined with the
     * sensor orientation: a back sensor at 90 with ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
     */
    public static int getCameraDisplayOrientation(Context activity, boolean frontOrBack) {
        int iFacing = frontOrBack ? getCamera(FRONTCAMERA) : getCamera(BACKCAMERA);
        int degrees = 0;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(iFacing, info);

        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera preview is mirrored, so the sum is negated: a sensor at 270 with
            // ROTATION_0 gives 270, then (360 - 270) % 360 = 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 before the modulo keeps the result non-negative, e.g. sensor 0 with
            // rotation 270 gives (0 - 270 + 360) % 360 = 90.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Tries CameraCaptureRender first and falls back to Camera.open() only when that returns null.
     * An exception from Camera.open() reports onFail and returns null; Camera.open() can also
     * return null when the device has no back-facing camera.
     */
    private Camera safeOpenCamera(boolean isFaceCamera) {
        Camera camera = null;
        camera = CameraCaptureRender.openCameraByHighApiLvl(isFaceCamera);

        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                logger.i(TAG, "OpenCameraError:" + e.toString());

                if (mCameraFailCallback != null) {
                    mCameraFailCallback.onFail();
                }
                return null;
            }
            try {
                Camera.Parameters params = camera.getParameters();
                // Sets the "camera-id" parameter to 2 for the face camera and 1 otherwise on the
                // fallback camera; a device that rejects it only logs the error and keeps the
                // opened camera.
                params.set("camera-id", isFaceCamera ? 2 : 1);
                camera.setParameters(params);
            } catch (Exception e) {
                logger.i(TAG, "set camera-id error:" + e.toString());
            }
        }

        return camera; // returns null if camera is unavailable
    }


    /**
     * Takes effect only at the next open, in firstInitCamera or flip.
     */
    public void setInitFaceCamera(boolean isInitFaceCamera) {
        mIsCurrentFaceCamera = isInitFaceCamera;
    }

    public void setIsFaceAuth(boolean isFaceAuth) {
        mIsFaceAuth = isFaceAuth;
    }

    /**
     * Stops the preview, detaches the frame callback and releases the current camera before
     * toggling the facing, because the new camera is opened by id. If the reopen fails, mCamera
     * stays null and startPreview does nothing.
     */
    public void flip() {
        try {
            stopPreview();
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
            mIsCurrentFaceCamera = !mIsCurrentFaceCamera;
            initCamera();
            startPreview();
        } catch (Throwable e) {
            Log.i(TAG, "flip", e);
        }

    }

    /**
     * Reopens the camera for flip. Unlike firstInitCamera it sets parameters before binding the
     * display and installs autofocus and the preview callback itself, leaving startPreview to the
     * caller.
     */
    private void initCamera() {
        // start preview with new settings
        try {
            mCamera = safeOpenCamera(mIsCurrentFaceCamera);
            if (mCamera == null) {
                if (mCameraFailCallback != null) {
                    cameraLaunchSuccess = false;
                    mCameraFailCallback.onFail();
                }
                return;
            }

            autoFocusManager = new AutoFocusManager(getContext().getApplicationContext(), mCamera);
            setFlashLightMode(flashLightMode);

            setFlashLightMode(mflashMode);
            initCameraParameter(mCamera, getPreviewRatio());
            mCamera.setPreviewDisplay(mHolder);

            autoFocusManager.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.i(TAG, "initCamera AutoFucos when surfaceChanged success: " + success);
                }
            });

            if (startWithPreviewCallback) {
                mCamera.setPreviewCallback(previewCallback);
            }
        } catch (Exception e) {
            Log.d(TAG, "initCamera Error setting camera preview: " + e.getMessage());
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (mCameraFailCallback != null) {
                cameraLaunchSuccess = false;
                mCameraFailCallback.onFail();
            }
        }
    }

    public boolean isCurrentFaceCamera() {
        return mIsCurrentFaceCamera;
    }

    public void setCameraInitCallback(ICameraInitCallback cameraInitCallback) {
        this.mCameraInitCallback = cameraInitCallback;
    }

    /**
     * Must run on the main thread. A request is dropped silently unless the preview is running and
     * no capture is pending. With autofocus requested, it focuses first only when the manager
     * reports autofocus support.
     */
    public void takePicture(final PictureCallbackWrapper pictureCallbackWrapper,
                            boolean autoFocusBeforeTakePicture) {
        ThreadUtils.checkMainThread();
        logger.i(TAG, "takePicture: mTakingPreview : " + mTakingPreview + " mTakingPicture : " + mTakingPicture
                + " mAutoFocusBeforeTakePicture : " + autoFocusBeforeTakePicture);
        if (!mTakingPreview || mTakingPicture) {
            return;
        }

        if (!autoFocusBeforeTakePicture) {
            internalTakePicture(pictureCallbackWrapper);
        } else {
            boolean enableFocus = true;
            if (!autoFocusManager.isAutoFocusSupported()) {
                enableFocus = false;
            }

            logger.i(TAG, String.format("takePicture: enableFocus[%b]", enableFocus));

            if (!enableFocus) {
                internalTakePicture(pictureCallbackWrapper);
            } else {
                autoFocusTakePicture(pictureCallbackWrapper);
            }
        }
    }

    /**
     * Set by initCameraParameter and adjusted in place by internalTakePicture, so its value can
     * change between captures.
     */
    private int rotateDegree;

    /**
     * The capture happens in the focus callback whether focusing succeeded or not, and that
     * outcome is recorded in AppConfig. When autoFocus returns false the capture runs at once, so
     * a request is never left waiting.
     */
    private void autoFocusTakePicture(final PictureCallbackWrapper pictureCallbackWrapper) {

        logger.i(TAG, "autoFocusTakePicture , begin");

        boolean autofocus = autoFocusManager.autoFocus(new Camera.AutoFocusCallback() {
            public void onAutoFocus(boolean success, Camera camera) {
                logger.i(TAG,
                        "autoFocusTakePicture:, end success:" + success + " focusmode: "
                                + camera.getParameters().getFocusMode());

                AppConfig.lastAutoFocusSuccess = success;
                internalTakePicture(pictureCallbackWrapper);
            }
        });

        if (!autofocus) {
            internalTakePicture(pictureCallbackWrapper);
        }
    }

    /**
     * Returns without capturing when the view is not shown, leaving mTakingPicture false so a
     * later request can proceed.
     */
    private void internalTakePicture(final PictureCallbackWrapper pictureCallbackWrapper) {
        if (!this.isShown()) {
            return;
        }

        // Set before the request so that takePicture rejects overlapping captures. It is cleared
        // in the picture callback, by stopPreview, or when the request throws.
        mTakingPicture = true;
        logger.i(TAG, "internalTakePicture mTakingPicture = true");

        pictureCallbackWrapper.pictureStarted();

        try {
            // Null shutter and raw callbacks mean only the JPEG callback below delivers data.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    ThreadUtils.checkMainThread();
                    // A capture cancelled by stopPreview has its flag cleared, so late picture
                    // data is ignored here.
                    if (mTakingPicture) {
                        try {
                            logger.i(TAG, "internalTakePicture mTakingPicture = false");
                            mTakingPicture = false;

                            // Uses the cached pictureSize from initCameraParameter rather than
                            // querying the camera.
                            Camera.Size size = getPictureSize();

                            if (mIsCurrentFaceCamera) {
                                // Adds 180 to the shared field itself, e.g. 90 becomes 270; the
                                // new value is also what later preview frames receive.
                                rotateDegree = (rotateDegree + 180) % 360;
                            }

                            // Face authentication replaces any computed angle with a fixed 270 for
                            // the face camera or 90 otherwise.
                            if (mIsFaceAuth) {
                                rotateDegree = mIsCurrentFaceCamera ? 270 : 90;
                            }

                            final int format = camera.getParameters().getPictureFormat();

                            if (pictureCallbackWrapper != null) {
                                pictureCallbackWrapper.takePicture(data, size.width, size.height, format, rotateDegree);
                            }
                        } catch (Throwable t) {
                        }
                    }

                }
            });
        } catch (Throwable tr) {
            WwLog.log(Log.ERROR, TAG, "take picture", tr);
            mTakingPicture = false;
        }
    }

    /**
     * Starts or stops the frame monitor with the wrapper; frames reach the wrapper only when
     * previewCallback is installed through startWithPreviewCallback.
     */
    public void setPreviewCallbackWrapper(PreviewCallbackWrapper previewCallbackWrapper) {
        this.previewCallbackWrapper = previewCallbackWrapper;

        if (previewCallbackWrapper == null) {
            AppConfig.previewFrameMonitor.stop();
        } else {
            AppConfig.previewFrameMonitor.start();
        }
    }

    /**
     * Counts every frame for the monitor and reads size and format from the live parameters for
     * each frame, passing the current rotateDegree along.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            AppConfig.previewFrameMonitor.onFrame();
            if (previewCallbackWrapper != null) {
                Size size = mCamera.getParameters().getPreviewSize();
                int format = mCamera.getParameters().getPreviewFormat();
                previewCallbackWrapper.takePreview(data, size.width, size.height, format, rotateDegree);
            }
        }
    };

    /**
     * Does nothing without a camera. If camera.startPreview throws, the exception is logged and
     * mTakingPreview stays false, so captures remain blocked.
     */
    public void startPreview() {
        logger.i(TAG,
                "startPreview camera is null[%b], " + "takingPreview[%b], previewCallback[%b]", mCamera == null,
                mTakingPreview, previewCallbackWrapper == null);
        try {
            if (mCamera != null) {
                mCamera.startPreview();
                mTakingPreview = true;
                if (previewCallbackWrapper != null) {
                    previewCallbackWrapper.previewStarted();
                }
            }
        } catch (Exception e) {
            logger.i(TAG, "startPreview camera exception ", e);
        }
    }

    /**
     * Clears both flags before stopping, which also cancels the delivery of any pending capture.
     */
    public void stopPreview() {
        logger.i(TAG,
                "stopPreview camera is null[%b], " + "takingPreview[%b], previewCallback[%b]", mCamera != null,
                mTakingPreview, previewCallbackWrapper != null);
        if (mCamera != null) {
            mTakingPicture = false;
            mTakingPreview = false;
            mCamera.stopPreview();

            if (previewCallbackWrapper != null) {
                previewCallbackWrapper.previewStopped();
            }
        }
    }

    /**
     * Order matters: the preview is stopped and the frame callback detached before the camera is
     * released. The listeners and the focus manager are then dropped, so this instance holds no
     * callbacks afterwards.
     */
    public void release() {
        if (mCamera != null) {
            stopPreview();
            AppConfig.previewFrameMonitor.stop();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            mCameraFailCallback = null;
            previewCallbackWrapper = null;
            touchFocusAreaSelecter = null;
            autoFocusManager = null;
        }
    }

    public void setStartWithPreviewCallback(boolean startWithPreviewCallback) {
        this.startWithPreviewCallback = startWithPreviewCallback;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    /**
     * Height over width of the view, e.g. 1080 wide by 1920 tall gives 1920 / 1080 ≈ 1.78, which
     * matches a 1920x1080 landscape size compared as width over height.
     */
    private float getPreviewRatio() {
        float ratio = getWidth(), newSize = getHeight();
        return newSize / ratio;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public Size getPictureSize() {
        return pictureSize;
    }

    /**
     * Requires an open camera.
     */
    public Camera.Parameters getParameters() {
        return mCamera.getParameters();
    }

    /**
     * A null mode throws even when no camera is open; without a camera the call returns before the
     * mode is remembered. OFF, ALWAYS and AUTO map to the off, torch and auto flash modes.
     */
    @SuppressLint("InlinedApi")
    public void setFlashLightMode(FlashLightMode flashLightMode) {
        if (flashLightMode == null) {
            throw new IllegalArgumentException("flashLightMode invalid:" + flashLightMode);
        }
        if (mCamera == null) {
            return;
        }
        Parameters parameters = mCamera.getParameters();

        if (flashLightMode == FlashLightMode.OFF) {
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
        } else if (flashLightMode == FlashLightMode.ALWAYS) {
            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
        } else if (flashLightMode == FlashLightMode.AUTO) {
            parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
        }

        this.flashLightMode = flashLightMode;
        mCamera.setParameters(parameters);
    }

    /**
     * Empty strings and a missing camera are ignored; an unsupported mode surfaces when the
     * parameters are set, and that failure is only logged.
     */
    public void setFlashLightMode(String flashLightMode) {
        if (StringUtil.isEmpty(flashLightMode)) {
            return;
        }
        if (mCamera == null) {
            return;
        }
        try {
            Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(flashLightMode);
            this.mflashMode = flashLightMode;
            mCamera.setParameters(parameters);
        } catch (Throwable throwable) {
            logger.i(TAG, "setFlashLightMode", throwable);
        }
    }

    public FlashLightMode getFlashLightMode() {
        return flashLightMode;
    }

    public boolean isTakingPreview() {
        return mTakingPreview;
    }

    public boolean isTakingPicture() {
        return mTakingPicture;
    }

    /**
     * Returns false without focusing unless the preview is running.
     */
    public boolean autoFocus(Camera.AutoFocusCallback callback) {
        if (mTakingPreview) {
            return autoFocusManager.autoFocus(callback);
        }
        return false;
    }

    public void cancelAutoFocus() {
        autoFocusManager.cancelAutoFocus();
    }

    public boolean isFocusing() {
        return autoFocusManager.isFocusing();
    }

    private FocusAreaSelecter touchFocusAreaSelecter;
    private Point viewSizePoint;
    private Point tapPoint;

    /**
     * Only ACTION_DOWN triggers focus; the view size is captured at the first tap and reused.
     * Returning true consumes every event, so the rest of the gesture keeps coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (cameraLaunchSuccess && mCamera != null) {
                if (viewSizePoint == null) {
                    viewSizePoint = new Point();
                    viewSizePoint.set(this.getWidth(), this.getHeight());
                }

                if (tapPoint == null) {
                    tapPoint = new Point();
                }
                tapPoint.set((int) event.getX(), (int) event.getY());
                autoFocusManager.focusArea(tapPoint, viewSizePoint, touchFocusAreaSelecter);

            }

        }
        return true;
    }

    /**
     * Focuses on a point measured against caller-supplied bounds; does nothing once release has
     * dropped the focus manager.
     */
    public void focusArea(Point point, Point boundPoint, FocusAreaSelecter areaSelector) {
        if (autoFocusManager != null) {
            autoFocusManager.focusArea(point, boundPoint, areaSelector);

        }

    }

    /**
     * Cancels any running focus first, then treats the point as a coordinate within the preview
     * size, not the view size.
     */
    public void focusArea(Point point, FocusAreaSelecter areaSelector) {
        if (autoFocusManager != null) {
            try {
                autoFocusManager.cancelAutoFocus();
                autoFocusManager.focusArea(point, new Point(previewSize.width, previewSize.height), areaSelector);
            } catch (Exception e) {
                e.printStackTrace();
                WwLog.e(TAG, e.getMessage());
            }
        }
    }

    public void setTouchFocusAreaSelecter(FocusAreaSelecter touchFocusAreaSelecter) {
        this.touchFocusAreaSelecter = touchFocusAreaSelecter;
    }

    /**
     * Each call adds value / 50, truncated toward zero (120 gives 2, -70 gives -1), to
     * nowScaleRate and clamps the sum to the camera's range. A step at or above the max zoom is
     * ignored, and nothing changes unless both zoom and smooth zoom are supported.
     */
    public void setZoom(float value) {
        if (mCamera == null) {
            return;
        }
        Parameters parameters = mCamera.getParameters();
        if (parameters.isZoomSupported() && parameters.isSmoothZoomSupported()) {
            int contrastRate = (int) (value / 50);
            if (contrastRate < parameters.getMaxZoom()) {
                nowScaleRate += contrastRate;

                if (nowScaleRate < 0) {
                    nowScaleRate = 0;
                } else if (nowScaleRate > parameters.getMaxZoom()) {
                    nowScaleRate = parameters.getMaxZoom();
                }
                Log.d(TAG, "setZoom nowScaleRate:" + nowScaleRate);
                parameters.setZoom(nowScaleRate);
                mCamera.setParameters(parameters);
            }
        }
    }

    public boolean startRecord() {
        return startRecord(0);
    }

    /**
     * Detaches the preview callback, because MediaRecorder takes the camera's frames. mIsRecording
     * becomes true only when both recorder setup and start succeed; a second call while recording
     * returns false.
     */
    public boolean startRecord(int orientation) {
        if (mCamera == null) {
            return false;
        }

        if (isRecording()) {
            return false;
        }
        mOrientation = orientation;

        mCamera.setPreviewCallback(null);

        boolean success = doInitMediaRecorder(orientation);

        if (!success) {
            return false;
        }

        success = doStartRecord();

        if (!success) {
            return false;
        }

        mIsRecording = true;

        return true;
    }

    /**
     * Does nothing without a camera or an active recording.
     */
    public void stopRecord() {

        if (mCamera == null) {
            return;
        }

        if (!isRecording()) {
            return;
        }

        doStopRecord();

        mIsRecording = false;
    }

    public Bitmap getVideoFirstFrame() {
        return videoFirstFrame;
    }

    /**
     * prepare must precede start; any exception from either, or a missing recorder, yields false.
     */
    private boolean doStartRecord() {
        boolean result = true;
        if (null != mRecorder) {
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Relocks the camera for this view before stopping the recorder; exceptions are swallowed, and
     * mRecorder is cleared only when stop and release succeed.
     */
    private void doStopRecord() {
        try {
            if (mCamera != null) {
                mCamera.lock();
            }
            if (null != mRecorder) {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

    /**
     * Chooses the recording size. The camera's preferred video size, when valid, replaces the
     * screen-size bound. Supported sizes are ordered largest first, and the first one wider than
     * 600, within the bound's area and within 0.2 of the view ratio wins. For example, with a
     * 1920x1080 bound, 3840x2160 is too large and 1920x1080 (difference 0) is chosen.
     */
    private void initVideoSize() {
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters != null) {
            Camera.Size size = parameters.getPreferredPreviewSizeForVideo();
            if (size != null && size.width * size.height > 0) {
                WwLog.i(TAG, "initCamera", "getPreferredPreviewSizeForVideo", size.width, size.height);
                mPreferredVideoSize.set(size.width, size.height);
                mCompatibleVideoSize.set(mPreferredVideoSize.x, mPreferredVideoSize.y);
            }

            List<Size> sizes = parameters.getSupportedVideoSizes();
            if (!WwUtil.isEmpty(sizes)) {
                // Comparing only the first and last areas decides whether the list is ascending;
                // if so, it is reversed so the scan meets larger sizes first.
                if (sizes.get(0).height * sizes.get(0).width
                        < sizes.get(sizes.size() - 1).height * sizes.get(sizes.size() - 1).width) {
                    Collections.reverse(sizes);
                }
            }

            if (!WwUtil.isEmpty(sizes)) {
                boolean found = false;
                String videoSizesStr = "";
                for (Size s : sizes) {
                    videoSizesStr += ("(" + s.width + ", " + s.height + ")");
                    if (s.width > 600 && s.width * s.height <= mCompatibleVideoSize.x * mCompatibleVideoSize.y) {
                        float diff = Math.abs(s.width * 1.0f / s.height - getPreviewRatio() * 1.0f);
                        com.tencent.wework.common.utils.Log.v(TAG, "initCamera", "size", s.width, s.height, "diff", diff);
                        if (diff < 0.2f) {
                            mCompatibleVideoSize.set(s.width, s.height);
                            found = true;
                            break;
                        }
                    }
                }
                // Fallback: among sizes above 320 on both sides within the bound, the one whose
                // ratio is closest to the view ratio is chosen; if none qualifies, the bound
                // itself stays as the size.
                if (!found) {
                    float old = Float.MAX_VALUE;
                    for (Size s : sizes) {
                        if (s.width > 320 && s.height > 320
                                && s.width * s.height <= mCompatibleVideoSize.x * mCompatibleVideoSize.y) {
                            float diff = Math.abs(s.width * 1.0f / s.height - getPreviewRatio() * 1.0f);
                            com.tencent.wework.common.utils.Log.v(TAG, "initCamera", "size", s.width, s.height, "diff", diff);
                            if (diff < old) {
                                old = diff;
                                mCompatibleVideoSize.set(s.width, s.height);
                            }
                        }
                    }
                }
                WwLog.i(TAG, "initCamera", "mCompatibleVideoSize", mCompatibleVideoSize, "getSupportedVideoSizes", videoSizesStr);
            }
        }
    }

    /**
     * Encodes firstFrame_data at the preview size as a quality-50 JPEG, decodes it into a bitmap
     * and rotates it by 270 degrees.
     */
    private void captureVideoFirstFrame() {
        Camera.Parameters parameters = mCamera.getParameters();
        final int wh = parameters.getPreviewSize().width;
        final int ht = parameters.getPreviewSize().height;

        YuvImage image = new YuvImage(firstFrame_data, parameters.getPreviewFormat(), wh, ht, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, wh, ht), 50, bos);
        byte[] bitmapData = bos.toByteArray();
        videoFirstFrame = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);

        Matrix matrix = new Matrix();
        matrix.setRotate(270f);
        videoFirstFrame = ImageUtils.createBitmap(videoFirstFrame, 0, 0, videoFirstFrame.getWidth(), videoFirstFrame
                .getHeight(), matrix, true);

    }

    /**
     * Creates the recorder and applies settings in the order MediaRecorder's state machine
     * requires: camera and sources, then the output format, then encoders, size, orientation,
     * bitrate, preview surface and file. Any failure is logged and returns false.
     */
    private boolean doInitMediaRecorder(int orientation) {

        boolean success = true;
        int angle;

        File fileDir = new File(getVideoSavedDir());
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String path = getVideoPath();

        Log.d(TAG, "doInitMediaRecorder path " + path);

        try {
            mRecorder = new MediaRecorder();
            // The camera must be unlocked before MediaRecorder can use it; doStopRecord locks it
            // again.
            mCamera.unlock();
            mRecorder.reset();
            mRecorder.setCamera(mCamera);

            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(3);
            mRecorder.setVideoEncoder(2);
            // Records at the current preview size rather than at mCompatibleVideoSize.
            mRecorder.setVideoSize(previewSize.width, previewSize.height);
            // The orientation is negated before it is passed to CameraUtils to get the hint angle.
            angle = CameraUtils.getCameraRotation(getContext(), mIsCurrentFaceCamera, -1 * orientation);
            Log.i(TAG, "doInitMediaRecorder angle:" + angle);
            mRecorder.setOrientationHint(angle);
            mRecorder.setVideoEncodingBitRate(1600000);
            mRecorder.setPreviewDisplay(mHolder.getSurface());
            mRecorder.setOutputFile(path);
        } catch (Throwable t) {
            Log.w(TAG, "doInitMediaRecorder ", t);
            success = false;
        }

        return success;
    }

    /**
     * The system camera directory path followed by a tempVideo folder.
     */
    private String getVideoSavedDir() {
        StringBuffer sb = new StringBuffer();
        sb.append(TakePhotoUtil.getSysCameraDirPath()).append("tempVideo").append(File.separator);
        return sb.toString();
    }

    /**
     * A fixed file name, so each recording reuses the same path.
     */
    public String getVideoPath() {
        StringBuffer sb = new StringBuffer();
        sb.append(getVideoSavedDir()).append("CustomCameraVideo.mp4");
        return sb.toString();
    }

    /**
     * Receives preview frames in the format set by initCameraParameter, with the preview size and
     * rotateDegree as the orientation.
     */
    public interface PreviewCallbackWrapper {
        void takePreview(byte[] data, int width, int height, int format, int orientation);

        void previewStarted();

        void previewStopped();
    }

    /**
     * takePicture receives the JPEG bytes with the cached picture size and the rotation computed
     * for that capture; pictureStarted fires before the capture is requested.
     */
    public interface PictureCallbackWrapper {
        void takePicture(byte[] data, int width, int height, int format, int orientation);

        void pictureStarted();

        void pictureFinished();
    }

    public interface CameraFailCallback {
        void onFail();
    }

    /**
     * Called at the end of each parameter setup with the accepted preview size and the chosen
     * video size.
     */
    public interface ICameraInitCallback {
        void endInitCamera(Size previewSize, Point compatibleVideoSize);
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
