package com.tencent.wework.foundation.callback;

public interface GetWxOpenIdCallBack {
    void onResult(int errorCode, byte[] respData);
}
