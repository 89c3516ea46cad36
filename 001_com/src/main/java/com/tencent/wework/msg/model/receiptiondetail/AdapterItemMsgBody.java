/*
 * Row wrapping one MessageItem; its view type is derived from that item when the row is
 * constructed.
 */
package com.tencent.wework.msg.model.receiptiondetail;

import com.tencent.wework.msg.model.MessageItem;

public class AdapterItemMsgBody extends AdapterItem {

    private MessageItem mMessageItem;

    public AdapterItemMsgBody(MessageItem messageItem) {
        super(toViewType(messageItem));
        this.mMessageItem = messageItem;
    }

    public MessageItem getMessageItem() {
        return mMessageItem;
    }

    /**
     * Image is checked first and wins over dynamic expression, giving 12, then 13. A null item and
     * all other items fall back to 11.
     */
    public static int toViewType(MessageItem item) {
        if (item == null) {
            return TYPE_MSG_BODY_TEXT;
        }
        if (item.isImageMessage()) {
            return TYPE_MSG_BODY_IMAGE;
        } else if (item.isDynamicExpression()) {
            return TYPE_MSG_BODY_EXPRESSION;
        }
        return TYPE_MSG_BODY_TEXT;
    }
}
