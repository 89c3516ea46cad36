package com.tencent.wecall.voip.utils;

/**
 * The audio settings the server gives this phone model; -1 means not given, so the app's own
 * choice applies.
 */
public class AudioInfo {
    /** Set once a device info from the server was read. */
    public boolean hasAudioInfo = false;
    public int aecMode;
    public int agcFlag;
    public int agcMode;
    public int agcgaindb;
    public int agctargetdb;
    public int btCallingPhoneMode;
    public int btCallingStreamType;
    public int btOutCallRingStreamType;
    public int btRecordSource;
    public int ehanceHeadsetEC;
    public int enableSpeakerEnhanceEC;
    public int inCallRringStreamType;
    public int inputVolumeScale;
    public int inputVolumeScaleForSpeaker;
    public int micMode;
    public int nsMode;
    public int outCallRringStreamType;
    public int outputVolumeScale;
    public int outputVolumeScaleForSpeaker;
    public int phoneMode;
    public int phoneModeNonVoip;
    public int rnnoise_off;
    public int setECModeLevelForHeadSet;
    public int setECModeLevelForSpeaker;
    public int speakerMode;
    public int speakerModeNonVoip;
    public int speakerStreamType;
    public int streamtype;
    public int voipRecordBufferSize;

    public AudioInfo() {
        reset();
    }

    public void reset() {
        hasAudioInfo = false;
        aecMode = -1;
        agcFlag = -1;
        agcMode = -1;
        agcgaindb = -1;
        agctargetdb = -1;
        btCallingPhoneMode = -1;
        btCallingStreamType = -1;
        btOutCallRingStreamType = -1;
        btRecordSource = -1;
        ehanceHeadsetEC = -1;
        enableSpeakerEnhanceEC = -1;
        inCallRringStreamType = -1;
        inputVolumeScale = -1;
        inputVolumeScaleForSpeaker = -1;
        micMode = -1;
        nsMode = -1;
        outCallRringStreamType = -1;
        outputVolumeScale = -1;
        outputVolumeScaleForSpeaker = -1;
        phoneMode = -1;
        phoneModeNonVoip = -1;
        rnnoise_off = -1;
        setECModeLevelForHeadSet = -1;
        setECModeLevelForSpeaker = -1;
        speakerMode = -1;
        speakerModeNonVoip = -1;
        speakerStreamType = -1;
        streamtype = -1;
        voipRecordBufferSize = -1;
    }
}
