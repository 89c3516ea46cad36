/*
 * Wraps a NewsMsg protobuf as a chat item with its own fixed layout pair. Content and summary come
 * from the inherited generateContent and generateSummary, fed the entity saved in mAppNews. Only
 * the view type differs from the base behaviour.
 */
package com.tencent.wework.msg.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;

public class AppCardNewsCardMessageWithHeadItem extends MessageItem<WwRichmessage.NewsMsg> {
	private static final String TAG = "AppCardNewsCardMessageWithHeadItem";

	WwRichmessage.NewsMsg mAppNews = null;

	private ArrayList<MessageItemListInfo> mListInfoList;

	@Override
	protected MessageNano parseMessage(byte[] originalData) throws InvalidProtocolBufferNanoException {
		return WwRichmessage.NewsMsg.parseFrom(originalData);
	}

	@Override
	protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
		final IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();

		// The entity is kept in a field so the same parsed NewsMsg stays available after refresh.
		mAppNews = getMessageEntity();
		generateContent(mAppNews);
		result.setSummary(generateSummary(mAppNews));

		return result;
	}

	@Override
	protected int getViewType(boolean isOutgoing) {
		// 110 for outgoing, 109 for incoming, whatever the message content.
		return isOutgoing ? 110 : 109;
	}

}
