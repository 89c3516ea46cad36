/*
 * Received reference-message row: it chooses the incoming content and container layouts, enables
 * the title and reports its view-type number; long clicks are handed unchanged to the reference
 * base view.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;

public class MessageListIncomingReferenceItemView extends MessageListReferenceBaseItemView {

	public MessageListIncomingReferenceItemView(Context context) {
		super(context);
	}

	@Override
	public boolean onLongClick(View v) {
		v.getId();
		return super.onLongClick(v);
	}
	
	@Override
	public int getType() {
		return 13;
	}
	
	@Override
	protected int contentLayout() {
		return R.layout.message_list_incoming_reference_item_layout;
	}

	@Override
	protected int containerLayout() {
	    return R.layout.message_list_incoming_item_container_layout;
	}
	
	@Override
	protected boolean hasTitle() {
		return true;
	}
}
