package com.tencent.weworklocal.foundation.callback;

public interface ICommonLoginCallback {
    void onLogin(int resultCode, int recommend, int uin, String message);
}
