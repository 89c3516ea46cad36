package com.tencent.wecall.voip.video;

import com.tencent.wework.common.utils.WwLog;

/**
 * Records how opening and running the call camera went, in the log the call reports are read
 * from. isFirst tells the first try from the retry with the camera's own size.
 */
public class CameraReportHelper {
    private static final String TAG = "CameraReport";

    public static void reportCameraNone(boolean isVoip) {
        WwLog.w(TAG, "camera none, voip: ", isVoip);
    }

    public static void reportInitSuccess(boolean isFirst, boolean isVoip) {
        WwLog.i(TAG, "init success, first: ", isFirst, " voip: ", isVoip);
    }

    public static void reportInitFailed(boolean isFirst, boolean isFront, int width, int height, String errorMsg, boolean isVoip) {
        WwLog.w(TAG, "init failed, first: ", isFirst, " front: ", isFront, " size: ", width, "x", height, " error: ", errorMsg, " voip: ", isVoip);
    }

    public static void reportSetPreviewDisplayFailed(boolean isVoip) {
        WwLog.w(TAG, "setPreviewDisplay failed, voip: ", isVoip);
    }

    public static void reportStartPreviewFailed(boolean isVoip) {
        WwLog.w(TAG, "startPreview failed, voip: ", isVoip);
    }

    public static void reportStartSuccess(boolean isVoip) {
        WwLog.i(TAG, "start success, voip: ", isVoip);
    }

    public static void reportCameraDataEmpty(boolean isVoip, int validity) {
        WwLog.w(TAG, "camera data invalid, voip: ", isVoip, " validity: ", validity);
    }
}
