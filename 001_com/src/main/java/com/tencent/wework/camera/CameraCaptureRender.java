package com.tencent.wework.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.tencent.wework.camera.utils.CameraUtils;
import com.tencent.wework.common.utils.WwLog;

import java.util.List;

/**
 * Runs one camera for a capture screen: opens it, previews into a CaptureView, focuses, takes
 * pictures and reports them to its ICameraRenderListener.
 */
public class CameraCaptureRender implements ICaptureSurfaceChange {
    private static final String TAG = "CameraCaptureRender";
    private static final int DEFAULT_FPS = 25;

    private final Context mContext;
    private final int mScreenWidth;
    private final int mScreenHeight;
    private final int mDisplayRotation;
    private Camera mCamera = null;
    private boolean mIsFront = false;
    private ICameraRenderListener mListener = null;
    private CaptureView mCaptureView = null;
    private SurfaceHolder mSurfaceHolder = null;
    private boolean mPreviewing = false;
    private boolean mCaptureStarted = false;

    public CameraCaptureRender(Context context, int screenWidth, int screenHeight, int displayRotation) {
        mContext = context;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mDisplayRotation = displayRotation;
    }

    /**
     * Opens the front or the back camera by its id; null when there is none or it cannot be
     * opened.
     */
    public static Camera openCameraByHighApiLvl(boolean isFaceCamera) {
        int facing = isFaceCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    return Camera.open(i);
                } catch (Throwable t) {
                    WwLog.w(TAG, "openCameraByHighApiLvl", i, t);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Opens the camera, the front one first when asked, falling back to the other; -1 when none
     * opens.
     */
    public int initCapture(ICameraRenderListener listener, boolean frontCameraFirst) {
        mListener = listener;
        mCamera = openCameraByHighApiLvl(frontCameraFirst);
        mIsFront = frontCameraFirst;
        if (mCamera == null) {
            mCamera = openCameraByHighApiLvl(!frontCameraFirst);
            mIsFront = !frontCameraFirst;
        }
        if (mCamera == null) {
            return -1;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size previewSize = getOptimalSize(parameters.getSupportedPreviewSizes());
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            Camera.Size pictureSize = getOptimalSize(parameters.getSupportedPictureSizes());
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(CameraUtils.getCameraDisplayOrientation(mContext, mIsFront));
        } catch (Throwable t) {
            WwLog.w(TAG, "initCapture", t);
        }
        return 0;
    }

    /**
     * The supported size of the screen's aspect ratio (portrait: height over width) that is
     * nearest to the screen.
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(mScreenWidth, mScreenHeight);
        int shortSide = Math.min(mScreenWidth, mScreenHeight);
        double targetRatio = shortSide == 0 ? 4.0 / 3.0 : (double) longSide / shortSide;
        Camera.Size best = null;
        double bestScore = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            double score = Math.abs(ratio - targetRatio) * 10000 + Math.abs(Math.max(size.width, size.height) - longSide);
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    public void bind(CaptureView captureView) {
        mCaptureView = captureView;
        if (captureView != null) {
            captureView.setSurfaceChangeCB(this);
            if (captureView.mSurfaceCreated) {
                mSurfaceHolder = captureView.mHolder;
            }
        }
    }

    public void startCapture() {
        mCaptureStarted = true;
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || mSurfaceHolder == null || mPreviewing || !mCaptureStarted) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            mPreviewing = true;
        } catch (Throwable t) {
            WwLog.w(TAG, "startPreview", t);
            if (mListener != null) {
                mListener.onCameraError();
            }
        }
    }

    public void stopCapture() {
        mCaptureStarted = false;
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
        }
        mPreviewing = false;
    }

    public void uninitCapture() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        mPreviewing = false;
        mListener = null;
        mCaptureView = null;
        mSurfaceHolder = null;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * The turn the pictures need to stand upright on the screen, in degrees.
     */
    public int getPicRotate() {
        return CameraUtils.getCameraRotation(mContext, mIsFront, mDisplayRotation * 90);
    }

    public void tryAutoFocus() {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (mListener != null) {
                        mListener.onAutoFocus(success, camera);
                    }
                }
            });
        } catch (Throwable t) {
            WwLog.w(TAG, "tryAutoFocus", t);
        }
    }

    /**
     * Takes a picture, focusing first when asked; the listener gets the shutter and the JPEG.
     */
    public void takePicture(boolean doAutoFocus) {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        if (!doAutoFocus) {
            doTakePicture();
            return;
        }
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (mListener != null) {
                        mListener.onAutoFocus(success, camera);
                    }
                    doTakePicture();
                }
            });
        } catch (Throwable t) {
            WwLog.w(TAG, "takePicture autoFocus", t);
            doTakePicture();
        }
    }

    private void doTakePicture() {
        try {
            mCamera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                    if (mListener != null) {
                        mListener.onShutter();
                    }
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    mPreviewing = false;
                    if (mListener != null) {
                        mListener.onPictureTaken(data, camera);
                    }
                }
            });
        } catch (Throwable t) {
            WwLog.w(TAG, "doTakePicture", t);
            if (mListener != null) {
                mListener.onCameraError();
            }
        }
    }

    public void setFlashLightMode(String mode) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "setFlashLightMode", mode, t);
        }
    }

    /**
     * Sets the picture size; (0, 0) goes back to the size nearest the screen.
     */
    public void tryUpdatePictureSize(int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (width > 0 && height > 0) {
                parameters.setPictureSize(width, height);
            } else {
                Camera.Size size = getOptimalSize(parameters.getSupportedPictureSizes());
                if (size != null) {
                    parameters.setPictureSize(size.width, size.height);
                }
            }
            mCamera.setParameters(parameters);
        } catch (Throwable t) {
            WwLog.w(TAG, "tryUpdatePictureSize", width, height, t);
        }
    }

    public boolean isVideoSnapshotSupported() {
        try {
            return mCamera != null && mCamera.getParameters().isVideoSnapshotSupported();
        } catch (Throwable t) {
            return false;
        }
    }

    public Point getPreviewSize() {
        try {
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            return new Point(size.width, size.height);
        } catch (Throwable t) {
            return new Point(mScreenWidth, mScreenHeight);
        }
    }

    public Point getPreferredVideoSize() {
        try {
            Camera.Size size = mCamera.getParameters().getPreferredPreviewSizeForVideo();
            return size == null ? getPreviewSize() : new Point(size.width, size.height);
        } catch (Throwable t) {
            return getPreviewSize();
        }
    }

    /**
     * A video size the camera supports, nearest to the screen; the preview size when the camera
     * names none.
     */
    public Point getCompatibleVideoSize() {
        try {
            Camera.Size size = getOptimalSize(mCamera.getParameters().getSupportedVideoSizes());
            return size == null ? getPreviewSize() : new Point(size.width, size.height);
        } catch (Throwable t) {
            return getPreviewSize();
        }
    }

    /**
     * The highest preview frame rate the camera supports up to the default, in frames a second.
     */
    public int getCompatibleFps() {
        try {
            List<Integer> rates = mCamera.getParameters().getSupportedPreviewFrameRates();
            int best = 0;
            if (rates != null) {
                for (Integer rate : rates) {
                    if (rate != null && rate <= DEFAULT_FPS && rate > best) {
                        best = rate;
                    }
                }
            }
            return best > 0 ? best : DEFAULT_FPS;
        } catch (Throwable t) {
            return DEFAULT_FPS;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
        }
        mPreviewing = false;
        mSurfaceHolder = null;
    }
}
