package com.tencent.wework.foundation.logic.search;

import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.Conversation;

/**
 * Conversations found by a search of the native core, with the members that matched in each.
 */
public class SearchConversationResult extends NativeHandleHolder {
    private SearchConversationResult(long handle) {
        mNativeHandle = handle;
    }

    public Conversation[] getConversations() {
        return nativeGetConversations(mNativeHandle);
    }

    public SearchedConversationUsers getUsers(Conversation conversation) {
        return nativeGetUsers(mNativeHandle, conversation);
    }

    public com.tencent.weworklocal.foundation.logic.search.SearchConversationResult toLocalSearchConversationResult() {
        return new com.tencent.weworklocal.foundation.logic.search.SearchConversationResult(this);
    }

    @Override
    protected void finalize() {
        Free(HANDLE_TYPE_SEARCH_CONVERSATION_RESULT);
        mNativeHandle = 0;
    }

    private native Conversation[] nativeGetConversations(long handle);

    private native SearchedConversationUsers nativeGetUsers(long handle, Conversation conversation);
}
