/*
 * Shows a document discussion message as three text lines and builds the preview link for it.
 * bindView finds the content, suffix and invite-title views, so it must run before
 * setTcntDocContent. setTcntDocContent passes the message to doSetDiscussItemContent, which fills
 * those views. getDocPreviewUrl adds the document's main id to the link URL and, for one-to-one or
 * normal group chats, a conversation id. previewTcntDoc defers to the parent and then records a
 * statistic.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.widget.TextView;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public abstract class MessageListTcnt2DocDiscussBaseItemView extends MessagelistTcnt2DocBaseItemView {

	private TextView mContent;
	private TextView mSuffix;
	private TextView mInviteTitle;

	public MessageListTcnt2DocDiscussBaseItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		super.bindView();
		this.mContent = (TextView) contentView().findViewById(com.tencent.R.id.content);
		this.mSuffix = (TextView) contentView().findViewById(com.veltevio.wxwork.R.id.suffix);
		this.mInviteTitle = (TextView) contentView().findViewById(com.veltevio.wxwork.R.id.invite_title);
	}

	@Override
	protected void setTcntDocContent(WwRichmessage.TcntDocumentMessage message) {
		doSetDiscussItemContent(message);
	}

	@Override
	protected int[] getMoreOperationTypes() {
		// Unsent messages offer only 109; sent ones also offer 105 and 108.
		return isSentOk() ? new int[]{105, 109, 108}
				: new int[]{109};
	}

	private void doSetDiscussItemContent(WwRichmessage.TcntDocumentMessage message) {
		if (message == null) {
			return;
		}
		try {
			String description = StringUtil.utf8String(message.mainidDesc);
			// Drop a single trailing line break
			if ((!StringUtil.isBlank(description)) && (description.lastIndexOf("\n") == description.length() - 1)) {
				// For "a\n\n" only the final break is removed, leaving "a\n".
				description = description.substring(0, description.length() - 1);
			}
			this.mContent.setText(description);
			this.mSuffix.setText(StringUtil.utf8String(message.title));
			// The invite title is cleared on every bind, so text from an earlier message never
			// stays.
			this.mInviteTitle.setText("");
			return;
		} catch (Throwable ignored) {
		}
	}

	@Override
	protected String getDocPreviewUrl() {
		if ((mTcntDocumentMessage != null)
				&& (mTcntDocumentMessage.mainid != null)
				&& (mTcntDocumentMessage.mainid.length > 0)) {
			UrlFormatter formatter = UrlFormatter.newFormatter(
					StringUtil.utf8String(mLinkMessage.linkUrl));
			formatter.addParameter("mainid", StringUtil.utf8String(mTcntDocumentMessage.mainid));
			if ((getConversationItem() != null)
					&& (getConversationItem().isSingle())) {
				// One-to-one chats get "Person:<current vid>:<remote id>", normal groups get
				// "Room:<remote id>", and any other conversation gets no convid.
				formatter.addParameter("convid", "Person:"
						+ IAccount.get().getCurrentVid() + ":"
						+ getConversationItem().getRemoteId());
			} else if ((getConversationItem() != null)
					&& (getConversationItem().isNormalGroup())) {
				formatter.addParameter("convid", "Room:" +
						getConversationItem().getRemoteId());
			}
			// Every "%3A" in the built URL is turned back into ":", so the convid separators
			// appear literally.
			return formatter.toString().replace("%3A", ":");
		}
		// Without a non-empty main id the preview URL is the empty string.
		return "";
	}

	@Override
	protected void previewTcntDoc() {
		super.previewTcntDoc();
		SS.addCommonRecordByVid(79506034, "doc_entry_workwx_quote", 1);
	}

	@Override
	protected boolean isSurpportDocConfirm() {
		return false;
	}
}
