package com.tencent.weworklocal.foundation.callback;

public interface ILogoutCallback {
    void onLogout();
}
