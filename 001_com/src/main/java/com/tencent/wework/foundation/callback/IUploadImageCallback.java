package com.tencent.wework.foundation.callback;

public interface IUploadImageCallback {
    void onResult(int errorCode, String url);
}
