package com.tencent.weworklocal.foundation.callback;

public interface IApplicationRecordCallback {
    void onResult(int resultCode, byte[] dataResponse);
}
