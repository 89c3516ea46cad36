package com.tencent.weworklocal.foundation.callback;

public interface IFetchPresetGrpsCallack {
    void onResult(int retCode);
}
