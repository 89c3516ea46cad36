package com.tencent.weworklocal.foundation.callback;

public interface IModifyMobileNumberCallback {
    void onResult(int errorCode, String message, byte[] verifyData);
}
