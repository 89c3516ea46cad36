package com.tencent.weworklocal.foundation.callback;

public interface MailAuthCallback {
    void onResult(int errCode);
}
