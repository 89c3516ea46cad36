/*
 * Calendar message row for received messages: it reuses the calendar base view, applies the
 * incoming bubble background once the base bindView is done, and supplies the incoming container
 * layout and its own view-type number.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListIncomingCalendarItemView extends MessageListCalendarBaseItemView {

	public MessageListIncomingCalendarItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		super.bindView();
		
		contentView().setBackgroundResource(R.drawable.message_incoming_file_background);
	}

	@Override
	public int getType() {
		return 126;
	}

	@Override
	protected int containerLayout() {
		return R.layout.message_list_incoming_item_container_layout;
	}	
}
