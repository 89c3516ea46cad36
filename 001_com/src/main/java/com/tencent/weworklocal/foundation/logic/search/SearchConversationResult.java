package com.tencent.weworklocal.foundation.logic.search;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

/**
 * Conversations found by a search, each with its matched members: read from native, or from the
 * result of a SaaS search converted to local conversations and users.
 */
public class SearchConversationResult extends NativeHandleHolder {
    private com.tencent.wework.foundation.logic.search.SearchConversationResult mSaasSearchConversationResult;

    private SearchConversationResult(long handle) {
        mNativeHandle = handle;
    }

    public SearchConversationResult(com.tencent.wework.foundation.logic.search.SearchConversationResult saasResult) {
        mSaasSearchConversationResult = saasResult;
    }

    private boolean isSaasResult() {
        return mNativeHandle == 0 && mSaasSearchConversationResult != null;
    }

    public Conversation[] getConversations() {
        if (isSaasResult()) {
            return ModelConverterUtil.convertToLocalModelConversationList(mSaasSearchConversationResult.getConversations());
        }
        return nativeGetConversations(mNativeHandle);
    }

    public SearchedConversationUsers getUsers(Conversation conversation) {
        if (isSaasResult()) {
            com.tencent.wework.foundation.logic.search.SearchedConversationUsers users =
                    mSaasSearchConversationResult.getUsers(conversation.getSaasConversation());
            return users == null ? null : new SearchedConversationUsers(ModelConverterUtil.convertToLocalModelUserList(users.getUsers()),
                    ModelConverterUtil.convertToLocalHighlights(users.getHighlights()));
        }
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
