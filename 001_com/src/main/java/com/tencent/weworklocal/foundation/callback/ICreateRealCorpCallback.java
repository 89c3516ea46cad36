package com.tencent.weworklocal.foundation.callback;

public interface ICreateRealCorpCallback {
    void onResult(int errCode, String errMsg, byte[] corpBriefInfoBytes, byte[] recommCorpInfoBytes);
}
