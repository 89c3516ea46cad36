package com.tencent.wework.foundation.callback;

public interface IPVMergeSdkAddMemberCallBack {
    void onResult(boolean needHandleFail, int errCode, byte[] data);
}
