package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.logic.search.SearchUserResult;

public interface ISearchUserCallback2 {
    void onResult(int errorCode, String errorMsg, SearchUserResult results);
}
