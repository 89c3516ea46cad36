/*
 * Shows an invite-member card on the shared card layout. The url text becomes the button label,
 * and the title and description are hidden. The picture container's height is set to half of the
 * width left after margins and padding.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;

public class MessageListAppAdminInviteMemberItemView extends
		MessageListAppAdminCardItemView {

	public MessageListAppAdminInviteMemberItemView(Context context) {
		super(context);
	}

	@Override
	public void setAppAdminContent(TeamCommon.ApplicationRecord AppRecord,
			CharSequence title, String iconUrl, boolean showIcon,
			CharSequence subject, CharSequence description,
			String applicationRemoteId, CharSequence url,
			String conversationRemoteId) {
		super.setAppAdminContent(AppRecord, title, iconUrl, showIcon, subject,
				description, applicationRemoteId, url, conversationRemoteId);
		// The url argument is used as the button's label text, not opened as a link here.
		getButton().setText(url);

		// 没有标题
		getTitleTextView().setVisibility(View.GONE);

		// 图片高度为宽度的一半
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getPictureImageViewContainer()
				.getLayoutParams();
		int leftMargin = lp.leftMargin;
		int righMargin = lp.rightMargin;
		int padding = WwUtil
				.getDimen(R.dimen.message_list_card_item_horizontal_margin);
		// Example: screen width 1080, left and right margins 0, padding 32 gives 1080 - 0 - 0 - 64
		// = 1016, so the container height becomes 508.
		int viewHeight = WwUtil.getScreenWidth() - leftMargin - righMargin
				- 2 * padding;
		ViewUtil.adjustViewH(getPictureImageViewContainer(), viewHeight / 2);
		// The last argument is false when ConversationItem.isWeworkTeam reports the stored
		// conversation id as a team, and true otherwise.
		getPictureImageView().setContact(iconUrl, R.drawable.rtx_logo_gray,
				!ConversationItem.isWeworkTeam(mConversationRemoteId));

		// 没有描述
		getDescriptionTextView().setVisibility(View.GONE);
	}

	@Override
	public int getType() {
		return 20;
	}
}
