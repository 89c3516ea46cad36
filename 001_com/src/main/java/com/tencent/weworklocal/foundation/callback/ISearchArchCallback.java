package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

public interface ISearchArchCallback {
    void onResult(int errorCode, boolean isFinished, int notifyPriority, User[] users, Department[] departments);
}
