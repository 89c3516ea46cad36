/*
 * Abstract base for message list items that show a location. updateDataItem runs the base binding
 * and then passes the message's location data to setLocationData. setLocationData finds the
 * location content view once and binds it to the data and to this item's conversation and message
 * ids. A tap on that view opens ShowLocationActivity with the bound data. A long press opens a
 * menu of forward, multi-select and the conditional favorite, revoke and delete entries.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.ShowLocationActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.LocationListManager;
import com.tencent.wework.msg.model.MessageItem;

public abstract  class MessageListLocationBaseItemView
	extends MessageListCommonItemView{
	/**
	 * 地址显示控件
	 */
	protected MessageListLocationContentItemView mContentView;
	
	public MessageListLocationBaseItemView(Context context) {
		super(context);
	}
	
	/**
	 * 更新地址信息
	 * @param data
	 */
	public void setLocationData(final LocationListManager.LocationDataItem data) {
		// On first use, the content view is cached and registered with this view as both click and
		// long-click listener, so the onClick and onLongClick below receive its events. It also
		// takes the subclass's getType as its view type.
		if (mContentView == null) {
			mContentView = (MessageListLocationContentItemView) contentView().findViewById(
					R.id.message_list_location_content_view);
			mContentView.setOnLongClickListener(this);
			mContentView.setOnClickListener(this);
			mContentView.setViewType(getType());
		}
		
		// Data and ids are re-applied on every call, so a reused item always shows the latest
		// message.
		mContentView.setData(data, mConversationId, mMessageId, mMessageSubId);
	}
	
	@Override
	protected void showMoreOperationList() {
		if (!canShowMoreOperation()) {
			return;
		}
		
		super.showMoreOperationList();
		
		// Entries go in insertion order: forward, favorite, revoke, multi-select, delete, with the
		// middle and last ones conditional. The dialog's index maps back through doOperation.
		final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();
		data.put(WwUtil.getString(R.string.forward),
				new Runnable() {
					@Override
					public void run() {
						doSingleForward();
					}
				});
		
		if (isCanFavorite()) {
			data.put(WwUtil.getString(R.string.make_favorite),
					new Runnable() {
						@Override
						public void run() {
							doFavorite();
						}
					});
		}
		
		if (canRevoke()) {
            data.put(WwUtil.getString(R.string.revoke),
                    new Runnable() {
                        @Override
                        public void run() {
                            doRevoke();
                        }
                    });
        }
		
		data.put(WwUtil.getString(R.string.more_sel),
				new Runnable() {
					@Override
					public void run() {
						notifySwitchEditMode(true);
					}
				});
		
		if (canDelete()) {
            data.put(WwUtil.getString(R.string.delete),
                    new Runnable() {
                        @Override
                        public void run() {
                            deleteMessage();
                        }
                    });
        }
		
		DialogUtil.showCommonListDialog(getContext(), null, 
				data.getTitleList(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						data.doOperation(which);
					}
		});
	}
	
	@Override
	public boolean onLongClick(View v) {
		// A long press on the location view shows the menu and is consumed. Because of the
		// short-circuit, super.onLongClick runs only for other views.
		boolean handled = false;
        int id = v.getId();
        switch (id) {
        case R.id.message_list_location_content_view:
            showMoreOperationList();
            handled = true;
            break;
        }
		return handled || super.onLongClick(v);
	}
	
	@Override
	public void onClick(View v) {
		// The base handling runs for every clicked view before the location view is checked.
		super.onClick(v);
		
		int id = v.getId();
		switch (id) {
		// Opens the map screen with this item's ids and the data currently bound to the content
		// view, which setLocationData must have set.
		case R.id.message_list_location_content_view:
			// 点击地图控件, 展现地图
			ShowLocationActivity.start(getContext(), 
					this.mConversationId, this.mMessageId, this.mMessageSubId, 1, 
					this.mContentView.getData());
			break;
		}
	}
	
	@Override
	public void updateDataItem(ConversationItem conversationItem,
			MessageItem messageItem) {
		super.updateDataItem(conversationItem, messageItem);
		setLocationData(messageItem.getLocationDataItem());
	}
}
