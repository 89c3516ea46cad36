/*
 * Feeds DropdownMenu.ItemData entries to a dropdown, one DropdownItemView per entry. It shows each
 * entry's drawable, text and divider flag, and uses the entry's item id as the row id.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.DropdownItemView;
import com.tencent.wework.common.views.DropdownMenu;

import java.util.ArrayList;
import java.util.List;

public class DropdownListAdapter extends SuperAdapter {
	private final static String TAG = "DropdownListAdapter";

	private List<DropdownMenu.ItemData> mDataList = null;

	public DropdownListAdapter(Context context) {
		super(context);
		mDataList = new ArrayList<DropdownMenu.ItemData>();
	}

	public void setData(List<DropdownMenu.ItemData> list) {
		// A null list is ignored. Otherwise the entries are copied into the adapter's own list, so
		// later changes to the caller's list do not show.
		if (list == null) {
			return;
		}

		mDataList.clear();
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// No range check, so an out-of-range position throws from List.get.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mDataList.get(position).mItemId;
	}

	@Override
	protected View newView(int position, ViewGroup parent, int type) {
		DropdownItemView view = new DropdownItemView(mContext);
		return view;
	}

	@Override
	protected void bindView(View view, int position, int type) {
		if (!(view instanceof DropdownItemView)) {
			WwLog.d(TAG, "bindView", "invalid view");
			return;
		}

		DropdownItemView ditem = (DropdownItemView) view;
		DropdownMenu.ItemData data = (DropdownMenu.ItemData) getItem(position);
		ditem.setContent(data.mDrawableResId, data.mContent);
		ditem.showDivider(data.mHasDivider);
	}
}
