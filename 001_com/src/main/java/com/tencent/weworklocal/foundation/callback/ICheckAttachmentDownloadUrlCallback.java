package com.tencent.weworklocal.foundation.callback;

public interface ICheckAttachmentDownloadUrlCallback {
    void onResult(String url);
}
