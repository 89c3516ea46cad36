package com.tencent.wework.foundation.callback;

public interface IFtnDownloadCallback {
    void onResult(int errorCode, String resultFileId);
}
