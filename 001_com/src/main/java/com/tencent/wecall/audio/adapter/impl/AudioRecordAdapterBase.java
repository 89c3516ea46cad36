package com.tencent.wecall.audio.adapter.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.pb.auth.PhoneAuthEngine;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.audio.adapter.AudioAdapterConfig;
import com.tencent.wecall.talkroom.model.TalkRoomSdkApi;
import com.tencent.wework.common.utils.WeworkUtil;

import java.util.ArrayList;

/**
 * Tries audio configs in a fixed order until an AudioRecord is created and recording. Every
 * attempted config is remembered in mUsedList, which is never cleared. So on one instance a config
 * already tried is not tried again, even by a later getAudioRecord call.
 */
public abstract class AudioRecordAdapterBase {
    private static final String TAG = "AudioRecordAdapter";
    private int mSampleRateInHz;
    private int mChannelConfig;
    private int mAudioFormat;
    private int mBufferSizeInBytes;
    private AudioAdapterConfig mDefaultConfig;
    private ArrayList<AudioAdapterConfig> mUsedList = new ArrayList<AudioAdapterConfig>();
    private boolean mIsTryDefaultConfig = false;
    private AudioAdapterConfig mLastTryConfig;
    int mUseMode = -1;

    /**
     * Runs before the constructor body, so Assistor must already hold an assist when an adapter is
     * built.
     */
    private AudioManager mAudioManager = (AudioManager) Assistor.getAppContext()
            .getSystemService(Context.AUDIO_SERVICE);

    /**
     * These recording parameters are reused unchanged for every attempt; only mode and audio
     * source vary between configs.
     */
    public AudioRecordAdapterBase(int sampleRateInHz, int channelConfig,
            int audioFormat, int bufferSizeInBytes, int mode) {
        this.mSampleRateInHz = sampleRateInHz;
        this.mChannelConfig = channelConfig;
        this.mAudioFormat = audioFormat;
        this.mBufferSizeInBytes = bufferSizeInBytes;
        this.mUseMode = mode;
        mDefaultConfig = new AudioAdapterConfig();
        Assistor.Log.w(TAG, "[<init>]samplerate:", mSampleRateInHz, " channel: ", channelConfig,
                " audioEncoding: ", audioFormat, " bufferSzie:", mBufferSizeInBytes);
    }

    protected final int getMode() {
        return getMode(false);
    }

    protected final int getMode(boolean detail) {
        int mode = mAudioManager.getMode();
        if (detail) {
            Assistor.Log.w(TAG, "getMode=", mode);
        }
        return mode;
    }

    /**
     * When TalkRoomSdkApi.sForceAudioMode is not -1, it replaces the requested mode. The early
     * return still compares against the requested mode, not the forced one. A mismatch after
     * setting is only logged, so callers re-read getMode to learn the real mode.
     */
    protected final void setMode(int mode) {
        if (getMode() == mode) {
            Log.w(TAG, "setMode is same mode: ", mode);
            return;
        }
        if (TalkRoomSdkApi.sForceAudioMode != -1) {
            mAudioManager.setMode(TalkRoomSdkApi.sForceAudioMode);
        } else {
            mAudioManager.setMode(mode);
        }
        Assistor.Log.w(TAG, "setMode=", mode);
        int mode2 = mAudioManager.getMode();
        if (mode2 != mode) {
            Assistor.Log.w(TAG, "[Mode Error]getMode=", mode2);
        }
    }

    /**
     * Sets the mode and audio source of the default configuration
     * 
     * @param mode Mode setting
     * @param audioSource AudioSource setting
     */
    public void setDefaultConfig(int mode, int audioSource) {
        mDefaultConfig.mode = mode;
        mDefaultConfig.audioSource = audioSource;
        Assistor.Log.w(TAG, "[set default config] mode=", mode, ",audio source=", audioSource);
    }

    /**
     * Get the audio recorder instance
     * Be responsible for call the release and stop methods of this instance by yourself
     * 
     * @return The audio recorder instance which has been created and recording data, or null for failure
     */
    public AudioRecord getAudioRecord() {
        int i;

        // Steps 0 and 1 keep the current system mode and run only when the system audio mode flag
        // is on.
        if (TalkRoomSdkApi.getSingleInstance().ismIsUseSystemAudioMode()) {
            // step 0: try current config
            AudioRecord audioRecord = tryCurConfig();
            if (audioRecord != null) {
                return audioRecord;
            }

            // step 1: try current alternate audio source
            AudioRecord audioRecord1 = tryCurAltAudioSourceConfig();
            if (audioRecord1 != null) {
                return audioRecord1;
            }
        }

        // The flag is true only during step 2, so isExceptCase never skips that attempt.
        mIsTryDefaultConfig = true;
        // step 2: try cloud config or default config
        AudioRecord audioRecord = tryCloudAdapter(mDefaultConfig);
        mIsTryDefaultConfig = false;
        if (audioRecord != null) {
            return audioRecord;
        }

        // step 3: try local saved config
        AudioRecord audioRecord2 = tryLocalSavedConfig();
        if (audioRecord2 != null) {
            return audioRecord2;
        }

        // step 4: alternate audio source
        AudioRecord audioRecord3 = tryCloudAdapterAlterAudioSource(mDefaultConfig);
        if (audioRecord3 != null) {
            return audioRecord3;
        }

        // step 5: auto retry strategy
        AudioAdapterConfig adaptConfig = new AudioAdapterConfig();
        AudioRecord autoAdapt = runAutoRetryStrategy(adaptConfig);
        if (autoAdapt != null) {
            markTryResult(adaptConfig);
            return autoAdapt;
        } else {
            markTryResult(null);
        }

        return null;
    }

