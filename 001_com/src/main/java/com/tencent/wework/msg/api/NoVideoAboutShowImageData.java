/*
 * Narrows the no-message adapter further for sources without video: both video flags are false and
 * the video path is empty.
 */
package com.tencent.wework.msg.api;

/**
 * 视频相关的 针对不需要实现该方法的适配方法
 */
public abstract class NoVideoAboutShowImageData extends NoMessageIdAboutShowImageData {
    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean isVideoSilentPlay() {
        return false;
    }

    @Override
    public String getVideoPath() {
        return "";
    }
}
