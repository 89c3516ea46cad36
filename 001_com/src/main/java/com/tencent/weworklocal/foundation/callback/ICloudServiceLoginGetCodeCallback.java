package com.tencent.weworklocal.foundation.callback;

public interface ICloudServiceLoginGetCodeCallback {
    void onResult(int errcode, String errmsg, String smsCode);
}
