package com.tencent.weworklocal.foundation.callback;

public interface IUploadImagesCallback {
    void onResult(int errorCode, String[] fileList);
}
