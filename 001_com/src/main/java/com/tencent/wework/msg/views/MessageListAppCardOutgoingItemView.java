/*
 * Outgoing variant of the app card row; it inflates the outgoing layout into itself and reports
 * view type 28.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;

public class MessageListAppCardOutgoingItemView extends MessageListAppCardBaseItemView
{
    public MessageListAppCardOutgoingItemView(Context context)
    {
        super(context);
    }

    @Override
    public View initLayout(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.message_list_app_card_outgoing_item_layout, this);
    }

    @Override
    public int getType()
    {
        return 28;
    }
}
