/*
 * Wraps one native v2engine behind ITalkRoomContext, turning app calls into engine calls and
 * numeric app commands. Open, OpenV2 and Redirect each build a VoiceEngineConf from the server's
 * VoiceConf, device values from VoipDevice, account values from VoipAccount and the video settings
 * of an optional VoiceEngineExtra stored earlier by setOpenPrepared. They also clear the bitrate
 * base that ResetEncodeParams later shifts from. Video send and receive are allowed unless the
 * network is 2G, and start or stop commands reach the engine only when the remembered state
 * changes. Close can drop the extra, closes the engine and then uploads the voice-record tasks
 * that checkVoiceRecord queued through the static factory, while QoS reports are read into a
 * growable buffer and turned into protocol report arrays by static helpers.
 */
package com.tencent.wecall.talkroom.model;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.plugin.talkroom.component.nano.EngineJniProtocals;
import com.tencent.mm.plugin.talkroom.component.v2engine;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.voip.dependency.IoC;
import com.tencent.wework.voip.dependency.VoipAccount;
import com.tencent.wework.voip.dependency.VoipAdapter;
import com.tencent.wework.voip.dependency.VoipDevice;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance owns one engine plus per-session state: the prepared extra, the bitrate base, the
 * two video on/off flags and the queue of voice-record tasks.
 */
public class TalkRoomContext implements ITalkRoomContext {

    private static final String TAG = "simon:TalkRoomContext";

    /**
     * These work-mode values are enum ordinals, so they follow the declaration order of
     * v2engine.WorkMode; reordering that enum changes them.
     */
    public static final int ENGINE_WORK_MODE_MULTITALK = v2engine.WorkMode.WorkModeMultiTalk.ordinal();
    public static final int ENGINE_WORK_MODE_HOST = v2engine.WorkMode.WorkModeHost.ordinal();
    public static final int ENGINE_WORK_MODE_GUEST = v2engine.WorkMode.WorkModeGuest.ordinal();
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * The EMethod values are command ids handed to engine.setAppCmd, for example 401/402 by
     * setSpeakerOn, 412/413 by setIsMute and 200 to 203 by the video in/out setters; they must
     * match what the native engine expects.
     */
    public static final int EMethodACoderLowComplexity = 500;
    public static final int EMethodStartVideoIn = 201;
    public static final int EMethodStopVideoIn = 200;
    public static final int EMethodStartVideoOut = 203;
    public static final int EMethodStopVideoOut = 202;
    public static final int EMethodStartAudioIn = 205;
    public static final int EMethodStopAudioIn = 204;
    public static final int EMethodStartAudioOut = 207;
    public static final int EMethodStopAudioOut = 206;
    public static final int EMethodSetSpeakerphoneOn = 401;
    public static final int EMethodSetSpeakerphoneOff = 402;
    public static final int EMethodSetAgcTargetdb = 404;
    public static final int EMethodMicDisable = 412;
    public static final int EMethodMicEnable = 413;
    public static final int EMethodSetAgcGaindb = 414;
    public static final int EMethodInputVolumeScaleEnable = 414;
    public static final int EMethodOutputVolumeScaleEnable = 415;
    public static final int EMethodEhanceHeadsetEC = 416;
    public static final int EMethodSetECModeLevelForHeadSet = 417;
    public static final int EMethodSetECModeLevelForSpeaker = 418;
    public static final int EMethodEnableSpeakerEnhanceEC = 419;
    public static final int EMethodSetPlayerPreCorrectCofOn = 420;
    public static final int EMethodSetPlayerPreCorrectCofOff = 421;
    public static final int EMethodOutputVolumeGainEnable = 422;
    public static final int EMethodSetNgStrength = 423;
    public static final int EMethodSetPstnMode = 424;
    public static final int EMethodFlushPlayBuffer = 425;
    public static final int EMethodSetSimpleMultiVideo = 501;
    public static final int EMethodSetConnectType = 600;
    public static final int EMethodGetAudioDebugStr = 601;
    public static final int EMethodResetEngineInfo = 602;
    public static final int EMethodMemberChanged = 603;
    public static final int EMethodUseHpp = 604;
    public static final int EMethodEnableTransSDK = 705;

    private static final int REMOTE_EXCEPTION_ERR = -99999;
    /**
     * Filled by checkVoiceRecord after each Open and emptied by uploadVoiceRecord during Close.
     */
    private LinkedList<VoiceRecordTask> voiceRecordTasks = new LinkedList<>();

