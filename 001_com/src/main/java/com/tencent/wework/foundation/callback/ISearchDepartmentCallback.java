package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.logic.search.SearchDepartmentResult;

public interface ISearchDepartmentCallback {
    void onResult(int errCode, SearchDepartmentResult result);
}
