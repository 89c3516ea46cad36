package com.tencent.wework.foundation.callback;

public interface IPVMergeSdkNativeCallBack {
    void onResult(boolean b, int i, String s);
}
