package com.tencent.weworklocal.foundation.callback;

public interface ICommonStringCallback {
    void onResult(int errorCode, String errorMsg);
}
