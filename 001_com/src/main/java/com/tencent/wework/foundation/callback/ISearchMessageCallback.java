package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.logic.search.SearchMessageResult;

public interface ISearchMessageCallback {
    void onResult(int result, SearchMessageResult data);
}
