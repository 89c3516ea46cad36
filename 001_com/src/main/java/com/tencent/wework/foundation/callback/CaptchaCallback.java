package com.tencent.wework.foundation.callback;

/** The answer to a captcha check: errorCode 0 means the captcha was right. */
public interface CaptchaCallback {
    void onResult(int errorCode);
}
