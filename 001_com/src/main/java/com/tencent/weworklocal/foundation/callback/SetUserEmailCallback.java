package com.tencent.weworklocal.foundation.callback;

public interface SetUserEmailCallback {
    void onResult(int code, int addrType, String addr, String msg);
}
