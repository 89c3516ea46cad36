package com.tencent.wework.foundation.callback;

/** The result of a login step from the native core: the result code, a recommended next step and the account's uin. */
public interface ILoginCallback {
    void onLogin(int resultCode, int recommend, int uin);
}
