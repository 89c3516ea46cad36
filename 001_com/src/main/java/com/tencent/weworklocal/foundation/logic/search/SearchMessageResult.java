package com.tencent.weworklocal.foundation.logic.search;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

/**
 * Messages found by a search, grouped by conversation: read from native, or from the result of a
 * SaaS search with its conversations and messages converted to local ones.
 */
public class SearchMessageResult extends NativeHandleHolder {
    private com.tencent.wework.foundation.logic.search.SearchMessageResult mSaasSearchMessageResult;

    private SearchMessageResult(long handle) {
        mNativeHandle = handle;
    }

    public SearchMessageResult(com.tencent.wework.foundation.logic.search.SearchMessageResult saasResult) {
        mSaasSearchMessageResult = saasResult;
    }

    public void setSaasSearchMessageResult(com.tencent.wework.foundation.logic.search.SearchMessageResult saasResult) {
        mSaasSearchMessageResult = saasResult;
    }

    private boolean isSaasResult() {
        return mNativeHandle == 0 && mSaasSearchMessageResult != null;
    }

    public Conversation[] getConversations() {
        if (isSaasResult()) {
            return ModelConverterUtil.convertToLocalModelConversationList(mSaasSearchMessageResult.getConversations());
        }
        return nativeGetConversations(mNativeHandle);
    }

    public SearchedMessage[] getMessages(Conversation conversation) {
        if (isSaasResult()) {
            com.tencent.wework.foundation.logic.search.SearchedMessage[] saasMessages =
                    mSaasSearchMessageResult.getMessages(conversation.getSaasConversation());
            if (saasMessages == null) {
                return null;
            }
            SearchedMessage[] messages = new SearchedMessage[saasMessages.length];
            for (int i = 0; i < saasMessages.length; i++) {
                messages[i] = new SearchedMessage(ModelConverterUtil.convertToLocalModelMessage(saasMessages[i].getMessage()),
                        ModelConverterUtil.convertToLocalHighlights(saasMessages[i].getHighlights()));
            }
            return messages;
        }
        return nativeGetMessages(mNativeHandle, conversation);
    }

    @Override
    protected void finalize() {
        Free(HANDLE_TYPE_SEARCH_MESSAGE_RESULT);
        mNativeHandle = 0;
    }

    private native Conversation[] nativeGetConversations(long handle);

    private native SearchedMessage[] nativeGetMessages(long handle, Conversation conversation);
}
