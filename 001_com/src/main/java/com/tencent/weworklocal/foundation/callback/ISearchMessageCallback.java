package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.logic.search.SearchMessageResult;

public interface ISearchMessageCallback {
    void onResult(int errorCode, SearchMessageResult rsts);
}
