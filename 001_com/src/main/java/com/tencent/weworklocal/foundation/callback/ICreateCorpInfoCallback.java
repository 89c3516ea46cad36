package com.tencent.weworklocal.foundation.callback;

public interface ICreateCorpInfoCallback {
    void onResult(int errorCode, long cid, String errorMsg, int describeId);
}
