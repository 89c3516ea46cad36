package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Department;

public interface IGetMainDepartmentWithUserCallback {
    void onResult(int ret, Department data);
}
