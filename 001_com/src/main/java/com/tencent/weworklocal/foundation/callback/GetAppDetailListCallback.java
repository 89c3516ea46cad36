package com.tencent.weworklocal.foundation.callback;

public interface GetAppDetailListCallback {
    void onResult(int errorCode, byte[][] appDetailArray);
}
