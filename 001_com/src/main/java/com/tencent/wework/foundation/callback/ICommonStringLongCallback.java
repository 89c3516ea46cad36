package com.tencent.wework.foundation.callback;

public interface ICommonStringLongCallback {
    void onResult(int errorCode, String value, long number);
}
