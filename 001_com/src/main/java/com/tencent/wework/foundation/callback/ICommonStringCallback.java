package com.tencent.wework.foundation.callback;

public interface ICommonStringCallback {
    void onResult(int errorCode, String errDesc);
}
