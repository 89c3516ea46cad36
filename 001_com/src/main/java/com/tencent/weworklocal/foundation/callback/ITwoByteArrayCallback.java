package com.tencent.weworklocal.foundation.callback;

public interface ITwoByteArrayCallback {
    void onResult(int code, String data, byte[] request, byte[] response);
}
