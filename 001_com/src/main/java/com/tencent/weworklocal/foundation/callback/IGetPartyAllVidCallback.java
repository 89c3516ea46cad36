package com.tencent.weworklocal.foundation.callback;

public interface IGetPartyAllVidCallback {
    void onResult(int error, long[] vidlist);
}
