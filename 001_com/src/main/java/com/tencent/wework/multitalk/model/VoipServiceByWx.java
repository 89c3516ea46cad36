/*
 * Wraps a native voice and video engine (the `v2service` field) for one-to-one calls, holding
 * process-wide call state in a lazily created singleton. The expected order is: `initSDK` once,
 * then per call `initCall`, `invite` or `recvNotify`/`answer`, and `initMediaComponent`, which
 * starts the recorder, player and video decode thread. `unInitCall` resets call state and tears
 * that media down again, and `uninitSDK` shuts down the engine. Captured PCM goes to the engine in
 * the recorder callback along with a smoothed playback delay, and the player pulls engine PCM
 * through its device callback. Results reach the UI as "event_topic_wxvoip" events, and the auth
 * key is fetched and kept here.
 */
package com.tencent.wework.multitalk.model;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.nano.MessageNano;
import com.tencent.mm.plugin.talkroom.component.v2engine;
import com.tencent.mm.plugin.voip.model.IVoipJni;
import com.tencent.pb.common.system.ConnectReceiver;
import com.tencent.wework.common.utils.Log;
import com.tencent.pbc.comm.IntenetUtil;
import com.tencent.voip.mars.comm.PlatformComm;
import com.tencent.wecall.audio.AudioPlayDevCallBack;
import com.tencent.wecall.audio.AudioPlayer;
import com.tencent.wecall.audio.MMPcmRecorder;
import com.tencent.wecall.talkroom.model.ITalkRoomRemoteVideoCallBack;
import com.tencent.wecall.talkroom.model.MultiVideoThread;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wecall.voip.controller.TalkRoomEngine;
import com.tencent.wecall.voip.utils.CpuChecker;
import com.tencent.wecall.voip.utils.VoipAdapterUtil;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.callback.GetWxOpenIdCallBack;
import com.tencent.weworklocal.foundation.logic.WxvoipService;
import com.tencent.weworklocal.foundation.model.pb.Wxvoip;
import com.tencent.weworklocal.foundation.model.pb.Wxvoipsdk;
import com.tencent.wxmm.IVoipCallBack;
import com.tencent.wxmm.v2service;

import java.util.concurrent.atomic.AtomicInteger;

public class VoipServiceByWx implements IVoipJni {
    private static final String TAG = "VoipServiceByWx";
    /**
     * Volatile so the double-checked locking in `getInstance` never publishes a partly built
     * instance.
     */
    private static volatile VoipServiceByWx sInstance;
    v2service service;
    private AudioPlayer player;
    private MMPcmRecorder recorder;
    private boolean mIsTalkReady;
    private boolean mIsMute;
    private MultiVideoThread mVideoThread = null;
    private boolean mFirstRcvPcm = true;
    /**
     * Playback delay in milliseconds, passed with every recorded frame to the engine; values of 10
     * or less are replaced by 92.
     */
    private int m_iPlayDelayInMs;
    /**
     * Only the value 1 makes the next recorded frame reseed the delay from the player's fetched
     * reference time; `unInitCall` sets it back to 0.
     */
    private int m_iIsFirstRefEcho;
    private int m_iRefElapsedTimeInMs;
    private boolean mIsVideoOpen;
    private boolean mIsForceAudioAnswer;
    private boolean mIsSpeakerOn;
    /**
     * True between `initCall` and `unInitCall`; `isWorking` reports it.
     */
    private boolean mIsWorking = false;
    /**
     * Set only when the engine's `InitSDK` returned 0, so a later `initSDK` call only refreshes
     * the key.
     */
    private boolean mIsSdkInit = false;
    /**
     * Starts as an empty array so `ismAuthKeyExist` and `getAuthKey` have a value before any key
     * is fetched; `clearAuthKey` restores it.
     */
    private byte[] mAuthKey = new byte[0];
    private ConnectReceiver mConnectReceiver = null;

