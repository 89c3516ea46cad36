/*
 * Shows an outgoing text message with outgoing bubble backgrounds. A main-looper Handler that
 * calls back into this view turns message 102 into the sending state, and hiding progress removes
 * any queued 102. A receipt callback built in initData notifies MessageManager and dismisses
 * progress. On every data update the main content's clip type is set again after the base class
 * has bound the item.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.views.BaseLinearLayout;
import com.tencent.wework.common.views.MessageCommonStateView;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;

public class MessageListOutgoingTextItemView extends MessageListTextBaseItemView implements Handler.Callback {

	private final static String TAG = "MessageListOutgoingTextItemView";
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), this);
	private ICommonResultCallback mReceiptModeEnterCallback;

	public MessageListOutgoingTextItemView(Context context) {
		super(context);
	}

	private void handleShowSendingProgress(boolean show) {

		if (show) {
			getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SENDING);
		} else {
			// Drops a queued 102 so the sending state cannot appear after hiding was requested.
			mHandler.removeMessages(102);
		}
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		mReceiptModeEnterCallback = new ICommonResultCallback() {
			@Override
			public void onResult(int numConvsHonorUpdated) {
				MessageManager.notifyMessageAttachReceipt();
				MessageListOutgoingTextItemView.this.dismissProgress();
				return;
			}
		};

	}

	@Override
	protected int contentLayout() {
		return R.layout.message_list_outgoing_text_item_content_layout;
	}

	@Override
	protected int containerLayout() {
		return R.layout.message_list_outgoing_item_container_layout;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int id = msg.what;
		// 102: show the sending progress state
		if (id == 102) {

			handleShowSendingProgress(true);
			// Returns false in both branches, so Handler also runs its own handleMessage after
			// this one.
			return false;
		}
		return false;
	}


	@Override
	public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem) {
		super.updateDataItem(conversationItem, messageItem);
		// Runs after super binds the item, so the clip type is applied to the current layout on
		// every rebind.
		initMainContentClipType();
	}

	protected void initMainContentClipType() {
		BaseLinearLayout mainContent = (BaseLinearLayout) this.findViewById(com.tencent.qmui.R.id.main_content);
		// If the view has no main content, clipping is skipped and nothing fails.
		if (mainContent != null) {
			mainContent.setClipType(3, false);
		}
	}


	@Override
	protected int getMessageContentContainerViewBackgroundResource() {
		return R.drawable.message_outgoing_text_normal;
	}

	@Override
	protected int getMessageContentTVBackgroundResource() {
		return R.drawable.message_outgoing_text_background;
	}


	@Override
	public int getType() {
		return 0;
	}
}
