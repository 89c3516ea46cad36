/*
 * Holds per-device audio settings as plain ints, where -1 marks a value as unset and enableOpus
 * defaults to 1. reset restores those defaults and clears hasAudioInfo, and the constructor calls
 * it. The can* checks tell whether a group of settings is present. The bit getters decode the
 * operating and moperating bytes into enable and disable modes plus speaker flags, and dump writes
 * values to the debug log.
 */
package com.tencent.wework.voip.utils;

import com.tencent.wework.common.utils.WwLog;

public class AudioInfo {
    private static final String TAG = "VoipAudioInfo";

    /**
     * Only reset writes this flag within the class, setting it to false.
     */
    public boolean hasAudioInfo = false;

    public int streamtype;
    public int speakerStreamType;
    public int smode;
    public int omode;
    public int ospeaker;
    public int operating;
    public int moperating;
    public int mstreamtype;
    public int playEndDelay;
    public int mVoiceRecordMode;
    public int agcMode;
    public int agcFlag;
    public int aecMode;
    public int nsMode;
    public int volumMode;
    public int micMode;
    public int agctargetdb;
    public int agcgaindb;
    public int inputVolumeScale;
    public int outputVolumeScale;
    public int inputVolumeScaleForSpeaker;
    public int outputVolumeScaleForSpeaker;
    public int ehanceHeadsetEC;
    public int setECModeLevelForHeadSet;
    public int setECModeLevelForSpeaker;
    public int enableSpeakerEnhanceEC;
    public int speakerMode;
    public int phoneMode;
    public int inCallRringStreamType;
    public int outCallRringStreamType;
    public int speakerModeNonVoip;
    public int phoneModeNonVoip;
    public int voiceMsgRecMode;
    public int enableOpus = 1; // default is 1
    public int btOutCallRingStreamType;
    public int btCallingStreamType;
    public int btCallingPhoneMode;
    public int btRecordSource;
    public int voipSamplerate; // default is -1
    public int voipFrameDuration; // default is -1
    public int voipRecordBufferSize; // default is -1

    public AudioInfo() {
        reset();
    }

    /**
     * Every numeric setting goes back to -1 except enableOpus, which returns to 1. Calling this
     * before refilling the fields keeps values from an earlier fill from surviving.
     */
    public void reset() {
        hasAudioInfo = false;
        streamtype = -1;
        speakerStreamType = -1;
        smode = -1;
        omode = -1;
        ospeaker = -1;
        operating = -1;
        moperating = -1;
        mstreamtype = -1;
        playEndDelay = -1;
        mVoiceRecordMode = -1;
        agcMode = -1;
        agcFlag = -1;
        aecMode = -1;
        nsMode = -1;
        volumMode = -1;
        micMode = -1;
        agctargetdb = -1;
        agcgaindb = -1;
        inputVolumeScale = -1;
        outputVolumeScale = -1;

        inputVolumeScaleForSpeaker = -1;
        outputVolumeScaleForSpeaker = -1;

        ehanceHeadsetEC = -1;
        setECModeLevelForHeadSet = -1;
        setECModeLevelForSpeaker = -1;
        enableSpeakerEnhanceEC = -1;

        speakerMode = -1;
        phoneMode = -1;

        speakerMode = -1;
        phoneMode = -1;
        voiceMsgRecMode = -1;

        speakerModeNonVoip = -1;
        phoneModeNonVoip = -1;

        inCallRringStreamType = -1;
        outCallRringStreamType = -1;
        speakerStreamType = -1;
        btOutCallRingStreamType = -1;
        btCallingStreamType = -1;
        btCallingPhoneMode = -1;
        btRecordSource = -1;
        voipSamplerate = -1;
        voipFrameDuration = -1;
        voipRecordBufferSize = -1;

        enableOpus = 1; // default is 1
    }

    /**
     * True when exactly one of smode and omode is set (non-negative), or when ospeaker is
     * positive. For example, smode=2 with omode=-1 passes, while both set or both -1 fail unless
     * ospeaker is above 0.
     */
    public boolean canCustomSet() {
        return (smode >= 0 && omode < 0) || (smode < 0 && omode >= 0) || (ospeaker > 0);
    }

    /**
     * operating stays -1 after reset, so each operating decoder below returns -1 or false until a
     * non-negative value is stored.
     */
    public boolean canBitSet() {
        return operating >= 0;
    }

    /**
     * Gates the four moperating decoders the same way canBitSet gates the operating ones.
     */
    public boolean canMBitSet() {
        return moperating >= 0;
    }

    /**
     * operating packs four fields into its low byte: bits 7-5 are the enable mode, bit 4 the
     * enable-speaker flag, bits 3-1 the disable mode, and bit 0 the disable-speaker flag; higher
     * bits are ignored. For operating=0b01010011 (83) this gives enable mode 2, enableSpeaker
     * true, disable mode 1 and disableSpeaker true.
     */
    public int getEnableMode() {
        if (canBitSet()) {
            int mode = (operating & 0b11100000) >> 5; //111 if max
            WwLog.d(TAG, "getEnableMode " + mode);
            // The all-ones value 7 reads as unset, the same -1 that is returned when operating is
            // missing.
            return mode == 7 ? -1 : mode;
        } else {
            return -1;
        }
    }

    public boolean enableSpeaker() {
        if (canBitSet()) {
            // The bit is masked but not shifted, so the value is 16 or 0 and only whether it is
            // positive matters.
            int mode = (operating & 0b00010000);
            WwLog.d(TAG, "enableSpeaker " + (mode > 0));
            return mode > 0;
        } else {
            return false;
        }
    }

