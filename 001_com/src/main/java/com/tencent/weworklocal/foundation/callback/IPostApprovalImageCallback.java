package com.tencent.weworklocal.foundation.callback;

public interface IPostApprovalImageCallback {
    void onResult(boolean isOk, String responseUrl, String localUrl, String md5);
}
