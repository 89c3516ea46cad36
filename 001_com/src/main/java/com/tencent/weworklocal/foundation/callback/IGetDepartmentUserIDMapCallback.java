package com.tencent.weworklocal.foundation.callback;

public interface IGetDepartmentUserIDMapCallback {
    void onResult(int retcode, byte[] data);
}
