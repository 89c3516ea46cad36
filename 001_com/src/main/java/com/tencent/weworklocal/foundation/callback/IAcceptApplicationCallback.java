package com.tencent.weworklocal.foundation.callback;

public interface IAcceptApplicationCallback {
    void onResult(int resultCode, byte[] extra, String msg);
}
