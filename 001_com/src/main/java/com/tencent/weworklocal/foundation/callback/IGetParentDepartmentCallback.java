package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Department;

public interface IGetParentDepartmentCallback {
    void onResult(int errCode, Department info);
}
