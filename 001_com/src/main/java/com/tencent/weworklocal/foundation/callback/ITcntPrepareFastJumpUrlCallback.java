package com.tencent.weworklocal.foundation.callback;

public interface ITcntPrepareFastJumpUrlCallback {
    void onResult(int error, boolean ok);
}
