package com.tencent.weworklocal.foundation.callback;

public interface ICommonStringArrayCallback {
    void onResult(int errorCode, String description, String[] forwardStoreIds);
}
