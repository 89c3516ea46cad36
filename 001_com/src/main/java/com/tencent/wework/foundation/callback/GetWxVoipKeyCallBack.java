package com.tencent.wework.foundation.callback;

public interface GetWxVoipKeyCallBack {
    void onResult(int errorCode, byte[] respData);
}
