/*
 * Obtains a started AudioRecord by trying audio mode and audio source combinations in a fixed
 * order until one records. getAudioRecord first probes which sources initialize, then tries the
 * default config with per-device and forced-index overrides, then the subclass's saved config,
 * then the default with an alternate source, and finally the subclass's auto-retry strategy. Every
 * attempt goes through tryOnceConfig, which sets the AudioManager mode, skips configs this
 * instance already tried or that match DataNullCfg, and records the attempt in mUsedList.
 * Successful fallback configs go to markTryResult and ConfigTryResultItem, which ask the subclass
 * to persist a config after consecutive reports of an equal config.
 */
package com.tencent.wework.audio.adapter.impl;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.audio.adapter.AudioAdapterConfig;
import com.tencent.wecall.audio.adapter.impl.Utils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * AudioRecord适配基类，使用记住配置和试验模式，所有模式都试过还不行就提供自动探测。
 *
 */
public abstract class AudioRecordAdapterBase {
	private static final String TAG = "AudioRecordAdapter";
	/**
	 * Recording parameters fixed at construction; every AudioRecord built here, probe or real,
	 * uses these same four values, so only mode and source vary between attempts.
	 */
	private int mSampleRateInHz ;
	private int mChannelConfig ;
	private int mAudioFormat ;
	private int mBufferSizeInBytes ;
	
	/**
	 * Starting config for getAudioRecord; setDefaultConfig and the overrides in getAudioRecord all
	 * write into this one object.
	 */
	private AudioAdapterConfig mDefaultConfig;
	/**
	 * Clone of the most recent config that reached tryGetOnce, carrying the errorCode tryGetOnce
	 * set on it; null until the first real attempt.
	 */
	private AudioAdapterConfig mLastTryConfig;
	/**
	 * Every config this instance has passed to tryGetOnce, in order, used to skip repeats and by
	 * the log and summary methods; nothing removes entries, so an instance tries each distinct
	 * config at most once.
	 */
	private ArrayList<AudioAdapterConfig> mUsedList ;
	private AudioManager mAudioManager ;
	
	/**当前是否在尝试默认配置*/
	private boolean mIsTryDefaultConfig ;
	
	/**
	 * Caller-supplied usage mode, passed on by the subclass as an extra value when it reports a
	 * saved config.
	 */
	int mUseMode = -1;
	
	public AudioRecordAdapterBase(int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int useMode) {
		mUsedList = new ArrayList<AudioAdapterConfig>();
		mIsTryDefaultConfig = false ;
		mAudioManager = (AudioManager) Assistor.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		mSampleRateInHz = sampleRateInHz;
		mChannelConfig = channelConfig;
		mAudioFormat = audioFormat;
		mBufferSizeInBytes = bufferSizeInBytes;
		mUseMode = useMode;
		mDefaultConfig = new AudioAdapterConfig();
		WwLog.w(TAG,"AudioRecordAdapterBase sampleRate:" ,mSampleRateInHz," channelConfig: " ,channelConfig," audioEncoding: " ,audioFormat , AudioRecordAdapterBase.toLogFriendlyEncoding(audioFormat)," bufferSzie:" ,bufferSizeInBytes);
	}
	
