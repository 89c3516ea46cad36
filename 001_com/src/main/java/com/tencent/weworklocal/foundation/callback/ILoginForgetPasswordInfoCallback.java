package com.tencent.weworklocal.foundation.callback;

public interface ILoginForgetPasswordInfoCallback {
    void onResult(int errCode, int authType, int handlerType, String errMsg, byte[] extendInfo);
}
