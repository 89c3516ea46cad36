package com.tencent.weworklocal.foundation.callback;

public interface CheckUriOAuth2Callback {
    void onResult(int errorCode, String url);
}
