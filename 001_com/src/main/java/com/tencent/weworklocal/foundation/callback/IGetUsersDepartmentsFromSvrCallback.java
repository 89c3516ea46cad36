package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Department;

public interface IGetUsersDepartmentsFromSvrCallback {
    void onResult(int errorCode, long[] userIds, Department[][] departments);
}