	/**
	 * Maps an AudioFormat encoding constant to its name for log output; 0 becomes
	 * ENCODING_INVALID, AudioFormat.ENCODING_PCM_16BIT becomes ENCODING_PCM_16BIT, and an unlisted
	 * value n becomes "invalid encoding n".
	 */
	public static String toLogFriendlyEncoding(int format) {
		String formatStr;
		switch (format) {
			case 0:
				formatStr = "ENCODING_INVALID";
				break;
			case AudioFormat.ENCODING_PCM_8BIT:
				formatStr = "ENCODING_PCM_8BIT";
				break;
			case AudioFormat.ENCODING_PCM_16BIT:
				formatStr = "ENCODING_PCM_16BIT";
				break;
			case AudioFormat.ENCODING_PCM_FLOAT:
				formatStr = "ENCODING_PCM_FLOAT";
				break;
			case AudioFormat.ENCODING_AC3:
				formatStr = "ENCODING_AC3";
				break;
			case AudioFormat.ENCODING_E_AC3:
				formatStr = "ENCODING_E_AC3";
				break;
			case AudioFormat.ENCODING_DTS:
				formatStr = "ENCODING_DTS";
				break;
			case AudioFormat.ENCODING_DTS_HD:
				formatStr = "ENCODING_DTS_HD";
				break;
			case AudioFormat.ENCODING_MP3:
				formatStr = "ENCODING_MP3";
				break;
			case AudioFormat.ENCODING_AAC_LC:
				formatStr = "ENCODING_AAC_LC";
				break;
			case AudioFormat.ENCODING_AAC_HE_V1:
				formatStr = "ENCODING_AAC_HE_V1";
				break;
			case AudioFormat.ENCODING_AAC_HE_V2:
				formatStr = "ENCODING_AAC_HE_V2";
				break;
			case AudioFormat.ENCODING_IEC61937:
				formatStr = "ENCODING_IEC61937";
				break;
			case AudioFormat.ENCODING_DOLBY_TRUEHD:
				formatStr = "ENCODING_DOLBY_TRUEHD";
				break;
			case AudioFormat.ENCODING_AAC_ELD:
				formatStr = "ENCODING_AAC_ELD";
				break;
			case AudioFormat.ENCODING_AAC_XHE:
				formatStr = "ENCODING_AAC_XHE";
				break;
			case AudioFormat.ENCODING_AC4:
				formatStr = "ENCODING_AC4";
				break;
			default:
				formatStr = "invalid encoding " + format;
		}
		return formatStr;
	}

	protected final int getMode() {
		return getMode(false);
	}
	
	/**
	 * Reads the current AudioManager mode, logging it only when asked; the no-argument form is the
	 * silent check used between attempts.
	 */
	protected final int getMode(boolean log) {
		int tmp = mAudioManager.getMode();
		if(log) {
			Assistor.Log.w(TAG, "getMode=", tmp);
		}
		return tmp; 
	}
	
	/**
	 * Changes the mode only when it differs from the current one, then reads it back; a mode the
	 * system does not adopt is only logged, not retried or reported, which is why markTryResult
	 * stores the real mode rather than the requested one.
	 */
	protected final void setMode(int mode) {
		if(getMode() == mode) {
			//如果相等则不再尝试更改
			Log.w(TAG, "setMode is same mode: ", mode);
			return;
		}
		mAudioManager.setMode(mode); 
		Assistor.Log.w(TAG, "setMode=", mode);
		int tmp = mAudioManager.getMode();
		if(tmp != mode) {
			Assistor.Log.w(TAG, "[Mode Error]getMode=", tmp);
		}
	}
	
	/**
	 * 设置默认配置
	 * @param mode 音频模式
	 * @param audioSource 音源
	 */
	public void setDefaultConfig(int mode, int audioSource) {
		mDefaultConfig.mode = mode ;
		mDefaultConfig.audioSource = audioSource ;
		Assistor.Log.w(TAG, "[set default config] mode=", mode, ",audio source=", audioSource);
	}
	
	

	/** 可用音源列表 */
	public static List<Integer> sAvaiableAudioSource = null;

	/** 强制index */
	public static int sForceAudioSourceIndex = SharedPreferenceUtil.getForceAudioSourceIndex();

	/** 尝试所有的音源，返回可用的音源列表 */
	public List<Integer> testAudioSource() {
		// Probes source ids 0 through 10 with the instance's recording parameters; a source counts
		// as available when the new AudioRecord reports state 1 (STATE_INITIALIZED), each probe is
		// released at once, and an exception only skips that id, so the list can be empty.
		List<Integer> availableAudioSourceList = new ArrayList<Integer>();
		for (int source = 0; source <= 10; source++) {
			try {
				AudioRecord testRecorder = new android.media.AudioRecord(
						source,
						mSampleRateInHz,
						mChannelConfig,
						mAudioFormat,
						mBufferSizeInBytes);

				int state = testRecorder.getState();
				WwLog.i(TAG, "testAudioSource", "source", source, "record instance success, state",state, (state == 1) ? "@@@" : "---");

				if (state == 1){
					availableAudioSourceList.add(source);
				}

				testRecorder.release();
			} catch (Throwable e) {
				WwLog.i(TAG, "testAudioSource", "source", source, "record instance failed, exception", e.getMessage());
			}
		}

		// Stored statically so getAudioRecord can resolve sForceAudioSourceIndex, which selects a
		// position in this list rather than a source id: with available sources [1, 6, 7], an
		// index of 1 forces source 6.
		sAvaiableAudioSource = availableAudioSourceList;

		return availableAudioSourceList;
	}
	
