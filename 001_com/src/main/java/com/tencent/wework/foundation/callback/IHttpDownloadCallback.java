package com.tencent.wework.foundation.callback;

public interface IHttpDownloadCallback {
    void onResult(int errorCode, String s, String s1);
}
