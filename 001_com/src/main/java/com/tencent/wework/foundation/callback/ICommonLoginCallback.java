package com.tencent.wework.foundation.callback;

public interface ICommonLoginCallback {
    void onLogin(int errorCode, int fileStatus, int senderVid, String errorMessage);
}
