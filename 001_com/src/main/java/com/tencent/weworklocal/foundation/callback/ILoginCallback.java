package com.tencent.weworklocal.foundation.callback;

public interface ILoginCallback {
    void onLogin(int resultCode, int recommend, int uin);
}
