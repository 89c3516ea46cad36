package com.tencent.weworklocal.foundation.callback;

public interface IGetApplyListCallback {
    void onResult(boolean success, byte[] data);
}
