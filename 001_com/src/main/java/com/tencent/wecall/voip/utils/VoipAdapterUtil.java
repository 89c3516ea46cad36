/*
 * Chooses per-device audio settings for voice calls and ringing: stream types, audio modes,
 * recording sources, record buffer sizes and commands for the native voice engine. Each choice
 * starts from a built-in default. An IssueSettings flag can then override it, and a
 * DeviceInfo.mAudioInfo value above -1 overrides both, since -1 marks a value as not configured.
 * The chosen modes and stream types are kept in eight static fields. These start at -1, return to
 * -1 when adapterRefreshVoipSetting loads a new adapter config, and are appended to every
 * emergency statistics record. All state is static and shared by every caller.
 */
package com.tencent.wecall.voip.utils;

import com.tencent.mm.plugin.talkroom.component.v2engine;
import com.tencent.mm.plugin.voip.model.IVoipJni;
import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.pb.common.util.StatisticsUtil;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.logic.Profile;
import com.tencent.wework.voip.utils.VoipAdapterHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * voip兼容性sdk接口
 */
public class VoipAdapterUtil {
	public static final String TAG = "VoipAdapterUtil";
	/**
	 * 扬声器效果
	 */
	//是否打开
	public static boolean sIsSpeakerOn = SubCoreVoip.getAudioManager().isSpeakerphoneOn();
	//音频检测相关
	public static int sCHECK_RECORD_AUTH_PCMLEN_COUNT = 1;
	/**
	 * These audio-check thresholds keep their defaults until adapterRefreshVoipCheckParams
	 * overwrites each one from a numbered account config entry. An entry that is missing or not an
	 * integer leaves the earlier value in place.
	 */
	public static int sCHECK_PCMLEN_COUNT = 50;
	public static int sCHECK_INPUTDISTORTION_SCALE = 4;
	public static int sCHECK_INPUTDISTORTION_COUNT = 250;
	public static int sCHECK_RECORDVALID_SCALE = 2;
	public static int sCHECK_RECORDVALID_COUNT = 250;
	public static int sCHECK_RECORD_AUTH_RECORDVALID_COUNT = 50;
	public static int sCHECK_AUDIOBUFFER_SCALE = 2;
	public static int sCHECK_RECORDVALID_STARTTIME = 0;
	public static int sCHECK_RECORDVALID_ENDTIME = 10000;
	public static int sCHECK_AUDIOTRACK_WRITE_SCALE = 2;
	public static int sCHECK_AUDIOTRACK_GETENGINEDATA_SCALE = 2;

	/**
	 * These are command ids for IVoipJni.setAppCmd. The AGC-on payload is four bytes in the order
	 * flag, mode, target dB, gain dB, and adapterEngineCmd builds it from DeviceInfo values in
	 * that same order.
	 */
	public static final int EMethodSetAgcOn = 404;// byte[] 4大小: flag, mode, targetdb, gaindb
	public static final int EMethodSetAgcOff = 405;
	public static final int EMethodSetAecmOn = 406;// int mode
	public static final int EMethodSetAecmOff = 407;
	public static final int EMethodSetNsOn = 408;// int mode
	public static final int EMethodSetNsOff = 409;
	
	public static final int EMethodSetRnnNsOff = 701;
	
	
	/**
	 * The two volume-scale commands take a two-byte payload: byte 0 for the headset and byte 1 for
	 * the speaker. adapterEngineCmd fills it in that order from the plain and ForSpeaker
	 * DeviceInfo values.
	 */
	public static final int EMethodInputVolumeScaleEnable = 414;//byte 2个, 分别表示耳机，speaker 的音量scale
	public static final int EMethodOutputVolumeScaleEnable = 415;//byte 2个, 分别表示耳机，speaker 的音量scale
	public static final int EMethodEhanceHeadsetEC = 416;
	public static final int EMethodSetECModeLevelForHeadSet = 417;
	public static final int EMethodSetECModeLevelForSpeaker = 418;
	public static final int EMethodEnableSpeakerEnhanceEC = 419;//int 是否启动speaker的回声消除增强

	/**
	 * These are bit values for the AGC flag byte, so a flag of 3 sets both the headset bit and the
	 * speaker bit.
	 */
	public static final int EMethodSetAgcOnHeadsetFlag = 0x2;
	public static final int EMethodSetAgcOnSpeakerFlag = 0x1;
	
	/**
	 * 通话参数
	 */
	public static int mRingPhoneMode =  -1;
	/**
	 * These eight fields hold the last mode and stream type chosen for ringing or calling on
	 * handset or speaker. A value of -1 means nothing has been chosen since class load or the last
	 * resetVoipAudioParam. In this class they are read only to build the statistics record.
	 */
	public static int mRingSpearkerMode =  -1;
	public static int mVoipPhoneMode =  -1;
	public static int mVoipSpeakerMode =  -1;
	
