package com.tencent.wework.foundation.logic.search;

import com.tencent.wework.foundation.model.User;

/**
 * The members of one conversation that matched a search; the highlights are set when the
 * conversation name itself matched.
 */
public class SearchedConversationUsers {
    private final User[] mUsers;
    private final HighlightInfo[] mHighlights;

    public SearchedConversationUsers(User[] users, HighlightInfo[] highlights) {
        mUsers = users;
        mHighlights = highlights;
    }

    public User[] getUsers() {
        return mUsers;
    }

    public HighlightInfo[] getHighlights() {
        return mHighlights;
    }
}
