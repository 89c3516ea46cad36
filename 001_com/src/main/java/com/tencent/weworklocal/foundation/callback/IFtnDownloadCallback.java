package com.tencent.weworklocal.foundation.callback;

public interface IFtnDownloadCallback {
    void onResult(int errorCode, String fileid);
}
