/*
 * Received task-card row: the task base view does the work, and this class only supplies the
 * incoming container layout and its view-type number.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.veltevio.wxwork.R;

public class MessageListIncomingTaskCardItemView extends MessageListTaskBaseItemView {

	private static final String TAG = "MessageListIncomingTaskCardItemView";

	public MessageListIncomingTaskCardItemView(Context context) {
		super(context);
	}

	@Override
	public int getType() {
		return 43;
	}

	@Override
	protected int containerLayout() {
	    return R.layout.message_list_incoming_item_container_layout;
	}
}
