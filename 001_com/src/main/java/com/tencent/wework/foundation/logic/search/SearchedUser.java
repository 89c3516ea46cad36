package com.tencent.wework.foundation.logic.search;

import com.tencent.wework.foundation.model.User;

/**
 * A user found by a search, with the matched ranges of its name and email and its contact heat.
 */
public class SearchedUser {
    private final User mUser;
    private final HighlightInfo[] mHighlightsOnName;
    private final HighlightInfo[] mHighlightsOnEmail;
    public long mHot;

    public SearchedUser(User user) {
        this(user, null, null, 0);
    }

    public SearchedUser(User user, HighlightInfo[] highlightsOnName, HighlightInfo[] highlightsOnEmail, long hot) {
        mUser = user;
        mHighlightsOnName = highlightsOnName;
        mHighlightsOnEmail = highlightsOnEmail;
        mHot = hot;
    }

    public User getUser() {
        return mUser;
    }

    public HighlightInfo[] getHighlightsOnName() {
        return mHighlightsOnName;
    }

    public HighlightInfo[] getHighlightsOnEmail() {
        return mHighlightsOnEmail;
    }
}
