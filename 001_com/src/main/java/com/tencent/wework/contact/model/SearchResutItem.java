/*
 * Base holder for one search hit: a result type from SearchResultType, the matched objects, and an
 * optional source conversation id.
 */
package com.tencent.wework.contact.model;

import com.tencent.wework.msg.model.ConversationItem;

public class SearchResutItem {
    public static final class SearchResultType {
        public static final int SEARCH_RESULT_TYPE_NONE = -1;
        public static final int SEARCH_RESULT_TYPE_USER = 1;
        public static final int SEARCH_RESULT_TYPE_CONVER_USER = 2;
        public static final int SEARCH_RESULT_TYPE_CONVER_MESSAGE = 3;
        public static final int SEARCH_RESULT_TYPE_CONVER_TITLE = 4;
        public static final int SEARCH_RESULT_TYPE_DEPARTMENT = 5;
        public static final int SEARCH_RESULT_TYPE_COLLECTION = 6;
        public static final int SEARCH_RESULT_TYPE_MAIL = 7;
    }

    /**
     * Stays NONE, with mResultObjects null, until setSearchResult is called.
     */
    protected int mResultType = SearchResultType.SEARCH_RESULT_TYPE_NONE;
    protected Object[] mResultObjects = null;
    private ConversationItem.ConversationID mFromConvID;

    public void setSearchResult(int type, Object[] objects) {
        mResultType = type;
        mResultObjects = objects;
    }

    /**
     * Subclasses and the package can read this id, while any caller can set it.
     */
    protected final ConversationItem.ConversationID getFromConvID() {
        return mFromConvID;
    }

    public void setFromConvID(ConversationItem.ConversationID mFromConvID) {
        this.mFromConvID = mFromConvID;
    }

    /**
     * Only conversation-message results can expand. Three matched objects give true, while one
     * object, or any count for another type, gives false.
     */
    public boolean hasSubSearchResults() {
        if (mResultObjects == null) {
            return false;
        }
        return (mResultType == SearchResultType.SEARCH_RESULT_TYPE_CONVER_MESSAGE && mResultObjects.length > 1);
    }

    public int getSearchResultType() {
        return mResultType;
    }

}
