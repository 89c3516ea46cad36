package com.tencent.wecall.voip.video;

/**
 * Gets the frames the camera captures.
 */
public interface ICaptureRenderListener {
    /**
     * @param flags  the camera's preview format
     * @param mirror CaptureRenderFormat.FLAG_Mirror or 0
     * @param angle  CaptureRenderFormat.FLAG_Angle90 or FLAG_Angle270
     * @param half   1 when the frame is turned by the device info's rotate setting
     */
    void onFrameDataReady(byte[] image, long timestamp, int w, int h, int flags, double captureAngle, int mirror, int angle, int half);

    /** The camera stopped giving frames or could not start its preview. */
    default void onCameraError() {
    }
}
