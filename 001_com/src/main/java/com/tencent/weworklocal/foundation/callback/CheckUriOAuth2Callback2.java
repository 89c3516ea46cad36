package com.tencent.weworklocal.foundation.callback;

public interface CheckUriOAuth2Callback2 {
    void onResult(int errorCode, byte[] responseData_);
}
