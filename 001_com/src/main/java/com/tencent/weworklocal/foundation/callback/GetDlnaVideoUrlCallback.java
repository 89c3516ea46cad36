package com.tencent.weworklocal.foundation.callback;

public interface GetDlnaVideoUrlCallback {
    void onResult(int errorCode, String url);
}
