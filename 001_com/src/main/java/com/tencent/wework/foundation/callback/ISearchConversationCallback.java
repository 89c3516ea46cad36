package com.tencent.wework.foundation.callback;

import com.tencent.wework.foundation.logic.search.SearchConversationResult;

public interface ISearchConversationCallback {
    void onResult(int errorCode, SearchConversationResult data);
}
