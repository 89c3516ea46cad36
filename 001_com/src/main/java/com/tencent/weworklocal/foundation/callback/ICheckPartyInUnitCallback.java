package com.tencent.weworklocal.foundation.callback;

public interface ICheckPartyInUnitCallback {
    void onResult(int error, boolean isInUnit);
}
