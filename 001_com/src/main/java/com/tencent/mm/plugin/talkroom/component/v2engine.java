package com.tencent.mm.plugin.talkroom.component;

import com.tencent.mm.plugin.voip.model.IVoipJni;
import com.tencent.wecall.talkroom.model.VoiceEngineConf;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Front of the native talk engine (multi-talk and meeting audio and video). The engine writes the
 * capability buffer and the size of the last decoded frame into the field_ members.
 */
public class v2engine implements IVoipJni {

    /**
     * Sample rate and frame duration the recorder and player use; initSampleRate reads them from
     * the engine.
     */
    public static int VOICE_SAMPLERATE = 16000;
    public static int VOICE_FRAME_DURATION = 20;

    public byte[] field_capInfo;

    public int field_videoremoteImgWidth;
    public int field_videoremoteImgHeight;
    public int field_videoremoteImgLength;
    public int field_videoremoteMember;
    public int field_videoremoteMode;

    public int field_sub_videoremoteImgWidth;
    public int field_sub_videoremoteImgHeight;
    public int field_sub_videoremoteImgLength;
    public int field_sub_videoremoteMember;
    public int field_sub_videoremoteMode;

    /**
     * The engine reads the ordinal, so the order is fixed.
     */
    public enum WorkMode {
        WorkModeMultiTalk,
        WorkModeHost,
        WorkModeGuest
    }

    /**
     * Steps of the full-size video send parameters. The bit-rate guidance moves one step up for a
     * positive average and one step down for a negative one, within the ends.
     */
    public enum VideoSendModeFullSizeParams {
        LOWEST,
        LOW,
        MID,
        HIGH,
        HIGHEST;

        public VideoSendModeFullSizeParams shift(int aver) {
            VideoSendModeFullSizeParams[] all = values();
            int index = ordinal();
            if (aver > 0) {
                index = Math.min(index + 1, all.length - 1);
            } else if (aver < 0) {
                index = Math.max(index - 1, 0);
            }
            return all[index];
        }
    }

    /**
     * Receives the engine's events for one open conference.
     */
    public interface ILiveConEngineCallback {
    }

    @Override
    public int setAppCmd(int cmd, int value) {
        // Only the low byte of value is sent.
        byte[] bt = {(byte) value};
        return setAppCmd(cmd, bt, bt.length);
    }

    public int ResetEncodeParams(VideoSendModeFullSizeParams params) {
        return ResetEncodeParams(params.ordinal());
    }

    public native int initLive(int netType, int cpuFlag, String libPath, int isHdSound);

    public native int uninitLive();

    public native int setClientID(long clientId);

    public native int Open(ILiveConEngineCallback callback, VoiceEngineConf conf, int channel, int callType,
                           int roomId, long userKey, int[] members, short[] propertys, int memberSize,
                           int[] sendKeys, byte[] groupId, boolean isHdSound, int netType, int sessionId,
                           boolean privateSetting, int transRate);

    public native int Redirect(ILiveConEngineCallback callback, VoiceEngineConf conf, byte[] serverAddress);

    public native int OpenV2(ILiveConEngineCallback callback, VoiceEngineConf conf, byte[] exData);

    public native int Close();

    @Override
    public native int setAppCmd(int cmd, byte[] extInfo, int extInfoLen);

    @Override
    public native int setAppCmd(int cmd);

    public native int SetAppCmdLong(int cmd, long arg);

    public native int OnMembersChanged(int[] members, int roomState);

    public native int GetAudioData(byte[] audioBuffer, int buffLength, AtomicInteger audioLength, AtomicInteger flag);

    public native int Send(byte[] data, short length, int type);

    public native int GetVoiceActivity(int memberId);

    public native int getSampleRate(AtomicInteger sampleRate, AtomicInteger frameDuration);

    public native int getChannelBytes(AtomicInteger sendBytes, AtomicInteger recvBytes);

    public native int onNetworkChange(int netType);

    public native int SwitchVideoDisplaySize(int size, int checkAndPermitCameraOnTop);

    public native int videoEncodeToSend(byte[] srcData, int orientation, int width, int height, int format);

    public native int videoEncodeToLocal(byte[] srcData, int orientation, int width, int height, int format,
                                         int quality, int[] outData, int flag);

    public native int SendVideo(int flag, byte[] data, int orientation, int format, int width, int height);

    public native int SendVideoByteBuffer(int flag, ByteBuffer data, int orientation, int format, int width, int height);

    private native int ResetEncodeParams(int level);

    public native int videoRorate90D(byte[] data, int rotation, int width, int height, int format, byte[] outBytes,
                                     int outRotation, int outFormat, int outWidth, int outHeight);

    public native int GetDecodeVideo(int[] outData);

    public native int GetDecodeVideo(int[] outData, int flag);

    public native int SwitchPstnMode(boolean pstnMode);

    public native int GetQosReport(byte[] outBuffer, int bufferLength);

    public native int SetQosData(byte[] qosData);

    public native int SendRawData(byte[] data, int length);

    public native int PauseOrResumeAudio(boolean pause);
}
