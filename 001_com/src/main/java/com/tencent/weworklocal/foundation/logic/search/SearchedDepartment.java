package com.tencent.weworklocal.foundation.logic.search;

import com.tencent.weworklocal.foundation.model.Department;

public class SearchedDepartment {
    private final Department mDepartment;

    public SearchedDepartment(Department department) {
        mDepartment = department;
    }

    public Department getDepartment() {
        return mDepartment;
    }
}
