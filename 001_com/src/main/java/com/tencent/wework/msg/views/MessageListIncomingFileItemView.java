/*
 * Received-file row built on the file base view; it only chooses the incoming container and
 * content layouts, reports its view-type number and returns true from hasTitle.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListIncomingFileItemView extends MessageListFileBaseItemView {

	private static final String TAG = "MessageListIncomingFileItemView";

	public MessageListIncomingFileItemView(Context context) {
		super(context);		
	}

	@Override
	public int getType() {
		return 7;
	}
	
	@Override
	protected int containerLayout() {
		return R.layout.message_list_incoming_item_container_layout;
	}
	
	@Override
	protected int contentLayout() {
		return R.layout.message_list_incoming_file_item_layout;
	}	
	
	@Override
	protected boolean hasTitle() {
		return true;
	}
}
