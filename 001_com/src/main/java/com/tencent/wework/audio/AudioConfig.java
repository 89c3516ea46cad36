package com.tencent.wework.audio;

/**
 * Settings of voice recording.
 */
public class AudioConfig {

    /**
     * How a voice message is recorded; PCM reads raw samples through MMPcmRecorder.
     */
    public enum RECMODE {
        PCM,
    }
}
