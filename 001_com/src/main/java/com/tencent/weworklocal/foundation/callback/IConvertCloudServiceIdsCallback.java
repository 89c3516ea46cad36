package com.tencent.weworklocal.foundation.callback;

public interface IConvertCloudServiceIdsCallback {
    void onResult(int arg0, long[] srcs, long[] dsts);
}
