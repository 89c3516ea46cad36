/*
 * Declares the builder contract: build turns the message data carried in a Chain into a
 * MessageItem, with a MessageContext passed alongside.
 */
package com.tencent.wework.msg.model.databinding;

import androidx.annotation.Nullable;

import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

public interface MessageBuilder extends MessageInterface {

    MessageItem build(MessageContext context, Chain chain);

    /**
     * Mutable holder for one message's inputs. outputMessageItem is marked nullable, so readers
     * must check it.
     */
    class Chain {
        public long conversationLocalId;
        public int conversationType;
        public Message msg;
        public WwMessage.Message wwMsg;
        public WwConversation.Conversation conversation;
        @Nullable
        public MessageItem outputMessageItem;
    }
}
