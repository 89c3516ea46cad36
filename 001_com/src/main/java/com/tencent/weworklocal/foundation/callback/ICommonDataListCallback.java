package com.tencent.weworklocal.foundation.callback;

public interface ICommonDataListCallback {
    void onResult(int errorCode, byte[][] dataList);
}
