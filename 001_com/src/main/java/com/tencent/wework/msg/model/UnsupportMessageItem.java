/*
 * Message item for content types with no dedicated item. Its content and summary are a tip text
 * chosen by mContentType. Setting a message also records its id in MessageManager, along with its
 * type, remote id, sender and send time.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.foundation.model.Message;

public class UnsupportMessageItem extends MessageItem<MessageNano> {
	private static final String TAG = "UnsupportMessageItem";
	public UnsupportMessageItem() {
		// Runs before any message is set, so the tip uses whatever mContentType holds at
		// construction.
		doRefreshContent();
	}

	@Override
	protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
		final IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
		setContent(getUnsupportMessageTip(mContentType));
		result.setSummary(getContent());
		return result;
	}

	@Override
	public void setMessage(Message message) {
		super.setMessage(message);

		MessageManager.getInstance().addUnsupportedMessage(getMessageID(),
														   StringUtil.formatArguments("mContentType", mContentType, "getRemoteId", getRemoteId(), "getSenderId", getSenderId(), "getSendTime", getSendTime()));
	}

	@Override
	protected int getViewType(boolean isMyself) {
		return isMyself ? 0 : 5;
	}
}
