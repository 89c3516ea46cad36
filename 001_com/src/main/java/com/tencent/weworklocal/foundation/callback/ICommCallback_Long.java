package com.tencent.weworklocal.foundation.callback;

public interface ICommCallback_Long {
    void onResult(long token);
}
