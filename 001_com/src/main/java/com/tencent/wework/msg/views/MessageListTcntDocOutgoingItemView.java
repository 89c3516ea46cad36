/*
 * Outgoing variant of the document message item: supplies the outgoing container and document
 * content layouts and reports item type 157.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListTcntDocOutgoingItemView extends MessageListTcntDocBaseItemView {
    public MessageListTcntDocOutgoingItemView(Context context) {
        super(context);
    }

    protected int containerLayout() {
        return R.layout.message_list_outgoing_item_container_layout;
    }

    protected int contentLayout() {
        return R.layout.message_list_outgoing_tcnt_doc_item_layout;
    }

    public int getType() {
        return 157;
    }
}
