/*
 * Picks Android audio stream types, recording sources, audio modes and record buffer sizes for
 * VoIP calls and for non-VoIP (ringing) audio. Most choices start from a platform default, may be
 * replaced by an IssueSettings flag, and are then overridden by any per-device value in
 * DeviceInfo.mAudioInfo that is above -1. Bluetooth state from SubCoreVoip's audio manager sends
 * several choices to separate bluetooth settings. Some results are kept in static fields, and
 * adapterRefreshVoipSetting sets these back to -1 after loading new device settings.
 */
package com.tencent.wework.voip.utils;

import android.media.AudioManager;
import android.media.MediaRecorder;

import com.tencent.pb.adaptation.phone.IssueSettings;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wecall.voip.utils.DeviceInfo;
import com.tencent.wework.voip.controller.SubCoreVoip;

public class VoipAdapterUtil {

    public static final String TAG = "weworkVoipAdapterUtil";
    
    /**
     * Read once from the audio manager when the class loads; nothing in this class refreshes it.
     * adapterGetReTryStreamType uses it, not a caller's argument, to decide which field records
     * the retried stream type.
     */
    public static boolean sIsSpeakerOn = SubCoreVoip.getAudioManager().isSpeakerphoneOn();

    public static int sCHECK_RECORD_AUTH_PCMLEN_COUNT = 1;
    public static int sCHECK_PCMLEN_COUNT = 50;
    public static int sCHECK_INPUTDISTORTION_SCALE = 4;
    public static int sCHECK_INPUTDISTORTION_COUNT = 250;
    public static int sCHECK_RECORDVALID_SCALE = 2;
    public static int sCHECK_RECORDVALID_COUNT = 250;
    public static int sCHECK_RECORD_AUTH_RECORDVALID_COUNT = 20;
    public static int sCHECK_AUDIOBUFFER_SCALE = 2;
    public static int sCHECK_RECORDVALID_STARTTIME = 0;
    public static int sCHECK_RECORDVALID_ENDTIME = 10000;
    public static int sCHECK_AUDIOTRACK_WRITE_SCALE = 2;
    public static int sCHECK_AUDIOTRACK_GETENGINEDATA_SCALE = 2;
    
    /**
     * The value -1 marks a choice not yet made; resetVoipAudioParam restores every one of these
     * fields to -1.
     */
    public static int mRingPhoneMode = -1;
    public static int mRingSpearkerMode = -1;
    public static int mVoipPhoneMode = -1;
    public static int mVoipSpeakerMode = -1;
    public static int mRingPhoneStreamType = -1;
    public static int mRingSpeakerStreamType= -1;
    public static int mVoipPhoneStreamType = -1;
    public static int mVoipSpeakerStreamType = -1;
    
