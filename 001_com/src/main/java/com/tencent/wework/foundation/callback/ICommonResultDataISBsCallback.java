package com.tencent.wework.foundation.callback;

public interface ICommonResultDataISBsCallback {
    void onResult(int errorCode, String errDesc, byte[] qrCode);
}
