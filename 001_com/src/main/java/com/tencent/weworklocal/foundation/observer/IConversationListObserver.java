package com.tencent.weworklocal.foundation.observer;

import com.tencent.weworklocal.foundation.model.Conversation;

public interface IConversationListObserver {
    void OnReloadConvsProperty();

    void OnSyncStateChanged(int oldState, int newState);

    void onAddConversations(Conversation[] conversations);

    void onExitConversation(Conversation conversation);
}