    public int getDisableMode() {
        if (canBitSet()) {
            // Shifts bits 3-1 down to give 0 to 7; for example, 0b00001100 yields 6, while
            // 0b00001110 yields 7 and so returns -1.
            int mode = (operating & 0b00001110) >> 1;
            WwLog.d(TAG, "getDisableMode " + mode);
            return mode == 7 ? -1 : mode;
        } else {
            return -1;
        }
    }

    public boolean disableSpeaker() {
        if (canBitSet()) {
            // Bit 0 alone, so the result is 0 or 1.
            int mode = (operating & 0b00000001);
            WwLog.d(TAG, "disableSpeaker " + (mode > 0));
            return mode > 0;
        } else {
            return false;
        }
    }

    /**
     * Decodes moperating with the same bit layout getEnableMode uses for operating, and logs under
     * the same message text.
     */
    public int getMEnableMode() {
        if (canMBitSet()) {
            int mode = (moperating & 0b11100000) >> 5; // 111 if max
            WwLog.d(TAG, "getEnableMode " + mode);
            return mode == 7 ? -1 : mode;
        } else {
            return -1;
        }
    }

    /**
     * Reads bit 4 of moperating, so the value is 16 or 0 as in enableSpeaker.
     */
    public boolean enableMSpeaker() {
        if (canMBitSet()) {
            int mode = (moperating & 0b00010000);
            WwLog.d(TAG, "enableSpeaker " + (mode > 0));
            return mode > 0;
        } else {
            return false;
        }
    }

    /**
     * Bits 3-1 of moperating, with 7 mapped to -1 as in getDisableMode.
     */
    public int getMDisableMode() {
        if (canMBitSet()) {
            int mode = (moperating & 0b00001110) >> 1;
            WwLog.d(TAG, "getDisableMode " + mode);
            return mode == 7 ? -1 : mode;
        } else {
            return -1;
        }
    }

    /**
     * Bit 0 of moperating; false also when moperating is unset.
     */
    public boolean disableMSpeaker() {
        if (canMBitSet()) {
            int mode = (moperating & 0b00000001);
            WwLog.d(TAG, "disableSpeaker " + (mode > 0));
            return mode > 0;
        } else {
            return false;
        }
    }

    /**
     * Prints each listed field on its own debug log line and changes nothing. hasAudioInfo,
     * playEndDelay, enableOpus and the voip* values are not among the listed fields.
     */
    public void dump() {
        WwLog.d(TAG, "streamtype " + streamtype);
        WwLog.d(TAG, "speakerStreamType:" + speakerStreamType);
        WwLog.d(TAG, "smode " + smode);
        WwLog.d(TAG, "omode " + omode);
        WwLog.d(TAG, "ospeaker " + ospeaker);
        WwLog.d(TAG, "operating" + operating);
        WwLog.d(TAG, "moperating" + moperating);
        WwLog.d(TAG, "mstreamtype" + mstreamtype);
        WwLog.d(TAG, "mVoiceRecordMode" + mVoiceRecordMode);
        WwLog.d(TAG, "agcMode :" + agcMode);
        WwLog.d(TAG, "agcFlag :" + agcFlag);
        WwLog.d(TAG, "nsMode:" + nsMode);
        WwLog.d(TAG, "aecMode:" + aecMode);
        WwLog.d(TAG, "volumMode:" + volumMode);
        WwLog.d(TAG, "micMode:" + micMode);
        WwLog.d(TAG, "agctargetdb:" + agctargetdb);
        WwLog.d(TAG, "agcgaindb:" + agcgaindb);

        WwLog.d(TAG, "inputVolumeScale:" + inputVolumeScale);
        WwLog.d(TAG, "outputVolumeScale:" + outputVolumeScale);
        WwLog.d(TAG, "inputVolumeScaleForSpeaker:" + inputVolumeScaleForSpeaker);
        WwLog.d(TAG, "outputVolumeScaleForSpeaker:" + outputVolumeScaleForSpeaker);
        WwLog.d(TAG, "ehanceHeadsetEC:" + ehanceHeadsetEC);
        WwLog.d(TAG, "setECModeLevelForHeadSet:" + setECModeLevelForHeadSet);
        WwLog.d(TAG, "setECModeLevelForSpeaker:" + setECModeLevelForSpeaker);
        WwLog.d(TAG, "enableSpeakerEnhanceEC:" + enableSpeakerEnhanceEC);
        
        WwLog.d(TAG, "speakerMode:" + speakerMode);
        WwLog.d(TAG, "phoneMode:" + phoneMode);
        WwLog.d(TAG, "speakerModeNonVoip:" + speakerModeNonVoip);
        WwLog.d(TAG, "phoneModeNonVoip:" + phoneModeNonVoip);
        WwLog.d(TAG, "voiceMsgRecMode:" + voiceMsgRecMode);
        WwLog.d(TAG, "inCallRringStreamType:" + inCallRringStreamType);
        WwLog.d(TAG, "outCallRringStreamType:" + outCallRringStreamType);
        WwLog.d(TAG, "btOutCallRringStreamType:" + btOutCallRingStreamType);
        WwLog.d(TAG, "btCallingStreamtype:" + btCallingStreamType);
        WwLog.d(TAG, "btCallingPhoneMode:" + btCallingPhoneMode);
        WwLog.d(TAG, "btRecordSource:" + btRecordSource);
    }
}
