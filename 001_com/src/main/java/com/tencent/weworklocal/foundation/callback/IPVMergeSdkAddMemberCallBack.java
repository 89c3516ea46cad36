package com.tencent.weworklocal.foundation.callback;

public interface IPVMergeSdkAddMemberCallBack {
    void onResult(boolean needHandleFail, int errCode, byte[] data);
}