    public final static int MY_MEMBER_ID = 1;
    public final static int OTHER_MEMBER_ID = 2;
    private int mAudioErrCode = 0;

    /**
     * Device report filled during the call and serialized by `collectionVoipReportInfo`;
     * `unInitCall` clears it.
     */
    private Wxvoipsdk.VoipDeviceReport mVoipReportInfo = new Wxvoipsdk.VoipDeviceReport();

    private VoipServiceByWx() {
        // Platform comm is bound to the main looper before the engine object is created, once per
        // process because the constructor runs only through `getInstance`.
        PlatformComm.init(WwUtil.APPLICATION_CONTEXT, new Handler(Looper.getMainLooper()));
        service = new v2service();
    }

    public static VoipServiceByWx getInstance() {
        if (sInstance == null) {
            synchronized (VoipServiceByWx.class) {
                if (sInstance == null) {
                    sInstance = new VoipServiceByWx();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers the connectivity receiver at most once while `mConnectReceiver` is non-null, and
     * swallows any registration failure; the talk room engine's receiver is registered on every
     * call regardless.
     */
    private void registerReceviver() {
        if (null == mConnectReceiver) {
            try {
                mConnectReceiver = new ConnectReceiver();
                IntentFilter mFilter = new IntentFilter();
                // Maximum priority with the connectivity-change action.
                mFilter.setPriority(Integer.MAX_VALUE);
                mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                WwUtil.APPLICATION_CONTEXT.registerReceiver(mConnectReceiver, mFilter);
            } catch (Throwable e) {
            }
        }
        TalkRoomEngine.getInstance().registReceiver();
    }

    /**
     * The receiver field is nulled only after unregistering succeeds, so a failed unregister
     * leaves it set and `registerReceviver` will not add a second one.
     */
    private void unRegisterReceviver() {
        try {
            if (null != mConnectReceiver) {
                WwUtil.APPLICATION_CONTEXT.unregisterReceiver(mConnectReceiver);
                mConnectReceiver = null;
            }
        } catch (Throwable e) {
        }
        TalkRoomEngine.getInstance().unregistReceiver();
    }

    /**
     * When the engine is already up, only the auth key is pushed and 0 is returned whatever
     * `updateAuthKey` reports. Otherwise it builds a `VoipEnvInfo` protobuf, serializes it and
     * hands the bytes to the native `InitSDK`.
     */
    public int initSDK(byte[] newAuthKey, IVoipCallBack iVoipCallBack) {
        if (mIsSdkInit) {
            updateAuthKey(newAuthKey);
            return 0;
        }

        Wxvoipsdk.VoipEnvInfo envInfo = new Wxvoipsdk.VoipEnvInfo();
        envInfo.appId = 3;
        envInfo.encWidth = 640;
        envInfo.encHeight = 480;
        envInfo.scrWidth = WwUtil.getScreenWidth();
        envInfo.scrHeight = WwUtil.getScreenHeight();

        String keyStr = "";
        // A null key becomes an empty string; a non-null key is decoded with the platform default
        // charset.
        if (newAuthKey != null) {
            keyStr = new String(newAuthKey);
        }
        envInfo.authKey = keyStr;
        String logPath = FileUtil.getRootSubDirPath("src_log/java");
        envInfo.logDir = logPath;

        // Keeps bits 8 to 15 of the CPU flag, so a flag of 0x1234 gives 0x12.
        envInfo.cpuFlag = (((CpuChecker.getCpuFlag()) >> 8) & 0xFF);
        // Converts the maximum frequency from kHz by dividing by 1024, so 2048000 kHz gives 2000.
        envInfo.cpuFreq = CpuChecker.getCPUMaxFreqKHz() / 1024;
        envInfo.glVersion = 2;
        envInfo.cpuCore = CpuChecker.getNumberOfCPUCores();
        envInfo.deviceManufacturer = WwUtil.getManufaturer();
        envInfo.deviceModel = WwUtil.getModel();
        envInfo.deviceRelease = String.valueOf(WwUtil.getSDKVersion());
        envInfo.deviceId = StringUtil.getUTF8Bytes2(WwUtil.getVoipDeviceId());
        envInfo.debugSvr = 0;
        envInfo.osVersion = WwUtil.getSystemVersion();

        byte[] sdkInitParam = MessageNano.toByteArray(envInfo);
        int ret = service.InitSDK(sdkInitParam, sdkInitParam.length, iVoipCallBack);
        // Only a zero result counts as initialized; any other code leaves the next call free to
        // try full init again.
        mIsSdkInit = ret == 0;
        return ret;
    }

    public void initCall() {
        registerReceviver();
        mIsWorking = true;
    }

    /**
     * The auth key and the init flag are cleared whatever the native call returns.
     */
    public int uninitSDK() {
        int ret = service.UninitSDK();
        clearAuthKey();
        mIsSdkInit = false;
        return ret;
    }

    /**
     * Resets every per-call flag and counter, then sets talk-ready to false before the player is
     * released. It then releases the media components, the receivers and the factory lock, and
     * puts the system audio mode back to normal.
     */
    public void unInitCall() {
        mIsWorking = false;
        mIsMute = false;
        m_iPlayDelayInMs = 0;
        m_iIsFirstRefEcho = 0;
        m_iRefElapsedTimeInMs = 0;
        mFirstRcvPcm = true;
        mIsVideoOpen = false;
        mIsSpeakerOn = false;
        mIsForceAudioAnswer = false;
        mAudioErrCode = 0;
        mVoipReportInfo.clear();

        setTalkReady(false);
        releaseConpent();
        unRegisterReceviver();
        VoipSdkFactory.releaseLocked();
        resumeAudioConfig();
    }

    public void hangup(int reason) {
        final int rea = reason;
        service.Hangup(rea);
    }

    public boolean isWorking() {
        return mIsWorking;
    }

    /**
     * Dispatches event 4 with 1 or 0 for the connected flag; `invite` uses it with false to end a
     * call it could not start.
     */
    public void notifyEndCall(boolean isConnected) {
        WwUtil.getEventCenter().dispatchEvent("event_topic_wxvoip", 4, isConnected ? 1 : 0, 0, null);
    }

    /**
     * Resolves the callee id to an open id through the server, then calls the engine's `Invite`
     * with the open id bytes and current network type. A request error, an empty item list, an
     * exception while parsing or picking the item, an empty open id or a nonzero engine result
     * each end the call via `notifyEndCall(false)`.
     */
    public void invite(final int inviteType, final long vid) {
        try {
            WxvoipService.getWxvoipService().getWxOpenId(vid, new GetWxOpenIdCallBack() {
                @Override
                public void onResult(int errorCode, byte[] respData) {
                    if (errorCode != 0) {
                        notifyEndCall(false);
                        return;
                    }
                    try {
                        Wxvoip.WXOpenItem[] openItems = Wxvoip.SCGetWXOpenIdResp.parseFrom(respData).itemlist;
                        if (openItems == null || openItems.length == 0) {
                            notifyEndCall(false);
                            return;
                        }

                        Wxvoip.WXOpenItem openItem = null;
                        // Takes the first non-null item whose id equals the requested vid.
                        for (Wxvoip.WXOpenItem item : openItems) {
                            if (item != null && item.wwid == vid) {
                                openItem = item;
                                break;
                            }
                        }
                        String sVid = openItem.openid;
                        byte[] touid = openItem.openid.getBytes();
                        if (WwUtil.isEmpty(touid)) {
                            notifyEndCall(false);
                            return;
                        }
                        int ret = service.Invite(inviteType, touid, touid.length, getCurNetworkType());
                        if (ret != 0) {
                            notifyEndCall(false);
                        }
                    } catch (Throwable e) {
                        notifyEndCall(false);
                    }
                }
            });
        } catch (Throwable e) {
            notifyEndCall(false);
        }
    }

    /**
     * Returns -1 without calling the engine for a null or empty payload; otherwise the payload is
     * passed with the current network type.
     */
    public int recvNotify(byte[] data) {
        if (WwUtil.isEmpty(data)) {
            return -1;
        }
        int curNetworkType = getCurNetworkType();
        return service.RecvNotify(data, data.length, curNetworkType);
    }

    public int ack() {
        return service.Ack();
    }

    public int answer(int isVideoOpen) {
        return service.Accept(isVideoOpen);
    }

    /**
     * The flag is stored even when no player exists, and `startPlayer` copies it into each new
     * player.
     */
    public void setTalkReady(boolean isVisibleMode) {
        mIsTalkReady = isVisibleMode;
        if (null != player) {
            player.setTalkReady(isVisibleMode);
        }
    }

    public void setMute(boolean isMute) {
        mIsMute = isMute;
    }

    public boolean isMute() {
        return mIsMute;
    }

    /**
     * The adapter settings are refreshed and applied before the devices start. The recorder starts
     * before the player, and each result is written to the device report as 0 for success and 1
     * for failure.
     */
    public void initMediaComponent() {
        VoipAdapterUtil.adapterRefreshVoipSetting();
        VoipAdapterUtil.adapterEngineCmd(this);
        mVoipReportInfo.audioRecorderErrcode = startRecord() ? 0 : 1;
        mVoipReportInfo.audioPlayerErrcode = startPlayer() ? 0 : 1;
        startVideoDecodeThread();
    }

    /**
     * Stops any previous thread first so only one decode thread runs; each decoded frame is
     * dispatched as event 3 with its `VideoDecodeInfo`.
     */
    public void startVideoDecodeThread() {
        stopVideoDecodeThread();
        mVideoThread = new MultiVideoThread(null, new ITalkRoomRemoteVideoCallBack() {
            @Override
            public void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo info) {
                WwUtil.getEventCenter().dispatchEvent("event_topic_wxvoip", 3, 0, 0, info);
            }
        });
        mVideoThread.start();
    }

    public void stopVideoDecodeThread() {
        if (null != mVideoThread) {
            mVideoThread.forceStop();
            mVideoThread = null;
        }
    }

    /**
     * Tears down any previous player, ignoring failures, then sets the shared engine format to
     * 16000 Hz and 20 ms frames, which is 320 mono samples per frame. Returns true only when
     * `startPlayer` reports a positive value.
     */
    private boolean startPlayer() {
        if (null != player) {
            try {
                player.stopPlayer();
            } catch (Throwable e) {
            }
            try {
                player.unInit();
            } catch (Throwable e) {
            }
            player.setDevCallBack(null);
            player = null;
        }

        player = new AudioPlayer();
        player.setTalkReady(mIsTalkReady);
        v2engine.VOICE_SAMPLERATE = 16000;
        v2engine.VOICE_FRAME_DURATION = 20;
        {
            player.setPlayerFormat(v2engine.VOICE_SAMPLERATE, 1, v2engine.VOICE_FRAME_DURATION);
            m_iPlayDelayInMs = player.initPlayer(true);
            // An initial delay of 10 ms or less is replaced by 92 ms so the echo reference never
            // starts near zero.
            if (m_iPlayDelayInMs <= 10) {
                m_iPlayDelayInMs = 92;
            }
        }

        final AtomicInteger NeedPlayDelay = new AtomicInteger();
        final AtomicInteger playDelay = new AtomicInteger();

        player.setDevCallBack(new AudioPlayDevCallBack() {
            @Override
            public int PlayDevDataCallBack(byte[] buffer, int buffLen) {
                int devCallbackRet = -1;
                try {
                    devCallbackRet = service.playCallback(buffer, buffLen);
                    // Records that the first PCM frame came back with a non-negative result.
                    if (mFirstRcvPcm && devCallbackRet >= 0) {
                        mFirstRcvPcm = false;
                    }
                } catch (Exception e) {
                }
                if (devCallbackRet < 0) {
                    return -1;
                }
                return 0;
            }
        });

        int iRet = player.startPlayer();


        // On failure sets audio error code 9 and dispatches event 6.
        if(iRet <=0){
            setAudioErrCode(9);
            WwUtil.getEventCenter().dispatchEvent("event_topic_wxvoip", 6, 0, 0, null);
        }
        return iRet > 0;
    }

    /**
     * Drops any previous recorder, then records mono at the shared 16000 Hz and 20 ms format. Each
     * captured frame is sent to the engine with the current playback delay; a failed start sets
     * audio error code 10 and dispatches event 6.
     */
    private boolean startRecord() {
        if (null != recorder) {
            recorder.stopRecord();
            recorder.setOnRecDataListener(null);
            recorder = null;
        }
        v2engine.VOICE_SAMPLERATE = 16000;
        v2engine.VOICE_FRAME_DURATION = 20;
        recorder = new MMPcmRecorder(v2engine.VOICE_SAMPLERATE, 1, v2engine.VOICE_FRAME_DURATION, false, 2);
        recorder.setOnRecDataListener(new MMPcmRecorder.OnRecDataListener() {
            @Override
            public void OnRecPcmDataReady(byte[] recBuf, int recLen) {
                // Reasserts the 92 ms floor before smoothing, since the field may have been reset
                // to 0 by `unInitCall`.
                if (m_iPlayDelayInMs <= 10) {
                    m_iPlayDelayInMs = 92;
                }
                try {
                    // The player's delay plus a fixed 24 ms is blended in at one quarter weight: a
                    // running 92 and a reported 40 give (3 × 92 + 64) / 4 = 85.
                    int playDelayInMs = player.getPlayDelayInMs() + 24;

                    // smooth playDelay estimate
                    m_iPlayDelayInMs = (3 * m_iPlayDelayInMs + playDelayInMs) / 4;

                    if (m_iIsFirstRefEcho == 1) {
                        // When reseeding, the delay becomes the fetched reference time minus the
                        // current delay if the reference is not smaller, otherwise the raw
                        // reference time. A reference of 200 with a delay of 85 gives 115.
                        m_iRefElapsedTimeInMs = player.GetFetchedRefInMs();
                        if (m_iRefElapsedTimeInMs >= m_iPlayDelayInMs) {
                            m_iRefElapsedTimeInMs -= m_iPlayDelayInMs;
                        }
                        m_iPlayDelayInMs = m_iRefElapsedTimeInMs;
                        m_iIsFirstRefEcho = 0;
                    }
                    // 静音或通话未就绪时,发送全零音频
                    boolean bMute = !mIsMute && mIsTalkReady;
                    // The flag is true only when not muted and talk is ready; in that case the
                    // captured buffer goes through unchanged. Otherwise the whole array is zeroed
                    // and still sent, so the engine keeps receiving frames at the same pace.
                    if (bMute) {
                        service.recordCallback(recBuf, recLen, m_iPlayDelayInMs);
                    } else {
                        for (int i = 0; null != recBuf && i < recBuf.length; i++) {
                            recBuf[i] = 0;
                        }
                        service.recordCallback(recBuf, recLen, m_iPlayDelayInMs);
                    }

                } catch (Throwable e) {

                }
            }
        });
        boolean iRet = recorder.startRecord();
        if(!iRet){
            setAudioErrCode(10);
            WwUtil.getEventCenter().dispatchEvent("event_topic_wxvoip", 6, 0, 0, null);
        }
        return iRet;
    }

    public int videoEncodeToSend(byte[] orgData, int orgWidth, int orgHeight, int rotateAngle, int width) {
        return service.videoEncodeToSend(orgData, orgWidth, orgHeight, rotateAngle, width);
    }

    /**
     * The engine decodes into the buffer passed in; `getDecodeVideo` passes the engine's own
     * `remoteImgBuffer`.
     */
    private int videoDecode(byte[] remoteVideoData) {
        return this.service.videoDecode(remoteVideoData);

    }

    /**
     * Decodes the next remote frame, then copies the engine's width, height, length and buffer
     * into `info`. The member id is set to 2, matching `OTHER_MEMBER_ID`, and the decode result is
     * returned.
     */
    public int getDecodeVideo(TalkRoomContext.VideoDecodeInfo info) {
        int ret = videoDecode(service.remoteImgBuffer);
        info.w = service.field_remoteImgWidth;
        info.h = service.field_remoteImgHeight;
        info.outLenght = service.field_remoteImgLength;
        info.outData2 = service.remoteImgBuffer;
        info.memberId = 2;
        info.ret = ret;
        return info.ret;
    }

    public void setVideoOpen(boolean isVideoOpen) {
        mIsVideoOpen = isVideoOpen;
    }

    public boolean isVideoOpen() {
        return mIsVideoOpen;
    }

    public boolean isSpeaker() {
        return SubCoreVoip.getAudioManager().isSpeakerphoneOn();
    }

    public void switchSpeakerPhone(boolean isSpeaker) {
        switchSpeakerPhone(isSpeaker, mIsTalkReady);
    }

    /**
     * If a Bluetooth headset is connected but Bluetooth audio is off, Bluetooth is started first.
     * A wired headset forces the request to earpiece, and an unchanged state returns early. In
     * every case the `finally` block dispatches event 2 with the speakerphone state last read.
     */
    private void switchSpeakerPhone(boolean isSpeaker, boolean isMeetingReady) {
        try {
            if (MMAudioManager.isConnectBluetoothHeadset() && !SubCoreVoip.getAudioManager()
                    .isBluetoothOn()) {
                // 如果接入了蓝牙耳机,并且蓝牙模式未打开,则打开蓝牙
                SubCoreVoip.getAudioManager()
                        .startBluetooth();
            }
            mIsSpeakerOn = SubCoreVoip.getAudioManager()
                    .isSpeakerphoneOn();
            if (TalkRoomEngine.getInstance().ismIsHeadsetOn()) {
                isSpeaker = false;
            }
            if (mIsSpeakerOn == isSpeaker) {
                return;
            }
            SubCoreVoip.getAudioManager()
                    .doShiftSpeaker(isSpeaker, isMeetingReady, true);
            // The state is read back from the audio manager rather than assumed, and the player is
            // told the actual result.
            mIsSpeakerOn = SubCoreVoip.getAudioManager()
                    .isSpeakerphoneOn();
            if (null != player) {
                player.switchSpeakerPhone(mIsSpeakerOn);
            }
        } finally {
            WwUtil.getEventCenter().dispatchEvent("event_topic_wxvoip", 2, 0, 0, mIsSpeakerOn);
        }
    }

    /**
     * Sends the current key as `oldKey` with the account vid as both real and shown id. On a zero
     * error with a parseable response the key is replaced. The callback always receives
     * `mAuthKey`, which stays the old key on any failure.
     */
    public void getWxVoipKey(final GetWxVoipKeyCallBack callBack) {
        Wxvoip.CSWXVoipGetKeyReq req = new Wxvoip.CSWXVoipGetKeyReq();
        long realVid = AccountUtil.getVid();
        req.realVid = realVid;
        req.showVid = realVid;
        req.deviceId = WwUtil.getVoipDeviceId();
        req.oldKey = mAuthKey;

        byte[] bytes = MessageNano.toByteArray(req);
        WxvoipService.getWxvoipService().getWxVoipKey(bytes, new com.tencent.weworklocal.foundation.callback.GetWxVoipKeyCallBack() {

            @Override
            public void onResult(int errorCode, byte[] respData) {
                if (errorCode == 0) {
                    try {
                        Wxvoip.SCWXVoipGetKeyResp resp = Wxvoip.SCWXVoipGetKeyResp.parseFrom(respData);
                        mAuthKey = resp.key;
                        Log.w(TAG, "WXVOIPKEY updated, length: ", WwUtil.getLength(mAuthKey));
                    } catch (Throwable e) {
                    }
                }
                if (null != callBack) {
                    callBack.onResult(mAuthKey);
                }
            }
        });
    }

    /**
     * True only for a non-empty key; an empty array after `clearAuthKey` counts as absent.
     */
    public boolean ismAuthKeyExist() {
        return !WwUtil.isEmpty(mAuthKey);
    }

    public byte[] getAuthKey() {
        return mAuthKey;
    }

    public void clearAuthKey() {
        mAuthKey = new byte[0];
    }

    /**
     * Ignored until talk is ready; the stream type comes from the talk room service and any
     * failure is swallowed.
     */
    public void adjustVolume(final boolean isVolumeUp, final int flag) {
        if (!mIsTalkReady) {
            return;
        }
        try {
            int streamtype = SubCoreVoip.getTalkRoomService().getAudioStreamType();
            if (isVolumeUp) {
                SubCoreVoip.getAudioManager()
                        .volumUp(streamtype, flag);
            } else {
                SubCoreVoip.getAudioManager()
                        .volumDown(streamtype, flag);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Each stop and release step has its own try block so a failure in one still lets the rest
     * run. The video thread is stopped first, then the recorder, then the player.
     */
    private void releaseConpent() {
        stopVideoDecodeThread();

        if (null != recorder) {
            try {
                recorder.stopRecord();
            } catch (Throwable e) {
            }
            try {
                recorder.setOnRecDataListener(null);
            } catch (Throwable e) {
            }
            recorder = null;
        }
        if (null != player) {
            try {
                player.stopPlayer();
            } catch (Throwable e) {
            }
            try {
                player.unInit();
            } catch (Throwable e) {
            }
            try {
                player.setDevCallBack(null);
            } catch (Throwable e) {
            }
            player = null;
        }
    }

    public void reportWxVoipDeviceState(int type, long roomid, int reason, long callTime, int inviteType, long fromId,
                                        long toId) {
        Wxvoip.CSWXVoipReportStatReq req = new Wxvoip.CSWXVoipReportStatReq();
        req.type = type;
        req.roomid = roomid;
        req.reason = reason;
        // The cast binds before the division, so `callTime` is narrowed to int and then divided by
        // 1000; 65000 gives 65.
        req.callTime = (int) callTime / 1000;
        req.inviteType = inviteType;
        req.fromId = fromId;
        req.toId = toId;
        byte[] bytes = MessageNano.toByteArray(req);

        // The report is sent without a callback, so its result is not observed here.
        WxvoipService.getWxvoipService().reportWxVoipDeviceState(bytes, null);
    }

    /**
     * Returns -200 when the key is null or empty or the native call throws; otherwise returns the
     * engine's result.
     */
    public int updateAuthKey(byte[] authKey) {
        int ret = -200;
        try {
            if (WwUtil.getLength(authKey) > 0) {
                ret = service.UpdateAuthKey(authKey, authKey.length);
            }
        } catch (Throwable e) {
        }
        return ret;
    }

    public int switchAVCmd(int cmd) {
        return service.SwitchAVCmd(cmd);
    }

    @Override
    public int setAppCmd(int cmd, byte[] extInfo, int extInfoLen) {
        return service.setAppCmd(cmd, extInfo, extInfoLen);
    }

    /**
     * Packs the value into a single byte, so only its low 8 bits reach the engine: 300 becomes 44.
     */
    @Override
    public int setAppCmd(int cmd, int value) {
        byte bt[] = {0};
        bt[0] = (byte) value;
        return setAppCmd(cmd, bt, bt.length);
    }

    @Override
    public int setAppCmd(int cmd) {
        return service.setAppCmd(cmd);
    }

    public void setForceAudioAnswer(boolean isForceAudioAnswer) {
        mIsForceAudioAnswer = isForceAudioAnswer;
    }

    public boolean isForceAudioAnswer() {
        return mIsForceAudioAnswer;
    }

    // maps the IntenetUtil network state to the engine's network type; unknown states pass through
    private int getCurNetworkType() {
        // The same mapping feeds `invite`, `recvNotify` and `onNetworkChange`, so the engine sees
        // one type scheme.
        int type = IntenetUtil.getNetworkState(WwUtil.APPLICATION_CONTEXT);
        switch (type) {
            case 100:
                type = 0;
                break;
            case 101:
                type = 4;
                break;
            case 102:
                type = 1;
                break;
            case 103:
                type = 3;
                break;
            case 104:
                type = 5;
                break;
            case 105:
                type = 2;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Reads the current network type and passes it to the engine; there is no comparison with a
     * previous type.
     */
    public int onNetworkChange() {
        int curType = getCurNetworkType();
        return service.OnNetworkChange(curType);
    }

    //==========================================================Report Start================================//

    public void reportVideoDeviceErrcode(int result) {
        mVoipReportInfo.videoDeviceErrcode = result;
    }

    /**
     * Uses the in-call modes and stream types when talk is ready, otherwise the ringing ones. The
     * stream for the volume reading follows the speakerphone state. Any exception yields an empty
     * array.
     */
    public byte[] collectionVoipReportInfo() {
        try {
            mVoipReportInfo.speakerMode = mIsTalkReady ? VoipAdapterUtil.mVoipSpeakerMode : VoipAdapterUtil.mRingSpearkerMode;
            mVoipReportInfo.phoneMode = mIsTalkReady ? VoipAdapterUtil.mVoipPhoneMode : VoipAdapterUtil.mRingPhoneMode;
            mVoipReportInfo.audioSourceMode = (VoipAdapterUtil.adapterInitAudioSource());
            mVoipReportInfo.speakerStreamType = mIsTalkReady ? VoipAdapterUtil.mVoipSpeakerStreamType : VoipAdapterUtil.mRingSpeakerStreamType;
            mVoipReportInfo.phoneStreamType = mIsTalkReady ? VoipAdapterUtil.mVoipPhoneStreamType : VoipAdapterUtil.mRingPhoneStreamType;

            int streamType = SubCoreVoip.getAudioManager().isSpeakerphoneOn() ? mVoipReportInfo.speakerStreamType : mVoipReportInfo.phoneStreamType;
            // A negative stream type falls back to the larger of the two: speaker -1 with phone 0
            // gives 0.
            streamType = streamType < 0 ? Math.max(mVoipReportInfo.speakerStreamType, mVoipReportInfo.phoneStreamType) : streamType;
            mVoipReportInfo.playVolume = SubCoreVoip.getAudioManager().getStreamVolume(streamType);
            return MessageNano.toByteArray(mVoipReportInfo);
        } catch (Throwable e) {

        }
        return new byte[0];
    }
    //==========================================================Report End================================//

    //==========================================================Audio Start================================//
    public static void resumeAudioConfig() {
        // Static so it can run without the singleton; it sets the system audio mode back to
        // `MODE_NORMAL` and logs the mode read afterwards.
        try {
            AudioManager audioManager = (AudioManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                Log.d(TAG, "resumeAudioConfig MediaRecorder  setMode:", AudioManager.MODE_NORMAL, audioManager.getMode());
            }
        } catch (Throwable e) {
            Log.w(TAG, "resumeAudioConfig: ", e);

        }
    }

    /**
     * `startPlayer` sets 9 and `startRecord` sets 10 on failure, and `unInitCall` sets the value
     * back to 0.
     */
    public void setAudioErrCode(int errCode ){
        mAudioErrCode = errCode;
    }

    public int getAudioErrCode(){
        return mAudioErrCode;
    }

}
