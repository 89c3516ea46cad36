package com.tencent.weworklocal.foundation.callback;

public interface IWWFileDownloadCallback {
    void onResult(int errorCode, byte[] data);
}
