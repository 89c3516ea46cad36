/*
 * Supplies the saved config, fallback strategy and persistence for AudioRecordAdapterBase, keeping
 * one saved config and one ConfigTryResultItem in static fields shared by all instances in the
 * process. The saved config is loaded from IConfigAccessor once at class load and read by the base
 * class's saved-config stage. saveConfig replaces it, writes it back and reports it through the
 * statistics call.
 */
package com.tencent.wework.audio.adapter.impl;

import android.media.AudioManager;
import android.media.AudioRecord;

import com.tencent.wecall.audio.adapter.AudioAdapterConfig;
import com.tencent.wecall.audio.adapter.IConfigAccessor;
import com.tencent.wecall.audio.adapter.impl.Utils;

public class AudioRecordAdapterDefault extends AudioRecordAdapterBase {
	private static final String TAG = "AudioRecordAdapterForSpeakerOff";
	
	private static final String PREF_KEY_VALID = "audio_adapter_speaker_off_valid";
	private static final String PREF_KEY_MODE = "audio_adapter_speaker_off_mode";
	private static final String PREF_KEY_AUDIOSOURCE = "audio_adapter_speaker_off_audiosource";
	
	/**
	 * Static, so consecutive successes counted across separate adapter instances can still lead to
	 * a save.
	 */
	private static ConfigTryResultItem sCfgTryResultItem = new ConfigTryResultItem();
    private static AudioAdapterConfig sLocalCfg;

    static {
    	// Loaded only when the valid flag is set; otherwise sLocalCfg stays null and the
    	// saved-config stage is skipped.
    	IConfigAccessor config = Assistor.getConfigAccessor();
        if (config.getBoolean(PREF_KEY_VALID, false)) {
            sLocalCfg = new AudioAdapterConfig();
            sLocalCfg.mode = config.getInt(PREF_KEY_MODE);
            sLocalCfg.audioSource = config.getInt(PREF_KEY_AUDIOSOURCE);
        }
    }
	
	public AudioRecordAdapterDefault(int sampleRateInHz, int channelConfig, int audioFormat,int bufferSizeInBytes, int useMode) {
		super(sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, useMode);
	}

	
	

	@Override
	protected AudioAdapterConfig getSavedConfig() {
		return sLocalCfg;
	}	
	
	@Override
	protected AudioRecord runAutoRetryStrategy(AudioAdapterConfig retryConfig) {
		
		Assistor.Log.w(TAG, "runAutoRetryStrategy");
		
		// Modes are tried in the order MODE_IN_COMMUNICATION (only when Utils.isGtEqSDK3_0()
		// holds), MODE_NORMAL, MODE_IN_CALL, each with the default source and then its alternate,
		// for at most six attempts; configs this instance already tried are skipped by the base
		// class.
		AudioAdapterConfig config = new AudioAdapterConfig();
        AudioRecord record = null;
        if(Utils.isGtEqSDK3_0()) {
        	config.audioSource = Utils.getDefaultAudioSource();
            config.mode = AudioManager.MODE_IN_COMMUNICATION;
            record = tryOnceWithAlterAudioSource(config);
            if(record != null) {
                retryConfig.copyFrom(config);
                return record;
            }
        }
        
        // The source is reset because the previous step's alternation may have overwritten it.
        config.audioSource = Utils.getDefaultAudioSource();
        config.mode = AudioManager.MODE_NORMAL;
        record = tryOnceWithAlterAudioSource(config);
        if(record != null) {
            retryConfig.copyFrom(config);
            return record;
        }
        
        config.audioSource = Utils.getDefaultAudioSource();
        config.mode = AudioManager.MODE_IN_CALL;
        record = tryOnceWithAlterAudioSource(config);
        if(record != null) {
            retryConfig.copyFrom(config);
            return record;
        }
        
        return null;
	}
	
	@Override
	protected ConfigTryResultItem getRetryItem() {
		return sCfgTryResultItem;
	}
	
	@Override
	protected void saveConfig(AudioAdapterConfig config) {
		// Updating the in-memory copy lets later getAudioRecord calls in this process use the new
		// config without reloading; the valid flag is written only after mode and source.
		if (null == sLocalCfg) {
			sLocalCfg = config.clone();
		} else {
			sLocalCfg.copyFrom(config);
		}
		
		IConfigAccessor c = Assistor.getConfigAccessor();
		c.setInt(PREF_KEY_MODE, config.mode);
		c.setInt(PREF_KEY_AUDIOSOURCE, config.audioSource);
		c.setBoolean(PREF_KEY_VALID, true);
		Assistor.StatisticsUtil.addEmergencyRecord(2232,
				getUploadValue(config), mUseMode);
	}
	
	private String getUploadValue(AudioAdapterConfig config) {
		// Null gives an empty string; otherwise the mode and source are wrapped in fixed nested
		// tags.
		if(config == null) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		s.append("<voip>");
		s.append("<audio>");
		s.append("<local>");
		s.append("<speakeroffmode>").append(config.mode).append("</speakeroffmode>");
		s.append("<speakeroffsource>").append(config.audioSource).append("</speakeroffsource>");
		s.append("</local>");
		s.append("</audio>");
		s.append("</voip>");
		return s.toString();
	}
}
