package com.tencent.weworklocal.foundation.logic.search;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Conversation;

/**
 * Conversations found by a search of the local core, each with its matched members.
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

    @Override
    protected void finalize() {
        Free(HANDLE_TYPE_SEARCH_CONVERSATION_RESULT);
        mNativeHandle = 0;
    }

    private native Conversation[] nativeGetConversations(long handle);

    private native SearchedConversationUsers nativeGetUsers(long handle, Conversation conversation);
}
