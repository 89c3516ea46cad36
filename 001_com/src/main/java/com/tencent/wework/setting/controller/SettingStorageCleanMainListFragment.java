/*
 * Shows the storage-cleaning main list: one row per conversation, with the conversation data taken
 * from the StorageCleanListHelper singleton. The lifecycle sets things up in order. initData
 * creates the adapter and the selection set, bindView inflates the list from its view stub,
 * initView wires the list and asks the helper to load, and onDestroy releases the helper.
 * refreshView pushes the helper's current data into the adapter and recomputes both bars. The
 * user's choices gather in mSelectedSet, which the base class reads through getSelectedItems. The
 * top bar's right button offers to delete all old data in one step.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.model.SettingStorageCleanMainListAdapter;
import com.tencent.wework.setting.model.StorageCleanListHelper;
import com.tencent.wework.setting.model.StorageCleanListHelper.SettingStorageCleanConversationItem;
import com.tencent.wework.setting.model.StorageCleanListHelper.SettingStorageCleanItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 设置 清理垃圾 主列表Fragment
 */
public class SettingStorageCleanMainListFragment extends SettingStorageCleanListBaseFragment {
    private static final String TAG = "SettingStorageCleanMainListFragment";

    /**
     * Items chosen for cleaning. Row checks add or remove whole conversations here, and the
     * "delete all old data" dialog replaces the contents outright.
     */
    private Set<SettingStorageCleanItem> mSelectedSet;
    private SuperListView mListView;

    /**
     * 清理N年前的数据
     */
    private void showCleanDataLongLongAgo() {
        // The set fetched here is the one the positive button later selects. Its total size is
        // formatted once for the dialog message.
        final Set<SettingStorageCleanItem> longLongAgoData = StorageCleanListHelper.getInstance().getDataLongLongAgo();
        String displaySize = FileUtil.getFileSizeDesc(StorageCleanListHelper.getSelectedTotalSize(longLongAgoData));
        final String longLongAgoMessage = WwUtil.getString(R.string.setting_clean_storage_data_long_long_ago, displaySize);
        DialogUtil.showCommonDialog(getActivity(), null, longLongAgoMessage, WwUtil.getString(R.string.common_delete_all),
                WwUtil.getString(com.veltevio.wxwork.R.string.common_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts. Cancel or dismissal leaves the current
                        // selection untouched.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Clearing first means the clean covers exactly the old data,
                                // dropping any rows the user had checked by hand.
                                mSelectedSet.clear();
                                mSelectedSet.addAll(longLongAgoData);
                                commonClean();
                                break;
                        }
                    }
                });
    }

    private void onMoreButtonClicked() {
        showCleanDataLongLongAgo();
    }

    /**
     * The right button is enabled only when the old data totals more than zero bytes, so the
     * delete-all dialog cannot open with nothing to delete.
     */
    private void refreshTopBar() {
        final Set<SettingStorageCleanItem> longLongAgoData = StorageCleanListHelper.getInstance().getDataLongLongAgo();
        long size = StorageCleanListHelper.getSelectedTotalSize(longLongAgoData);
        getTopBar().setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, size > 0);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        mListAdapter = new SettingStorageCleanMainListAdapter(context, this);
        mSelectedSet = new HashSet<SettingStorageCleanItem>();
    }

    @Override
    public void bindView() {
        super.bindView();

        mListView = (SuperListView) ViewUtil.findViewFromViewStub(getRootView(), com.veltevio.wxwork.R.id.vs_setting_storage_clean_list_view,
                com.veltevio.wxwork.R.id.setting_storage_clean_list_view, com.veltevio.wxwork.R.layout.common_list_view_replacement_layout);
    }

    @Override
    public void initView() {
        super.initView();

        getTopBar().setDefaultStyle(R.string.setting_clear_storage_title, true);

        // The progress indicator is shown before the helper starts loading, so it is already
        // visible while files are searched.
        showProgress(WwUtil.getString(R.string.setting_clear_storage_searching_files));

        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        // 先初始化数据
        StorageCleanListHelper.getInstance().initData();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // The adapter is refreshed before the bars, so the bar state matches the rows just shown.
        mListAdapter.updateData(StorageCleanListHelper.getInstance().getData());

        refreshTopBar();
        refreshBottomBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the helper initData call in initView.
        StorageCleanListHelper.getInstance().uninitData();
    }

    @Override
    protected Set<SettingStorageCleanItem> getSelectedItems() {
        return mSelectedSet;
    }

    /**
     * A row position resolves to one conversation, and that conversation's items are added or
     * removed as a group. When the position is not a valid row, conversationID stays null and
     * every conversation's items are added or removed. With 3 rows, position 1 touches only row
     * 1's conversation.
     */
    @Override
    protected void updateSelectedStorageCleanItems(int position, boolean isCheck) {
        super.updateSelectedStorageCleanItems(position, isCheck);

        ConversationItem.ConversationID conversationID = null;
        // Positions outside 0 to count-1, as judged by WwUtil.isInRange, skip the lookup and
        // select or deselect every conversation.
        if (WwUtil.isInRange(0L, mListAdapter.getCount() - 1, position)) {
            SettingStorageCleanConversationItem item = (SettingStorageCleanConversationItem) mListAdapter.getItem(position);
            conversationID = item.getID();
        }

        List<SettingStorageCleanConversationItem> dataList = StorageCleanListHelper.getInstance().getData();
        for (SettingStorageCleanConversationItem item : dataList) {
            final ConversationItem.ConversationID conversationIdTemp = item.getTempConversationID();
            List<SettingStorageCleanItem> data = StorageCleanListHelper.getInstance().getData(conversationIdTemp);

            if (conversationID == null) {
                if (isCheck) {
                    mSelectedSet.addAll(data);
                } else {
                    mSelectedSet.removeAll(data);
                }

                continue;
            }

            // The adapter row's ID is matched against each helper entry's temp conversation ID.
            // The loop stops at the first match, so later entries are never visited.
            if (conversationIdTemp.equals(conversationID)) {
                if (isCheck) {
                    mSelectedSet.addAll(data);
                } else {
                    mSelectedSet.removeAll(data);
                }
                break;
            }
        }

        Log.d(TAG, "updateSelectedSet", "conversationID", conversationID, "isSelected", isCheck, "mSelectedSet", WwUtil.getSize(mSelectedSet));
    }

    /**
     * Opens the per-conversation list for the row whose detail button was pressed.
     */
    @Override
    public void onSettingStorageCleanListItemViewDetailButtonClicked(int position) {
        SettingStorageCleanConversationItem item = (SettingStorageCleanConversationItem) mListAdapter.getItem(position);
        SettingStorageCleanListActivity.start(getActivity(), item.getID());
    }

    /**
     * The right button opens the old-data dialog, and every other button falls through to the base
     * class.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        switch (buttonId) {
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                onMoreButtonClicked();
                break;
            default:
                super.onTopBarViewButtonClicked(view, buttonId);
                break;
        }
    }

    @Override
    protected void removeDuplicatedSelectedCleanItem(Set<SettingStorageCleanItem> removeAll) {
        // Set.removeAll ignores items that are not currently selected.
        mSelectedSet.removeAll(removeAll);
    }

    @Override
    protected void doCommonClean() {
        super.doCommonClean();
    }
}
