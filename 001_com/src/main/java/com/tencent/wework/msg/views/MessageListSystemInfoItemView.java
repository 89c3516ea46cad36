/*
 * Renders a chat-list system notice as a content line, an optional description line inflated from
 * a stub only when needed, and a time line, and turns clicks on links inside the content into
 * actions. Binding goes through updateDataItem, which applies the message's link mask, content and
 * extra content; each of the two setters re-runs updateContent. The extra-content type decides the
 * behaviour. For several types this view registers itself as the content's span click listener,
 * and the click handler later switches on the same stored type to pick an action. Type 107 is the
 * only one that lets the description be shown.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.JumpUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ThirdSharedUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.UrlFormatter;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.friends.controller.FriendAddVerifyActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.span.IOnMessageIntentSpanClickLisener;
import com.tencent.wework.msg.views.span.SpanConstants;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.IRemoveMembersCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageListSystemInfoItemView<T extends MessageItem> extends MessageListBaseItemView<T> implements
		IOnMessageIntentSpanClickLisener
{
	private final static String TAG = "MessageListSystemInfoItemView";

	/**
	 * Child views are looked up lazily by id on first use and cached; the description view stays
	 * null until its stub is inflated.
	 */
	private MessageListInfoItemView mContentItemView = null;
	private MessageListInfoItemView mTimeItemView = null;

	private CharSequence mContent = null;
	private CharSequence mDescription = null;
	/**
	 * Set only by setExtraContentType for type 107; while false, getDescription returns an empty
	 * string, so any extra content stays hidden.
	 */
	private boolean mHasDescription = false;
	private CharSequence mTimeDesc = null;

	private MessageListInfoItemView mDescriptionView = null;

	/**
	 * 消息类型为预置的提示信息类型时,该View用于显示消息
	 */
	public MessageListSystemInfoItemView(Context context)
	{
		this(context, null);
	}

	public MessageListSystemInfoItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The content child must already be findable here, so the layout has to be inflated during
		// the base constructor; otherwise this call fails on a null view.
		getContentItemView().setLinkColor(getLinkForegroundColor(), getLinkBackgroundColor());
	}

	protected void updateContent()
	{
		// An empty or null content hides the whole item, not just the content line, and skips
		// writing the text.
		if (TextUtils.isEmpty(mContent))
		{
			ViewUtil.setViewVisibility(this, View.GONE);
		}
		else
		{
			ViewUtil.setViewVisible(this);
			getContentItemView().setContent(mContent);
		}

		boolean hasDescription = false;
		if (!TextUtils.isEmpty(getDescription()))
		{
			hasDescription = true;
		}
		// Passing hasDescription as the create flag means the stub is inflated only the first time
		// a description exists; the text is written only when the visibility call reports true.
		if (ViewUtil.setViewVisibility(getDescriptionView(hasDescription), hasDescription))
		{
			getDescriptionView(hasDescription).setContent(getDescription());
		}

	}

	private void updateTimeDesc()
	{
		// Looked up once and cached; the time view must exist in the inflated layout or the next
		// line fails on null.
		if (mTimeItemView == null)
		{
			mTimeItemView = (MessageListInfoItemView) findViewById(R.id.message_time_view);
		}
		mTimeItemView.setContent(mTimeDesc);
	}

	protected final MessageListInfoItemView getContentItemView()
	{
		if (mContentItemView == null)
		{
			mContentItemView = (MessageListInfoItemView) findViewById(R.id.message_system_info_content);
		}
		return mContentItemView;
	}

	protected final CharSequence getContent()
	{
		return mContent;
	}

	/**
	 * Returns the stored description only when the type allowed it, so a description set for any
	 * other type is treated as empty by updateContent.
	 */
	protected final CharSequence getDescription()
	{
		if (mHasDescription)
		{
			return mDescription;
		}
		else
		{
			return "";
		}
	}

	protected int getLinkForegroundColor()
	{
		return WwUtil.getColor(R.color.common_blue_link_color);
	}

	protected int getLinkBackgroundColor()
	{
		return SpanConstants.LINKIFY_SPAN_BACK_COLOR_SENDOR;
	}

	protected final MessageListInfoItemView getDescriptionView(boolean isCreate)
	{
		// Inflates the stub at most once and gives it the same link colours as the content view,
		// so links in both lines look alike.
		if (mDescriptionView == null && isCreate)
		{
			mDescriptionView = (MessageListInfoItemView) ViewUtil.findViewFromViewStub(this,
					R.id.vs_message_system_info_description,
				R.id.message_system_info_description);
			mDescriptionView.setLinkColor(getLinkForegroundColor(), getLinkBackgroundColor());
		}
		return mDescriptionView;
	}

	@Override
	public View initLayout(LayoutInflater inflater)
	{
		// Returns the base layout's view while adding this item's own layout into this view as a
		// child.
		View view = super.initLayout(inflater);
		inflater.inflate(R.layout.message_list_system_info_item_layout, this);
		return view;
	}

	@Override
	public void initView()
	{
		super.initView();
		// Passing null restores the default horizontal margin from resources.
		resetView(null);
	}

	public void setContent(CharSequence content)
	{
		mContent = content;
		updateContent();
	}

	public void setExtraContent(CharSequence description)
	{
		mDescription = description;
		updateContent();
	}

	@Override
	public void setTime(String time)
	{
		super.setTime(time);

		// Stored before updateTimeDesc, which reads the field rather than the argument.
		mTimeDesc = time;
		updateTimeDesc();
	}

	public void addAutoLinkMask(int mask)
	{
		getContentItemView().addAutoLinkMask(mask);
	}

	@Override
	public void setExtraContentType(int extraContentType)
	{
		// Base handling runs first, then the type is mapped: the listed link types route content
		// span clicks to handleMessageIntentSpanClicked, 107 enables the description, and any
		// other value changes nothing here.
		super.setExtraContentType(extraContentType);

		switch (extraContentType)
		{
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 109:
				getContentItemView().setMessageIntentSpanClickLisener(this);
				break;
			case 107:
				mHasDescription = true;
				break;
			default:
				break;
		}
	}

	/**
	 * 处理内容span的点击
	 */
	@Override
	public boolean handleMessageIntentSpanClicked(Intent it, String cmd)
	{
		Log.d(TAG, "handleMessageIntentSpanClicked", cmd);

		// Dispatches on the type stored by setExtraContentType, so the type that registered the
		// listener also picks the action; true is returned for every type, including those with no
		// action.
		switch (mExtraContentType)
		{
			case 109:
				TokenVerifyJumper.startTokenVerify(getContext(), false);
				break;
			case 100:
				ThirdSharedUtils.showInviteDialog(EnterpriseManagerEngine
						.getSingleInstance().getCurrentEnterpriseEntity(), getContext(), 4, 6);
				break;
			case 101:
				String title = JumpUtils.getTitle(it);
				String url = JumpUtils.getUrl(it);
				// The URL is normalised, then the current account's vid is added as a "vid" query
				// parameter before the authenticated web page opens; getContext() must be an
				// Activity or the cast fails.
				url = WwUtil.IWWUTIL_DELEGATE.getValidUrl(url);
				int authType = JumpUtils.getAuthType(it);
				String vid = String.valueOf(AccountHelper.getCurrentVid());
				url = UrlFormatter.newFormatter(url).addParameter("vid", vid).toString();

				Log.d(TAG, "handleMessageIntentSpanClicked", "title", title, "url", url, "authType", authType);
				CommonWebViewActivity.startWebAuthActivity((Activity) getContext(), title, url, authType, 0);
				break;
			case 102:
				ConversationItem conversation = getConversationItem();
				// Only single chats are handled: the remote id is resolved to a user
				// asynchronously, and the verify screen opens with the first user returned, or
				// nothing happens when none come back.
				if (null == conversation || !conversation.isSingle())
				{
					break;
				}

				IGetUserByIdCallback cb = new IGetUserByIdCallback()
				{
					@Override
					public void onResult(int errorCode, User[] users)
					{
						User user = WwUtil.getFirstOne(users);
						if (null == user)
						{
							return;
						}

						FriendAddVerifyActivity.start(getContext(), user);
					}
				};
				UserManager.getUserByIdWithConversation(conversation.getRemoteId(), conversation.getId(), cb);
				break;
			case 103:
				conversation = getConversationItem();
				if (null == conversation)
				{
					break;
				}

				// The context must be a SuperActivity for this cast to succeed.
				ConversationEngine.getInstance().
					inviteMemberFromWx((SuperActivity) getContext(), conversation.getRemoteId());
				break;
			case 104:
				// Item ids 0 and 1 are the values the click listener below switches on: 0 revokes
				// the invited member and 1 operates the group QR code.
				List<DialogListData> dataList = new ArrayList<DialogListData>();
				dataList.add(new DialogListData(WwUtil
					.getString(R.string.message_add_room_remove_member), 0));
				dataList.add(new DialogListData(WwUtil.getString(R.string.message_add_room_cancel_qr), 1));

				String titleSummary = "";
				// Any failure while building the summary is swallowed and leaves the dialog title
				// empty.
				try
				{
					titleSummary = MessageItem
							.generateMessageSummary(getMessageItem().getConversationId(),
								getMessageItem().getOriginalMessage().getInfo(), false, "").toString();
				}
				catch (Throwable t)
				{
				}

				DialogUtil.showListDialogMultiLineTitle(getContext(), titleSummary, dataList,
					new CustomListDialog.IListDialogItemClickLisener()
				{

					@Override
					public void onListItemClick(DialogListData data)
					{
						if (null == data)
						{
							return;
						}

						switch (data.mItemId)
						{
							case 0:
								// Both actions check connectivity first and show a toast instead
								// of sending a request when offline.
								if (!NetworkUtil.isNetworkConnected())
								{
									ToastUtil.showToast(R.string.group_member_delete_fail, 2);
									return;
								}

								// The engine is pointed at this message's conversation first, so
								// the revoke that follows acts on it.
								GroupSettingEngine.getInstance().setConversation(
									getMessageItem().getConversationId());
								GroupSettingEngine.getInstance().revokeGroupMember(
									getMessageItem().getInviteMemberId(),
									new IRemoveMembersCallback()
								{

									@Override
									public void onResult(int errorCode, Conversation conversation, String errorMsg)
									{
										WwLog.e(TAG, "delete member err " + errorCode);
										// Result codes map to toasts: -1 shows member not found,
										// any other nonzero code shows a failure, and 0 shows the
										// success message.
										if (errorCode == -1)
										{
											ToastUtil.showToast(R.string.group_member_not_found, 2);
											return;
										}
										
										if (errorCode != 0)
										{
											ToastUtil.showToast(R.string.group_member_delete_fail, 2);
											return;
										}
										ToastUtil.showToast(R.string.group_setting_delete_member_suc, Toast.LENGTH_LONG);
									}
								});
								break;
							case 1:
								if (!NetworkUtil.isNetworkConnected())
								{
									ToastUtil.showToast(R.string.wording_no_network_text, 2);
									return;
								}

								ISuccessCallback callback = new ISuccessCallback() {
									@Override
									public void onResult(int errorCode)
									{
										// Only logs the result; no toast is shown for either
										// outcome.
										WwLog.i(TAG, "OperateConversationQRCode errorCode: " + errorCode);
									}
								};
								ConversationItem currConversation = getConversationItem();
								ConversationEngine.getConversationService()
										.OperateConversationQRCode(
												currConversation.getConversation(),
												1,
												getMessageItem().getRoomCode(),
												callback);

								break;
						}
					}
				}, null);

				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void updateDataItem(ConversationItem conversationItem, MessageItem messageItem)
	{
		super.updateDataItem(conversationItem, messageItem);

		// setContent and setExtraContent each re-run updateContent, so the item is refreshed twice
		// per bind.
		addAutoLinkMask(messageItem.getAutoLinkMask());
		setContent(messageItem.getContent());
		setExtraContent(messageItem.getExtraContent());
	}

	protected void resetView(Integer horizontalMargin)
	{
		// Content defaults to multi-line; margins change only when the content sits in a
		// RelativeLayout, and other layouts are left untouched.
		getContentItemView().setContentSingleLine(false);

		if (getContentItemView().getLayoutParams() instanceof RelativeLayout.LayoutParams)
		{
			// Example: null uses the resource dimension, while passing 12 gives 12 px on the left
			// and right with zero top and bottom.
			int margin = horizontalMargin == null
					? WwUtil.getDimen(R.dimen.message_list_system_item_view_horizontal_margin)
					: horizontalMargin;
			((RelativeLayout.LayoutParams) getContentItemView().getLayoutParams()).setMargins(
				margin, 0, margin, 0);

		}
	}

	protected CharSequence formatContent(CharSequence content)
	{
		// Returns its argument unchanged; subclasses can override it.
		return content;
	}

	public interface SystemInfoCommonResourceID extends CommonResourceID
	{
		/**
		 * Exposes the content view id alongside the shared resource ids.
		 */
		public int INFO_CONTENT = R.id.message_system_info_content;
	}

	@Override
	public int getType()
	{
		// Fixed item type 4 for this view, which also declines edit mode below.
		return 4;
	}
	
	@Override
	protected boolean isSupportEditMode()
	{
		return false;
	}

}
