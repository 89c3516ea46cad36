package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Department;

public interface IGetChildDepartmentsCallback {
    void onResult(int errorCode, Department[] departments);
}
