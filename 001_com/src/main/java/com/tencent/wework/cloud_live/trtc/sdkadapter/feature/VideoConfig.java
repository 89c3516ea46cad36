package com.tencent.wework.cloud_live.trtc.sdkadapter.feature;

/**
 * The live room's video state: whether the camera is on, whether it is published, and whether the
 * cloud mixes the room's streams.
 */
public class VideoConfig {
    private boolean mEnableVideo = true;
    private boolean mPublishVideo = true;
    private boolean mCurIsMix = false;

    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    public boolean isPublishVideo() {
        return mPublishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        mPublishVideo = publishVideo;
    }

    public boolean isCurIsMix() {
        return mCurIsMix;
    }

    public void setCurIsMix(boolean curIsMix) {
        mCurIsMix = curIsMix;
    }
}
