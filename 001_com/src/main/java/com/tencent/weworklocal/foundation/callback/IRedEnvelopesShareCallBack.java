package com.tencent.weworklocal.foundation.callback;

public interface IRedEnvelopesShareCallBack {
    void onResult(boolean success, int errCode, String url, String desp);
}
