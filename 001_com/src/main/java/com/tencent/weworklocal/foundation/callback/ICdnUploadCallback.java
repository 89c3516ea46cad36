package com.tencent.weworklocal.foundation.callback;

public interface ICdnUploadCallback {
    void onResult(boolean success, String fileId, String aesKey, String md5);
}
