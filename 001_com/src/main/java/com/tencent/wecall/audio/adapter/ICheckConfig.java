package com.tencent.wecall.audio.adapter;

/**
 * The thresholds of the record and playback checks (lost frames, silent or distorted input,
 * missing record permission), as the server configures them.
 */
public interface ICheckConfig {
    int getCheckRecordValidStartTime();

    int getCheckRecordValidScale();

    int getCheckRecordValidEndTime();

    int getCheckRecordValidCount();

    int getCheckPcmLenCount();

    int getCheckInputDistortionScale();

    int getCheckInputDistortionCount();

    int getCheckAudioBufferScale();

    int getCheckRecordAuthPcmLenCount();

    int getCheckRecordAuthRecordValidCount();

    int getCheckAudioTrackWriteScale();

    int getCheckAudioTrackGetenginedataScale();
}
