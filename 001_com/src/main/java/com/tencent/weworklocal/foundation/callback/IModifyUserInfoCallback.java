package com.tencent.weworklocal.foundation.callback;

public interface IModifyUserInfoCallback {
    void onResult(int errorCode);
}
