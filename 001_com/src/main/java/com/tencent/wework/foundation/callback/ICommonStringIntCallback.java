package com.tencent.wework.foundation.callback;

public interface ICommonStringIntCallback {
    void onResult(int errCode, String errMsg, int camera);
}
