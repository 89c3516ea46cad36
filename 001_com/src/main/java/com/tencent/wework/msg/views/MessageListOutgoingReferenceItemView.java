/*
 * Shows an outgoing reference message in the outgoing container and content layouts, and reports
 * type 12.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;

public class MessageListOutgoingReferenceItemView extends MessageListReferenceBaseItemView {

	public MessageListOutgoingReferenceItemView(Context context) {
		super(context);
	}

	@Override
	public void setStatus(int status) {
		super.setStatus(status);
		// Runs after super.setStatus, so the shared status handling sees the status already
		// applied by the base class.
		setCommonStatus(status);
	}

	@Override
	protected int containerLayout() {
		return R.layout.message_list_outgoing_item_container_layout;
	}

	@Override
	protected int contentLayout() {
		return R.layout.message_list_outgoing_reference_item_layout;
	}

	@Override
	public int getType() {
		return 12;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		view.getId();
	}


}
