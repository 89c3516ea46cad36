package com.fenletro.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of a scan screen: opens it on a surface, hands single preview frames and
 * focus results to a handler, and sets the torch and the zoom. One instance, set up by init.
 */
public final class CameraManager {
    private static CameraManager sCameraManager;

    private final Context mContext;
    private Camera mCamera;
    private boolean mPreviewing;
    private Handler mPreviewHandler;
    private int mPreviewMessage;

    private CameraManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no back camera");
            }
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(parameters);
            }
        }
        mCamera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
        mPreviewHandler = null;
    }

    /**
     * The next preview frame goes to the handler as message what, with the frame's width and
     * height as arg1 and arg2 and its NV21 bytes as obj. A null handler stops the delivery.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        mPreviewHandler = handler;
        mPreviewMessage = what;
        if (mCamera == null) {
            return;
        }
        if (handler == null) {
            mCamera.setOneShotPreviewCallback(null);
            return;
        }
        startPreview();
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Handler target;
                int message;
                synchronized (CameraManager.this) {
                    target = mPreviewHandler;
                    message = mPreviewMessage;
                    mPreviewHandler = null;
                }
                if (target != null) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    target.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            }
        });
    }

    /**
     * Focuses once and tells the handler, with the success as obj.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (handler != null) {
                        handler.obtainMessage(what, success).sendToTarget();
                    }
                }
            });
        } catch (RuntimeException e) {
            // A camera busy focusing refuses; the next request tries again.
        }
    }

    /**
     * One of Camera.Parameters' FLASH_MODE values; ignored when the camera lacks it.
     */
    public synchronized void setFlashLightMode(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Scales the zoom by a percentage of its present value: 150 zooms in by half, 50 out by half.
     */
    public synchronized void zoomScale(int percent) {
        if (mCamera == null || percent <= 0) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int zoom = parameters.getZoom();
        int target = zoom * percent / 100;
        if (target == zoom && percent != 100) {
            target += percent > 100 ? 1 : -1;
        }
        parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), target)));
        mCamera.setParameters(parameters);
    }
}
