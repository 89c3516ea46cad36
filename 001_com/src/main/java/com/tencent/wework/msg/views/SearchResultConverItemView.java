/*
 * Row in search results for a single message, showing an avatar, a title, the message content and
 * a list-style send time. updateItemInfo turns the stored Message into MessageItem objects and
 * uses only the first one. When that item has no photo URL or no title, it falls back to the
 * conversation looked up by remote id. That lookup runs at most once per call and serves both
 * fallbacks. The view sets its own AbsListView layout params during inflation, so it fits as a
 * list row.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.Message;

import java.util.List;

public class SearchResultConverItemView extends RelativeLayout
	implements IUIInitialization
{
	private final static String	LOG_TAG_KROSS	= "SearchResultConverItemView:kross";

	private Context			mContext		= null;

	private PhotoImageView	mPhotoV			= null;
	private TextView		mMainTv			= null;
	private TextView		mDetailTv		= null;
	private TextView		mInfoTv			= null;

	public SearchResultConverItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init(context);
	}

	public SearchResultConverItemView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SearchResultConverItemView(Context context)
	{
		this(context, null);
	}

	/**
	 * Inflation comes before bindView, which looks up the four children; initData and initView run
	 * last.
	 */
	private void init(Context context)
	{
		mContext = context;

		initLayout(LayoutInflater.from(mContext));

		bindView();

		initData(mContext, null);
		initView();
	}

	@Override
	public View initLayout(LayoutInflater layoutInflater)
	{
		layoutInflater.inflate(R.layout.search_result_message_item_layout, this);

		final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);

		this.setLayoutParams(layoutParams);
		this.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);

		return null;
	}

	@Override
	public void initData(Context context, AttributeSet attrs)
	{

	}

	@Override
	public void initView()
	{

	}

	@Override
	public void refreshView()
	{

	}

	@Override
	public void updateData()
	{

	}

	@Override
	public void bindView()
	{
		mPhotoV = (PhotoImageView) findViewById(R.id.photo_view);
		mInfoTv = (TextView) findViewById(R.id.time_info);
		mMainTv = (TextView) findViewById(R.id.main_info);
		mDetailTv = (TextView) findViewById(R.id.sub_info);
	}

	public void updateItemInfo(final Message dbMsg)
	{
		// A null message leaves the row showing whatever it held before.
		if (null == dbMsg)
		{
			return;
		}

		final List<MessageItem> msgItemList = MessageItem.build(
			dbMsg.getInfo().conversationId,
			dbMsg.getInfo().convType,
			dbMsg);

		// With an empty list nothing is updated, so a recycled row keeps its previous contents.
		if (msgItemList.size() > 0)
		{
			final MessageItem msgItem = msgItemList.get(0);

			// The send time is multiplied by 1000 in long arithmetic before formatting, so
			// 1700000000 becomes 1700000000000.
			mInfoTv.setText(WeworkDateUtil.getListTimeDes(msgItem.getSendTime() * 1000L, false, true));

			String photoUrl = msgItem.getPhotoUrl();
			ConversationItem conItem = null;

			// When the photo URL is empty, the conversation's avatar is used instead, if a
			// conversation is found.
			if (TextUtils.isEmpty(photoUrl))
			{
				conItem = ConversationEngine.getInstance().getConversationItemByRemoteId(msgItem.getRemoteConversationId());
				if (null != conItem)
				{
					photoUrl = conItem.getAvatarUrl();
				}
			}

			mPhotoV.setContact(photoUrl);

			CharSequence title = msgItem.getTitle();

			CharSequence suffixUnitName = UnitFactory.getSuffixMainUnitName(msgItem);
			CharSequence mainTitle;
			// Example: title A with suffix B becomes AB, unless UnitFactory judges AB too long, in
			// which case getTooLongUnitName builds the shorter form.
			if (!TextUtils.isEmpty(suffixUnitName))
			{
				CharSequence unitNameAdd = TextUtils.concat(title, suffixUnitName);
				boolean isNameTooLong = UnitFactory.isNameWithUnitNameTooLong(unitNameAdd.toString());

				if (isNameTooLong)
				{
					unitNameAdd = UnitFactory.getTooLongUnitName(title.toString(), suffixUnitName.toString());
					mainTitle = unitNameAdd;
				}
				else
				{
					mainTitle = unitNameAdd;
				}
			}
			else
			{
				mainTitle = title;
			}

			// An empty title overrides the result above and shows the conversation name instead,
			// reusing conItem if the photo fallback already fetched it.
			if (TextUtils.isEmpty(title))
			{

				if (null == conItem)
				{
					conItem = ConversationEngine.getInstance().getConversationItemByRemoteId(
						msgItem.getRemoteConversationId());
				}

				if (null != conItem)
				{
					mainTitle = conItem.getName();
				}
			}

			mMainTv.setText(mainTitle);
			mDetailTv.setText(msgItem.getContent());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}
}
