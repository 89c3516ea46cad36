package com.tencent.weworklocal.foundation.callback;

public interface ICheckUserHiddernCallback {
    void onResult(int errorCode, long[] ids);
}
