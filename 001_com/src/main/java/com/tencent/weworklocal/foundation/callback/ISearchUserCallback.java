package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.logic.search.SearchUserResult;

public interface ISearchUserCallback {
    void onResult(int errorCode, SearchUserResult results);
}
