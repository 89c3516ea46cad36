package com.tencent.weworklocal.foundation.callback;

public interface GetHooksAndMocksCallback {
    void onResult(String hooks, String mocks);
}
