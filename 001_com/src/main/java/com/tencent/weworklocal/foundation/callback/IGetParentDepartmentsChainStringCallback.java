package com.tencent.weworklocal.foundation.callback;

public interface IGetParentDepartmentsChainStringCallback {
    void onResult(int errCode, long[] departIds, String[] fullNames);
}
