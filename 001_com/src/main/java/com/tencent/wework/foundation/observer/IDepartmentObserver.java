package com.tencent.wework.foundation.observer;

import com.tencent.wework.foundation.model.Department;
import com.tencent.wework.foundation.model.User;

/**
 * Native callbacks of one Department object of the SaaS core; the model registers an internal
 * implementation and re-sends each call to its outer observers by method name.
 */
public interface IDepartmentObserver {
    void onPropertyChanged(Department dep);

    void onMembersChanged(User[] users);

    void onChildsDepartmentChanged(long[] deps);
}
