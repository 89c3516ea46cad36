package com.tencent.weworklocal.foundation.callback;

public interface IConvertCloudServiceIdsCallback {
    void onResult(int errorCode, long[] srcs, long[] dsts);
}
