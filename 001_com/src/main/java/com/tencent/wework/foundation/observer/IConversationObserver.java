package com.tencent.wework.foundation.observer;

import com.tencent.wework.foundation.model.Conversation;
import com.tencent.wework.foundation.model.Message;

/**
 * Native callbacks of one Conversation object of the SaaS core; the model registers an internal
 * implementation and re-sends each call to its outer observers by method name.
 */
public interface IConversationObserver {
    void onAddMembers(Conversation conversation);

    void onRemoveMembers(Conversation conversation);

    void onModifyName(Conversation conversation);

    void onPropertyChanged(Conversation conversation);

    void onSetTop(Conversation conversation);

    void onSetShield(Conversation conversation);

    void onAddMessages(Conversation conversation, Message[] messages, boolean flag);

    void onRemoveMessages(Conversation conversation, Message[] messages);

    void onRemoveAllMessages(Conversation conversation);

    void onUnReadCountChanged(Conversation conversation, int count, int atMeCount);

    void onMessageStateChange(Conversation conversation, Message message, int state);

    void onMessageUpdate(Conversation conversation, Message message);

    void onSetAllBan(Conversation conversation);

    void onSetOwnerManager(Conversation conversation);

    void OnSetReadReceipt(Conversation conversation);

    void onSetMembersBan(Conversation conversation);

    void onChangeOwner(Conversation conversation);

    void onTypingStateUpdate(Conversation conversation);

    void onSetCollect(Conversation conversation);

    void OnSetMark(Conversation conversation);

    void onDraftDidChange(Conversation conversation);

    void onSetConfirmAddMember(Conversation conversation);

    void onMeetingBarUpdated(Conversation conversation);
}
