/*
 * Displays a name-card message whose card data comes from the item's link message, and offers a
 * long-press menu of actions on it. updateDataItem looks up the content view and the bottom bar
 * once, lazily, and sets this view as the content's click and long-click listener. Later binds
 * only push new data. A long press on the content builds the action list, and a plain click goes
 * to the superclass first and then to the card content view.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class MessageListNameCardBaseItemView extends MessageListBaseItemView {
	private MessageListNameCardContentItemView mContentView;
	private MessageListItemViewBottomBar bottomBar;

	public MessageListNameCardBaseItemView(Context context) {
		super(context);
	}

	@Override
	public void updateDataItem(final ConversationItem config, MessageItem data) {
		super.updateDataItem(config, data);
		final WwRichmessage.LinkMessage link = data.getLinkMessage();
		// The lookup happens on the first bind only, so reused rows do not set the listeners
		// again.
		if (mContentView == null) {
			mContentView = (MessageListNameCardContentItemView) contentView().findViewById(R.id.message_list_name_card_content_view);
			contentView().setOnLongClickListener(this);
			contentView().setOnClickListener(this);
		}

		mContentView.setData(link);

		if (null == bottomBar) {
			bottomBar = (MessageListItemViewBottomBar) contentView().findViewById(R.id.bottom_bar);
		}
		bottomBar.setContent(R.drawable.message_bottom_icon_card,
				WwUtil.getString(R.string.name_card_wall_title));
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		boolean ret = false;
		switch (id) {
		case R.id.message_list_content_view:
			showMoreOperationList();
			ret = true;
			break;
		default:
			break;
		}

		// Long presses on anything other than the content view fall back to the superclass.
		if (ret) {
			return true;
		}

		return super.onLongClick(v);
	}

	@Override
	protected void showMoreOperationList() {

		// When more operations are not allowed, nothing is shown and the superclass step is
		// skipped.
		if (!canShowMoreOperation()) {
			return;
		}
		super.showMoreOperationList();

		final DialogUtil.MoreOperationListData data = new DialogUtil.MoreOperationListData();

		// Entries are put in this order: forward, favorite, revoke, multi-select, delete. The
		// three conditional ones are left out when their checks fail.
		data.put(WwUtil.getString(R.string.forward), new Runnable() {
			@Override
			public void run() {
				doSingleForward();
			}
		});

		if (isCanFavorite()) {
			data.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
				@Override
				public void run() {
					doFavorite();
				}
			});
		}

		if (canRevoke()) {
			data.put(WwUtil.getString(R.string.revoke), new Runnable() {
				@Override
				public void run() {
					doRevoke();
				}
			});
		}

		data.put(WwUtil.getString(R.string.more_sel), new Runnable() {
			@Override
			public void run() {
				notifySwitchEditMode(true);
			}
		});

		if (canDelete()) {
			data.put(WwUtil.getString(R.string.delete), new Runnable() {
				@Override
				public void run() {
					deleteMessage();
				}
			});
		}

		// 展示
		DialogUtil.showCommonListDialog(getContext(), null, data.getTitleList(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's index, handed back to the same data object that built
				// the title list.
				data.doOperation(which);
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.message_list_content_view) {
			// Card-specific click handling goes to the content view after the base click has run.
			mContentView.onClick(v);
		}
	}

	@Override
	public int getType() {

		return 0;
	}
}
