package com.tencent.wework.cloud_live.trtc.listener;

/**
 * The screen that shows a live room: the engine stops its preview or closes it.
 */
public interface ILiveShowListener {
    void stopLocalPreview();

    void finishAll();
}
