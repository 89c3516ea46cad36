package com.tencent.weworklocal.foundation.callback;

public interface IDepartmentManagerCallback {
    void onResult(int resultCode);
}
