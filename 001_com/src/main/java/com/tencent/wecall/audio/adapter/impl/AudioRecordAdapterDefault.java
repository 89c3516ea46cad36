package com.tencent.wecall.audio.adapter.impl;

import android.media.AudioManager;
import android.media.AudioRecord;

import com.tencent.wecall.audio.adapter.AudioAdapterConfig;
import com.tencent.wecall.audio.adapter.IConfigAccessor;

/**
 * The record adapter used with the speaker off: it remembers the mode and source that worked and
 * otherwise tries the modes in turn, each with the default source and then its alternate.
 */
public class AudioRecordAdapterDefault extends AudioRecordAdapterBase {
    private static final String TAG = "AudioRecordAdapterForSpeakerOff";
    private static final String PREF_KEY_VALID = "audio_adapter_speaker_off_valid";
    private static final String PREF_KEY_MODE = "audio_adapter_speaker_off_mode";
    private static final String PREF_KEY_AUDIOSOURCE = "audio_adapter_speaker_off_audiosource";

    private static ConfigTryResultItem sCfgTryResultItem = new ConfigTryResultItem();
    private static AudioAdapterConfig sLocalCfg;

    static {
        IConfigAccessor config = Assistor.getConfigAccessor();
        if (config.getBoolean(PREF_KEY_VALID, false)) {
            sLocalCfg = new AudioAdapterConfig();
            sLocalCfg.mode = config.getInt(PREF_KEY_MODE);
            sLocalCfg.audioSource = config.getInt(PREF_KEY_AUDIOSOURCE);
        }
    }

    public AudioRecordAdapterDefault(int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int useMode) {
        super(sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, useMode);
    }

    @Override
    protected AudioAdapterConfig getSavedConfig() {
        return sLocalCfg;
    }

    @Override
    protected AudioRecord runAutoRetryStrategy(AudioAdapterConfig retryConfig) {
        Assistor.Log.w(TAG, "runAutoRetryStrategy");
        int[] modes = Utils.isGtEqSDK3_0()
                ? new int[]{AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_NORMAL, AudioManager.MODE_IN_CALL}
                : new int[]{AudioManager.MODE_NORMAL, AudioManager.MODE_IN_CALL};
        for (int mode : modes) {
            AudioAdapterConfig config = new AudioAdapterConfig();
            config.mode = mode;
            config.audioSource = Utils.getDefaultAudioSource();
            AudioRecord record = tryOnceConfig(config, true);
            if (record == null) {
                config.audioSource = alternateAudioSource(config.audioSource);
                record = tryOnceConfig(config, true);
            }
            if (record != null) {
                retryConfig.copyFrom(config);
                return record;
            }
        }
        return null;
    }

    @Override
    protected ConfigTryResultItem getRetryItem() {
        return sCfgTryResultItem;
    }

    @Override
    protected void saveConfig(AudioAdapterConfig config) {
        if (sLocalCfg == null) {
            sLocalCfg = config.clone();
        } else {
            sLocalCfg.copyFrom(config);
        }
        IConfigAccessor accessor = Assistor.getConfigAccessor();
        accessor.setInt(PREF_KEY_MODE, config.mode);
        accessor.setInt(PREF_KEY_AUDIOSOURCE, config.audioSource);
        accessor.setBoolean(PREF_KEY_VALID, true);
        Assistor.StatisticsUtil.addEmergencyRecord(2232, "<voip><audio><local><speakeroffmode>" + config.mode
                + "</speakeroffmode><speakeroffsource>" + config.audioSource
                + "</speakeroffsource></local></audio></voip>", mUseMode);
    }
}
