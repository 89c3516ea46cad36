package com.tencent.weworklocal.foundation.callback;

public interface ILoginForgetPwdVerifyCodeCallback {
    void onResult(int errorCode, int errorType, int flag, String errorMsg, byte[] ticket);
}
