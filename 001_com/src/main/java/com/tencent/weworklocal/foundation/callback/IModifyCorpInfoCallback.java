package com.tencent.weworklocal.foundation.callback;

public interface IModifyCorpInfoCallback {
    void onResult(int resultCode, byte[] corpInfo);
}
