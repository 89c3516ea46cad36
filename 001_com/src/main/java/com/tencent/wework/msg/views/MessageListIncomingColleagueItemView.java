/*
 * Incoming variant of the colleague-card row: once the base class has bound its views, the content
 * area gets the incoming file-style background, and the row uses the incoming container layout and
 * its own view-type number.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListIncomingColleagueItemView extends MessageListColleagueItemView {

	private static final String TAG = "MessageListIncomingColleagueItemView";

	public MessageListIncomingColleagueItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		super.bindView();
		
		contentView().setBackgroundResource(R.drawable.message_incoming_file_background);
	}

	@Override
	public int getType() {
		return 54;
	}

	@Override
	protected int containerLayout() {
	    return R.layout.message_list_incoming_item_container_layout;
	}
}
