package com.tencent.weworklocal.foundation.callback;

import com.tencent.weworklocal.foundation.logic.search.SearchConversationResult;

public interface ISearchConversationCallback {
    void onResult(int errorCode, SearchConversationResult rsts);
}
