package com.tencent.weworklocal.foundation.callback;

public interface IPVMergeSdkNativeCallBack {
    void onResult(boolean isOk, int response, String authContent);
}