	/**
	 * Stages stop at the first success and null is returned only after all fail; only the
	 * alternate-source and auto-retry stages report a success to markTryResult, and total failure
	 * reports null so the consecutive-success count resets.
	 */
	public AudioRecord getAudioRecord() {
		/* 打印可用的audio source 信息 */
		testAudioSource();
		
		//尝试默认配置
		mIsTryDefaultConfig = true;

		// Per-device flags from IssueSettings replace the default source first; the forced index
		// is applied afterwards and wins over them, but only when it lies inside the available
		// list, so a negative index or one past its end leaves the source unchanged.
		if (IssueSettings.sIsXiaoMi6) {
			mDefaultConfig.audioSource = MediaRecorder.AudioSource.VOICE_UPLINK;
		} else if (IssueSettings.sIsXiaoMi8) {
			mDefaultConfig.audioSource = MediaRecorder.AudioSource.MIC;
		} else if (IssueSettings.sIsXiaoMi9) {
			mDefaultConfig.audioSource = MediaRecorder.AudioSource.CAMCORDER;
		}
		// 如果设置了强制AudioSource
		if (0 <= sForceAudioSourceIndex && sForceAudioSourceIndex < sAvaiableAudioSource.size()) {
			mDefaultConfig.audioSource = sAvaiableAudioSource.get(sForceAudioSourceIndex);
			WwLog.w(TAG,"getAudioRecord 启用强制source配置 source: " ,sAvaiableAudioSource.get(sForceAudioSourceIndex) ,
					"index: " ,sForceAudioSourceIndex);
		}
		Log.i(TAG,"AudioRecordAdapterBase.getAudioRecord",mDefaultConfig.audioSource);
		
		//云端配置 
		AudioRecord record = tryCloudAdapter(mDefaultConfig);
		
		//默认配置尝试结束
		mIsTryDefaultConfig = false;
		// mIsTryDefaultConfig was true only for the attempt above, so the device exception in
		// isExceptCase can affect the later stages only.
		if(record != null) {
			return record;
		}
		
		//使用记住配置
		record = tryLocalSavedConfig();
		if(record != null) {
			return record;
		}
		
		//使用改变默认音源 
		record = tryCloudAdapterAlterAudioSource(mDefaultConfig);
		if(record != null) {
			return record;
		}
		
		//尝试组合配置
		AudioAdapterConfig retryConfig = new AudioAdapterConfig();
		// The subclass fills retryConfig with the config that worked; its content matters only
		// when a record comes back.
		record = runAutoRetryStrategy(retryConfig);		
		if(record != null) {
			markTryResult(retryConfig);
			return record;
		}
		markTryResult(null);
		return null;
	}

	/**
	 * 非默认配置下，SDK 16 的 huawei 机型不尝试 VOICE_COMMUNICATION 音源
	 * @return true则跳过此配置
	 */
    protected boolean isExceptCase(AudioAdapterConfig config) {
        // Build.MODEL is compared case-insensitively, and a true result makes tryOnceConfig return
        // null before the mode is touched.
        if(!mIsTryDefaultConfig && android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
            && MediaRecorder.AudioSource.VOICE_COMMUNICATION == config.audioSource
                && "huawei".equalsIgnoreCase(Build.MODEL)) {
        	Assistor.Log.w(TAG, "isExceptCase true");
            return true;
        } else {
            return false;
        }
    }


	/**
	 * 尝试一次配置
	 *
	 * @param config
	 * @return 成功:AudioRecord 失败:null
	 */
    protected AudioRecord tryOnceConfig(AudioAdapterConfig config, boolean needConsiderDataNullCfg) {
		Assistor.Log.w(TAG, "tryOnceConfig#cfg=", config.toString());
		if(isExceptCase(config)) return null;
		// The mode is switched before the DataNullCfg and duplicate checks, so an attempt skipped
		// by either still leaves the AudioManager in the new mode; the saved-config and
		// current-mode stages read the mode beforehand and set it back on failure.
		setMode(config.mode);
		getMode();
		int originalMode = config.mode;

		if(needConsiderDataNullCfg) {
            if(DataNullCfg.match(config)) return null;
        }
		// The attempt and its errorCode are recorded on this clone, not on the caller's config,
		// and the clone is what mUsedList and mLastTryConfig keep.
		AudioAdapterConfig nn = config.clone();
		if(isAlreadyUsed(nn)) {
			return null;
		}
		AudioRecord ret = tryGetOnce(nn);
		// Failed and successful attempts are both added, so a config that failed once is not tried
		// again by this instance.
		addUsed(nn);
		mLastTryConfig = nn;
		return ret;
	}