    protected boolean isExceptCase(AudioAdapterConfig config) {
        // On Huawei with SDK 16, VOICE_COMMUNICATION is only tried as part of the default config
        if (!mIsTryDefaultConfig) {
            if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN) {
                if (config.audioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION &&
                        "huawei".equalsIgnoreCase(android.os.Build.MODEL)) {
                    Assistor.Log.w(TAG, "isExceptCase true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Try a configuration once to check if it can be used
     * 
     * @param config:   The configuration will be tried
     * @param useStrategy: whether configs matched by DataNullCfg are skipped
     * @return If the configuration can be used, return an AudioRecord instance; otherwise, return null
     */
    protected AudioRecord tryOnceConfig(AudioAdapterConfig config, boolean useStrategy) {
        Assistor.Log.w(TAG, "tryOnceConfig#cfg=", config.toString());

        if (isExceptCase(config)) {
            // if in except case, return failure directly
            return null;
        }

        // The mode is switched before the skip checks below. A config rejected by DataNullCfg, or
        // as already used, still leaves the mode changed.
        setMode(config.mode);
        if (getMode() != config.mode) {
            // the mode cannot be set
            ProtocolContacts.CheckRecordAuth cc = PhoneAuthEngine.getSingleInstance()
                    .getRecordAuthConfig(7);
            Log.d(TAG, cc, WeworkUtil.getDeviceInfo());
            if (cc == null) {
                boolean isLewaChange = IssueSettings.isLewa;
            }
        }

        // skip configs matched by DataNullCfg
        if (useStrategy && DataNullCfg.match(config)) {
            return null;
        }

        // The clone is what gets stored and what receives errorCode from tryGetOnce. The caller's
        // config stays untouched, and later edits to it do not alter mUsedList.
        AudioAdapterConfig adaptConfigClone = config.clone();
        // A duplicate returns null without creating a recorder.
        if (isAlreadyUsed(adaptConfigClone)) {
            return null;
        }
        // Marked used whether or not recording succeeded.
        AudioRecord audioRecord = tryGetOnce(adaptConfigClone);
        addUsed(adaptConfigClone);
        mLastTryConfig = adaptConfigClone;
        return audioRecord;
    }

    /**
     * Process flow for try cloud adapt config
     * 
     * @param defConfig Default configuration
     * @return The AudioRecord recording data or null for failure
     */
    private AudioRecord tryCloudAdapter(AudioAdapterConfig defConfig) {
        Assistor.Log.w(TAG, "tryCloudAdapter");
        // try default config to create recorder
        AudioRecord bestAudioRecord = tryOnceConfig(defConfig, false);
        if (bestAudioRecord != null) {
            Assistor.Log.w(TAG, "Cloud or default config is ok!", defConfig.toString());
            // NOTE: default config or cloud one is no need to save
        }
        return bestAudioRecord;
    }

    /**
     * Process flow for try current mode with MIC audio source
     * 
     * @return The AudioRecord recording data or null for failure
     */
    private AudioRecord tryCurConfig() {
        int mode = getMode();

        Assistor.Log.w(TAG, "tryCurConfig mode: ", mode);
        AudioAdapterConfig config = new AudioAdapterConfig(mode,
                MediaRecorder.AudioSource.MIC);
        Assistor.Log.w(TAG, "has config");
        // Saved before tryOnceConfig may change the mode, so a failed attempt can put it back.
        int origMode = getMode();
        AudioRecord bestAudioRecord = tryOnceConfig(config, true);
        if (bestAudioRecord != null) {
            Assistor.Log.w(TAG, "Local saved config ok!", config.toString());
            return bestAudioRecord;
        } else {
            setMode(origMode);
        }
        return null;
    }

    /**
     * Process flow for try current mode with alternate audio source
     * 
     * @return The AudioRecord recording data or null for failure
     */
    private AudioRecord tryCurAltAudioSourceConfig() {
        int src;
        if (Utils.isGtEqSDK3_0()) {
            src = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else {
            src = MediaRecorder.AudioSource.DEFAULT;
        }

        int mode = getMode();
        Assistor.Log.w(TAG, "tryCurAltAudioSourceConfig src: ", src, " mode: ", mode);
        AudioAdapterConfig config = new AudioAdapterConfig(mode, src);
        Assistor.Log.w(TAG, "has config");
        int origMode = getMode();
        AudioRecord bestAudioRecord = tryOnceConfig(config, true);
        if (bestAudioRecord != null) {
            Assistor.Log.w(TAG, "Local saved config ok!", config.toString());
            return bestAudioRecord;
        } else {
            setMode(origMode);
        }
        return null;
    }

    /**
     * Process flow for try local saved config
     * 
     * @return The AudioRecord recording data or null for failure
     */
    private AudioRecord tryLocalSavedConfig() {
        Assistor.Log.w(TAG, "tryLocalSavedConfig");
        AudioAdapterConfig savedConfig = getSavedConfig();
        if (savedConfig == null) {
            return null;
        }
        Assistor.Log.w(TAG, "has config");
        int origMode = getMode();
        AudioRecord bestAudioRecord = tryOnceConfig(savedConfig, true);
        if (bestAudioRecord != null) {
            Assistor.Log.w(TAG, "Local saved config ok!", savedConfig.toString());
            return bestAudioRecord;
        } else {
            setMode(origMode);
        }
        return null;
    }

    /**
     * Process flow for try cloud adapt config with alternate audio source
     * 
     * @param orignalCloudAdapterCfg config whose audio source is alternated
     * @return The AudioRecord recording data or null for failure
     */
    private AudioRecord tryCloudAdapterAlterAudioSource(AudioAdapterConfig orignalCloudAdapterCfg) {
        Assistor.Log.w(TAG, "tryCloudAdapterAlterAudioSource");
        // try cloud config with alternate audio source to create recorder
        AudioAdapterConfig alterAudioSrcAdaptCfg = orignalCloudAdapterCfg.clone();
        alterAudioSrcAdaptCfg.audioSource = alternateAudioSource(alterAudioSrcAdaptCfg.audioSource);
        AudioRecord bestAudioRecord = tryOnceConfig(alterAudioSrcAdaptCfg, true);
        if (bestAudioRecord != null) {
            // record success config
            markTryResult(alterAudioSrcAdaptCfg);
            Assistor.Log.w(TAG, "Alternate audio source is ok!",
                    alterAudioSrcAdaptCfg.toString());
        }
        return bestAudioRecord;
    }

    protected abstract ConfigTryResultItem getRetryItem();

    /**
     * 
     * @param config: AudioAdapterConfig instance to put config param into
     * @return The AudioRecord recording data or null for failure
     */
    protected abstract AudioRecord runAutoRetryStrategy(AudioAdapterConfig config);

    /**
     * 
     * @param config: config to compare with is used before
     * @return true for indicating already used
     */
    private boolean isAlreadyUsed(AudioAdapterConfig config) {
        if (config == null) {
            return false;
        }
        for (AudioAdapterConfig usedConfig : mUsedList) {
            if (config.equals(usedConfig)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @param config: to be added to list
     * @return true for success
     */
    private boolean addUsed(AudioAdapterConfig config) {
        if (isAlreadyUsed(config)) {
            return false;
        }
        return mUsedList.add(config);
    }

    public AudioAdapterConfig getLastTryConfig() {
        return mLastTryConfig;
    }

    public void printTryCfgs() {
        Assistor.Log.w(TAG, "printTryCfgs#size=", mUsedList.size());
        int index = 0;
        for (AudioAdapterConfig config : mUsedList) {
            Assistor.Log.w(TAG, "index=", index++, ",", config.toString());
        }
    }

    /**
     * "N" means nothing was tried. Otherwise the simple strings run together, followed by the
     * current time in milliseconds.
     */
    public String getTrySimpleInfo() {
        if (mUsedList == null || mUsedList.size() == 0) {
            return "N";
        }
        StringBuilder builder = new StringBuilder();
        for (AudioAdapterConfig config : mUsedList) {
            builder.append(config.toSimpleString());
        }
        builder.append(",time=").append(System.currentTimeMillis());
        return builder.toString();
    }

    /**
     * Real try an audio setting, do not check config value here; just do new AudioRecord(...) and startRecording()
     * 
     * @param config:   The configuration to try to record
     * @return  If can record successfully, return the AudioRecord instance;
     *          Otherwise, return null
     */
    @SuppressWarnings("MagicConstant")
    protected AudioRecord tryGetOnce(AudioAdapterConfig config) {
        AudioRecord r;

        int curMode = getMode(true);
        Assistor.Log.w(TAG, "[tryGetOnce]before create, current mode:", curMode);

        // errorCode on config is 1 if the constructor threw, 2 if uninitialized, 3 if
        // startRecording threw, 4 if not in recording state, and 0 on success. Each failure
        // releases the recorder before returning null.
        try {
            r = new AudioRecord(config.audioSource, mSampleRateInHz, mChannelConfig,
                    mAudioFormat, mBufferSizeInBytes);
            Assistor.Log.w(TAG, "tryGetOnce", config.audioSource, mSampleRateInHz, mChannelConfig,
                    mAudioFormat, mBufferSizeInBytes);
        } catch (Throwable throwable) {
            Assistor.Log.w(TAG, "[Error]mIsRecordFail AudioRecord new fail : ", throwable);
            config.errorCode = 1;
            return null;
        }
        int state = r.getState();
        Assistor.Log.w(TAG, "after create recorder state: ", state);
        if (state == AudioRecord.STATE_UNINITIALIZED) {
            Assistor.Log.w(TAG, "init Failed STATE_UNINITIALIZED");
            r.release();
            config.errorCode = 2;
            return null;
        }

        curMode = getMode(true);
        Assistor.Log.w(TAG, "before start recording, current mode:", curMode);

        try {
            r.startRecording();
        } catch (Throwable throwable) {
            Assistor.Log.w(TAG, "startRecording failed, throwable: ", throwable);
            r.release();
            config.errorCode = 3;
            return null;
        }
        int recordingState = r.getRecordingState();
        Assistor.Log.d(TAG, "begin recording,recordingState: ",
                recordingState, " audioSource: ", config.audioSource);
        if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            Assistor.Log.w(TAG, "startRecording state error");
            r.release();
            config.errorCode = 4;
            return null;
        }
        config.errorCode = 0;
        return r;
    }

    /**
     * Save a configuration that recorded successfully
     * 
     * @param config The configuration to save
     */
    protected abstract void saveConfig(AudioAdapterConfig config);

    /**
     * VOICE_COMMUNICATION alternates to MIC; other sources alternate to VOICE_COMMUNICATION,
     * or DEFAULT where VOICE_COMMUNICATION is not supported
     * 
     * @param audioSource
     * @return Return the alternate audio source
     */
    public static int alternateAudioSource(int audioSource) {
        int src;
        if (audioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
            src = MediaRecorder.AudioSource.MIC;
        } else if (Utils.isGtEqSDK3_0()) {
            src = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else {
            src = MediaRecorder.AudioSource.DEFAULT;
        }
        Assistor.Log.w(TAG, "alternateAudioSource#src=", src);
        return src;
    }

    protected abstract AudioAdapterConfig getSavedConfig();

    private void markTryResult(AudioAdapterConfig finaleConfig) {
        Assistor.Log.w(TAG, "markTryResult");
        ConfigTryResultItem retryItem = getRetryItem();
        if (finaleConfig == null) {
            // all tries failed
            if (retryItem != null) {
                retryItem.fail();
            }
        } else {
            AudioAdapterConfig finaleConfigClone = finaleConfig.clone();
            int mode = getMode();
            // The mode actually in effect is stored, since setMode may not have taken.
            if (finaleConfig.mode != mode) {
                Assistor.Log.w(TAG, "mode not match,want=", finaleConfig.mode, ",real=", mode);
                finaleConfigClone.mode = mode;
            }
            // Without a retry item nothing is counted or saved.
            if (retryItem == null) {
                return;
            }
            retryItem.add(finaleConfigClone);
            if (retryItem.needSaveToConfig()) {
                Assistor.Log.w(TAG, "save to file#", retryItem.get());
                saveConfig(retryItem.get());
            }
        }
    }

    /**
     * Counts consecutive successes with the same config. With MIN_SAVE_CONFIG_COUNT 1, add(A)
     * stores A with count 0 and does not save. A second add(A) makes the count 1 and saves. add(B)
     * resets the count to 0 and stores B. fail() resets the count to 0 but keeps the stored
     * config.
     */
    static public class ConfigTryResultItem {
        private static final int MIN_SAVE_CONFIG_COUNT = 1;
        private int mContinueSuccess = 0;
        private AudioAdapterConfig adapterConfig = new AudioAdapterConfig();

        public boolean needSaveToConfig() {
            return mContinueSuccess >= MIN_SAVE_CONFIG_COUNT;
        }

        /**
         * Returns a copy so callers cannot change the stored config.
         */
        public AudioAdapterConfig get() {
            return adapterConfig.clone();
        }

        public void add(AudioAdapterConfig config) {
            if (adapterConfig.equals(config)) {
                mContinueSuccess++;
            } else {
                mContinueSuccess = 0;
                adapterConfig.copyFrom(config);
            }
        }

        public void fail() {
            mContinueSuccess = 0;
        }
    }
}
