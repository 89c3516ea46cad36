package com.tencent.wecall.voip.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;

import com.tencent.wework.common.utils.WwLog;

/**
 * What the phone's cameras are, read once with getCameraInfo: their ids, whether a camera's frames
 * come upside down (mounted at 90 instead of 270 degrees for the front one), and the preview the
 * call asks for.
 */
public class VoipCameraCompatible {
    private static final String TAG = "VoipCameraCompatible";

    public static class VoipCameraInfo {
        private int mCameraNum = 0;
        private boolean mHasFrontCamera = false;
        private boolean mHasBackCamera = false;
        private int mBestFps = 15;
        private final Point mFrontPreviewSize = new Point(640, 480);
        private final Point mBackPreviewSize = new Point(640, 480);

        public int getCameraNum() {
            return mCameraNum;
        }

        public boolean isHasFrontCamera() {
            return mHasFrontCamera;
        }

        public boolean isHasBackCamera() {
            return mHasBackCamera;
        }

        public int getBestFps() {
            return mBestFps;
        }

        public Point getFrontPreviewSize() {
            return mFrontPreviewSize;
        }

        public Point getBackPreviewSize() {
            return mBackPreviewSize;
        }
    }

    public static final VoipCameraInfo gVoipCameraInfo = new VoipCameraInfo();
    public static int gFrontCameraId = -1;
    public static int gBackCameraId = -1;
    public static int gFrontCameraIsRotate180 = 0;
    public static int gBackCameraIsRotate180 = 0;
    public static int gCameraFormat = ImageFormat.NV21;
    /** Whether cameras can be opened by id (API 9). */
    public static boolean isSupportHiApi = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
    private static boolean sHasRead = false;

    public static synchronized VoipCameraInfo getCameraInfo(Context context) {
        if (sHasRead) {
            return gVoipCameraInfo;
        }
        try {
            int number = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < number; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && gFrontCameraId < 0) {
                    gFrontCameraId = id;
                    gVoipCameraInfo.mHasFrontCamera = true;
                    gFrontCameraIsRotate180 = info.orientation == 90 ? 1 : 0;
                } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && gBackCameraId < 0) {
                    gBackCameraId = id;
                    gVoipCameraInfo.mHasBackCamera = true;
                    gBackCameraIsRotate180 = info.orientation == 270 ? 1 : 0;
                }
            }
            gVoipCameraInfo.mCameraNum = number;
            sHasRead = true;
        } catch (Exception e) {
            WwLog.w(TAG, "getCameraInfo ", e);
        }
        WwLog.i(TAG, "getCameraInfo num: ", gVoipCameraInfo.mCameraNum, " front: ", gFrontCameraId, " back: ", gBackCameraId);
        return gVoipCameraInfo;
    }
}
