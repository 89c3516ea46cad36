package com.tencent.weworklocal.foundation.callback;

public interface IGetCorpInfoListCallback {
    void onResult(int errorCode, byte[] infos);
}
