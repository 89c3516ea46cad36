package com.tencent.youtu.sdkkitframework.common;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Stand-in for the face liveness SDK's camera settings helper.
 */
public class YtCameraSetting {
    private static int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * How far the camera image is turned against the display, in quarter turns (0 to 3); the
     * last argument is not used by this stand-in.
     */
    public static int getRotate(Context context, int cameraId, int mode) {
        return displayOrientation(context, cameraId) / 90;
    }

    /** Turns the preview to the display; 0 is success. */
    public static int initCamera(Context context, Camera camera, int cameraId) {
        try {
            camera.setDisplayOrientation(displayOrientation(context, cameraId));
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    @SuppressWarnings("deprecation")
    private static int displayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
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
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
