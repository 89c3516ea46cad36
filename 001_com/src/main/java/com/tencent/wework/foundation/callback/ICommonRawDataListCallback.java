package com.tencent.wework.foundation.callback;

public interface ICommonRawDataListCallback {
    void onResult(int errorCode, byte[][] datas);
}
