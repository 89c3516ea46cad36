/*
 * Pairs the incoming message container with the random red-envelope incoming content layout and
 * reports type 35, leaving inflation and binding to MessageListRedEnvelopeBaseItemView.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListRandomRedEnvelopeIncomingItemView extends MessageListRedEnvelopeBaseItemView {
    public MessageListRandomRedEnvelopeIncomingItemView(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        // View-type number for this item; the outgoing counterpart reports 34.
        return 35;
    }

    @Override
    protected int containerLayout() {
        return R.layout.message_list_incoming_item_container_layout;
    }

    @Override
    protected int contentLayout() {
        return R.layout.message_list_random_red_envelope_incoming_item_view_layout;
    }
}