	/**
	 * 尝试一次，用云配置
	 * 
	 * @param config
	 * @return 成功:AudioRecord 失败:null
	 */
	private AudioRecord tryCloudAdapter(AudioAdapterConfig config) {
		Assistor.Log.w(TAG, "tryCloudAdapter");
		// Passes false, so the DataNullCfg match is not checked for the default config; every
		// other stage passes true.
		AudioRecord ret = tryOnceConfig(config, false);
		if (ret != null) {
			Assistor.Log.w(TAG, "Cloud or default config is ok!",
					config.toString());
		}
		return ret;
	}

	/** 尝试当前配置 */
	private AudioRecord tryCurConfig() {
		// Builds a MIC config from whatever mode is active now, and on failure sets back the mode
		// read before the attempt.
		int realMode = getMode();
        Assistor.Log.w(TAG, "tryCurConfig mode: ",realMode);
		AudioAdapterConfig config = new AudioAdapterConfig(realMode, MediaRecorder.AudioSource.MIC);
		Assistor.Log.w(TAG, "has config");
		int originalMode = getMode();
		AudioRecord record = tryOnceConfig(config, true);
		if (record != null) {
			Assistor.Log.w(TAG, "Local saved config ok!", config.toString());
			return record;
		}
		setMode(originalMode);
		return null;
	}

	/** 尝试当前模式，替换音源 */
	private AudioRecord tryCurAltAudioSourceConfig() {
		int realMode = getMode();
		// Picks VOICE_COMMUNICATION when Utils.isGtEqSDK3_0() holds and DEFAULT otherwise, the
		// same choice alternateAudioSource makes for any source other than VOICE_COMMUNICATION.
		int audioSource = Utils.isGtEqSDK3_0() ? MediaRecorder.AudioSource.VOICE_COMMUNICATION: MediaRecorder.AudioSource.DEFAULT;
		Assistor.Log.w(TAG, "tryCurAltAudioSourceConfig src: ", audioSource, " mode: ", realMode);
		AudioAdapterConfig config = new AudioAdapterConfig(realMode, audioSource);
		Assistor.Log.w(TAG, "has config");
		int originalMode = getMode();
		AudioRecord record = tryOnceConfig(config, true);
		if (record != null) {
			Assistor.Log.w(TAG, "Local saved config ok!", config.toString());
			return record;
		}
		setMode(originalMode);
		return null;
	}

	/**
	 * 尝试记住配置
	 * 
	 * @return 成功:AudioRecord 失败:null
	 */
	private AudioRecord tryLocalSavedConfig() {
		Assistor.Log.w(TAG, "tryLocalSavedConfig");
		// A null saved config skips this stage without touching the mode.
		AudioAdapterConfig config = getSavedConfig();
		if(config == null) {
			return null;
		}
		Assistor.Log.w(TAG, "has config");
		// Read before the attempt so it can be put back on failure, since tryOnceConfig changes
		// the mode even when it returns null.
		int originalMode = getMode();
		AudioRecord record = tryOnceConfig(config, true);
		if (record != null) {
			//本地配置成功
			Assistor.Log.w(TAG, "Local saved config ok!", config.toString());
			return record;
		}
		setMode(originalMode);
		return null;
	}

	/**
	 * 尝试云配置，改变audiosource
	 * 
	 * @return 成功:AudioRecord 失败:null
	 */
	private AudioRecord tryCloudAdapterAlterAudioSource(AudioAdapterConfig oldConfig) {
		Assistor.Log.w(TAG, "tryCloudAdapterAlterAudioSource");
		// Works on a clone so mDefaultConfig keeps its source; unlike the saved-config stage, this
		// one does not set the mode back on failure.
		AudioAdapterConfig config = oldConfig.clone();
		config.audioSource = alternateAudioSource(config.audioSource);
		AudioRecord ret = tryOnceConfig(config, true);
		if (ret != null) {
			// Reported here rather than in getAudioRecord, so a success in this stage counts
			// toward saving.
			markTryResult(config);
			Assistor.Log.w(TAG, "Alternate audio source is ok!",
					config.toString());
		}
		return ret;
	}
	
