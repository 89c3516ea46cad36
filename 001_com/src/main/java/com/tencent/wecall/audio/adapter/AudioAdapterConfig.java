/*
 * Holds one audio setup attempt: the AudioManager mode, the recording source, a bitmask snapshot
 * of routing and mute state, and an error code. equals and hashCode use only mode and audioSource,
 * so configs that differ only in state or error compare equal; clone and copyFrom likewise carry
 * only those two fields. A non-(-1) TalkRoomSdkApi.sForceAudioSource overrides the source in both
 * constructors.
 */
package com.tencent.wecall.audio.adapter;

import android.media.AudioManager;
import android.media.MediaRecorder;

import com.tencent.wecall.talkroom.model.TalkRoomSdkApi;

public class AudioAdapterConfig {
    /**
     * 0 normal speaker off
     * 1 speaker on
     * 2 mic off
     * 3 speaker on || mic off
     * ...
     */
    private int phoneState = 0;
    
    /**
     * Values for errorCode; ERROR_NO means no failure has been recorded.
     */
    public static final int ERROR_NO = 0;
    public static final int ERROR_RECORDER_NEWCRASH = 1;
    public static final int ERROR_RECORDER_NEWSTATE = 2;
    public static final int ERROR_RECORDER_STARTCRASH = 3;
    public static final int ERROR_RECORDER_STARTSTATE = 4;
    public static final int ERROR_NO_AUTH_AUDIORECORDER_CHECKDATELENGTH_FAIL_CODE= 5;
    public static final int ERROR_NO_AUTH_AUDIORECORDER_RECORDVALIDDATA_FAIL_CODE = 6;
    public static final int ERROR_NO_AUTH_AUDIORECORDER_MODE_SET_FAIL_CODE = 7;
    public static final int ERROR_NO_AUTH_INIT_CAMERA_FAIL_CODE  = 8;
    //record or out error
    public static final int ERROR_AUDIO_STARTPLAY = 9;
    public static final int ERROR_AUDIO_STARTRECORDER = 10;
    
    /**
     * 录音或play失败(包括播放和录音):
     * 对外表现:录音为空,没声音
     */
    public int errorCode = ERROR_NO;
    
    /**
     * Mic opened: param of AudioRecord()
     */
    public int audioSource;
    
    /**
     * AudioManager.MODE_NORMAL or MODE_IN_COMMUNICATION
     */
    public int mode = AudioManager.MODE_NORMAL;
    
    public AudioAdapterConfig() {
        // When nothing is forced, the source is MIC.
        if (TalkRoomSdkApi.sForceAudioSource != -1) {
            this.audioSource = TalkRoomSdkApi.sForceAudioSource;
        } else {
            this.audioSource = MediaRecorder.AudioSource.MIC;
        }
    }
    
    public AudioAdapterConfig(int mode, int audioSource) {
        this.mode = mode;
        // The mode is always taken from the argument, but a forced source replaces the one passed
        // in; for example, a forced 7 with an argument of 1 gives 7.
        if (TalkRoomSdkApi.sForceAudioSource != -1) {
            this.audioSource = TalkRoomSdkApi.sForceAudioSource;
        } else {
            this.audioSource = audioSource;
        }
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AudioAdapterConfig)) return false;
        AudioAdapterConfig oo = (AudioAdapterConfig)o;
        return oo.mode == mode && oo.audioSource == audioSource;
    }
    
    /**
     * Bits are only ever set, never cleared, so repeated calls accumulate: bit 0 speaker, 1 mic
     * mute, 2 wired headset, 3 A2DP, 4 SCO on, 5 SCO available off-call. Speaker on plus a headset
     * gives 1|4 = 5. A null manager leaves the state unchanged.
     */
    public void saveCurrentState(AudioManager am) {
        if (am == null) return;
        if (am.isSpeakerphoneOn()) {
            phoneState |= 1<<0;
        }
        if (am.isMicrophoneMute()) {
            phoneState |= 1<<1;
        }
        if (am.isWiredHeadsetOn()) {
            phoneState |= 1<<2;
        }
        
        {
            if (am.isBluetoothA2dpOn()) {
                phoneState |= 1<<3;
            }
            if (am.isBluetoothScoOn()) {
                phoneState |= 1<<4;
            }
            if (am.isBluetoothScoAvailableOffCall()) {
                phoneState |= 1<<5;
            }
        }
    }
    
    @Override
    public int hashCode() {
        // Puts the mode in the upper 16 bits and adds the source; for example, mode 3 and source 7
        // give 196,608 + 7 = 196,615. It agrees with equals because both use the same two fields.
        return (mode << 16) + audioSource;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("[AudioAdapterConfig]");
        stringBuilder.append(" mode=").append(mode).append(",audioSource=").append(audioSource)
        .append(",state=").append(phoneState).append(",error=").append(errorCode);
        return stringBuilder.toString();
    }

    public String toSimpleString() {
        // Compact form <mode|source|state|error>, for example "<3|7|5|0>".
        StringBuilder stb = new StringBuilder("<");
        stb.append(mode).append("|").append(audioSource).append("|").append(phoneState)
                .append("|").append(errorCode).append(">");
        return stb.toString();
    }

    @Override
    public AudioAdapterConfig clone() {
        // The default constructor applies the forced-source rule, then the copied fields overwrite
        // it, so the copy's source always equals this one's. phoneState and errorCode start at 0
        // in the copy.
        AudioAdapterConfig config = new AudioAdapterConfig();
        config.mode = this.mode;
        config.audioSource = this.audioSource;
        return config;
    }
    
    public void copyFrom(AudioAdapterConfig config) {
        // Null is ignored; phoneState and errorCode keep their current values.
        if (config == null) return;
        mode = config.mode;
        audioSource = config.audioSource;
    }
}
