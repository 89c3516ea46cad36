package com.tencent.wecall.voip.utils;

/**
 * The camera settings the server gives this phone model, for the front and the back camera.
 */
public class CameraInfo {

    public static class Item {
        /** Non-zero when the frames of this camera must be turned. */
        public int rotate;
        /** 1 when they are turned to the left. */
        public int isLeftRotate;
        /** 0 when the camera must focus by itself rather than on given areas. */
        public int focusArea;

        public void reset() {
            rotate = 0;
            isLeftRotate = 0;
            focusArea = -1;
        }
    }

    public boolean hasFrontCamera = false;
    public boolean hasBackCamera = false;
    public final Item mFrontCameraInfo = new Item();
    public final Item mBackCameraInfo = new Item();

    public CameraInfo() {
        reset();
    }

    public void reset() {
        hasFrontCamera = false;
        hasBackCamera = false;
        mFrontCameraInfo.reset();
        mBackCameraInfo.reset();
    }
}
