/*
 * Gives a read-only view of one conversation: its ids, type, and flags for single or external
 * chats.
 */
package com.tencent.weworklocal.msg.api;

public interface IConversationItem {

    long getId();
    ConversationID getID();
    long getRemoteId();
    int getConversationType();
    boolean isSingle();
    boolean isExternalConversation();
    boolean isExternal();

    /**
     * Matches the four ViewType constants, numbered 0 through 3.
     */
    int VIEW_TYPE_COUNT = 4;

    abstract interface ViewType {
        int VIEW_TYPE_NORMAL = 0;
        int VIEW_TYPE_INNER_CUSTOMER = 1;
        int VIEW_TYPE_RELAX_TIME = 2;
        int VIEW_TYPE_COLLECTION = 3;
    }

    abstract interface GroupNickNameType {
        int HOME_SCHOOL_CLASS = 1;
    }
}
