package com.tencent.weworklocal.foundation.callback;

public interface ISendMessagePermissionCallback {
    void onResult(int errCode, String errString);
}
