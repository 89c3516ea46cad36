package com.tencent.wework.foundation.logic.search;

import com.tencent.wework.foundation.model.Message;

public class SearchedMessage {
    private final Message mMessage;
    private final HighlightInfo[] mHighlights;

    public SearchedMessage(Message message, HighlightInfo[] highlights) {
        mMessage = message;
        mHighlights = highlights;
    }

    public Message getMessage() {
        return mMessage;
    }

    public HighlightInfo[] getHighlights() {
        return mHighlights;
    }
}
