/*
 * Holds the application entries behind the list adapters and answers count, item and id lookups
 * from that list. updateDataList copies the given entries into the adapter's own list and notifies
 * the view.
 */
package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.enterprisemgr.model.ApplyMemberEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class ApplyForJoinMemberListBaseAdapter extends SuperAdapter {

	private static final String TAG = "ApplyForJoinMemberListBaseAdapter";

	protected List<ApplyMemberEntity> mDataList = new ArrayList<ApplyMemberEntity>(1);

	public ApplyForJoinMemberListBaseAdapter(final Context context) {
		super(context);
	}

	public void updateDataList(final List<ApplyMemberEntity> dataList) {

		if (null == mDataList) {
			mDataList = new ArrayList<ApplyMemberEntity>();
		}

		// Copies rather than keeps the caller's list, so later changes to that list show only
		// after another update; null gives an empty list.
		mDataList.clear();

		if (null != dataList) {
			mDataList.addAll(dataList);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public ApplyMemberEntity getItem(final int position) {
		// Out of range positions return null instead of throwing, and callers check for null.
		if (position < 0 || mDataList.size() <= position) {
			return null;
		}

		return mDataList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0.
		return 0;
	}

}
