package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.User;

public interface IGetDepartmentUsersCallback {
    void onResult(int errCode, User[] u);
}
