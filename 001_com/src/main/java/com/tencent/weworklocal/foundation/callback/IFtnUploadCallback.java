package com.tencent.weworklocal.foundation.callback;

public interface IFtnUploadCallback {
    void onResult(int resultCode, String fileId, byte[] aesKey, String fileMd5);
}
