package com.tencent.weworklocal.foundation.callback;

public interface GetWxVoipKeyCallBack {
    void onResult(int errorCode, byte[] respData);
}
