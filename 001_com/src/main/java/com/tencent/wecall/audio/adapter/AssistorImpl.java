/*
 * Supplies the host services that AdapterManager attaches to each audio adapter through setAssist:
 * the application context, logging, emergency statistics records, a key-value accessor over the
 * audio auto-adapter config, record-check thresholds, speaker state, and handling of a missing
 * record permission. An adapter loaded from a downloaded jar reaches these app parts through this
 * object. Threshold and speaker values are read live from VoipAdapterUtil statics instead of being
 * copied.
 */
package com.tencent.wecall.audio.adapter;

import android.content.Context;

import com.tencent.pb.auth.PhoneAuthEngine;
import com.tencent.pb.common.config.IConfigManager;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.common.util.ConfigFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wecall.audio.MMPcmRecorder;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.model.TalkStatReport;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wecall.voip.utils.VoipAdapterUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.model.VoipServiceByWx;

public class AssistorImpl implements IAdapterAssist {
    private static final String TAG = "Audio.Assist";

    /**
     * Backed by the same config store where AdapterManager keeps config_key_jar_version and
     * audio_adapter_sync_time, so adapter keys share that key space. The store is fetched once,
     * when this assistor is created.
     */
    private IConfigAccessor mAccessor = new IConfigAccessor() {
        private IConfigManager mConfig = ConfigFactory.getInstance().getAudioAutoAdapterConfig();
        
        @Override
        public int getInt(String key) {
            // Uses the store's one-argument getInt, while the boolean getter passes on the
            // caller's default.
            return mConfig.getInt(key);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return mConfig.getBoolean(key, defaultValue);
        }

        @Override
        public void setInt(String key, int value) {
            mConfig.setInt(key, value);
        }

        @Override
        public void setBoolean(String key, boolean value) {
            mConfig.setBoolean(key, value);
        }
    };
    
    /**
     * Each getter reads its VoipAdapterUtil static on every call, so the adapter sees changes to
     * those statics at its next check without this object being rebuilt.
     */
    private ICheckConfig mCheckConfig = new ICheckConfig() {

        @Override
        public int getCheckRecordValidStartTime() {
            return VoipAdapterUtil.sCHECK_RECORDVALID_STARTTIME;
        }

        @Override
        public int getCheckRecordValidScale() {
            return VoipAdapterUtil.sCHECK_RECORDVALID_SCALE;
        }

        @Override
        public int getCheckRecordValidEndTime() {
            return VoipAdapterUtil.sCHECK_RECORDVALID_ENDTIME;
        }

        @Override
        public int getCheckRecordValidCount() {
            return VoipAdapterUtil.sCHECK_RECORDVALID_COUNT;
        }

        @Override
        public int getCheckPcmLenCount() {
            return VoipAdapterUtil.sCHECK_PCMLEN_COUNT;
        }

        @Override
        public int getCheckInputDistortionScale() {
            return VoipAdapterUtil.sCHECK_INPUTDISTORTION_SCALE;
        }

        @Override
        public int getCheckInputDistortionCount() {
            return VoipAdapterUtil.sCHECK_INPUTDISTORTION_COUNT;
        }

        @Override
        public int getCheckAudioBufferScale() {
            return VoipAdapterUtil.sCHECK_AUDIOBUFFER_SCALE;
        }

        @Override
        public int getCheckRecordAuthPcmLenCount() {
            return VoipAdapterUtil.sCHECK_RECORD_AUTH_PCMLEN_COUNT;
        }

        @Override
        public int getCheckRecordAuthRecordValidCount() {
            return VoipAdapterUtil.sCHECK_RECORD_AUTH_RECORDVALID_COUNT;
        }

        @Override
        public int getCheckAudioTrackWriteScale() {
            return  VoipAdapterUtil.sCHECK_AUDIOTRACK_WRITE_SCALE;
        }

        @Override
        public int getCheckAudioTrackGetenginedataScale() {
            return  VoipAdapterUtil.sCHECK_AUDIOTRACK_GETENGINEDATA_SCALE;
        }
        
    };
    @Override
    public Context getAppContext() {
        return WwUtil.APPLICATION_CONTEXT;
    }

    @Override
    public void logD(String key, Object... args) {
        Log.d(key, args);
    }

    @Override
    public void logW(String key, Object... args) {
        Log.w(key, args);
    }

    @Override
    public void addEmergencyRecord(int errorCode, int count) {
        // Both overloads pass straight to VoipAdapterUtil, which keeps adapter-side statistics on
        // one host path.
        VoipAdapterUtil.adapterParamsAddEmergencyRecord(errorCode, count);
    }
    
    @Override
    public void addEmergencyRecord(int errorCode, String log, int count) {
        VoipAdapterUtil.adapterParamsAddEmergencyRecord(errorCode, log, count);
    }
    @Override
    public IConfigAccessor getConfigAccessor() {
        return mAccessor;
    }

    @Override
    public boolean isVoipSpeakerOn() {
        // Read on each call, so the value reflects the static at that moment.
        return VoipAdapterUtil.sIsSpeakerOn;
    }

    @Override
    public ICheckConfig getCheckConfig() {
        return mCheckConfig;
    }

    @Override
    public boolean isNoRecordAuth(int authCode) {
        // Returns true exactly when a record-auth config exists for authCode, so a present config
        // is what counts as having no record permission.
        ProtocolContacts.CheckRecordAuth record = PhoneAuthEngine.getSingleInstance().getRecordAuthConfig(authCode);
        if(record != null){
            return true;
        }
        return false;
    }

    @Override
    public void showAuthDialog(int authCode, int errCode) {
        // The record notice is shown only when a config exists for authCode. The call-side
        // handling below runs in either case.
        ProtocolContacts.CheckRecordAuth recordConfig = PhoneAuthEngine.getSingleInstance().getRecordAuthConfig(authCode);
        if(recordConfig != null){
            MMPcmRecorder.notifyNoRecordAuth(recordConfig, errCode, null, true);
           
        }
    	// In Wx VoIP mode, the error code is stored and an event is dispatched for that service to
    	// handle; otherwise the talk-room path is updated.
    	if(VoipSdkFactory.isWxVoipMode()) {
			VoipServiceByWx.getInstance().setAudioErrCode(authCode);
			WwUtil.getEventCenter().dispatchEvent("event_topic_wxvoip", 6, 0, 0, null);
		} else {
			SubCoreVoip.getTalkRoomService().report.setStopStatus(101);
			TalkStatReport.sendDeviceStat(-2001);
			// The OR sets only the lowest failure bit and keeps the others; for example, 0b100
			// becomes 0b101.
			SubCoreVoip.getTalkRoomService().report.deviceFailed |= 0x1;
			// The returned service is not used. setAudioErrCode on the next line is called
			// statically.
			SubCoreVoip.getTalkRoomService();
			TalkRoomService.setAudioErrCode(authCode);
			SubCoreVoip.getTalkRoomService().getCallback().onErr(-300);
		}
    }
}
