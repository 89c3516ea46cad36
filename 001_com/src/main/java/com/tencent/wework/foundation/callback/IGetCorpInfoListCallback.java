package com.tencent.wework.foundation.callback;

public interface IGetCorpInfoListCallback {
    void onResult(int errCode, byte[] corpInfo);
}
