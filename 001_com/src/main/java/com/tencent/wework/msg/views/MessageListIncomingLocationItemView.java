/*
 * Received location row: it uses the shared location content layout inside the incoming container,
 * reports its own view-type number and turns on the title through hasTitle.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListIncomingLocationItemView extends MessageListLocationBaseItemView {

	public MessageListIncomingLocationItemView(Context context) {
		super(context);
	}
	
	@Override
	protected int contentLayout() {
		return R.layout.message_list_common_location_item_layout;
	}

	@Override
	protected int containerLayout() {
	    return R.layout.message_list_incoming_item_container_layout;
	}	
	
	@Override
	public int getType() {
		return 14;
	}
	
	@Override
	protected boolean hasTitle() {
		return true;
	}
}
