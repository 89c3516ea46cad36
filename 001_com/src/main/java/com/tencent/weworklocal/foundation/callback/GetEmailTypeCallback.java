package com.tencent.weworklocal.foundation.callback;

public interface GetEmailTypeCallback {
    void onResult(int retCode, int emailType, String emailsuffix);
}
