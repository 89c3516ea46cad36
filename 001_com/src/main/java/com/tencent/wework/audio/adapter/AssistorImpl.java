/*
 * Supplies the host-side services an audio adapter asks for: the application context, logging
 * through the app's Log, a config accessor over the single-process common config, record and
 * playback check thresholds, speakerphone state and the no-record-permission prompt.
 * AdapterManager gives one instance to each default adapter it creates, and the adapter reaches
 * these services through Assistor's static forwards.
 */
package com.tencent.wework.audio.adapter;

import android.content.Context;

import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.audio.adapter.IAdapterAssist;
import com.tencent.wecall.audio.adapter.ICheckConfig;
import com.tencent.wecall.audio.adapter.IConfigAccessor;
import com.tencent.wework.audio.MMPcmRecorder;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.IConfigManager;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.voip.controller.SubCoreVoip;
import com.tencent.wework.voip.utils.VoipAdapterUtil;

public class AssistorImpl implements IAdapterAssist {
    private static final String TAG = "Audio.Assist";

    private IConfigAccessor mAccessor = new IConfigAccessor() {
        // Looked up once, when this AssistorImpl is constructed, and reused for every later read
        // and write.
        private IConfigManager mConfig = ConfigFactory.getInstance(). getCommonConfig_SingleProcess();
        // No default is passed, so an unset key yields whatever IConfigManager.getInt(String)
        // returns for a missing entry.
        public int getInt(String nKey) {
            return mConfig.getInt(nKey);
        }

        public boolean getBoolean(String nKey, boolean nDefValue) {
            return mConfig.getBoolean(nKey, nDefValue);
        }

        public void setInt(String nKey, int nValue) {
            mConfig.setInt(nKey, nValue);
        }

        public void setBoolean(String nKey, boolean nValue) {
            mConfig.setBoolean(nKey, nValue);
        }
    };

    /**
     * Each getter reads the VoipAdapterUtil static field at call time instead of copying it, so a
     * value changed there is seen by the next check.
     */
    private ICheckConfig mCheckConfig = new ICheckConfig() {
        public int getCheckRecordValidStartTime() {
            return VoipAdapterUtil.sCHECK_RECORDVALID_STARTTIME;
        }
        public int getCheckRecordValidScale() {
            return VoipAdapterUtil.sCHECK_RECORDVALID_SCALE;
        }
        public int getCheckRecordValidEndTime() {
            return VoipAdapterUtil.sCHECK_RECORDVALID_ENDTIME;
        }
        public int getCheckRecordValidCount() {
            return VoipAdapterUtil.sCHECK_RECORDVALID_COUNT;
        }
        public int getCheckPcmLenCount() {
            return VoipAdapterUtil.sCHECK_PCMLEN_COUNT;
        }
        public int getCheckInputDistortionScale() {
            return VoipAdapterUtil.sCHECK_INPUTDISTORTION_SCALE;
        }
        public int getCheckInputDistortionCount() {
            return VoipAdapterUtil.sCHECK_INPUTDISTORTION_COUNT;
        }
        public int getCheckAudioBufferScale() {
            return VoipAdapterUtil.sCHECK_AUDIOBUFFER_SCALE;
        }
        public int getCheckRecordAuthPcmLenCount() {
            return VoipAdapterUtil.sCHECK_RECORD_AUTH_PCMLEN_COUNT;
        }
        public int getCheckRecordAuthRecordValidCount() {
            return VoipAdapterUtil.sCHECK_RECORD_AUTH_RECORDVALID_COUNT;
        }
        public int getCheckAudioTrackWriteScale() {
            return VoipAdapterUtil.sCHECK_AUDIOTRACK_WRITE_SCALE;
        }
        public int getCheckAudioTrackGetenginedataScale() {
            return VoipAdapterUtil.sCHECK_AUDIOTRACK_GETENGINEDATA_SCALE;
        }
    };

    public Context getAppContext() {
        return WwUtil.APPLICATION_CONTEXT;
    }

    public void logD(String tag, Object... args) {
        Log.d(tag, args);
    }

    public void logW(String tag, Object... args) {
         Log.w(tag, args);
    }

    public IConfigAccessor getConfigAccessor() {
        return mAccessor;
    }

    public ICheckConfig getCheckConfig() {
        return mCheckConfig;
    }

    /**
     * Answers true whatever version is passed in; the argument is not read.
     */
    public boolean isNoRecordAuth(int version) {
        return true;
    }

    /**
     * The token is not forwarded; only the version reaches MMPcmRecorder.notifyNoRecordAuth, with
     * null for its first and third arguments and true for the last.
     */
    public void showAuthDialog(int token, int version) {
        MMPcmRecorder.notifyNoRecordAuth(null, version, null, true);
    }

    /**
     * Queries the VoIP audio manager on each call, so the answer reflects the current speakerphone
     * state.
     */
    public boolean isVoipSpeakerOn() {
        return SubCoreVoip.getAudioManager().isSpeakerphoneOn();
    }

    public void addEmergencyRecord(int magicNum, int value) {
    }

    public void addEmergencyRecord(int magicNum, String name, int value) {
    }
}
