package com.tencent.weworklocal.foundation.callback;

public interface CaptchaCallback {
    void onResult(int errorCode);
}
