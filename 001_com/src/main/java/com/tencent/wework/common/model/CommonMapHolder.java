/*
 * ViewHolder that caches child views by id: get runs findViewById on the first use of an id and
 * returns the cached view afterward. The cast to T is unchecked, so asking for the wrong type
 * fails at the caller.
 */
package com.tencent.wework.common.model;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用ViewHolder处理类
 */
public class CommonMapHolder extends RecyclerView.ViewHolder {
	private SparseArray<View> mViews;

	private int holderType;

	public CommonMapHolder(View itemView) {
		super(itemView);
		mViews = new SparseArray<>();
	}

	public int getHolderType() {
		return holderType;
	}

	public void setHolderType(int holderType) {
		this.holderType = holderType;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T get(@IdRes int viewId) {
		View view = mViews.get(viewId);
		// A null lookup result is stored too, but it reads back as null, so the search repeats on
		// the next call.
		if (view == null) {
			view = itemView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}
}