	public static int mRingPhoneStreamType =  -1;
	public static int mRingSpeakerStreamType =  -1;
	public static int mVoipPhoneStreamType =  -1;
	public static int mVoipSpeakerStreamType =  -1;
	
	
	/**
	 * 响铃时AudioTrack对应的streamType
	 * 接听=true 拨打=false
	 */
	public static int adapterCallSteamType(boolean isCallIn){
		// For an incoming call the default is 2. It becomes 3 (the music type, per the comments
		// below) when sIsNoVoipRingUseStreamMusic is set, and then inCallRringStreamType if that
		// is configured. For example, with the flag set and the config at -1 the result is 3,
		// while a config of 4 gives 4 whatever the flag.
		int steamType;
		if(isCallIn){// 如果是接听电话
			steamType = 2;
			if (IssueSettings.sIsNoVoipRingUseStreamMusic) {
				steamType = 3;
			} 
			if(DeviceInfo.mAudioInfo.inCallRringStreamType > -1){
				steamType = DeviceInfo.mAudioInfo.inCallRringStreamType;
			}
			// This is stored only for the statistics record; callers act on the returned value.
			mRingSpeakerStreamType = steamType;
		}else{
			// Outgoing calls start from 0. With Bluetooth on only the Bluetooth override is
			// consulted, and otherwise only the ordinary one; either is applied only when it is
			// above -1.
			steamType = 0;
			if (IssueSettings.sIsNoVoipRingUseStreamMusic) {
				steamType = 3;
			}
			if(SubCoreVoip.getAudioManager().isBluetoothOn()){
			    if (DeviceInfo.mAudioInfo.btOutCallRingStreamType > -1) {
			        steamType = DeviceInfo.mAudioInfo.btOutCallRingStreamType;
			    }
			} else {
			    if (DeviceInfo.mAudioInfo.outCallRringStreamType > -1) {
			        steamType = DeviceInfo.mAudioInfo.outCallRringStreamType;
			    }
            }
		    mRingPhoneStreamType = steamType;
		}
		WwLog.d(TAG, "adapterCallSteamType#streamType=", steamType, ",isCallIn=", isCallIn);
		return steamType;
	}
	
	/**
	 * 通话中AudioTrack对应的streamType
	 * 扬声器外放=true/手机听筒=false
	 */
	public static int adapterCallingStreamType(boolean speakerOn){
		// On speaker the result comes from the initial-type chain, then the speaker music flag,
		// then speakerStreamType. On the handset with Bluetooth the chain is skipped and the
		// result is btCallingStreamType or 0.
		int streamType;
		if(speakerOn){
			// adapterInitCallingStreamType already applies streamtype, so a configured streamtype
			// survives on speaker unless the music flag or speakerStreamType replaces it.
			streamType = adapterInitCallingStreamType();
			if (IssueSettings.sIsVoipUseMusicStreamForSpeaker) { // 扬声器使用 music 类型
				streamType = 3;
			} 
			if (DeviceInfo.mAudioInfo.speakerStreamType > -1) {// 优先使用适配配置值
				streamType = DeviceInfo.mAudioInfo.speakerStreamType;
			}
			mVoipSpeakerStreamType = streamType;
		}else{
			if(SubCoreVoip.getAudioManager().isBluetoothOn()){
			    if(DeviceInfo.mAudioInfo.btCallingStreamType > -1){
	                streamType = DeviceInfo.mAudioInfo.btCallingStreamType;
	            }else{
	                streamType = 0;
	            }
			} else {
	            streamType = adapterInitCallingStreamType();
	            if (DeviceInfo.mAudioInfo.streamtype > -1) {
	                streamType = DeviceInfo.mAudioInfo.streamtype;
	            }
			}
			mVoipPhoneStreamType = streamType;
		}
		WwLog.d(TAG, "adapterCallingStreamType#streamType=", streamType, " speakerOn: ", speakerOn);
		return streamType;
	}
	
	/**
	 * 通话初始状态时AudioTrack对应的streamType
	 */
	private static int adapterInitCallingStreamType(){
		// Precedence runs config streamtype, then the music flag, then the system-stream flag,
		// then 0. For example, streamtype -1 with only sIsVoipUseSystemStream set returns 1.
		int streamType;
		WwLog.d(TAG, "DeviceInfo.mAudioInfo.streamtype: ", DeviceInfo.mAudioInfo.streamtype);
		if (DeviceInfo.mAudioInfo.streamtype > -1) {// 先判断是否有适配配置值
			streamType = DeviceInfo.mAudioInfo.streamtype;
		} else if (IssueSettings.sIsVoipUseMusicStream) {// 否则查表判断需不需要使用music类型
			streamType = 3;
		} else if (IssueSettings.sIsVoipUseSystemStream){
			streamType = 1;
		} else {
			streamType = 0;
		}
		WwLog.d(TAG, "initCallingStreamType#streamType=", streamType);
		return streamType;
	}
	
	/**
	 * streamType初始化失败时，替换streamType
	 */
	public static int adapterGetReTryStreamType(int streamType){
		// This alternates between two types: 0 retries with 3, and any other value, including a
		// configured one, retries with 0. Repeated failures therefore go 0, 3, 0, 3.
		int alternateType = 0;
		if (streamType == 0) {// 如果 0 == streamtype 失败则改用 music
			alternateType = 3;
		} else {
			alternateType = 0;
		}
		WwLog.d(TAG, "adapterGetReTryStreamType#streamType=", alternateType);
		// The field updated is picked by sIsSpeakerOn, not by a parameter. That flag is set from
		// the audio manager when the class is initialized.
		if (sIsSpeakerOn) {
			mVoipSpeakerStreamType = alternateType;
		} else {
			mVoipPhoneStreamType = alternateType;
		}
		return alternateType;
	}
	
