package com.tencent.wework.cloud_live.trtc.sdkadapter.feature;

/**
 * The live room's audio state: whether the microphone is on, whether the anchor hears themself,
 * and whether a recording runs.
 */
public class AudioConfig {
    private boolean mEnableAudio = true;
    private boolean mEnableEarMonitoring = false;
    private boolean mRecording = false;

    public boolean isEnableAudio() {
        return mEnableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        mEnableAudio = enableAudio;
    }

    public boolean isEnableEarMonitoring() {
        return mEnableEarMonitoring;
    }

    public void setEnableEarMonitoring(boolean enableEarMonitoring) {
        mEnableEarMonitoring = enableEarMonitoring;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void setRecording(boolean recording) {
        mRecording = recording;
    }
}
