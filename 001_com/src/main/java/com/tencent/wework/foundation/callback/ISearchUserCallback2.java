package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.logic.search.SearchUserResult;

public interface ISearchUserCallback2 {
    void onResult(int errorCode, String errorMsg, SearchUserResult data);
}
