package com.tencent.wework.foundation.logic.search;

import com.tencent.wework.foundation.model.Department;

public class SearchedDepartment {
    private final Department mDepartment;

    public SearchedDepartment(Department department) {
        mDepartment = department;
    }

    public Department getDepartment() {
        return mDepartment;
    }
}
