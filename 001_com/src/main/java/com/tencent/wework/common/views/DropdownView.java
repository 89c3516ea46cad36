/*
 * A RelativeLayout that inflates a list layout, puts a DropdownListAdapter behind its
 * DropdownListView, and passes item data and click listeners through from DropdownMenu. The
 * constructor runs the setup steps in a fixed order: inflate, find the list, create the adapter,
 * then attach the adapter and listener. Items are read back by position for click handling.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.controller.DropdownListAdapter;
import com.tencent.wework.common.model.IUIInitialization;

import java.util.List;

/**
 * Dropdown菜单的View
 *
 */
public class DropdownView extends RelativeLayout implements IUIInitialization {

    private DropdownListView mListView = null;
    private DropdownListAdapter mAdapter = null;
    private AdapterView.OnItemClickListener mListener = null;

    /**
     * @param context
     */
    public DropdownView(Context context) {
        super(context);

        // The order matters. bindView needs the inflated layout, and initView needs both mListView
        // and mAdapter to be set.
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, null);
        initView();
    }

    /**
     * 设置Item被点击时的监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        // The listener is passed on to the list right away, so it can be replaced at any time
        // after construction.
        setOnItemClickListener();
    }

    /**
     * 设置Dropdown菜单项的数据
     *
     * @param items
     */
    public void setData(List<DropdownMenu.ItemData> items) {
        // mAdapter is created in the constructor, so it is non-null here.
        mAdapter.setData(items);
    }

    /**
     * 设置ListView的OnItemClick监听器
     */
    private void setOnItemClickListener() {
        if (mListView != null) {
            mListView.setOnItemClickListener(mListener);
        }
    }

    /**
     * 获取当前设置的菜单项总数量
     *
     * @return
     */
    public int getDataCount() {
        return mAdapter.getCount();
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The layout is inflated into this view and attached to it. The return value is null
        // because no separate root view is produced.
        layoutInflater.inflate(R.layout.dropdown_view_layout, this);

        return null;
    }

    @Override
    public void bindView() {
        mListView = (DropdownListView) findViewById(R.id.dropdown_list_view);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        mAdapter = new DropdownListAdapter(getContext());
    }

    @Override
    public void updateData() {

    }

    @Override
    public void initView() {
        // At this point mListener is still null, so the list ignores item clicks until
        // setOnItemClickListener is called.
        mListView.setAdapter(mAdapter);

        setOnItemClickListener();
    }

    @Override
    public void refreshView() {

    }

    /**
     * 获取指定位置的菜单项数据
     *
     * @param position
     * @return
     */
    public DropdownMenu.ItemData getMenuItem(int position) {
        // Whatever getItem throws, including a failed cast to ItemData, is swallowed, and the
        // caller gets null.
        try {
            return (DropdownMenu.ItemData) mAdapter.getItem(position);
        } catch (Exception e) {
            // IGNORE!
        }

        return null;
    }

}
