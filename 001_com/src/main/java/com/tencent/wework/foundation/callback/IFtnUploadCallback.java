package com.tencent.wework.foundation.callback;

public interface IFtnUploadCallback {
    void onResult(int errorCode, String fileid, String md5);
}
