package com.tencent.mm.plugin.talkroom.component;

/**
 * Front of the native talk engine's v3 interface: requests and answers are serialized messages.
 */
public class v3engine {

    public native int initLive(byte[] initParam);

    public native int uninitLive();

    public native int Open(v2engine.ILiveConEngineCallback callback, byte[] memberList);

    public native int Close();

    public native int StartUp();

    public native int StartAudio(byte[] startCliInfo);

    public native int StopAudio();

    public native int PauseOrResumeAudio(byte[] req);

    public native int StartVideo(byte[] startVideoReq);

    public native int StopVideo(byte[] req);

    public native int RequestVideo(byte[] req);

    public native int WatchVideo(byte[] req);

    public native int SelectWindow(byte[] req);

    public native int OnMemberChanged(byte[] members);

    public native int SetSpeakerMode(byte[] req);

    public native int GetSpeakerMode();

    public native int StartOrStopSpeaker(byte[] req);

    public native int IsMute();

    public native int SetFrontOrBackCamera(byte[] json);

    public native int IsFrontCamera();

    public native int FixCameraCaptureConfig(byte[] req);

    public native int SetFaceBeautyLevel(byte[] json);

    public native boolean IsSupportFaceBeauty();

    public native int OpenEnableLowLight();

    public native String PreviewBeforeOpen();
}