	/**
	 * 通话初始状态时设置Engine command
	 */
	public static void adapterEngineCmd(IVoipJni voipJni){
		// Only the first matching device-model flag in this chain applies, so a device with two
		// flags set gets only the earlier branch's commands. The DeviceInfo-driven commands below
		// are sent after it in every case.
		if (IssueSettings.isXiaoMi2) {
			byte[] vals = new byte[2];
			vals[0] = (byte) 0x02;
			vals[1] = (byte) 0x02;
			voipJni.setAppCmd(EMethodInputVolumeScaleEnable,
					vals, vals.length);
			voipJni.setAppCmd(EMethodOutputVolumeScaleEnable,
					vals, vals.length);
			voipJni.setAppCmd(EMethodEnableSpeakerEnhanceEC, 0);
			voipJni.setAppCmd(EMethodSetECModeLevelForSpeaker, 4);
		} else if (IssueSettings.isXiaoMi2SJLB34_0 || IssueSettings.isXiaoMi2S) {
			byte[] vals = new byte[2];
			vals[0] = (byte) 0x04;
			vals[1] = (byte) 0x04;
			voipJni.setAppCmd(EMethodInputVolumeScaleEnable,
					vals, vals.length);
			// The same array is reused: it is sent with 4,4 for the input scale before its bytes
			// are rewritten to 6,6 for the output scale.
			vals[0] = (byte) 0x06;
			vals[1] = (byte) 0x06;
			voipJni.setAppCmd(EMethodOutputVolumeScaleEnable,
					vals, vals.length);
			voipJni.setAppCmd(EMethodEhanceHeadsetEC, 0x01);
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 0x03);
		} else if (IssueSettings.isVivoS7) {
			voipJni.setAppCmd(EMethodEhanceHeadsetEC, 1);
		} else if (IssueSettings.isN719) {
			byte[] vals = new byte[2];
			vals[0] = (byte) 0x02;
			vals[1] = (byte) 0x02;
			voipJni.setAppCmd(EMethodInputVolumeScaleEnable, vals, vals.length);
		} else if (IssueSettings.isMX2) {
			byte byteArray[] = { (byte) 0x02, (byte) 0x02 };
			voipJni.setAppCmd(EMethodOutputVolumeScaleEnable, byteArray,
					byteArray.length);
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 0x03);
			voipJni.setAppCmd(EMethodSetECModeLevelForSpeaker, 0x04);
			voipJni.setAppCmd(EMethodEhanceHeadsetEC, 0x01);
		} else if (IssueSettings.sNeedsEchoCancelForHeadset) {
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 0x03);
		} else if (IssueSettings.isHuaweiG6) {
			byte byteArray[] = { 2, 1 };
			voipJni.setAppCmd(EMethodInputVolumeScaleEnable, byteArray,
					byteArray.length);
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 0x03);
		} else if (IssueSettings.isVivoX1S){
			voipJni.setAppCmd(EMethodEhanceHeadsetEC, 1);
			byte byteArray[] = { 2, 2, 12, 9 };
			voipJni.setAppCmd(EMethodSetAgcOn, byteArray,
					byteArray.length);
			voipJni.setAppCmd(EMethodSetECModeLevelForSpeaker, 0x04);
		} else if (IssueSettings.isGN305){
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 0x03);
		} else if (IssueSettings.isCoolpad8750){
            byte byteArray[] = { 2, 2};
            voipJni.setAppCmd(EMethodInputVolumeScaleEnable, byteArray, byteArray.length);
            byte byteArray2[] = { 0, 1};
            voipJni.setAppCmd(EMethodOutputVolumeScaleEnable, byteArray2, byteArray2.length);
            voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 3);
            voipJni.setAppCmd(EMethodSetECModeLevelForSpeaker, 4);
		} else if (IssueSettings.isCoolpad9900) {
		    voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 3);
            byte byteArray[] = { 0, 1 };
            voipJni.setAppCmd(EMethodOutputVolumeScaleEnable, byteArray, byteArray.length);
		} else if (IssueSettings.isZTEV987) {
			byte byteArray[] = { 2, 2 };
			voipJni.setAppCmd(EMethodInputVolumeScaleEnable, byteArray, byteArray.length);
			byte byteArray2[] = { 1, 2 };
	         voipJni.setAppCmd(EMethodOutputVolumeScaleEnable, byteArray2, byteArray2.length);
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 3);
		} else if (IssueSettings.isHSU970) {
			byte byteArray[] = { 2, 2 };
			voipJni.setAppCmd(EMethodInputVolumeScaleEnable, byteArray, byteArray.length);
			byte byteArray2[] = { 1, 2 };
	         voipJni.setAppCmd(EMethodOutputVolumeScaleEnable, byteArray2, byteArray2.length);
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 3);
		} else if (IssueSettings.isNX40X) {
			byte[] vals = new byte[4];
			vals[0] = (byte) 2;
			vals[1] = (byte) 2;
			vals[2] = (byte) 15;
			vals[3] = (byte) 9;
			// 404 is EMethodSetAgcOn, so this payload means flag 2, mode 2, target 15 dB and gain
			// 9 dB under that constant's byte layout.
			voipJni.setAppCmd(404, vals, vals.length);
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 3);
		} else if (IssueSettings.isXiaoYuZhouX1) {
			byte byteArray[] = { 0, 6};
			voipJni.setAppCmd(EMethodInputVolumeScaleEnable, byteArray, byteArray.length);
			voipJni.setAppCmd(EMethodSetNsOn, 2);
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 3);
        } else if (IssueSettings.isNokiaX) {
        	voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 1);
			voipJni.setAppCmd(EMethodSetECModeLevelForSpeaker, 2);
		} else if (IssueSettings.isM353) {
			byte[] vals = new byte[4];
			vals[0] = (byte) 2;
			vals[1] = (byte) 2;
			vals[2] = (byte) 3;
			vals[3] = (byte) 9;
			// This is the same AGC-on command as above, differing only in the target byte (3
			// instead of 15).
			voipJni.setAppCmd(404, vals, vals.length);
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, 3);
		} else if (IssueSettings.isHTCD816W) {
			voipJni.setAppCmd( EMethodEnableSpeakerEnhanceEC , 0 );
			byte[] vals=new byte[2];
		    vals[0]=0; vals[1]=3;
		    voipJni.setAppCmd(EMethodOutputVolumeScaleEnable, vals, vals.length);
		} else if (IssueSettings.isLenovoP780) {
			byte[] vals=new byte[4];
			vals[0]=3; vals[1]=2; vals[2]=12; vals[3]=9;
			voipJni.setAppCmd(EMethodSetAgcOn, vals, vals.length);
		} else if (IssueSettings.isHTC609D) {
		     voipJni.setAppCmd(EMethodEnableSpeakerEnhanceEC, 0);
		} else if (IssueSettings.isHuaWeiY300) {
		}

		// Either configured scale triggers the command, and the side that is not configured is
		// sent as 0. For example, inputVolumeScale 3 with the speaker value at -1 sends {3, 0}.
		// The int-to-byte cast keeps only the low 8 bits, so 200 would be sent as -56.
		if(DeviceInfo.mAudioInfo.inputVolumeScale > -1 || DeviceInfo.mAudioInfo.inputVolumeScaleForSpeaker > -1){
			byte[] vals = new byte[2];
		    vals[0] = 0; vals[1] = 0;
		    if(DeviceInfo.mAudioInfo.inputVolumeScale > -1){
		    	vals[0] = (byte) DeviceInfo.mAudioInfo.inputVolumeScale;
		    }
		    if(DeviceInfo.mAudioInfo.inputVolumeScaleForSpeaker > -1){
		    	vals[1] = (byte) DeviceInfo.mAudioInfo.inputVolumeScaleForSpeaker;
		    }
		    voipJni.setAppCmd(EMethodInputVolumeScaleEnable, vals, vals.length);
		}
		
		// Output scales follow the same rule as input scales: headset in byte 0, speaker in byte
		// 1, and 0 for whichever side is unset.
		if(DeviceInfo.mAudioInfo.outputVolumeScale > -1 || DeviceInfo.mAudioInfo.outputVolumeScaleForSpeaker > -1){
			byte[] vals = new byte[2];
		    vals[0] = 0; vals[1] = 0;
		    if(DeviceInfo.mAudioInfo.outputVolumeScale > -1){
		    	vals[0] = (byte) DeviceInfo.mAudioInfo.outputVolumeScale;
		    }
		    if(DeviceInfo.mAudioInfo.outputVolumeScaleForSpeaker > -1){
		    	vals[1] = (byte) DeviceInfo.mAudioInfo.outputVolumeScaleForSpeaker;
		    }
		    voipJni.setAppCmd(EMethodOutputVolumeScaleEnable, vals, vals.length);
		}
		
		// Each of these four settings is sent only when configured above -1; otherwise no command
		// is issued for it here.
		if(DeviceInfo.mAudioInfo.ehanceHeadsetEC > -1){
			voipJni.setAppCmd(EMethodEhanceHeadsetEC, DeviceInfo.mAudioInfo.ehanceHeadsetEC);
		}
		if(DeviceInfo.mAudioInfo.setECModeLevelForHeadSet > -1){
			voipJni.setAppCmd(EMethodSetECModeLevelForHeadSet, DeviceInfo.mAudioInfo.setECModeLevelForHeadSet);
		}
		if(DeviceInfo.mAudioInfo.setECModeLevelForSpeaker > -1){
			voipJni.setAppCmd(EMethodSetECModeLevelForSpeaker, DeviceInfo.mAudioInfo.setECModeLevelForSpeaker);
		}
		if(DeviceInfo.mAudioInfo.enableSpeakerEnhanceEC > -1){
			voipJni.setAppCmd(EMethodEnableSpeakerEnhanceEC, DeviceInfo.mAudioInfo.enableSpeakerEnhanceEC);
		}
		
	       // An aecMode above -1 turns echo control on with that mode, and -2 sends an explicit
	       // off. A value of -1, or anything below -2, sends nothing.
	       if(DeviceInfo.mAudioInfo.aecMode > -1){
	           voipJni.setAppCmd(EMethodSetAecmOn, DeviceInfo.mAudioInfo.aecMode);
	        }else if(DeviceInfo.mAudioInfo.aecMode == -2){
	            voipJni.setAppCmd(EMethodSetAecmOff);
	        }
	       
		// A Profile system-info switch gates noise suppression: a value of 0 or below goes
		// straight to the NsOff branch.
		int nsmode = Profile.getInstance().GetSystemInfoIntValueByKey("voip_noise_reduce_switch_android");
		if(nsmode > 0){
			// This masks bits 11 to 15 and shifts right by 8, giving a multiple of 8 from 0 to
			// 248. The test below passes whenever any of those bits is set; a flag of 0x0800, for
			// example, yields 8.
			int CpuFlag = (CpuChecker.getCpuFlag() & 0xf800) >> 8;
			if(8 <= CpuFlag){//检查cpu flag
				voipJni.setAppCmd(EMethodSetNsOn, nsmode);
			}else if(DeviceInfo.mAudioInfo.nsMode == -2){
			    voipJni.setAppCmd(EMethodSetNsOff);
			    WwLog.d(TAG, "setAppCmd:EMethodSetNsOff:" + nsmode);
			}else if(1 == DeviceInfo.mAudioInfo.rnnoise_off && (2 != nsmode)){
			    voipJni.setAppCmd(EMethodSetNsOn, 2);
                WwLog.d(TAG, "setAppCmd:EMethodSetNsOn:" + 2);
			}else{
				voipJni.setAppCmd(EMethodSetNsOn, nsmode);
				WwLog.d(TAG, "setAppCmd:EMethodSetNsOn:" + nsmode);
			}
		}else{
			voipJni.setAppCmd(EMethodSetNsOff);
			WwLog.d(TAG, "setAppCmd:EMethodSetNsOff:" + nsmode);
		}
		
		// An agcMode above -1 sends AGC-on only when target and gain dB are both configured. If
		// either is missing nothing is sent, and the flag fallbacks below are skipped as well
		// because they belong to the same else-if chain.
		if(DeviceInfo.mAudioInfo.agcMode > -1){
		       if(DeviceInfo.mAudioInfo.agctargetdb > -1 && DeviceInfo.mAudioInfo.agcgaindb > -1){
	                byte[] vals = new byte[4];
	                vals[0] = (byte)DeviceInfo.mAudioInfo.agcFlag; vals[1] = (byte)DeviceInfo.mAudioInfo.agcMode; vals[2] = (byte)DeviceInfo.mAudioInfo.agctargetdb; vals[3] = (byte)DeviceInfo.mAudioInfo.agcgaindb;
	                voipJni.setAppCmd(EMethodSetAgcOn, vals, vals.length);
	                WwLog.d(TAG, "setAppCmd:EMethodSetAgcOn:"+vals[0]+" "+vals[1]);
	            }
		} else if (DeviceInfo.mAudioInfo.agcMode == -2) {// 配置主动关闭AGC
            voipJni.setAppCmd(EMethodSetAgcOff);
        } else if (IssueSettings.sNeedsAGC) {
			byte[] vals=new byte[4];
			vals[0]=3; vals[1]=1; vals[2]=6; vals[3]=9;
			voipJni.setAppCmd( EMethodSetAgcOn , vals, vals.length );
			WwLog.d(TAG, "setAppCmd:EMethodSetAgcOn:"+vals[0]+" "+vals[1]);
		}else if(IssueSettings.sNeedsSpeakerModeAGC){
			byte[] vals=new byte[4];
			vals[0]=1; vals[1]=2; vals[2]=2; vals[3]=9;
			voipJni.setAppCmd( EMethodSetAgcOn , vals, vals.length );
			WwLog.d(TAG, "setAppCmd:EMethodSetAgcOn:"+vals[0]+" "+vals[1]);
		}
		WwLog.d(TAG, "setAppCmd:EMethodSetRnnNsOff:"+DeviceInfo.mAudioInfo.rnnoise_off);
	}

	/**
	 * Audio Record初始状态时AudioSource
	 */
	public static int adapterInitAudioSource() {
		// With Bluetooth on the source is btRecordSource or 1. Otherwise it is 7, replaced by 1
		// when sIsRecordUseMicMode is set, and then by micMode if that is configured.
		int src;
		if(SubCoreVoip.getAudioManager().isBluetoothOn()){
		    if (DeviceInfo.mAudioInfo.btRecordSource > -1) {// 先判断是否有适配配置值
	            src = DeviceInfo.mAudioInfo.btRecordSource;
	        } else {
	            src = 0x1;
	        }
		} else{
        	src = 7; // VOICE_COMMUNICATION
        	if (IssueSettings.sIsRecordUseMicMode) { // 需要检查是否使用 MediaRecorder.AudioSource.MIC
        		src = 1;
            }
        	if (DeviceInfo.mAudioInfo.micMode > -1) {// 先判断是否有适配配置值
                src = DeviceInfo.mAudioInfo.micMode;
            }
        }
		WwLog.d(TAG, "initAudioSource#src=", src);		
		return src;
	}
	
	/**
	 * AudioSource设备初始化失败时，替换AudioSource
	 */
	public static int adapterGetReTryAudioSource(int src) {
		// On retry, 7 falls back to 1. Any other value falls back to 7 on SDK 11 or later, or to 0
		// below that, so repeated retries cycle 7, 1, 7 on newer systems.
		if (src == 7 /*VOICE_COMMUNICATION*/) { // MediaRecorder.AudioSource.MIC
			src = 1;
		} else {
			if (WwUtil.getSDKVersion() < 11) { // MediaRecorder.AudioSource.DEFAULT
				src = 0;
			} else { // MediaRecorder.AudioSource.VOICE_COMMUNICATION
				src = 7; 
			}
		}
		WwLog.w(TAG, "alternateAudioSource#src=", src);
		return src;
	}
	
	/**
	 * 初始化setMode音频参数
	 */
	public static int adapterSwitchSpeakerMode(boolean isVOIP, boolean isSpeakerphoneOn) {
		WwLog.d(TAG, "adapterSwitchSpeakerMode isVoip: ", isVOIP, 
				" isSpeakerphoneOn: ", isSpeakerphoneOn);
		
		// Calls default to mode 3; per the comments below, 0 is MODE_NORMAL and 3 is
		// MODE_IN_COMMUNICATION. Each branch applies its default, then the IssueSettings flags,
		// then a DeviceInfo override above -1, and stores the result in the matching statistics
		// field.
		int mode;
		if (isVOIP) {// 设置通话音量配置 
			if (isSpeakerphoneOn) { // 如果是 speaker on
				mode = 3;
				// If both speaker-on flags are set, the normal-mode flag wins because it is
				// checked first.
				if(IssueSettings.sIsVoipCallingSpeakerOnUseModeNormal){
					mode = 0;
				}else if(IssueSettings.sIsVoipCallingSpeakerOnUseModeInCall){
					mode = 2;
				}
				if(DeviceInfo.mAudioInfo.speakerMode > -1){
					mode = DeviceInfo.mAudioInfo.speakerMode;
				}
				mVoipSpeakerMode = mode;
				WwLog.d(TAG, "dht_test_android   voip doShiftSpeaker useSpeakerMode:", mode);
			} else { // 如果是 speaker off
				mode = 3;
				// With Bluetooth on, the handset path starts at 0 and only btCallingPhoneMode can
				// change it. The IssueSettings flags and phoneMode are not consulted.
				if(SubCoreVoip.getAudioManager().isBluetoothOn()){
				    mode = 0;
				    if(DeviceInfo.mAudioInfo.btCallingPhoneMode > -1) mode = DeviceInfo.mAudioInfo.btCallingPhoneMode;
                } else {
                    if(IssueSettings.sIsVoipCallingSpeakerOffUseModeNormal){
	    				mode = 0;
	    			}else if(IssueSettings.sIsVoipCallingSpeakerOffUseModeInCall){
	    				mode = 2;
	    			}
	    				
	    			if(DeviceInfo.mAudioInfo.phoneMode > -1){
	    				mode = DeviceInfo.mAudioInfo.phoneMode;
	    			}
				}
				mVoipPhoneMode = mode;
				WwLog.d(TAG, "dht_test_android   voip doShiftSpeaker usePhoneMode:", mode, "  isBluetoothOn: ", SubCoreVoip.getAudioManager().isBluetoothOn());
			} 
		} else {// 设置响铃音量配置 
			if (isSpeakerphoneOn) { // 如果是 Speaker ON
				mode = 3;
				// When ringing on speaker, sIsNoVoipSpeakerOnUseModeCallIn gives 2. Otherwise the
				// mode drops to 0 unless sIsNoVoipRingSpeakerOnUseModeCommunication keeps it at 3,
				// so with both flags false the result is 0.
				if (IssueSettings.sIsNoVoipSpeakerOnUseModeCallIn) {
					mode = 2;
				} else if (!IssueSettings.sIsNoVoipRingSpeakerOnUseModeCommunication) {//如果配置为false,则使用0号模式MODE_NORMAL，否则默认3 MODE_IN_COMMUNICATION
                    mode = 0;
                }
				
				if(DeviceInfo.mAudioInfo.speakerModeNonVoip > -1){
					mode = DeviceInfo.mAudioInfo.speakerModeNonVoip;
				}
				mRingSpearkerMode = mode;
				WwLog.d(TAG, "expected ringing speaker mode after shift mode:", mode);
			} else { // 如果是 Speaker OFF
				// Ringing on the handset starts at 2. With Bluetooth on it takes
				// btCallingPhoneMode, the same override the call path uses, instead of
				// phoneModeNonVoip.
				mode= 2;
				if(SubCoreVoip.getAudioManager().isBluetoothOn()){
				    mode = 0;
				    if(DeviceInfo.mAudioInfo.btCallingPhoneMode > -1) mode = DeviceInfo.mAudioInfo.btCallingPhoneMode;
                } else {
                    if(IssueSettings.sIsNoVoipSpeakerOffUseModeNormal){
	    				mode = 0;
	    			}else if(IssueSettings.sIsNoVoipRingSpeakerOffUseModeCommunication){
	    				mode = 3;
	    			}
	    				
	    			if(DeviceInfo.mAudioInfo.phoneModeNonVoip > -1){
	    				mode = DeviceInfo.mAudioInfo.phoneModeNonVoip;
	    			}
				}
				mRingPhoneMode = mode;
				WwLog.d(TAG, "expected calling phone mode after shift mode: ", mode, ":isBluetoothOn:" + SubCoreVoip.getAudioManager().isBluetoothOn());
			} 
		} 
		return mode;
	}
	
	/**
	 * 应用实际的v2engine NDK 采样
	 */
	public static void adapterInitv2engineSampleRate(v2engine engine){
		// Both holders start at 0. If getSampleRate throws, the catch only logs, and the engine's
		// static VOICE_SAMPLERATE and VOICE_FRAME_DURATION are overwritten with 0 or with whatever
		// the call stored before it failed.
		AtomicInteger vocan = new AtomicInteger();
		AtomicInteger vofra = new AtomicInteger();
		try {
		    engine.getSampleRate(vocan, vofra);
        } catch (Throwable e) {
            WwLog.w(TAG, "adapterInitv2engineSampleRate:  ", e);
        }
		int vo1 = vocan.get();
		int vo2 = vofra.get();
		v2engine.VOICE_SAMPLERATE = vo1;
		v2engine.VOICE_FRAME_DURATION = vo2;
		WwLog.w(TAG, "adapterInitv2engineSampleRate getSampleRate:", v2engine.VOICE_SAMPLERATE, v2engine.VOICE_FRAME_DURATION);
	}

	/**
	 * 刷新音频参数
	 */
	public static void adapterRefreshVoipSetting() {
		// Fetches adapter config 1 as UTF-8 bytes. Only a non-empty string updates DeviceInfo and
		// then clears the recorded modes and stream types, so statistics do not report choices
		// made under the old config. A null or empty result changes nothing.
		byte[] replay = VoipAdapterHelper.getInstance().getAdapterConfig(1);
		String xml = StringUtil.getStringFromUTF8ByteString(replay);
		WwLog.w(TAG, "adapterRefreshVoipSetting xml: ", xml);
		if (xml != null && xml.length() > 0) {
			DeviceInfo.update(xml);
			resetVoipAudioParam();
		}
	}
	
	/**
	 * 音频录制，设置buffer size  
	 * sizePerChannelPerFrame 单个通道一帧的大小
	 */
	public static int adpterGetRecordBufferSize(int sizePerChannelPerFrame){
		int len;
		// A configured multiplier takes priority over IssueSettings.sVoipAudioBufferSize. For
		// example, a frame size of 640 with voipRecordBufferSize 4 gives 2560, and a configured 0
		// gives a length of 0.
		if(DeviceInfo.mAudioInfo.voipRecordBufferSize > -1) {
			len = sizePerChannelPerFrame * DeviceInfo.mAudioInfo.voipRecordBufferSize;
		} else {
			len = sizePerChannelPerFrame * IssueSettings.sVoipAudioBufferSize;// 判断是否需要使用小 buffer size
		}
		WwLog.d(TAG, "adpterGetRecordBufferSize frameSize: ", sizePerChannelPerFrame, " len: ", len);
		return len;
	}
	
	/**
	 * 刷新voipSdk 检测参数
	 */
	private static void adapterRefreshVoipCheckParams(){
		// Each threshold is parsed in its own try block, so a bad or missing entry affects only
		// that value. The exception is dropped without a log, and the log at the end shows the
		// values actually in effect.
		try {
			sCHECK_RECORD_AUTH_PCMLEN_COUNT = Integer.parseInt(AccountEngine.getConfigById(73));
		} catch (Exception e) {}
		try {
			sCHECK_PCMLEN_COUNT = Integer.parseInt(AccountEngine.getConfigById(53));
		} catch (Exception e) {}
		try {
			sCHECK_INPUTDISTORTION_SCALE = Integer.parseInt(AccountEngine.getConfigById(54));
		} catch (Exception e) {}
		try {
			sCHECK_INPUTDISTORTION_COUNT = Integer.parseInt(AccountEngine.getConfigById(55));
		} catch (Exception e) {}
		try {
			sCHECK_RECORDVALID_SCALE = Integer.parseInt(AccountEngine.getConfigById(56));
		} catch (Exception e) {}
		try {
			sCHECK_RECORDVALID_COUNT = Integer.parseInt(AccountEngine.getConfigById(57));
		} catch (Exception e) {}
		try {
			sCHECK_RECORD_AUTH_RECORDVALID_COUNT = Integer.parseInt(AccountEngine.getConfigById(74));
		} catch (Exception e) {}
		try {
			sCHECK_AUDIOBUFFER_SCALE = Integer.parseInt(AccountEngine.getConfigById(58));
		} catch (Exception e) {}
		try {
			sCHECK_RECORDVALID_STARTTIME = Integer.parseInt(AccountEngine.getConfigById(59));
		} catch (Exception e) {}
		try {
			sCHECK_RECORDVALID_ENDTIME = Integer.parseInt(AccountEngine.getConfigById(60));
		} catch (Exception e) {}
		try {
			sCHECK_AUDIOTRACK_WRITE_SCALE = Integer.parseInt(AccountEngine.getConfigById(69));
		} catch (Exception e) {}
		try {
			sCHECK_AUDIOTRACK_GETENGINEDATA_SCALE = Integer.parseInt(AccountEngine.getConfigById(70));
		} catch (Exception e) {}
		
		WwLog.w(TAG, "adapterRefreshVoipCheckParams " +
				"sCHECK_RECORD_AUTH_PCMLEN_COUNT: ", sCHECK_RECORD_AUTH_PCMLEN_COUNT, 
				" sCHECK_PCMLEN_COUNT: ",sCHECK_PCMLEN_COUNT,
				" sCHECK_INPUTDISTORTION_SCALE: ",sCHECK_INPUTDISTORTION_SCALE,
				" sCHECK_INPUTDISTORTION_COUNT: ",sCHECK_INPUTDISTORTION_COUNT,
				" sCHECK_RECORDVALID_SCALE: ",sCHECK_RECORDVALID_SCALE,
				" sCHECK_RECORDVALID_COUNT: ",sCHECK_RECORDVALID_COUNT,
				" sCHECK_RECORD_AUTH_RECORDVALID_COUNT: ",sCHECK_RECORD_AUTH_RECORDVALID_COUNT,
				" sCHECK_AUDIOBUFFER_SCALE: ",sCHECK_AUDIOBUFFER_SCALE,
				" sCHECK_RECORDVALID_STARTTIME: ",sCHECK_RECORDVALID_STARTTIME,
				" sCHECK_RECORDVALID_ENDTIME: ",sCHECK_RECORDVALID_ENDTIME,
				" sCHECK_AUDIOTRACK_WRITE_SCALE: ",sCHECK_AUDIOTRACK_WRITE_SCALE,
				" sCHECK_AUDIOTRACK_GETENGINEDATA_SCALE: ",sCHECK_AUDIOTRACK_GETENGINEDATA_SCALE
		);
	}
	
	/** 根据 voip编号 添加打点  **/
	public static void adapterParamsAddEmergencyRecord(int actionId) {
		// The shorter forms pass a null filename, which StringBuffer appends as the text null, and
		// -1 when no value is given.
		adapterParamsAddEmergencyRecord(actionId, null, -1);
	}
	
	public static void adapterParamsAddEmergencyRecord(int actionId, int value) {
		adapterParamsAddEmergencyRecord(actionId, null, value);
	}
	
	public static void adapterParamsAddEmergencyRecord(int actionId, String filename, int value) {
		// Builds one comma-separated line: group id, uuid, room id, manufacturer, model and system
		// version, then the eight recorded modes and stream types in ring-then-voip and
		// phone-then-speaker order, then filename and value.
		StringBuffer sb = new StringBuffer();
		sb.append(SubCoreVoip.getTalkRoomService().getGroupId()); sb.append(",");
		sb.append(AccountEngine.getUuid()); sb.append(",");
		sb.append(SubCoreVoip.getTalkRoomService().getRoomId()); sb.append(",");
		sb.append(WwUtil.getManufaturer()); sb.append(",");
		sb.append(WwUtil.getModel()); sb.append(",");
		sb.append(WwUtil.getSystemVersion()); sb.append(",");
		sb.append(VoipAdapterUtil.mRingPhoneMode); sb.append(",");
		sb.append(VoipAdapterUtil.mRingSpearkerMode); sb.append(",");
		sb.append(VoipAdapterUtil.mRingPhoneStreamType); sb.append(",");
		sb.append(VoipAdapterUtil.mRingSpeakerStreamType); sb.append(",");
		sb.append(VoipAdapterUtil.mVoipPhoneMode); sb.append(",");
		sb.append(VoipAdapterUtil.mVoipSpeakerMode); sb.append(",");
		sb.append(VoipAdapterUtil.mVoipPhoneStreamType); sb.append(",");
		sb.append(VoipAdapterUtil.mVoipSpeakerStreamType); sb.append(",");
		sb.append(filename); sb.append(",");
		sb.append(value);
		WwLog.w(TAG, "actionid: ", actionId, " ", sb.toString());
		StatisticsUtil.addEmergencyRecord(actionId, 1, sb.toString());
	}
	
	/**
	 * 	初始化mode参数
	 */
	private static void resetVoipAudioParam() {
		// Restores the -1 "not chosen" marker in all eight fields. Each of adapterCallSteamType,
		// adapterCallingStreamType, adapterGetReTryStreamType and adapterSwitchSpeakerMode fills
		// its own field again the next time it runs.
		VoipAdapterUtil.mRingPhoneMode = -1;
		VoipAdapterUtil.mRingSpearkerMode = -1;
		VoipAdapterUtil.mVoipPhoneMode = -1;
		VoipAdapterUtil.mVoipSpeakerMode = -1;
		
		VoipAdapterUtil.mRingPhoneStreamType = -1;
		VoipAdapterUtil.mRingSpeakerStreamType = -1;
		VoipAdapterUtil.mVoipPhoneStreamType = -1;
		VoipAdapterUtil.mVoipSpeakerStreamType = -1;
	}
	
}
