package com.tencent.weworklocal.foundation.callback;

public interface ITcntGetFastJumpUrlCallback {
    void onResult(int error, String url, boolean ok);
}
