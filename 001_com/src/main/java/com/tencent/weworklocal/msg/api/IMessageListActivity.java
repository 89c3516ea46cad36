/*
 * Lets a message list screen expose the conversation item it shows.
 */
package com.tencent.weworklocal.msg.api;

public interface IMessageListActivity {
    IConversationItem getConversationItem();
}
