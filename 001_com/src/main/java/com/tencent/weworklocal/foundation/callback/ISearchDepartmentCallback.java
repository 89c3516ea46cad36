package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.logic.search.SearchDepartmentResult;

public interface ISearchDepartmentCallback {
    void onResult(int errorCode, SearchDepartmentResult departmentResult);
}