	/**
	 * Tries the config and then its alternate source, overwriting config.audioSource in place;
	 * after a failed MIC attempt and a working VOICE_COMMUNICATION one, the caller's config holds
	 * VOICE_COMMUNICATION.
	 */
	protected AudioRecord tryOnceWithAlterAudioSource(AudioAdapterConfig config) {
		AudioRecord ret = tryOnceConfig(config, true);
		if(ret != null) {
			return ret;
		}
		
		config.audioSource = alternateAudioSource(config.audioSource);
		ret = tryOnceConfig(config, true);
		return ret;
	}

	/**
	 * 按配置创建并启动AudioRecord，失败时在config.errorCode中记录原因
	 * @return 成功:AudioRecord 失败:null
	 */
	protected AudioRecord tryGetOnce(AudioAdapterConfig config) {
		Assistor.Log.w(TAG, "[tryGetOnce]before create, current mode:", getMode(true));
		AudioRecord record;
		try {
			record = new AudioRecord(config.audioSource, mSampleRateInHz, mChannelConfig, mAudioFormat, mBufferSizeInBytes);
			WwLog.i(TAG, "tryGetOnce AudioRecord instance", config.audioSource, mSampleRateInHz, mChannelConfig,
					mAudioFormat, toLogFriendlyEncoding(mAudioFormat), mBufferSizeInBytes);
		} catch (Throwable e) {
			WwLog.w(TAG, "[Error]mIsRecordFail AudioRecord new fail : ", e);
			// errorCode names the failing step: 1 construction threw, 2 uninitialized state, 3
			// startRecording threw, 4 not recording after start, 0 success.
			config.errorCode = 1;
			return null;
		}
		int state = record.getState();
		Assistor.Log.w(TAG, "after create recorder state: ", state);
		if (state == 0) {
			Assistor.Log.w(TAG, "init Failed STATE_UNINITIALIZED");
			// Each failure after construction releases the recorder before returning null, so only
			// a started recorder is ever handed back, and the caller then owns it.
			record.release();
			config.errorCode = 2;
			return null;
		}
		WwLog.w(TAG, "before start recording, current mode:", getMode(true));
		try {
			record.startRecording();
		} catch (Throwable e) {
			WwLog.w(TAG, "startRecording failed, throwable: ", e);
			record.release();
			config.errorCode = 3;
			return null;
		}
		int recordingState = record.getRecordingState();
		Assistor.Log.d(TAG, "begin recording,recordingState: ", recordingState, " audioSource: ", config.audioSource);
		// 3 即 RECORDSTATE_RECORDING
		if (recordingState != 3) {
			Assistor.Log.w(TAG, "startRecording state error");
			record.release();
			config.errorCode = 4;
			return null;
		}
		config.errorCode = 0;
		return record;
	}
	
	/**
	 * Returns the persisted config or null; null makes the saved-config stage a no-op.
	 */
	protected abstract AudioAdapterConfig getSavedConfig();
	
	/**
	 * When it returns a record it must fill retryConfig with the config that worked, because
	 * getAudioRecord passes retryConfig to markTryResult.
	 */
	protected abstract AudioRecord runAutoRetryStrategy(AudioAdapterConfig retryConfig);
	
	/**
	 * Tracks one candidate config and how many times in a row it was reported again: add with an
	 * equal config increments, a different one resets to 0 and replaces the candidate. With
	 * MIN_SAVE_CONFIG_COUNT 1, add(A) gives 0 and no save, a second add(A) gives 1 and
	 * needSaveToConfig turns true, and a third keeps it true.
	 */
	public static class ConfigTryResultItem {
		private static final int MIN_SAVE_CONFIG_COUNT = 1;
		private int mContinueSuccess;
		private AudioAdapterConfig adapterConfig;
		
		public ConfigTryResultItem() {
			mContinueSuccess = 0;
			adapterConfig = new AudioAdapterConfig();
		}
		
		public boolean needSaveToConfig() {
			return mContinueSuccess >= MIN_SAVE_CONFIG_COUNT;
		}
		
		public AudioAdapterConfig get() {
			return adapterConfig.clone();
		}
		
		public void add(AudioAdapterConfig config) {
			if(adapterConfig.equals(config)) {
				mContinueSuccess += 1;
			} else {
				mContinueSuccess = 0;
				adapterConfig.copyFrom(config);
			}
		}
		
		/**
		 * Resets only the count and keeps the candidate, so after add(A), add(A), fail(), one more
		 * add(A) raises the count to 1 and saving resumes at once.
		 */
		public void fail() {
			mContinueSuccess = 0;
		}
	}
	
