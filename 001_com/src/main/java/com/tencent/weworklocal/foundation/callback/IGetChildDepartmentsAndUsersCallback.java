package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

public interface IGetChildDepartmentsAndUsersCallback {
    void onResult(int errorCode, Department[] dL, User[] uL);
}
