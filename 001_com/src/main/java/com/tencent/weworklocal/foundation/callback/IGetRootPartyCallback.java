package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Department;

public interface IGetRootPartyCallback {
    void onResult(int errorCode, Department root);
}
