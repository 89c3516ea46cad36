package com.tencent.weworklocal.foundation.callback;

public interface ILoginCheckTokenCallback {
    void onLogin(int serverCode, int localCode, int step, byte[] errMsg, byte[] userInfoData);
}
