package com.tencent.weworklocal.foundation.callback;

public interface IFindUserAccountCallBack {
    void onResult(int errorCode, String errorMsg, byte[] bytes);
}
