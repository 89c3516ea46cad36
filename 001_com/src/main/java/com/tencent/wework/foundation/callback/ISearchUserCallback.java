package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.logic.search.SearchUserResult;

public interface ISearchUserCallback {
    void onResult(int result, SearchUserResult data);
}
