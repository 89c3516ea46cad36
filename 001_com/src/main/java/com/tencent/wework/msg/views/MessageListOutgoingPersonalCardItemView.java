/*
 * Shows an outgoing personal-card message. It picks a grouped or standalone background, maps
 * status 3 and status 1 onto the shared state indicator, and fills the card's name, job and photo
 * views. The name line uses mDisplayName when it is non-empty, otherwise the name decoded from the
 * card. updateCard refreshes every field from the base-class values and then updates the nickname.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.MessageCommonStateView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListOutgoingPersonalCardItemView extends MessageListPersonalCardBaseItemView {

	private static final String TAG = "MessageListOutgoingPersonalCardView";

	public MessageListOutgoingPersonalCardItemView(Context context) {
		super(context);
	}

	@Override
	protected int containerLayout() {
		return R.layout.message_list_outgoing_item_container_layout;
	}

	@Override
	protected int contentLayout() {
		return R.layout.message_list_outgoing_personal_card_layout;
	}

	@Override
	protected int getBackgroundResourceId() {
		// Grouped sub-messages use the grouped outgoing background; all other messages use the
		// file-style outgoing background.
		if (isGroupedSubMessage()) {
			return R.drawable.message_list_grouped_default_item_view_outgoing_background;
		} else {
			return R.drawable.message_list_outgoing_file_item_background;
		}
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
				// Unlike the location view, the sending state also gets this class as its click
				// listener.
				getCommonStateView(true).setOnClickListener(this);
				break;

			default:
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
	public void setPersonalCard(WwRichmessage.PersonalCard personalCard) {
		super.setPersonalCard(personalCard);
		// super is called even for a null card; only the name fill-in below is skipped.
		if (personalCard == null) {
			return;
		}
		TextView displayNameTV = ((TextView) findViewById(R.id.person_sub_title1));
		// An empty or null mDisplayName falls back to the card's UTF-8 name bytes decoded to text.
		displayNameTV.setText(StringUtil.isNullOrEmpty(mDisplayName) ?
				StringUtil.getStringFromUTF8ByteString(personalCard.name) : mDisplayName);


	}

	@Override
	public int getType() {
		return 46;
	}

	@Override
	protected void updateCard() {
		super.updateCard();
		((TextView) findViewById(R.id.person_sub_title1)).setText(mDisplayName);
		findViewById(R.id.qus_icon).setVisibility(View.GONE);
		// The job line is shown only when mJob is non-empty and is hidden otherwise, so a reused
		// view does not keep an old job.
		if (!StringUtil.isNullOrEmpty(mJob)) {
			findViewById(R.id.person_sub_title2).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.person_sub_title2)).setText(mJob);
		} else {
			findViewById(R.id.person_sub_title2).setVisibility(View.GONE);
		}
		((PhotoImageView) findViewById(R.id.person_photo_image)).setContact(mHeadUrl);
		updateNickName();
	}

}
