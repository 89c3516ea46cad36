package com.tencent.nativecore.weworklocal.logic.search;

import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.search.SearchConversationResult;
import com.tencent.weworklocal.foundation.logic.search.SearchedConversationUsers;
import com.tencent.weworklocal.foundation.model.Conversation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link SearchConversationResult} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(SearchConversationResult.class)
public class ShadowSearchConversationResult extends ShadowNativeHandleHolder {
    @Implementation
    protected Conversation[] nativeGetConversations(long handle) {
        return new Conversation[0];
    }

    @Implementation
    protected SearchedConversationUsers nativeGetUsers(long handle, Conversation conversation) {
        return null;
    }
}
