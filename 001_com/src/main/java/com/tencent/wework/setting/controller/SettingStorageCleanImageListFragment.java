/*
 * Shows the same per-conversation storage-clean data as the file list, but in a grid. Tapping a
 * cell previews its item, while the cell's detail button flips that position's selection through
 * the inherited refreshView(int, boolean). The adapter is built in initData and attached in
 * initView. Each refreshView refills it from StorageCleanListHelper and updates the bottom bar.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.SuperGridView;
import com.tencent.wework.setting.model.SettingStorageCleanImageListAdapter;
import com.tencent.wework.setting.model.StorageCleanListHelper;

public class SettingStorageCleanImageListFragment extends SettingStorageCleanListBaseFragment {
    private static final String TAG = "SettingStorageCleanImageListFragment";

    private SuperGridView mGridView;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mListAdapter = new SettingStorageCleanImageListAdapter(getActivity(), this);
        mListAdapter.updateData(StorageCleanListHelper.getInstance().getData(mConversationID));

    }

    @Override
    public void bindView() {
        super.bindView();

        // Uses the same ViewStub and view ids as the file list, but inflates a grid replacement
        // layout.
        mGridView = (SuperGridView) ViewUtil
                .findViewFromViewStub(getRootView(),
                        R.id.vs_setting_storage_clean_list_view,
                        R.id.setting_storage_clean_list_view,
                        R.layout.setting_storage_clean_grid_view_replacement_layout);
    }

    @Override
    public void initView() {
        super.initView();

        ViewUtil.setViewGone(getTopBar());

        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mListAdapter);
        // With no items, the empty view is shown in place of the grid.
        refreshEmptyView(mListAdapter.getCount() < 1);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        mListAdapter.updateData(StorageCleanListHelper.getInstance().getData(mConversationID));

        //刷新底部
        refreshBottomBar();
    }



    @Override
    public void onSettingStorageCleanListItemViewDetailButtonClicked(int viewPosition) {
        Log.d(TAG, "onSettingStorageCleanListItemViewDetailButtonClicked", viewPosition);

        // Reads the current selection and requests the opposite, so each press toggles that
        // position.
        boolean selected = !mListAdapter.isSelected(viewPosition);
        refreshView(viewPosition, selected);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position comes from the grid and indexes the same adapter the grid displays.
        StorageCleanListHelper.SettingStorageCleanItem selectedItem = (StorageCleanListHelper.SettingStorageCleanItem) mListAdapter.getItem(position);
        Log.d(TAG, "onItemClick", position, "item", selectedItem);

        //预览
        preview(getActivity(), selectedItem);
    }

    @Override
    protected void doCommonClean() {
        super.doCommonClean();
    }

}
