package com.tencent.wework.foundation.logic.search;

import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.Conversation;

/**
 * Messages found by a search of the native core, grouped by conversation.
 */
public class SearchMessageResult extends NativeHandleHolder {
    private SearchMessageResult(long handle) {
        mNativeHandle = handle;
    }

    public Conversation[] getConversations() {
        return nativeGetConversations(mNativeHandle);
    }

    public SearchedMessage[] getMessages(Conversation conversation) {
        return nativeGetMessages(mNativeHandle, conversation);
    }

    public com.tencent.weworklocal.foundation.logic.search.SearchMessageResult toLocalSearchMessageResult() {
        return new com.tencent.weworklocal.foundation.logic.search.SearchMessageResult(this);
    }

    @Override
    protected void finalize() {
        Free(HANDLE_TYPE_SEARCH_MESSAGE_RESULT);
        mNativeHandle = 0;
    }

    private native Conversation[] nativeGetConversations(long handle);

    private native SearchedMessage[] nativeGetMessages(long handle, Conversation conversation);
}
