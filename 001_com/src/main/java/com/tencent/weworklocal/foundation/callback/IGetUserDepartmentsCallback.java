package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Department;

public interface IGetUserDepartmentsCallback {
    void onResult(int errCode, Department[] departments);
}
