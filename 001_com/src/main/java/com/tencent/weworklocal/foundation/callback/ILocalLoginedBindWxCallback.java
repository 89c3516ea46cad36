package com.tencent.weworklocal.foundation.callback;

public interface ILocalLoginedBindWxCallback {
    void onResult(int serverCode, int localCode, int step, String errMsg, byte[] protoData);
}
