/*
 * Base activity for pages built around one list. bindView finds the SuperListView in the common
 * list layout, and initView makes the activity its item-click handler. Subclasses supply the
 * adapter and override onItemClick. The empty-state stub and the bottom container are looked up
 * only when first asked for. Calls that touch the list view need bindView to have run first.
 */
package com.tencent.wework.msg.controller;

import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.model.ICommonItemData;
import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.SuperListView;

/**
 * 基础的列表页面<br/>
 */
public abstract class CommonItemListActivity<T extends ICommonItemData, ADAPTER extends CommonItemListAdapter<T>> extends CommonActivity implements AdapterView.OnItemClickListener {
	private SuperListView mListView = null;
	private ADAPTER mListAdapter = null;
	private BaseRelativeLayout mBottomLayout = null;

	private EmptyViewStub mEmptyViewStub = null;

	/**
	 * A null adapter is ignored and the current one is kept.
	 */
	protected final void setAdapter(ADAPTER adapter) {
		if (adapter != null) {
			mListAdapter = adapter;
			mListView.setAdapter(mListAdapter);
		}
	}

	protected final ADAPTER getAdapter() {
		return mListAdapter;
	}

	protected final SuperListView getListView() {
		return mListView;
	}

	/**
	 * Replaces the activity's own onItemClick handler; a null listener is ignored.
	 */
	protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listener != null) {
			mListView.setOnItemClickListener(listener);
		}
	}

	protected final EmptyViewStub getEmptyViewStub() {
		// The result is cached; if the lookup finds nothing, the next call searches again.
		if (mEmptyViewStub == null) {
			mEmptyViewStub = (EmptyViewStub) findViewById(R.id.common_item_list_empty_view);
		}

		return mEmptyViewStub;
	}

	protected final BaseRelativeLayout getBottomContainer() {
		if (mBottomLayout == null) {
			mBottomLayout = (BaseRelativeLayout) findViewById(R.id.common_item_list_bottom_layout);
		}

		return mBottomLayout;
	}

	@Override
	public void bindView() {
		super.bindView();

		mListView = (SuperListView) findViewById(R.id.common_item_list_view);
	}

	@Override
	public void initView() {
		super.initView();

		mListView.setOnItemClickListener(this);
	}

	@Override
	public int baseContentLayout() {
		return R.layout.common_item_list_layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
