package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

public interface IDepartmentObserver {
    void onPropertyChanged(Department department);

    void onMembersChanged(User[] users);

    void onChildsDepartmentChanged(long[] ids);
}
