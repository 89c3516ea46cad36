/*
 * Lists the storage-clean items of one conversation in a list view. The adapter is built in
 * initData from StorageCleanListHelper's data for mConversationID and attached in initView. Each
 * refreshView refills it with fresh data and updates the bottom bar. A row's detail button opens a
 * preview of that item, and row taps go to the inherited onItemClick.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.util.AttributeSet;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.setting.model.SettingStorageCleanFileListAdapter;
import com.tencent.wework.setting.model.StorageCleanListHelper;

public class SettingStorageCleanFileListFragment extends SettingStorageCleanListBaseFragment {
    public static final String TAG = "SettingStorageCleanFileListFragment";



    private SuperListView mListView;




    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mListAdapter = new SettingStorageCleanFileListAdapter(getActivity(), this);
        mListAdapter.updateData(StorageCleanListHelper.getInstance().getData(mConversationID));
    }

    @Override
    public void bindView() {
        super.bindView();

        // The list is inflated from a ViewStub at this lookup, so mListView exists only after this
        // call.
        mListView = (SuperListView) ViewUtil
                .findViewFromViewStub(
                        getRootView(),
                        R.id.vs_setting_storage_clean_list_view,
                        R.id.setting_storage_clean_list_view,
                        R.layout.common_list_view_replacement_layout);
    }

    @Override
    public void initView() {
        super.initView();

        ViewUtil.setViewGone(getTopBar());

        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        // An empty adapter shows the empty view in place of the list.
        refreshEmptyView(mListAdapter.getCount() < 1);
    }




    @Override
    public void refreshView() {
        super.refreshView();

        // Fetches the data from the helper again on each refresh instead of keeping the earlier
        // list.
        mListAdapter.updateData(StorageCleanListHelper.getInstance().getData(mConversationID));

        //刷新底部
        refreshBottomBar();
    }



    @Override
    public void onSettingStorageCleanListItemViewDetailButtonClicked(int viewPosition) {
        // viewPosition indexes the adapter, whose items are SettingStorageCleanItem.
        StorageCleanListHelper.SettingStorageCleanItem item = (StorageCleanListHelper.SettingStorageCleanItem) mListAdapter.getItem(viewPosition);
        Log.d(TAG, "onSettingStorageCleanListItemViewDetailButtonClicked", viewPosition, "item", item);

        //预览
        preview(getActivity(), item);
    }

    @Override
    protected void doCommonClean() {
        super.doCommonClean();
    }
}
