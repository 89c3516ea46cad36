package com.tencent.wework.foundation.callback;

public interface SendCaptchaCallback {
    void onResult(int errorCode, boolean need_check_verify, byte[] compress_verify_info_data);
}