    /**
     * With the speaker on, the base type from adapterInitCallingStreamType can be replaced by
     * STREAM_MUSIC, and then by the device's speakerStreamType, so the device value wins. Example:
     * streamtype -1, the music-for-speaker flag set and speakerStreamType -1 give STREAM_MUSIC
     * (3). The result is stored in the speaker or phone field that matches the branch taken.
     */
    public static int adapterCallingStreamType(boolean isSpeakerOn) {
        int streamType = 0;
        if (isSpeakerOn) {
            streamType = adapterInitCallingStreamType();
            if (IssueSettings.sIsVoipUseMusicStreamForSpeaker) {
                streamType = AudioManager.STREAM_MUSIC;
            }
            
            if (DeviceInfo.mAudioInfo.speakerStreamType > -1) {
                streamType = DeviceInfo.mAudioInfo.speakerStreamType;
            }
            mVoipSpeakerStreamType = streamType;
        } else {
            // On bluetooth the IssueSettings flags are skipped: only btCallingStreamType or 0
            // (STREAM_VOICE_CALL) can be chosen.
            if (SubCoreVoip.getAudioManager().isBluetoothOn()) {
                if (DeviceInfo.mAudioInfo.btCallingStreamType > -1) {
                    streamType = DeviceInfo.mAudioInfo.btCallingStreamType;
                } else {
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
        
        WwLog.d(TAG, "adapterCallingStreamType#streamType=", streamType, " speakerOn: ", isSpeakerOn);
        return streamType;
    }

    /**
     * Precedence is the device streamtype, then the music flag, then the system flag, then 0
     * (STREAM_VOICE_CALL) when none apply.
     */
    private static int adapterInitCallingStreamType() {
        int streamType = 0;
        WwLog.d(TAG, "DeviceInfo.mAudioInfo.streamtype: ", DeviceInfo.mAudioInfo.streamtype);
        if (DeviceInfo.mAudioInfo.streamtype > -1) {
            streamType = DeviceInfo.mAudioInfo.streamtype;
        } else if (IssueSettings.sIsVoipUseMusicStream) {
            streamType = AudioManager.STREAM_MUSIC;
        } else if (IssueSettings.sIsVoipUseSystemStream) {
            streamType = AudioManager.STREAM_SYSTEM;
        }
        WwLog.d(TAG, "initCallingStreamType#streamType=", streamType);
        return streamType;
    }

    /**
     * Alternates between two types: 0 (STREAM_VOICE_CALL) retries as STREAM_MUSIC, and any other
     * type, music included, retries as 0.
     */
    public static int adapterGetReTryStreamType(int lastStreamType) {
        int streamType = 0;
        if (lastStreamType == 0) {
            streamType = AudioManager.STREAM_MUSIC;
        } else {
            streamType = 0;
        }
        WwLog.d(TAG, "adapterGetReTryStreamType#streamType=", streamType);
        
        if (sIsSpeakerOn) {
            mVoipSpeakerStreamType = streamType;
        } else {
            mVoipPhoneStreamType = streamType;
        }
        return streamType;
    }

    /**
     * VOICE_COMMUNICATION is the default. On bluetooth only btRecordSource or MIC is used.
     * Otherwise the MIC flag applies first and a device micMode above -1 replaces it.
     */
    public static int adapterInitAudioSource() {
        int src = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        if (SubCoreVoip.getAudioManager().isBluetoothOn()) {
            if (DeviceInfo.mAudioInfo.btRecordSource > -1) {
                src = DeviceInfo.mAudioInfo.btRecordSource;
            } else {
                src = MediaRecorder.AudioSource.MIC;
            }
        } else {
            if (IssueSettings.sIsRecordUseMicMode) {
                src = MediaRecorder.AudioSource.MIC;
            }
            if (DeviceInfo.mAudioInfo.micMode > -1) {
                src = DeviceInfo.mAudioInfo.micMode;
            }
        }
        WwLog.d(TAG, "initAudioSource#src=", src);
        return src;
    }

    /**
     * VOICE_COMMUNICATION falls back to MIC. Any other source goes back to VOICE_COMMUNICATION,
     * except below API level 11, where that source does not exist and DEFAULT is used. On newer
     * systems repeated retries therefore cycle between MIC and VOICE_COMMUNICATION.
     */
    public static int adapterGetReTryAudioSource(int src) {
        if (src == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
            src = MediaRecorder.AudioSource.MIC;
        } else if (WwUtil.getSDKVersion() < 11){
            src = MediaRecorder.AudioSource.DEFAULT;
        } else {
            src = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }
            
        WwLog.w(TAG, "alternateAudioSource#src=", src);
        return src;
    }

    /**
     * Chooses the audio mode from four cases: VoIP or not, each with the speaker on or off.
     * MODE_IN_COMMUNICATION is the starting value. In every case a device-specific mode above -1
     * has the last word, except that on bluetooth with the speaker off only btCallingPhoneMode or
     * MODE_NORMAL is used. The non-VoIP branches also store their result in mRingSpearkerMode or
     * mRingPhoneMode.
     */
    public static int adapterSwitchSpeakerMode(boolean isVoipCalling, boolean isSpeakerphoneOn) {
        int mode = AudioManager.MODE_IN_COMMUNICATION;
        WwLog.d(TAG, "adapterSwitchSpeakerMode isVoip: ", isVoipCalling,
            " isSpeakerphoneOn: ", isSpeakerphoneOn,
            "speakerMode", DeviceInfo.mAudioInfo.speakerMode,
            "btCallingPhoneMode", DeviceInfo.mAudioInfo.btCallingPhoneMode,
            IssueSettings.sIsVoipCallingSpeakerOnUseModeNormal,
            IssueSettings.sIsVoipCallingSpeakerOnUseModeInCall,
            IssueSettings.sIsVoipCallingSpeakerOffUseModeNormal,
            IssueSettings.sIsVoipCallingSpeakerOffUseModeInCall);
        if (isVoipCalling) {
            if (isSpeakerphoneOn) {
                
                // The normal-mode flag is checked before the in-call flag, so it wins when both
                // are set. With neither flag set, MODE_IN_COMMUNICATION stays.
                if (IssueSettings.sIsVoipCallingSpeakerOnUseModeNormal) {
                    mode = AudioManager.MODE_NORMAL;
                } else if (IssueSettings.sIsVoipCallingSpeakerOnUseModeInCall) {
                    mode = AudioManager.MODE_IN_CALL;
                }
                if (DeviceInfo.mAudioInfo.speakerMode > -1) {
                    mode = DeviceInfo.mAudioInfo.speakerMode;
                }
                WwLog.d(TAG, "dht_test_android   voip doShiftSpeaker useSpeakerMode:", mode);
            } else {
                if (SubCoreVoip.getAudioManager().isBluetoothOn()) {
                    if (DeviceInfo.mAudioInfo.btCallingPhoneMode > -1) {
                        mode = DeviceInfo.mAudioInfo.btCallingPhoneMode;
                    } else {
                        mode = AudioManager.MODE_NORMAL;
                    }
                } else {
                    if (IssueSettings.sIsVoipCallingSpeakerOffUseModeNormal) {
                        mode = AudioManager.MODE_NORMAL;
                    } else if (IssueSettings.sIsVoipCallingSpeakerOffUseModeInCall) {
                        mode = AudioManager.MODE_IN_CALL;
                    } else {
                        mode = AudioManager.MODE_IN_COMMUNICATION;
                    }
                    if (DeviceInfo.mAudioInfo.phoneMode > -1) {
                        mode = DeviceInfo.mAudioInfo.phoneMode;
                    }
                }
                WwLog.d(TAG, "dht_test_android   voip doShiftSpeaker usePhoneMode:", mode,
                    "  isBluetoothOn: ", SubCoreVoip.getAudioManager().isBluetoothOn());
            }
        } else {
            if (isSpeakerphoneOn) {
                
                // The in-call flag takes priority. Otherwise MODE_NORMAL is used unless the
                // communication flag keeps the starting MODE_IN_COMMUNICATION.
                if (IssueSettings.sIsNoVoipSpeakerOnUseModeCallIn) {
                    mode = AudioManager.MODE_IN_CALL;
                } else if (!IssueSettings.sIsNoVoipRingSpeakerOnUseModeCommunication) {
                    mode = AudioManager.MODE_NORMAL;
                }
                if (DeviceInfo.mAudioInfo.speakerModeNonVoip > -1) {
                    mode = DeviceInfo.mAudioInfo.speakerModeNonVoip;
                }
                mRingSpearkerMode = mode;
                WwLog.d(TAG, "expected ringing speaker mode after shift mode:", mode);
            } else {
                if (SubCoreVoip.getAudioManager().isBluetoothOn()) {
                    if (DeviceInfo.mAudioInfo.btCallingPhoneMode > -1) {
                        mode = DeviceInfo.mAudioInfo.btCallingPhoneMode;
                    } else {
                        mode = AudioManager.MODE_NORMAL;
                    }
                } else {
                    // Unlike the VoIP earpiece case, the fallback here is MODE_IN_CALL when
                    // neither flag is set.
                    if (IssueSettings.sIsNoVoipSpeakerOffUseModeNormal) {
                        mode = AudioManager.MODE_NORMAL;
                    } else if (IssueSettings.sIsNoVoipRingSpeakerOffUseModeCommunication) {
                        mode = AudioManager.MODE_IN_COMMUNICATION;
                    } else {
                        mode = AudioManager.MODE_IN_CALL;
                    }
                    if (DeviceInfo.mAudioInfo.phoneModeNonVoip > -1) {
                        mode = DeviceInfo.mAudioInfo.phoneModeNonVoip;
                    }
                }
                mRingPhoneMode = mode;
                WwLog.d(TAG, "expected calling phone mode after shift mode: ", mode,
                    (":isBluetoothOn:" + SubCoreVoip.getAudioManager().isBluetoothOn()));
            }
        }
        return mode;
    }

    /**
     * Loads adapter config 6 through VoipAdapterHelper and decodes it from UTF-8. A null or empty
     * result leaves DeviceInfo and the stored choices untouched. Otherwise DeviceInfo is updated
     * first, then the stored choices are cleared, so the next calls work from the new values.
     */
    public static void adapterRefreshVoipSetting() {
        String xml = StringUtil.getStringFromUTF8ByteString(VoipAdapterHelper.getInstance().getAdapterConfig(
                6));
        WwLog.w(TAG, "adapterRefreshVoipSetting xml: ", xml);
        if (xml != null && xml.length() > 0) {
            DeviceInfo.update(xml);
            resetVoipAudioParam();
        }
    }

    /**
     * The frame size is multiplied by the device factor when it is above -1, else by
     * IssueSettings.sVoipAudioBufferSize. Example: frameSize 320 with voipRecordBufferSize 4 gives
     * 1280. A device factor of 0 counts as set and yields 0.
     */
    public static int adpterGetRecordBufferSize(int frameSize) {
        int len = frameSize;
        if (DeviceInfo.mAudioInfo.voipRecordBufferSize > -1) {
            len *= DeviceInfo.mAudioInfo.voipRecordBufferSize;
        } else {
            len *= IssueSettings.sVoipAudioBufferSize;
        }
        
        
        WwLog.d(TAG, "adpterGetRecordBufferSize frameSize: ", frameSize, " len: ", len);
        return len;
    }
    
    /**
     * Clears all eight stored modes and stream types to -1. Only adapterRefreshVoipSetting calls
     * it, after DeviceInfo.update.
     */
    private static void resetVoipAudioParam() {
        mRingPhoneMode = -1;
        mRingSpearkerMode = -1;
        mVoipPhoneMode = -1;
        mVoipSpeakerMode = -1;
        mRingPhoneStreamType = -1;
        mRingSpeakerStreamType= -1;
        mVoipPhoneStreamType = -1;
        mVoipSpeakerStreamType = -1;
    }
    
    /**
     * Passes the value straight through from DeviceInfo.mCommonInfo; nothing in this class checks
     * its range.
     */
    public static int getTransToPstnPauseTimeInSeconds(){
        return DeviceInfo.mCommonInfo.transToPstnPauseTimeInSeconds;
    }
    
}