    /**
     * 录制声音的工厂
     */
    @NonNull
    public static VoiceRecordTask.Factory singleFactory = new VoiceRecordTask.Factory() {
        @Override
        public VoiceRecordTask onMixAudioPrepare() {
            // A null task makes checkVoiceRecord queue nothing, so no recording happens until
            // registerVoiceRecordTaskFactory installs a factory that returns tasks.
            return null;
        }

        @Override
        public void onMixAudioStart(VoiceRecordTask task) {

        }

        @Override
        public void onMixAudioComplete(VoiceRecordTask task) {

        }
    };

    /**
     * Output holder for GetDecodeVideo: the caller supplies the outData buffer, and each call
     * overwrites ret, w, h, outLenght, memberId and remoteMode; outData2, border and flag are not
     * written by this class.
     */
    public static class VideoDecodeInfo {
        public VideoDecodeInfo(int[] outData) {
            this.outData = outData;
        }

        public int[] outData;
        public byte[] outData2;
        public int ret;
        public int outLenght;
        public int w;
        public int h;
        public int border;
        public int memberId;
        public int flag;
        public int remoteMode;

        public static final int VIDEO_DECODE_SUCC = 1;
    }

    /**
     * Written by setOpenPrepared and read by Open, Redirect and OpenV2 to override the video send
     * settings; Close(false) clears it, Close(true) keeps it so a later Open or Redirect reuses
     * it.
     */
    @Nullable
    private VoiceEngineExtra extra;

    /**
     * 上一次设置给底层的参数，
     * 每次 Open 或 Redirect 之前都需要重设为 null，
     * 当发生码率调节的时候，
     * 这里需要记录下最新的参数，下一次调节码率时可以在此基础上增量调节
     */
    private v2engine.VideoSendModeFullSizeParams lastVideoSendModeFullSizeParams = v2engine.VideoSendModeFullSizeParams.MID;

    /**
     * Last video-in and video-out state sent to the engine; both start false, so the first request
     * to start sends a command. Neither Close nor Open resets them.
     */
    private boolean mIsVideoInStarted = false;
    private boolean mIsVideoOutStarted = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Replaces the static factory shared by every instance; only later checkVoiceRecord calls see
     * the new factory.
     */
    public static void registerVoiceRecordTaskFactory(
            @NonNull VoiceRecordTask.Factory factory) {
        singleFactory = factory;
    }

    /**
     * Created with the context and final, so every method below talks to this same engine.
     */
    private final v2engine engine = new v2engine();

    public TalkRoomContext() {
        Log.d(TAG, "construct");
    }

    /**
     * Counterpart of protocalInit; if the native call throws, the throwable is logged and 0 is
     * returned.
     */
    @Override
    public int uninitLive() {
        int ret = 0;
        try {
            ret = engine.uninitLive();
        } catch (Throwable throwable) {
            Log.w(TAG, "uninitLive ", throwable);
        }
        Log.d(TAG, "uninitLive ret: ", ret);
        return ret;
    }

    @Override
    public int Close(boolean keepExtra) {

        if (!keepExtra && extra != null) {
            extra = null;
            Log.d(TAG, "Close reset extra null");
        }

        int retCode = 0;
        try {
            retCode = engine.Close();
        } catch (Throwable throwable) {
            Log.w(TAG, "Close ", throwable);
        }

        // Runs whether or not engine.Close threw, because that throwable is caught above; queued
        // recordings are uploaded after the engine is closed.
        uploadVoiceRecord();

        Log.d(TAG, "Close ret: ", retCode);
        return retCode;
    }

