/*
 * Shows reminders in a list that pages toward both history and future. initData registers as a
 * RemindDataManager observer and asks for a first page; each result arrives in onRemindDataUpdate.
 * That method replaces the adapter data, toggles the empty view, and posts delayed handler
 * messages that hide the loading header or footer and scroll to a given item. Pulling past the top
 * or bottom calls loadMore, and mIsDataLoading blocks new requests until the delayed finish
 * message clears it. A tap opens the detail screen, a long press offers deletion, and the right
 * top-bar button opens the editor.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.model.RemindDataManager;
import com.tencent.wework.setting.model.RemindUiItem;
import com.tencent.wework.setting.views.CommonListLoadMoreView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ReminderListActivity extends SuperActivity implements Handler.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CustomListDialog.IListDialogItemClickLisener, SuperListView.IScrollEventLisener, TopBarView.IOnButtonClickedListener, RemindDataManager.IRemindDataEventLisener {
	private TopBarView mTopbar;
	private SuperListView mListView;
	private ReminderListAdapter mDataAdapter;
	private CommonListLoadMoreView mHeaderMoreView = null;
	private CommonListLoadMoreView mFooterMoreView = null;
	private Handler mHandler = null;
	private EmptyViewStub mEmptyV = null;
	private boolean mHasHeaderMore = true;
	private boolean mHasFooterMore = true;
	/**
	 * Set in loadMore and cleared only in onDataLoadFinished. Until a type 2 or 3 update posts its
	 * finish message, every later loadMore call returns early.
	 */
	private boolean mIsDataLoading = false;

	static final class ActionID {
		public static final int ACTION_ID_DELETE_REMIND = 1;

		private ActionID() {
		}
	}

	/**
	 * What values handleMessage switches on. LOCATED_TO_ITEM carries the list position in arg1.
	 */
	static final class MsgCode {
		public static final int MSG_CODE_DATA_LOADING_HISTORY_FINISHED = 0;
		public static final int MSG_CODE_DATA_LOADING_FUTURE_FINISHED = 1;
		public static final int MSG_CODE_LOCATED_TO_ITEM = 2;

		private MsgCode() {
		}
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.remind_list_activity_layout);
		return null;
	}

	@Override
	public void bindView() {
		super.bindView();
		mTopbar = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
		mListView = (SuperListView) findViewById(R.id.data_list);
		mEmptyV = (EmptyViewStub) findViewById(com.tencent.wework.qydisk.R.id.empty_view);
		mEmptyV.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
		mEmptyV.installViews()
		.setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, com.tencent.wework.setting.R.drawable.icon_remind_empty)
		.setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, com.tencent.wework.setting.R.string.reminder_list_empty);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);
		// The Handler(Callback) constructor binds to the creating thread's looper and routes
		// messages to handleMessage.
		mHandler = new Handler(this);
		mDataAdapter = new ReminderListAdapter(this);

		// Registers before the first request so the result reaches onRemindDataUpdate. The
		// registration is undone in onDestroy.
		RemindDataManager.getInstance().addDataObserver(this);
		// The first load is anchored at the current time with id 0 and type 1. Type 1 results
		// change neither the loading flag nor the more views.
		RemindDataManager.getInstance().getRemindList(System.currentTimeMillis(), 0, 1);
	}

	@Override
	public void onDestroy() {
		RemindDataManager.getInstance().removeDataObserver(this);
		super.onDestroy();
	}

	/**
	 * Adds the more views as header and footer, and getHeaderViewsCount counts them when list
	 * positions are turned into adapter indexes.
	 */
	private void initListView() {
		mListView.addHeaderView(mHeaderMoreView);
		mListView.addFooterView(mFooterMoreView);
		mListView.setAdapter(mDataAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnScrollTracer(this);
	}

	private void initTopbar() {
		mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, -1);
		mTopbar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.reminder);
		mTopbar.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.svg_topbar_icon_add, -1);
		mTopbar.setOnButtonClickedListener(this);
	}

	private void initMoreView() {
		mHeaderMoreView = new CommonListLoadMoreView(this);
		mHeaderMoreView.hide();
		mFooterMoreView = new CommonListLoadMoreView(this);
		mFooterMoreView.hide();
	}

	@Override
	public void initView() {
		super.initView();
		// initMoreView must run before initListView, which adds the views it creates to the list.
		initTopbar();
		initMoreView();
		initListView();
	}

	@Override
	public void onTopBarViewButtonClicked(View v, int action) {
		if (action == TopBarView.ButtonID.LEFT_BUTTON1) {
			finish();
		} else if (action == TopBarView.ButtonID.RIGHT_BUTTON1) {
			onNewReminder();
		}
	}

	@Override
	public void refreshView() {
		super.refreshView();
		if (mDataAdapter.getCount() == 0) {
			mEmptyV.show();
		} else {
			mEmptyV.hide();
		}
	}

	private void onNewReminder() {
		RemindEditActivity.startReminderEdit(this, null);
	}

	/**
	 * History (type 3) is anchored on the first adapter item and future (type 2) on the last. If
	 * that item is null, the anchor is the current time with id 0. remindedSeconds holds
	 * milliseconds.
	 */
	private void loadMore(boolean loadHistory) {
		if (mIsDataLoading) {
			return;
		}
		mIsDataLoading = true;
		if (!loadHistory) {
			mFooterMoreView.showMore(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_load_more_future), null);
			mFooterMoreView.startLoading();
		} else {
			mHeaderMoreView.showMore(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_load_more_history), null);
			mHeaderMoreView.startLoading();
		}
		int type = loadHistory ? 3 : 2;
		final RemindUiItem item = loadHistory ? (RemindUiItem) mDataAdapter.getItem(0) : (RemindUiItem) mDataAdapter.getItem(mDataAdapter.getCount() - 1);
		final long remindedSeconds = item == null ? System.currentTimeMillis() : item.getTimeStampInMillis();
		final long remindId = item == null ? 0 : item.getRemindId();
		RemindDataManager.getInstance().getRemindList(remindedSeconds, remindId, type);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final List<DialogListData> l = new ArrayList<DialogListData>();
		final DialogListData d = new DialogListData(WwUtil.getString(R.string.delete), ActionID.ACTION_ID_DELETE_REMIND);
		d.mExtraData = mDataAdapter.getItem(position - mListView.getHeaderViewsCount());
		l.add(d);
		DialogUtil.showListDialog(this, null, l, this);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final RemindUiItem remindItem = (RemindUiItem) mDataAdapter.getItem(position - mListView.getHeaderViewsCount());
		if (remindItem != null) {
			RemindDetailActivity.openRemindDetail(this, remindItem.getRemind());
		}
	}

	@Override
	public void onRemindDataUpdate(List<RemindUiItem> list, RemindUiItem lastRemindItem, int type, boolean hasMore) {
		mDataAdapter.updateData(list);
		refreshView();
		if (type == 2) {

			mHandler.removeMessages(MsgCode.MSG_CODE_DATA_LOADING_FUTURE_FINISHED);
			mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_DATA_LOADING_FUTURE_FINISHED, 1500);
			mHasFooterMore = hasMore;
		} else if (type == 3) {

			mHandler.removeMessages(MsgCode.MSG_CODE_DATA_LOADING_HISTORY_FINISHED);
			mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_DATA_LOADING_HISTORY_FINISHED, 500);
			mHasHeaderMore = hasMore;
		}
		if (lastRemindItem != null) {
			mHandler.removeMessages(MsgCode.MSG_CODE_LOCATED_TO_ITEM);
			// setSelection takes list positions, so the header count is added to the item's
			// adapter index. The scroll is posted after 150 ms.
			int pos = mDataAdapter.getItemPosition(lastRemindItem) + mListView.getHeaderViewsCount();
			Message msg = mHandler.obtainMessage(MsgCode.MSG_CODE_LOCATED_TO_ITEM);
			msg.arg1 = pos;
			mHandler.sendMessageDelayed(msg, 150);
		}
	}

	/**
	 * A progress indicator shows until the callback reports the result, which is then shown as a
	 * success or failure toast.
	 */
	private void deleteRemind(RemindUiItem remindItem) {
		showProgress(WwUtil.getString(R.string.reminder_deleting));
		RemindDataManager.getInstance().deleteRemind(remindItem, new RemindDataManager.IReminderResultCallback() {

			@Override
			public void onReminderResult(boolean success) {
				dismissProgress();
				if (success) {
					ToastUtil.showImageToast(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_delete_succ), com.tencent.wework.setting.R.drawable.icon_success);
				} else {
					ToastUtil.showImageToast(WwUtil.getString(com.tencent.wework.setting.R.string.reminder_delete_fail), com.tencent.wework.setting.R.drawable.icon_fail);
				}
			}
		});
	}

	@Override
	public void onListItemClick(DialogListData item) {
		if (item.mItemId == ActionID.ACTION_ID_DELETE_REMIND) {
			deleteRemind((RemindUiItem) item.mExtraData);
		}
	}

	/**
	 * Clears the loading flag, so the next over-scroll can load again, and hides only the view for
	 * the direction that finished.
	 */
	private void onDataLoadFinished(boolean isHistory) {
		mIsDataLoading = false;
		if (isHistory) {
			mHeaderMoreView.hide();
		} else {
			mFooterMoreView.hide();
		}
		mListView.setEnabled(true);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MsgCode.MSG_CODE_DATA_LOADING_FUTURE_FINISHED:
			onDataLoadFinished(false);
			break;
		case MsgCode.MSG_CODE_DATA_LOADING_HISTORY_FINISHED:
			onDataLoadFinished(true);
			break;
		case MsgCode.MSG_CODE_LOCATED_TO_ITEM:
			int pos = msg.arg1;
			mListView.setSelection(pos);
			break;
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run.
		return false;
	}

	@Override
	public void onScrollTracer(PointF startPoint, PointF endPoint) {
		final float h = (startPoint.y - endPoint.y);
		if (h > 0) {
			if (mListView.isListOverBottom()) {
				loadMore(false);
			}
		} else if (h < 0) {
			if (mListView.isListOverTop()) {
				loadMore(true);
			}
		}
	}

}