	/**
	 * 发现新配置，保存配置
	 * @param config
	 */
	protected abstract void saveConfig(AudioAdapterConfig config);

	/**
	 * Supplied by the subclass; a null item makes markTryResult record nothing.
	 */
	protected abstract ConfigTryResultItem getRetryItem();
    
    /**
     * 
     * 根据上次的配置替换其中一个值，目前是替换audio source。
     * 
     * @param source 上一次不成功的audio source
     * @return 返回本次替换的audio source
     */
    public static int alternateAudioSource(int source) {
        // VOICE_COMMUNICATION maps to MIC, and any other source maps to VOICE_COMMUNICATION when
        // Utils.isGtEqSDK3_0() holds, else to DEFAULT; so MIC alternates to VOICE_COMMUNICATION
        // and back to MIC in the first case, while in the second MIC goes to DEFAULT and DEFAULT
        // stays DEFAULT.
        final int srcVoiceCommunication = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        final int srcDefault = MediaRecorder.AudioSource.DEFAULT;
        int afterAlter;
        if(source == srcVoiceCommunication) {
            afterAlter = MediaRecorder.AudioSource.MIC;
        } else {
            if(Utils.isGtEqSDK3_0()) {
                afterAlter = srcVoiceCommunication;
            } else {
                afterAlter = srcDefault;
            }
        }
        Assistor.Log.w(TAG, "alternateAudioSource#src=", afterAlter);
        return afterAlter;
            
    }

	/**
	 * 试用结果保存到正式配置里
	 * @param tryResult
	 */
	private void markTryResult(AudioAdapterConfig tryResult) {
		// Null marks a failure on the item; otherwise the mode is replaced by what AudioManager
		// reports, because setMode may not have taken effect, so wanting MODE_IN_CALL while the
		// system stays in MODE_NORMAL stores MODE_NORMAL. saveConfig runs on every report while
		// needSaveToConfig holds, not only the first.
		Assistor.Log.w(TAG, "markTryResult");
		ConfigTryResultItem item = getRetryItem();
		if(tryResult == null) {
			if(item != null) {
				item.fail();
			}
			return;
		}
		AudioAdapterConfig aac = tryResult.clone();
		int realMode = getMode();
		if(tryResult.mode != realMode) {
			Assistor.Log.w(TAG, "mode not match,want=", tryResult.mode, ",real=", realMode);
			aac.mode = realMode;
		}
		if(item != null) {
			item.add(aac);
			if(item.needSaveToConfig()) {
				Assistor.Log.w(TAG, "save to file#", item.get());
				saveConfig(item.get());
			}
		}
	}
    
    /**
     * Linear search using AudioAdapterConfig.equals; null never counts as used.
     */
    private boolean isAlreadyUsed(AudioAdapterConfig config) {
        if(config == null) return false;
        Iterator<AudioAdapterConfig> itr = mUsedList.iterator();
        while(itr.hasNext()) {
            AudioAdapterConfig it = itr.next();
            if(config.equals(it)) {
                return true;
            }
        }
        return false;
    }
    private boolean addUsed(AudioAdapterConfig config) {
        if(isAlreadyUsed(config)) return false;
        mUsedList.add(config);
        return true;
    }
    
    /**
     * Lets callers read the errorCode of the last attempt after getAudioRecord has returned null.
     */
    public AudioAdapterConfig getLastTryConfig() {
    	return mLastTryConfig;
    }
    
    public void printTryCfgs() {
        Assistor.Log.w(TAG, "printTryCfgs#size=", mUsedList.size());
        Iterator<AudioAdapterConfig> itr = mUsedList.iterator();
        int c = 0;
        while(itr.hasNext()) {
            AudioAdapterConfig it = itr.next();
            Assistor.Log.w(TAG, "index=", c++, ",", it.toString());
        }
    }
    
    /**
     * 格式:mode,src;mode,src;..
     */
    public String getTrySimpleInfo() {
        // Returns "N" when nothing was tried; otherwise joins each config's simple form with no
        // added separator and appends the current time in epoch milliseconds.
        if(mUsedList == null || mUsedList.size() == 0) {
            return "N";
        }
        StringBuilder s = new StringBuilder();
        Iterator<AudioAdapterConfig> itr = mUsedList.iterator();
        while(itr.hasNext()) {
            AudioAdapterConfig it = itr.next();
            s.append(it.toSimpleString());
        }
        s.append(",time=").append(System.currentTimeMillis());
        return s.toString();
    }
}
