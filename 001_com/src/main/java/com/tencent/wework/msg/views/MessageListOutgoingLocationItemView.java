/*
 * Shows an outgoing location message with the outgoing container layout and maps the send status
 * onto the shared state indicator. Status 3 shows the failed state, which is tappable and leads to
 * send-failed options. Status 1 shows the sending state without a listener. Any other status
 * clears the listener and hides the indicator.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.MessageCommonStateView;

public class MessageListOutgoingLocationItemView extends MessageListLocationBaseItemView {

	public MessageListOutgoingLocationItemView(Context context) {
		super(context);
	}

	@Override
	protected int contentLayout() {
		return R.layout.message_list_common_location_item_layout;
	}

	@Override
	protected int containerLayout() {
		return R.layout.message_list_outgoing_item_container_layout;
	}

	@Override
	public void setStatus(int status) {
		super.setStatus(status);

		switch (status) {
			case 3: {
				getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED);
				getCommonStateView(true).setOnClickListener(this);
				break;
			}
			case 1:
				getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SENDING);
				getCommonStateView(true).setOnClickListener(null);
				break;

			default:
				// The listener is cleared before hiding, so a reused view does not keep the
				// failed-state handler.
				getCommonStateView(true).setOnClickListener(null);
				ViewUtil.setViewGone(getCommonStateView(false));
				break;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.message_list_item_state_view) {
			showSendFailedOperation();
		}
	}

	@Override
	public int getType() {
		return 15;
	}

}
