package com.tencent.weworklocal.foundation.callback;

public interface CheckEmailExistCallback {
    void onResult(int retCode, String uin);
}
