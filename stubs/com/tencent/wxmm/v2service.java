package com.tencent.wxmm;

/**
 * Stand-in for the call engine (a native audio and video call engine that is not available here).
 * It cannot be started: every call answers with an error code and no event is sent.
 */
public class v2service {
    private static final int ERROR_NOT_AVAILABLE = -1;

    /** The last decoded remote frame and its size; nothing is decoded here, so it stays empty. */
    public byte[] remoteImgBuffer = new byte[0];
    public int field_remoteImgWidth;
    public int field_remoteImgHeight;
    public int field_remoteImgLength;

    public int InitSDK(byte[] initParam, int length, IVoipCallBack callBack) {
        return ERROR_NOT_AVAILABLE;
    }

    public int UninitSDK() {
        return 0;
    }

    public int UpdateAuthKey(byte[] authKey, int length) {
        return ERROR_NOT_AVAILABLE;
    }

    public int Invite(int inviteType, byte[] toUid, int toUidLength, int networkType) {
        return ERROR_NOT_AVAILABLE;
    }

    public int RecvNotify(byte[] data, int length, int networkType) {
        return ERROR_NOT_AVAILABLE;
    }

    public int Ack() {
        return ERROR_NOT_AVAILABLE;
    }

    public int Accept(int isVideoOpen) {
        return ERROR_NOT_AVAILABLE;
    }

    public int Hangup(int reason) {
        return ERROR_NOT_AVAILABLE;
    }

    public int SwitchAVCmd(int cmd) {
        return ERROR_NOT_AVAILABLE;
    }

    public int setAppCmd(int cmd) {
        return ERROR_NOT_AVAILABLE;
    }

    public int setAppCmd(int cmd, byte[] extInfo, int extInfoLength) {
        return ERROR_NOT_AVAILABLE;
    }

    public int OnNetworkChange(int networkType) {
        return ERROR_NOT_AVAILABLE;
    }

    public int playCallback(byte[] buffer, int length) {
        return ERROR_NOT_AVAILABLE;
    }

    public int recordCallback(byte[] buffer, int length, int playDelayMs) {
        return ERROR_NOT_AVAILABLE;
    }

    public int videoEncodeToSend(byte[] data, int width, int height, int rotateAngle, int targetWidth) {
        return ERROR_NOT_AVAILABLE;
    }

    public int videoDecode(byte[] data) {
        return ERROR_NOT_AVAILABLE;
    }
}
