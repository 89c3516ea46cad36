package com.tencent.wework.foundation.callback;

public interface ILogoutCallback {
    void onLogout();
}
