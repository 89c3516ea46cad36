package com.tencent.weworklocal.foundation.callback;

public interface ITcntGetJumpUrlCallback {
    void onResult(int i, String s, boolean b);
}
