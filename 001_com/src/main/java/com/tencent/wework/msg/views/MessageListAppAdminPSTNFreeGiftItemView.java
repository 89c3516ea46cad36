/*
 * Fills the card base layout for a PSTN free-gift message. It sets the title and the picture, with
 * a gray logo placeholder, and shows the description. When the description is empty, the subject
 * is shown instead.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;

public class MessageListAppAdminPSTNFreeGiftItemView extends MessageListAppAdminCardItemView {

	public MessageListAppAdminPSTNFreeGiftItemView(Context context) {
		super(context);
	}

	@Override
	public void setAppAdminContent(TeamCommon.ApplicationRecord appRecord, CharSequence title, String iconUrl, boolean showIcon, CharSequence subject, CharSequence description, String applicationRemoteId, CharSequence url, String conversationRemoteId) {
		super.setAppAdminContent(appRecord, title, iconUrl, showIcon, subject, description, applicationRemoteId, url, conversationRemoteId);
		getTitleTextView().setText(title);
		// The last argument is always true here, whatever the conversation.
		getPictureImageView().setContact(iconUrl, R.drawable.rtx_logo_gray, true);

		final boolean descriptionEmpty = TextUtils.isEmpty(description);
		// Example: a null or "" description with subject "X" shows "X"; if both are empty the
		// empty subject is shown.
		final CharSequence desc = descriptionEmpty ? subject : description;
		getDescriptionTextView().setText(desc);
	}

	@Override
	public int getType() {
		return 27;
	}
}
