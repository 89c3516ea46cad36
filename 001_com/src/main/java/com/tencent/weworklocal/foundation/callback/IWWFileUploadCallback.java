package com.tencent.weworklocal.foundation.callback;

public interface IWWFileUploadCallback {
    void onResult(int retCode, byte[] retInfo);
}
