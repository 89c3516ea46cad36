package com.tencent.weworklocal.foundation.callback;

public interface ICommonStringsCallback {
    void onResult(int errorCode, String[] values);
}
