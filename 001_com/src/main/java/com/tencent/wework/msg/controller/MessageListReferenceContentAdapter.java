/*
 * Keeps a private list of character sequences and shows each one as a reference-content item view.
 * updateData replaces the whole list and notifies observers. getCount and getItem read from that
 * list. newView builds an item view sized to wrap its content. bindView pushes the text at a
 * position into that view, silently skipping views of another class and items that are not
 * CharSequence.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.views.MessageListReferenceContentListItemView;

import java.util.ArrayList;
import java.util.List;

public class MessageListReferenceContentAdapter extends SuperAdapter {
	private static String TAG = MessageListReferenceContentAdapter.class.getSimpleName();

	public MessageListReferenceContentAdapter(Context context) {
		super(context);
	}

	/**
	 * Assigned in the instance initializer below, so it is never null once the constructor has
	 * run.
	 */
	private List<CharSequence> mData = null;

	{
		mData = new ArrayList<CharSequence>();
	}

	/**
	 * A null argument is ignored and keeps the current rows, while an empty list clears them; the
	 * caller's list is copied, so later changes to it do not show up here.
	 */
	public void updateData(List<CharSequence> data) {
		if (null == data) {
			return;
		}

		mData.clear();
		mData.addAll(data);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View newView(int position, ViewGroup parent, int type) {
		final MessageListReferenceContentListItemView view = new MessageListReferenceContentListItemView(mContext);

		ViewUtil.adjustViewWH(parent, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		return view;
	}

	@Override
	public void bindView(View view, int position, int type) {
		if (!(view instanceof MessageListReferenceContentListItemView)) {
			return;
		}

		Object data = getItem(position);

		if (!(data instanceof CharSequence)) {
			return;
		}

		MessageListReferenceContentListItemView itemView = (MessageListReferenceContentListItemView) view;

		itemView.setContent((CharSequence) data);
	}
}
