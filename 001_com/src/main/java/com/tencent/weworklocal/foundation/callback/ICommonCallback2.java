package com.tencent.weworklocal.foundation.callback;

public interface ICommonCallback2 {
    void onResult(int ret, int rspCode);
}
