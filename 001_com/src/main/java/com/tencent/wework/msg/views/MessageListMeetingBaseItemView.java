/*
 * Renders a meeting-card chat message and opens the meeting page when it is tapped. bindView
 * caches the card's text views, and updateDataItem must run after it. updateDataItem fills the
 * topic, members, time range, remarks and address from the card's MeetingInfo, and keeps that info
 * in mMeetingInfo. Member names come from an asynchronous user lookup, and its callback writes
 * only if the view is still bound to the same MeetingInfo. Taps go through onItemClick to the
 * static goMeetingPage, and highlight requests come from binding, from layout and from the
 * message-item-operation topic handled in onTPFEvent.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.StringUtil;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.meeting.api.ViewMeetingByCreatorActivity_Param;
import com.tencent.wework.meeting.api.ViewMeetingByUserActivity_Param;
import com.tencent.wework.meeting.controller.ViewMeetingByUserActivity;
import com.tencent.wework.meeting.controller.ViewMeetingByCreatorActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MeetingCardMessageItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.RTXReplaceProtocol;

public class MessageListMeetingBaseItemView extends MessageListCommonItemView implements ITPFEventListener {
	private static final String TAG = "MessageListMeetingBaseItemView";

	// 事件
	private static final String[] TOPICS = new String[] { "event_topic_message_item_operation", };

	TextView text1, text2;
	TextView mMeetingMembers, mMeetingTime, mMeetingRemarkText, mAddr;

	/**
	 * The info from the last bind. onItemClick passes it to goMeetingPage, and the user-lookup
	 * callback compares against it by reference to drop results that arrive after the view is
	 * rebound to another card.
	 */
	private RTXReplaceProtocol.MeetingInfo mMeetingInfo;

	/**
	 * The context saved by the constructor, used as the launch context in onItemClick.
	 */
	private Context mContext;

	public MessageListMeetingBaseItemView(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public void bindView() {
		// Runs the superclass binding before looking up the card's children through contentView().
		// updateDataItem writes to these fields, so it has to come after this.
		super.bindView();

		this.text1 = (TextView) contentView().findViewById(R.id.text_1);
		this.text2 = (TextView) contentView().findViewById(R.id.text_2);
		this.mMeetingMembers = (TextView) contentView().findViewById(R.id.meeting_members);
		this.mMeetingTime = (TextView) contentView().findViewById(R.id.meeting_time);
		this.mMeetingRemarkText = (TextView) contentView().findViewById(R.id.meeting_remark);
		this.mAddr = (TextView) contentView().findViewById(R.id.meeting_addr);
	}

	@Override
	public void updateDataItem(ConversationItem config, MessageItem data) {
		super.updateDataItem(config, data);

		try {
			// An item that is not a MeetingCardMessageItem throws here and the catch below
			// swallows it, so the views keep their old text and the event listener is not
			// registered.
			MeetingCardMessageItem meetingItem = (MeetingCardMessageItem) data;
			RTXReplaceProtocol.WWMeetingCardMsg meetingCardMsg = meetingItem.getMeetingCardMsg();
			if (meetingCardMsg != null && meetingCardMsg.info != null) {
				mMeetingInfo = meetingCardMsg.info;
				text1.setText(StringUtil.utf8String(meetingCardMsg.info.topic));

				// 群会议全员
				if (meetingCardMsg.info.allmember == 1) {
					// When allmember equals 1, the fixed all-members string is shown and the user
					// lookup is skipped.
					mMeetingMembers.setText(getContext().getResources().getString(R.string.group_meeting_create_all_memebers));
				}
				// 群会议指定的几个成员
				else {
					// Captured by reference as the token for the callback's staleness check.
					final RTXReplaceProtocol.MeetingInfo requestInfo = meetingCardMsg.info;
					UserManager.getUserByIdWithScene(meetingCardMsg.info.vids, 4, 0L, new IGetUserByIdCallback() {
						@Override
						public void onResult(int errCode, User[] userArray) {
							// The lookup is asynchronous and list rows get reused, so a result for
							// a MeetingInfo other than the one now bound belongs to another card
							// and is ignored.
							if (mMeetingInfo != requestInfo) {
								return;
							}
							// An error code, a null array or an empty array leaves the members
							// text unchanged.
							if (errCode == 0) {
								if (userArray != null) {
									if (userArray.length == 1) {
										mMeetingMembers.setText(WwUtil.getString(R.string.group_meeting_create_select_member_number_tips, userArray[0].getDisplayName(),
												meetingCardMsg.info.vids.length));
									} else if (userArray.length > 1) {
										// Two or more users show only the first two names, joined
										// by '、', while the count is the full vids length. For
										// example, 5 vids returning users A, B and C fill the tips
										// string with 'A、B' and 5.
										mMeetingMembers.setText(WwUtil.getString(R.string.group_meeting_create_select_member_number_tips,
												(userArray[0].getDisplayName() + "、" + userArray[1].getDisplayName()), meetingCardMsg.info.vids.length));
									}
								}
							}
						}
					});
				}
				// Made visible before the lookup finishes, so until the callback lands the row
				// shows whatever members text it already held.
				ViewUtil.setViewVisibility(mMeetingMembers, true);

				String meetingTimeFormat = WwUtil.getString(R.string.group_meeting_date_format) + WwUtil.getString(R.string.group_meeting_hour_format);
				// starttime and endtime are in seconds. Long.valueOf makes the multiplication by
				// 1000 run in long arithmetic, giving milliseconds.
				String start = DateTimeUtil.timestamp2string(meetingTimeFormat,
						((Long.valueOf(meetingCardMsg.info.starttime)) * 1000));
				String endTime = DateTimeUtil.timestamp2string(meetingTimeFormat,
						((Long.valueOf(meetingCardMsg.info.endtime)) * 1000));
				// When both ends fall on the same day, the end is reformatted with the hour
				// pattern alone, so the date appears only once in the joined range.
				if (DateUtil.isSameDay((Long.valueOf(meetingCardMsg.info.starttime)) * 1000, (Long
						.valueOf(meetingCardMsg.info.endtime)) * 1000)) {
					start = DateTimeUtil
							.timestamp2string(WwUtil.getString(R.string.group_meeting_date_format)
									+ WwUtil.getString(R.string.group_meeting_hour_format), ((Long.valueOf(meetingCardMsg.info.starttime)) * 1000));
					endTime = DateTimeUtil.timestamp2string(WwUtil.getString(R.string.group_meeting_hour_format), ((Long.valueOf(meetingCardMsg.info.endtime)) * 1000));
				}
				String time = start + "-" + endTime;
				mMeetingTime.setText(WwUtil.getString(R.string.group_meeting_time) + ": " + time);

				// Empty remarks hide the remark line instead of showing an empty label.
				if (WwUtil.isEmpty(meetingCardMsg.info.remarks)) {
					mMeetingRemarkText.setVisibility(View.GONE);
				} else {
					mMeetingRemarkText.setVisibility(View.VISIBLE);
					mMeetingRemarkText.setText(WwUtil.getString(R.string.meeting_remark, StringUtil.utf8String(meetingCardMsg.info.remarks)));
				}

				// The address row shows only for a non-empty address. The next lines still set its
				// text, using the pending-address string when the address is empty.
				ViewUtil.setViewVisibility(mAddr, !StringUtil.isNullOrEmpty(StringUtil.utf8String(meetingCardMsg.info.address)));
				String location = com.tencent.wework.common.utils.StringUtil.isEmpty(StringUtil.utf8String(meetingCardMsg.info.address)) ? WwUtil
						.getString(R.string.group_meeting_addr_pending) : StringUtil.utf8String(meetingCardMsg.info.address);
				mAddr.setText(WwUtil.getString(R.string.group_meeting_addr) + ": " + location);
			}

			// 注册控制事件
			WwUtil.getEventCenter().registerEventListener(this, TOPICS);
			// A highlight is requested after each bind and again on every layout in onLayout.
			onHighlightAnimationRequired(true);
		} catch (Throwable e) {
		}
	}

	protected int[] getMoreOperationTypes() {
		return new int[] {
				109,
				108,
				105, };
	}

	// 处理点击事件
	@Override
	protected void onItemClick() {
		// Uses the info from the latest bind. A null mMeetingInfo makes goMeetingPage do nothing.
		goMeetingPage(mContext, mMeetingInfo, getConversationItem().getLocalId(), getConversationItem().getRemoteId());
	}

	/**
	 * Static so other screens can open the same page. If the current account created the meeting,
	 * the creator page always opens, and tmMeetingInfo only fills showMeetingAppointMsg. Other
	 * users get the view page, with showMeetingAppointMsg set when tmMeetingInfo is non-empty.
	 */
	public static void goMeetingPage(Context context, RTXReplaceProtocol.MeetingInfo meetingInfo, long localConversationId, long remoteConversationId) {
		if (meetingInfo != null) {
			Intent intent;
			// 进入自己创建的会议界面
			if (meetingInfo.creatorvid == MK.service(IAccount.class).getCurrentVid()) {
				ViewMeetingByCreatorActivity_Param param = new ViewMeetingByCreatorActivity_Param();
				param.conversationId = localConversationId;
				param.conversationRemoteId = remoteConversationId;
				param.meetingId = meetingInfo.meetingid;

				if (!WwUtil.isEmpty(meetingInfo.tmMeetingInfo)) {
					param.showMeetingAppointMsg = meetingInfo.tmMeetingInfo;

					intent = ViewMeetingByCreatorActivity.obtainIntent(param, context);
				} else {
					intent = ViewMeetingByCreatorActivity.obtainIntent(param, context);
				}
			} else {
				ViewMeetingByUserActivity_Param param = new ViewMeetingByUserActivity_Param();
				param.meetingId = meetingInfo.meetingid;
				param.conversationRemoteId = remoteConversationId;
				param.conversationId = localConversationId;

				if (!WwUtil.isEmpty(meetingInfo.tmMeetingInfo)) {
					param.showMeetingAppointMsg = meetingInfo.tmMeetingInfo;
					intent = ViewMeetingByUserActivity.obtainIntent(param, context);
				} else {
					intent = ViewMeetingByUserActivity.obtainIntent(param, context);
				}
			}
			WwUtil.startActivitySafely(context, intent);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		onHighlightAnimationRequired(true);
	}

	// 事件处理

	@Override
	public void onTPFEvent(String topic, int messageWhat, int messageArg, int channelHashCode, Object messageObject) {
		if (TextUtils.equals(topic, "event_topic_message_item_operation")) {
			{
				// The event's channelHashCode must equal this view's context hashCode, so events
				// posted for another screen's context are dropped.
				if (getContext().hashCode() != channelHashCode) {
					return;
				}

				switch (messageWhat) {
				// Code 104 is logged under the add-highlight name. It highlights this row only
				// when the payload is a MessageID whose remote id matches mRemoteId.
				case 104:
					Log.d(TAG, "onTPFEvent", "EVENT_CODE_ADD_HIGHLIGHT_ANIMATION", mRemoteId, messageObject);

					if (messageObject instanceof IMessageItemDefine.MessageID) {
						IMessageItemDefine.MessageID id = (IMessageItemDefine.MessageID) messageObject;
						if (id.getRemoteId() == mRemoteId) {
							onHighlightAnimationRequired(true);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public int getType() {
		return 0;
	}
}