    @Override
    public void checkVoiceRecord(int roomid) {
        try {
            VoiceRecordTask e = singleFactory.onMixAudioPrepare();
            if (e != null && e.dumpDir != null) {
                e.roomid = roomid;
                voiceRecordTasks.add(e);
                e.dump(engine);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Copies the queue and clears it before uploading, so each queued task gets at most one upload
     * call; a throw from one upload ends the loop, and the rest of that copy is not uploaded.
     */
    private void uploadVoiceRecord() {
        try {
            LinkedList<VoiceRecordTask> convertedVoiceQueue = new LinkedList<>(voiceRecordTasks);
            voiceRecordTasks.clear();
            for (VoiceRecordTask e : convertedVoiceQueue) {
                e.upload(engine);
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public int protocalInit(boolean isUseHDSound, byte[] extendData) {
        int _CPUFlag = IoC.service(VoipDevice.class).getCpuFlag();
        int mNetType = IoC.service(VoipDevice.class).getProtoNetType();
        Log.d(TAG, "protocalInit netType:", mNetType, " cpuFlag:", _CPUFlag,
                " isUseHDSound: ", isUseHDSound);
        int ret = engine.initLive(mNetType, _CPUFlag,
                IoC.service(VoipDevice.class).getInternalStorage()
                        + "/lib/",
                (isUseHDSound ? 1 : 0));
        Log.d(TAG, "protocalInit", ret, "field_capInfo length: ",
                engine.field_capInfo != null ? engine.field_capInfo.length : 0);
        return ret;

    }


    @Override
    public void setOpenPrepared(VoiceEngineExtra extra, String reason) {

        this.extra = extra;

        if (this.extra == null) {
            Log.d(TAG, "setOpenPrepared null for reason:", reason);
        } else {
            Log.d(TAG, "setOpenPrepared for reason:", reason);
        }
    }

    /**
     * Conf is built in layers: server VoiceConf first, then the device CPU flag and net type
     * overwrite the server values (only when a server conf exists), then a prepared extra
     * overrides codec, send size, fps, kbps and GOP.
     */
    public int Open(v2engine.ILiveConEngineCallback callback, ProtocolContacts.VoiceConf voiceConf, int channel,
                    int callType, int roomId, long userKey,
                    int[] members, short[] propertys, int memberSize, int[] sendKeys, byte[] GroupId,
                    boolean isHdSound, boolean privateSetting, int transRate,
                    int sessionid) {
        Log.d(TAG, "Open:", callType, sessionid, transRate);
        VoiceEngineConf voiceEngineConf = null;

        if (voiceConf != null) {
            voiceEngineConf = new VoiceEngineConf(voiceConf.nDisableVideo,
                    voiceConf.nWidth, voiceConf.nHeight, voiceConf.nInFPS,
                    voiceConf.nOutFmt, voiceConf.nOSType, voiceConf.nNetKbps,
                    voiceConf.nNetType, voiceConf.nMTUSize, voiceConf.nCPUFlag,
                    voiceConf.nDispRate, voiceConf.nVCodecType);
        } else {
            Log.w(TAG, "voiceConf is null");
        }

        int _CPUFlag = IoC.service(VoipDevice.class).getCpuFlag();
        int mNetType = IoC.service(VoipDevice.class).getProtoNetType();
        if (voiceEngineConf != null) {
            voiceEngineConf.mCPUFlag = _CPUFlag;
            voiceEngineConf.mNetType = mNetType;
        }
        if (extra != null) {
            if (voiceEngineConf == null) {
                voiceEngineConf = new VoiceEngineConf();
            }

            voiceEngineConf.mVCodecType = extra.video.codecType;
            // The mask clears the low four bits, rounding down to a multiple of 16; for example
            // 1080 becomes 1072 and 720 stays 720.
            voiceEngineConf.bigSendWidth = (extra.video.width) & 0xFFFFFFF0;
            voiceEngineConf.bigSendHeight = (extra.video.height) & 0xFFFFFFF0;
            voiceEngineConf.bigSendFPS = extra.video.fps;
            voiceEngineConf.bigSendKBPS = extra.video.kbps;
            voiceEngineConf.mBigSendGOP = extra.video.iInterval;
            // Open always forces encode type 1, whereas Redirect and OpenV2 take
            // extra.video.encodeType and also copy the meeting sizes.
            voiceEngineConf.mEncodeType = 1;
        }
        // With neither voiceConf nor a prepared extra the engine gets a default conf.
        if (voiceEngineConf == null) {
            voiceEngineConf = new VoiceEngineConf();
        }
        // Unlike Redirect and OpenV2, Open sets neither howl suppression mode nor ability on the
        // conf.
        voiceEngineConf.mEnableOpus = IoC.service(VoipAccount.class).isOpusEnabled();

        engine.setClientID(IoC.service(VoipAccount.class).getClientID());

        //Open或Redirect之前需要重设 lastVideoSendModeFullSizeParams
        lastVideoSendModeFullSizeParams = null;
        // mNetType is also passed as its own argument, so the engine gets the device net type even
        // when the conf was built from the extra alone.
        int ret = engine
                .Open(callback, voiceEngineConf, channel, callType, roomId,
                        userKey, members, propertys, memberSize, sendKeys, GroupId,
                        isHdSound, mNetType, sessionid, privateSetting, transRate);

        //抓环境声录音
        checkVoiceRecord(roomId);

        // Voice recording has been started above whatever value ret holds.
        return ret;
    }

    @Override
    public int Redirect(v2engine.ILiveConEngineCallback callback, ProtocolContacts.VoiceConf voiceConf, byte[] serverAddess) {
        Log.d(TAG, "Redirect:");
        VoiceEngineConf voiceEngineConf = null;

        if (voiceConf != null) {
            voiceEngineConf = new VoiceEngineConf(voiceConf.nDisableVideo,
                    voiceConf.nWidth, voiceConf.nHeight, voiceConf.nInFPS,
                    voiceConf.nOutFmt, voiceConf.nOSType, voiceConf.nNetKbps,
                    voiceConf.nNetType, voiceConf.nMTUSize, voiceConf.nCPUFlag,
                    voiceConf.nDispRate, voiceConf.nVCodecType);
        } else {
            Log.w(TAG, "voiceConf is null");
        }

        int _CPUFlag = IoC.service(VoipDevice.class).getCpuFlag();
        int mNetType = IoC.service(VoipDevice.class).getProtoNetType();
        if (voiceEngineConf != null) {
            voiceEngineConf.mCPUFlag = _CPUFlag;
            voiceEngineConf.mNetType = mNetType;
        }
        if (extra != null) {
            if (voiceEngineConf == null) {
                voiceEngineConf = new VoiceEngineConf();
            }

            voiceEngineConf.mVCodecType = extra.video.codecType;
            // The same 16-pixel rounding as in Open is applied here, e.g. a height of 1080 becomes
            // 1072.
            voiceEngineConf.bigSendWidth = (extra.video.width) & 0xFFFFFFF0;
            voiceEngineConf.bigSendHeight = (extra.video.height) & 0xFFFFFFF0;
            voiceEngineConf.bigSendFPS = extra.video.fps;
            voiceEngineConf.bigSendKBPS = extra.video.kbps;
            voiceEngineConf.mBigSendGOP = extra.video.iInterval;
            voiceEngineConf.mEncodeType = extra.video.encodeType;

            // The meeting sizes are copied without the 16-pixel rounding applied to the big send
            // size.
            voiceEngineConf.meetingFullW = extra.video.meetingFullW;
            voiceEngineConf.meetingFullH = extra.video.meetingFullH;
            voiceEngineConf.meetingW = extra.video.meetingW;
            voiceEngineConf.meetingH = extra.video.meetingH;
            voiceEngineConf.meetingSmallW = extra.video.meetingSmallW;
            voiceEngineConf.meetingSmallH = extra.video.meetingSmallH;
        }
        if (voiceEngineConf == null) {
            voiceEngineConf = new VoiceEngineConf();
        }
        voiceEngineConf.mEnableOpus = IoC.service(VoipAccount.class).isOpusEnabled();
        // Howl suppression and ability come from the account service on every Redirect and OpenV2.
        voiceEngineConf.mHowlSuprMode = IoC.service(VoipAccount.class).GetVoipHowlSupr();
        voiceEngineConf.mAbility = IoC.service(VoipAccount.class).getAbility();
        Log.w(TAG, "Redirect: ", voiceEngineConf.mEnableOpus, " mAbility:", voiceEngineConf.mAbility);

        engine.setClientID(IoC.service(VoipAccount.class).getClientID());

        //Open或Redirect之前需要重设 lastVideoSendModeFullSizeParams
        lastVideoSendModeFullSizeParams = null;

        return engine.Redirect(callback, voiceEngineConf, serverAddess);
    }

    @Override
    public int OpenV2(v2engine.ILiveConEngineCallback callback, ProtocolContacts.VoiceConf voiceConf, byte[] exData) {
        Log.d(TAG, "TalkRoomContext OpenV2");
        Log.d(TAG, "OpenV2:");
        VoiceEngineConf voiceEngineConf = null;

        if (voiceConf != null) {
            voiceEngineConf = new VoiceEngineConf(voiceConf.nDisableVideo,
                    voiceConf.nWidth, voiceConf.nHeight, voiceConf.nInFPS,
                    voiceConf.nOutFmt, voiceConf.nOSType, voiceConf.nNetKbps,
                    voiceConf.nNetType, voiceConf.nMTUSize, voiceConf.nCPUFlag,
                    voiceConf.nDispRate, voiceConf.nVCodecType);
        } else {
            Log.w(TAG, "voiceConf is null");
        }

        int _CPUFlag = IoC.service(VoipDevice.class).getCpuFlag();
        int mNetType = IoC.service(VoipDevice.class).getProtoNetType();
        if (voiceEngineConf != null) {
            voiceEngineConf.mCPUFlag = _CPUFlag;
            voiceEngineConf.mNetType = mNetType;
        }
        if (extra != null) {
            if (voiceEngineConf == null) {
                voiceEngineConf = new VoiceEngineConf();
            }

            voiceEngineConf.mVCodecType = extra.video.codecType;
            voiceEngineConf.bigSendWidth = (extra.video.width) & 0xFFFFFFF0;
            voiceEngineConf.bigSendHeight = (extra.video.height) & 0xFFFFFFF0;
            voiceEngineConf.bigSendFPS = extra.video.fps;
            voiceEngineConf.bigSendKBPS = extra.video.kbps;
            voiceEngineConf.mBigSendGOP = extra.video.iInterval;
            voiceEngineConf.mEncodeType = extra.video.encodeType;

            voiceEngineConf.meetingFullW = extra.video.meetingFullW;
            voiceEngineConf.meetingFullH = extra.video.meetingFullH;
            voiceEngineConf.meetingW = extra.video.meetingW;
            voiceEngineConf.meetingH = extra.video.meetingH;
            voiceEngineConf.meetingSmallW = extra.video.meetingSmallW;
            voiceEngineConf.meetingSmallH = extra.video.meetingSmallH;

        }
        if (voiceEngineConf == null) {
            voiceEngineConf = new VoiceEngineConf();
        }
        voiceEngineConf.mEnableOpus = IoC.service(VoipAccount.class).isOpusEnabled();
        voiceEngineConf.mHowlSuprMode = IoC.service(VoipAccount.class).GetVoipHowlSupr();
        voiceEngineConf.mAbility = IoC.service(VoipAccount.class).getAbility();
        Log.w(TAG, "OnMemberGrapedMic openv2: ", voiceEngineConf.mEnableOpus, " mAbility:", voiceEngineConf.mAbility);

        engine.setClientID(IoC.service(VoipAccount.class).getClientID());

        //Open或Redirect之前需要重设 lastVideoSendModeFullSizeParams
        lastVideoSendModeFullSizeParams = null;

        Log.w(TAG, "voiceEngineConf openv2: ", "meetingFullW=", voiceEngineConf.meetingFullW, "meetingFullH=",
                voiceEngineConf.meetingFullH, voiceEngineConf.meetingW, voiceEngineConf.meetingH, voiceEngineConf.meetingSmallW, voiceEngineConf.meetingSmallH);

        return engine.OpenV2(callback, voiceEngineConf, exData);
    }

    @Override
    public void dumpDebugAudio(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        byte[] pathData = path.getBytes(Charset.forName("UTF-8"));
        engine.setAppCmd(7, pathData, pathData.length);
        Log.i(TAG, "set audio dump dir:" + path);
    }

    @Override
    public void OnMembersChanged(int[] members, byte[] groupId, int roomState) {
        engine.OnMembersChanged(members, roomState);
    }

    @Override
    public int OnMemberGrapedMic(int memberId) {
        Log.w(TAG, "OnMemberGrapedMic memberid: ", memberId, IoC.service(
                VoipAccount.class).getGroupId(), IoC.service(VoipAccount.class).getRoomId());
        return 0;
    }

    @Override
    public int GetAudioData(byte[] audioBuffer, int buffLength,
                            AtomicInteger audioLength, AtomicInteger flag) {
        return engine.GetAudioData(audioBuffer, buffLength, audioLength, flag);
    }

    @Override
    public void Send(byte[] outData, short outLenght, int type) {
        engine.Send(outData, outLenght, type);
    }

    @Override
    public boolean getVoiceTalk(int memberId) {
        return engine.GetVoiceActivity(memberId) == 1;
    }

    @Override
    public void adapterEngineCmd() {
        IoC.service(VoipAdapter.class).adapterEngineCmd(engine);
    }

    @Override
    public void setSpeakerOn(boolean isOn) {
        if (isOn) {
            engine.setAppCmd(EMethodSetSpeakerphoneOn);
        } else {
            engine.setAppCmd(EMethodSetSpeakerphoneOff);
        }
    }

    @Override
    public void initSampleRate() {
        IoC.service(VoipAdapter.class).adapterInitv2engineSampleRate(engine);
    }

    @Override
    public byte[] getCapInfo() {
        return engine.field_capInfo;
    }

    @Override
    public void resetCapInfo() {
        engine.field_capInfo = null;
    }

    @Override
    public int StartVideo(byte[] param) {
        return 0;
    }

    @Override
    public void StartOrStopSpeaker(byte[] param) {

    }

    @Override
    public void getTotalWWANBytes(AtomicInteger sendbytes, AtomicInteger recvBytes) {
        try {
            engine.getChannelBytes(sendbytes, recvBytes);
        } catch (Throwable e) {
            Log.w(TAG, "getTotalWWANBytes: ", e);
        }
    }

    @Override
    public void onNetworkChange(int newType) {
        engine.onNetworkChange(newType);
    }

    @Override
    public int SwitchVideoDisplaySize(int size, boolean checkAndPermitCameraOnTop) {
        return engine.SwitchVideoDisplaySize(size, (checkAndPermitCameraOnTop ? 1 : 0));
    }

    @Override
    public int encodeVideoToSend(byte[] srcData, int orientation,
                                 int format, int width, int height) {
        if (!needVideoToSend()) {
            return 0;
        }

        return engine.videoEncodeToSend(srcData, orientation, width, height,
                format);
    }

    @Override
    public int encodeVideoToLocal(byte[] srcData, int orientation, int format,
                                  int width, int height, int[] outData, int flag) {
        if (!needVideoToSend()) {
            return -1;
        }
        return engine.videoEncodeToLocal(srcData, orientation, width, height,
                format, 75, outData, flag);
    }

    @Override
    public int SendVideo(int flag, byte[] data, int orientation, int fmt,
                         int width, int height) {
        if (!needVideoToSend()) {
            return -1;
        }
        return engine.SendVideo(flag, data, orientation, fmt, width, height);
    }

    @Override
    public int SendVideoByteBuffer(int flag, ByteBuffer data, int orientation, int fmt,
                                   int width, int height) {
        if (!needVideoToSend()) {
            return -1;
        }
        return engine.SendVideoByteBuffer(flag, data, orientation, fmt, width, height);
    }


    @Override
    public void ResetEncodeParams(int myAver) {
        Log.w(TAG, "ResetEncodeParams aver=" + myAver);
        //核心需求，码率会根据码率引导参数进行动态调节
        if (lastVideoSendModeFullSizeParams == null) {
            lastVideoSendModeFullSizeParams = v2engine.VideoSendModeFullSizeParams.MID;
        }
        v2engine.VideoSendModeFullSizeParams target = lastVideoSendModeFullSizeParams.shift(myAver);
        engine.ResetEncodeParams(target);
        lastVideoSendModeFullSizeParams = target;
    }

    @Override
    public int videoRotate90D(byte[] data, int rotation, int width, int height,
                              int format, byte[] outBytes, int outRotation, int outFormat,
                              int outWidth, int outHeight) {
        return engine.videoRorate90D(data, rotation, width, height, format,
                outBytes, outRotation, outFormat, outWidth, outHeight);
    }

    /**
     * 将解码得到的视频帧写入 info.outData，并把帧的宽高、长度、成员Id等参数保存在 info 中
     * <br/>
     * flag 小于 0 时不带 flag 取帧；flag 大于 0 时读取子画面的参数
     *
     * @param info output
     * @return 底层接口的返回值，同时保存在 info.ret
     */
    @Override
    public int GetDecodeVideo(VideoDecodeInfo info, int flag) {
        // flag 0 falls in neither javadoc case: it uses the two-argument call with 0 but reads the
        // main picture fields. For example, -1 uses the one-argument call and main fields, 0 the
        // flagged call and main fields, 2 the flagged call and sub-picture fields.
        if (flag < 0) {
            info.ret = engine.GetDecodeVideo(info.outData);
        } else {
            info.ret = engine.GetDecodeVideo(info.outData, flag);
        }
        if (flag > 0) {
            // The size, length, member and mode fields are read after the decode call so they
            // describe the frame just fetched.
            info.w = engine.field_sub_videoremoteImgWidth;
            info.h = engine.field_sub_videoremoteImgHeight;
            info.outLenght = engine.field_sub_videoremoteImgLength;
            info.memberId = engine.field_sub_videoremoteMember;
            info.remoteMode = engine.field_sub_videoremoteMode;
        } else {
            info.w = engine.field_videoremoteImgWidth;
            info.h = engine.field_videoremoteImgHeight;
            info.outLenght = engine.field_videoremoteImgLength;
            info.memberId = engine.field_videoremoteMember;
            info.remoteMode = engine.field_videoremoteMode;
        }
        return info.ret;
    }

    @Override
    public boolean IsSupportFaceBeauty() {
        return false;
    }

    @Override
    public boolean needVideoToSend() {
        boolean needVideo = needVideoOut();
        setVideoOutCmd(needVideo);
        return needVideo;
    }

    @Override
    public boolean needVideoToRecv() {
        boolean needVideo = needVideoIn();
        setVideoInCmd(needVideo);
        return needVideo;
    }

    @Override
    public boolean needVideoOut() {
        // 2G 网络下不发送视频
        final boolean noNeedVideo = IoC.service(VoipDevice.class).is2GNet();
        return !noNeedVideo;
    }

    @Override
    public boolean needVideoIn() {
        // 2G 网络下不接收视频
        final boolean noNeedRecvVideo = IoC.service(VoipDevice.class).is2GNet();
        return !noNeedRecvVideo;
    }

    @Override
    public void setVideoInCmd(boolean isStart) {
        if (mIsVideoInStarted == isStart) {
            return;
        }
        if (isStart) {
            mIsVideoInStarted = true;
            engine.setAppCmd(EMethodStartVideoIn);
        } else {
            mIsVideoInStarted = false;
            engine.setAppCmd(EMethodStopVideoIn);
        }
    }


    @Override
    public void setVideoOutCmd(boolean isStart) {
        if (mIsVideoOutStarted == isStart) {
            return;
        }
        if (isStart) {
            mIsVideoOutStarted = true;
            engine.setAppCmd(EMethodStartVideoOut);
        } else {
            mIsVideoOutStarted = false;
            engine.setAppCmd(EMethodStopVideoOut);
        }
    }
    @Override
    public int selectWindow(byte[] param) {
        return 0;
    }

    @Override
    public int WatchVideo(byte[] Param) {
        return 0;


    }

    @Override
    public int StopVideo(byte[] param) {
        return 0;
    }

    @Override
    public int IsFrontCamera() {
        return 0;
    }

    @Override
    public int SetFrontOrBackCamera(byte[] param) {
        return 0;
    }

    @Override
    public String PreviewBeforeOpen() {
        return null;
    }

    @Override
    public void setIsMute(boolean isMute) {
        if (isMute) {
            engine.setAppCmd(EMethodMicDisable);
        } else {
            engine.setAppCmd(EMethodMicEnable);
        }
    }

    @Override
    public int fixCameraCaptureConfig(String cameraId, int width, int height, int fps) {
        return 0;
    }

    @Override
    public int blockTalking(int memId, boolean isBlock) {
        return 0;
    }

    @Override
    public int IsMute() {
        return 0;
    }

    @Override
    public int GetSpeakerMode() {
        return 0;
    }

    @Override
    public int RequestVideo(byte[] param) {
        return 0;
    }

    @Override
    public int StartAudio(byte[] param) {
        return 0;
    }

    @Override
    public int StopAudio() {
        return 0;
    }

    @Override
    public int StartUp() {
        return 0;
    }

    @Override
    public void SetFaceBeautyLevel(byte[] Param) {

    }

    @Override
    public int getTotalWWANBytes() {
        try {
            AtomicInteger sendBytes = new AtomicInteger();
            AtomicInteger recvBytes = new AtomicInteger();
            engine.getChannelBytes(sendBytes, recvBytes);
            return recvBytes.get();
        } catch (Throwable e) {
            Log.w(TAG, "getTotalWWANBytes: ", e);
            return 0;
        }
    }

    @Override
    public void openEnableLowLight() {
    }

    @Override
    public void switchPstnMode(boolean mode) {
        if (engine != null) {
            int ret = engine.SwitchPstnMode(mode);
            Log.d(TAG, "switchPstnMode ", engine != null, mode, ret);
        }

    }

    /**
     * Cap for outQosbuf, which starts at 1024 bytes and may double to 2048 and then 4096; the
     * buffer is kept between calls so growth lasts.
     */
    static final int MAX_QOS_BUF_LEN = 4096;
    byte[] outQosbuf = new byte[1024];

    @Override
    public EngineJniProtocals.QosReport getQosReport() {
        EngineJniProtocals.QosReport mReport = null;
        try {
            if (null == engine) {
                return null;
            }
            int retLen = engine.GetQosReport(outQosbuf, outQosbuf.length);
            if (retLen <= 0) {
                Log.w(TAG, "getQosReport jni errorcode=", retLen);
                //try double incr
                if (retLen == -1000) {
                    int oldLen = outQosbuf.length;
                    int newLen = (oldLen << 1);
                    Log.w(TAG, "getQosReport try double incr buff size=", oldLen, newLen);
                    if (newLen <= MAX_QOS_BUF_LEN) {
                        outQosbuf = new byte[newLen];
                    }
                }
            } else {
                mReport = EngineJniProtocals.QosReport.mergeFrom(new EngineJniProtocals.QosReport(), outQosbuf, 0, retLen);
            }
        } catch (Throwable e) {
        }
        return mReport;
    }

    @Override
    public void SetQosData(byte[] qosData) {
        // Passes the QoS bytes to the engine unchanged.
        engine.SetQosData(qosData);
    }

    @Override
    public void sendRemoteTouchEvent(ProtocolContacts.RemoteAssistUIEvent ev, int arg) {
        ProtocolContacts.UDPRawData udpRawData = new ProtocolContacts.UDPRawData();
        udpRawData.cmd = 666;
        udpRawData.rawData = ProtocolContacts.RemoteAssistUIEvent.toByteArray(ev);
        byte[] data = ProtocolContacts.UDPRawData.toByteArray(udpRawData);
        engine.SendRawData(data, data.length);
    }

    @Override
    public int setAppCmd(int cmd, long arg) {
        int ret = engine.SetAppCmdLong(cmd, arg);
        Log.w(TAG, "SetAppCmdLong type value ret=", cmd, arg, ret);
        return ret;
    }

    @Override
    public int pauseOrResumeAudio(boolean pause) {
        return engine.PauseOrResumeAudio(pause);
    }

    /**
     * Builds a one-element array from a report; the timestamp is whole seconds since boot, e.g. an
     * elapsedRealtime of 3,723,456 ms gives 3723. A null report gives null.
     */
    public static ProtocolContacts.VoipDataReport[] getVoipDataReport(EngineJniProtocals.QosReport report) {
        if (report == null) {
            return null;
        }
        ProtocolContacts.VoipDataReport[] voipDataReports = new ProtocolContacts.VoipDataReport[1];

        ProtocolContacts.VoipDataReport voId = new ProtocolContacts.VoipDataReport();
        voId.timestamp = (int) (SystemClock.elapsedRealtime() / 1000);
        voId.upLossRate = report.upLoss;
        voId.downLossRate = report.downLoss;
        voId.rtt = report.rtt;
        voId.connType = report.connType;

        voipDataReports[0] = voId;
        return voipDataReports;
    }

    /**
     * Copies each video report entry into a VideoRecvReport in the same order; a null report, a
     * null list or an empty list all give null rather than an empty array.
     */
    public static ProtocolContacts.VideoRecvReport[] getVideoRecvReport(EngineJniProtocals.QosReport report) {
        if (report == null || report.videoReport == null || report.videoReport.length <= 0) {
            return null;
        }
        ProtocolContacts.VideoRecvReport[] videoRecvReports = new ProtocolContacts.VideoRecvReport[report.videoReport.length];
        for (int i = 0; i < report.videoReport.length; i++) {
            videoRecvReports[i] = new ProtocolContacts.VideoRecvReport();
            videoRecvReports[i].memberId = report.videoReport[i].memberId;
            videoRecvReports[i].loss = report.videoReport[i].loss;
            videoRecvReports[i].fps = report.videoReport[i].fps;
            videoRecvReports[i].bitRate = report.videoReport[i].bitRate;
            videoRecvReports[i].bandwidth = report.videoReport[i].bandwidth;
        }
        return videoRecvReports;
    }

}
