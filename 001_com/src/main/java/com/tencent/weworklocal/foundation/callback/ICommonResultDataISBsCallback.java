package com.tencent.weworklocal.foundation.callback;

public interface ICommonResultDataISBsCallback {
    void onResult(int errCode, String errMsg, byte[] dataBuf);
}
