package com.tencent.weworklocal.foundation.callback;

public interface GetWxOpenIdCallBack {
    void onResult(int errorCode, byte[] respData);
}
