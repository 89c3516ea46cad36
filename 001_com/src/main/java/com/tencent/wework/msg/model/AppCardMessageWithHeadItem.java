/*
 * Turns a parsed Card protobuf into chat-list content and a summary. Refresh stores the entity in
 * mCard first, because both helpers read that field. The content type picks the view type and
 * which card field feeds the summary: the plain text for type 32, or the first item's title for
 * types 31 and 33.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class AppCardMessageWithHeadItem extends MessageItem<WwRichmessage.Card> {
	private static final String TAG = "AppCardMessageWithHeadItem";
	private WwRichmessage.Card mCard = null;

	@Override
	protected MessageNano parseMessage(byte[] originalData)
			throws InvalidProtocolBufferNanoException {
		return WwRichmessage.Card.parseFrom(originalData);
	}

	@Override
	protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
		final IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();

		// Must run before the two helpers; both return early or yield "" while mCard is null.
		mCard = getMessageEntity();
		generateCardMsgContent();
		result.setSummary(generateCardSummary());

		return result;
	}

	@Override
	protected int getViewType(boolean isOutgoing) {
		// Type 32 maps to 0 outgoing and 5 incoming. Types 31 and 33 map to 106 and 105. Any other
		// content type falls back to 5.
		switch (getContentType()) {
		case 32: {
			return isOutgoing ? 0 : 5;
		}
		case 31:
		case 33:
			return isOutgoing ? 106 : 105;
		default:
			return 5;
		}
	}

	private void generateCardMsgContent() {
		if (mCard == null) {
			WwLog.e(TAG, "generateCardMsgContent", "arg is null");
			return;
		}

		// Card text is copied into mContent only for view type 5, which getViewType gives to
		// incoming type-32 cards and to unknown content types; other layouts leave mContent
		// untouched.
		if (mViewType == 5) {
			mContent = StringUtil.getStringFromUTF8ByteString(mCard.text);
		}

	}

	private CharSequence generateCardSummary() {
		if (mCard == null) {
			return "";
		}

		String summary = "";

		switch (getContentType()) {
		case 32: {
			summary = StringUtil.getStringFromUTF8ByteString(mCard.text);
			break;
		}
		case 31:
		case 33: {
			// With an empty or null items array the summary stays "", so 31/33 cards without items
			// show no summary text.
			if (WwUtil.getSize(mCard.items) > 0) {
				summary = StringUtil.getStringFromUTF8ByteString(mCard.items[0].title);
			}
			break;
		}
		default:
			break;
		}

		return summary;
	}

}
