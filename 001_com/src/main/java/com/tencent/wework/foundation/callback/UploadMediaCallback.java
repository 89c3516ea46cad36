package com.tencent.wework.foundation.callback;

public interface UploadMediaCallback {
    void onResult(int errorCode, String mediaId);
}
