package com.tencent.weworklocal.foundation.callback;

public interface ILocalBeforeLoginSearchCallback {
    void onResult(int serverCode, int localCode, int step, String errMsg, byte[] localBeforeSearchRsp);
}
