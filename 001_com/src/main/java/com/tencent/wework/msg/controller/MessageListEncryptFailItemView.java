/*
 * Base list item for messages that failed to decrypt. It shows a title, uses the encrypt-fail
 * content layout, and disables the more-operation menu. It supplies no container layout and a type
 * of 0; the incoming and outgoing subclasses override both.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.MessageListBaseItemView;

public class MessageListEncryptFailItemView extends MessageListBaseItemView {

    public MessageListEncryptFailItemView(Context context) {
        super(context);
    }

    public MessageListEncryptFailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int containerLayout() {
        // Returns 0, meaning no container layout of its own; subclasses return the incoming or
        // outgoing container.
        return 0;
    }

    @Override
    public int contentLayout() {
        return com.veltevio.wxwork.R.layout.message_list_encrypt_fail_item_layout;
    }

    @Override
    public void updateDataItem(ConversationItem cItem, MessageItem mItem) {
        super.updateDataItem(cItem, mItem);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean canShowMoreOperation() {
        // Returning false disables the extra operations menu for these items.
        return false;
    }
}
