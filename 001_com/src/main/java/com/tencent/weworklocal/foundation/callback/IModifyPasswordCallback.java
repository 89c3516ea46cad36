package com.tencent.weworklocal.foundation.callback;

public interface IModifyPasswordCallback {
    void onResult(int errorCode, String errorTips);
}
