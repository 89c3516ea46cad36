package com.tencent.weworklocal.foundation.callback;

public interface ISmsLoginVerifyCodeCallback {
    void onResult(int serverCode, int localCode, int step, String errorMessage, boolean binded, byte[] bindeByte, byte[] loginData);
}
