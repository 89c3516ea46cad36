package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Department;

public interface IGetUserDepartmentsChainCallback {
    void onResult(int error, Department[][] deptIds);
}
