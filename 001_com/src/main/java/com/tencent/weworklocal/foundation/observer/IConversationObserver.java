/*
 * Callback interface for changes to a conversation: property and settings updates, membership,
 * unread counts, added, removed and changed messages, typing state and the meeting bar. Most
 * methods receive only the Conversation, so implementers read the new state from it, while the
 * message and member methods also pass the affected items.
 */
package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.Message;

public interface IConversationObserver {

    void onPropertyChanged(Conversation conversation);

    void onModifyName(Conversation conversation);

    void onAddMembers(Conversation conversation);

    void onRemoveMembers(Conversation conversation);

    void onChangeOwner(Conversation conversation);

    void onSetConfirmAddMember(Conversation conversation);

    void onSetAllBan(Conversation conversation);

    void onSetMembersBan(Conversation conversation);

    void onSetOpenNickName(Conversation conversation);

    void onSetOwnerManager(Conversation conversation);

    void onSetTop(Conversation conversation);

    void onSetShield(Conversation conversation);

    void onSetCollect(Conversation conversation);

    /**
     * 会话未读计数改变
     */
    void onUnReadCountChanged(Conversation conversation, int readCount, int unReadAtMeCount, boolean remindState);

    /**
     * 移除消息事件
     *
     * @param contentList 被移除的消息列表
     */
    void onRemoveMessages(Conversation conversation, Message[] contentList);

    void onRemoveAllMessages(Conversation conversation);

    /**
     * Overloads onAddMembers(Conversation) with the added members, so an implementer has to
     * provide both forms, and the same holds for onRemoveMembers below.
     */
    void onAddMembers(Conversation conversation, ConversationMember[] memberList);

    void onRemoveMembers(Conversation conversation, ConversationMember[] memberList);

    void onAddMessages(Conversation conversation, Message[] contentList, boolean allReadAtMeMsgFlag);

    /**
     * Carries a single updated message, unlike the array-based add and remove callbacks.
     */
    void onMessageUpdate(Conversation conversation, Message content);

    /**
     * 消息状态变更事件
     *
     * @param content 状态变更的消息
     */
    void onMessageStateChange(Conversation conversation, Message content, int type);

    void onTypingStateUpdate(Conversation conversation);

    void onMeetingBarUpdated(Conversation conversation);
}
