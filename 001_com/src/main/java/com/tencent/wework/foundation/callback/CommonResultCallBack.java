package com.tencent.wework.foundation.callback;

/** The end of an operation: errorCode 0 means it succeeded. */
public interface CommonResultCallBack {
    void onResult(int errorCode);
}
