/*
 * Lists switchable accounts. updateListData keeps the given list by reference and refreshes,
 * newView builds a SwitchAccountListItemView carrying the current delete listener, and bindView
 * fills each row with its account, dividers, delete-mode state and unread dot.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.setting.views.SwitchAccountListItemView;
import com.tencent.wework.setting.views.SwitchAccountListItemView.SwitchAccountInfo;

import java.util.List;

public class SwitchAccountAdapter extends SuperAdapter {
	private List<SwitchAccountInfo>	mListData = null;
	protected boolean mEditDelMode = false;
	/**
	 * Read only in newView, so it must be set before rows are created; views built earlier keep
	 * the listener they were given then.
	 */
	private SwitchAccountListItemView.DelOnClickListener mClickListener = null;
	private Context mContext;

	public SwitchAccountAdapter(Context ctx)
	{
		super(ctx);
		mContext = ctx;
	}

	public void updateListData(List<SwitchAccountInfo> listData) {
		mListData = listData;
		notifyDataSetChanged();
	}

	public void setDelClickListener(SwitchAccountListItemView.DelOnClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * Only bindView applies the mode and this setter triggers no rebind, so visible rows change at
	 * their next bind.
	 */
	public void setEditDelMode(boolean editDelMode) {
		mEditDelMode = editDelMode;
	}
	public boolean isEditDelMode(){
		return mEditDelMode;
	}
	@Override
	public View newView(int position, ViewGroup parent, int type) {
		SwitchAccountListItemView view = new SwitchAccountListItemView(mContext);
		view.setDelClickListener(mClickListener);
		return view;
	}

	@Override
	public void bindView(View view, int position, int type) {
		SwitchAccountInfo switchAccountInfo = (SwitchAccountInfo) getItem(position);
		SwitchAccountListItemView switchAccountListItemView = (SwitchAccountListItemView)view;
		switchAccountListItemView.updateData(switchAccountInfo);
		showDivider(switchAccountListItemView, position);
		if(!mEditDelMode) {
			switchAccountListItemView.hideDelModel();
		}else {
			switchAccountListItemView.showDelModel();
		}
		switchAccountListItemView.showGrayPoint(switchAccountInfo.unreadNum());
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		// A null list, the state before updateListData is first called, counts as empty.
		return (mListData == null) ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null when no list is set or the position is at or past its size.
		if (null != mListData && position < mListData.size()) {
			return mListData.get(position);
		}
		return null;
	}

	private void showDivider(SwitchAccountListItemView itemView, int position) {
		itemView.setBottomDividerVisible();
		// Every row gets a bottom divider and only the first also gets a top one, so neighbouring
		// rows share a single line.
		if(position == 0) {
			itemView.setTopDividerVisible();
		}else {
			itemView.setTopDividerGone();
		}
	}

}
