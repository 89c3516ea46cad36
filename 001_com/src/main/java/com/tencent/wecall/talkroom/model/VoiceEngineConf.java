package com.tencent.wecall.talkroom.model;

/**
 * The settings the talk engine opens a room with: the video format and network it starts from,
 * and the big video it sends. The engine reads these fields by name.
 */
public class VoiceEngineConf {
    /** Largest texture the device draws, learnt once a video surface exists; 0 until then. */
    public static int texMaxSize = 0;

    public int mDisableVideo;
    public int mWidth;
    public int mHeight;
    public int mInFPS;
    public int mOutFmt;
    public int mOSType;
    public int mNetKbps;
    public int mNetType;
    public int mMTUSize;
    public int mCPUFlag;
    public int mDispRate;
    public int mVCodecType;
    public int mEncodeType;
    public int mAbility;
    public int mEnableOpus;
    public int mHowlSuprMode;
    public int bigSendWidth;
    public int bigSendHeight;
    public int bigSendFPS;
    public int bigSendKBPS;
    public int mBigSendGOP;
    public int meetingW;
    public int meetingH;
    public int meetingSmallW;
    public int meetingSmallH;
    public int meetingFullW;
    public int meetingFullH;

    public VoiceEngineConf() {
    }

    public VoiceEngineConf(int disableVideo, int width, int height, int inFPS, int outFmt, int osType, int netKbps,
                           int netType, int mtuSize, int cpuFlag, int dispRate, int vCodecType) {
        mDisableVideo = disableVideo;
        mWidth = width;
        mHeight = height;
        mInFPS = inFPS;
        mOutFmt = outFmt;
        mOSType = osType;
        mNetKbps = netKbps;
        mNetType = netType;
        mMTUSize = mtuSize;
        mCPUFlag = cpuFlag;
        mDispRate = dispRate;
        mVCodecType = vCodecType;
    }
}
