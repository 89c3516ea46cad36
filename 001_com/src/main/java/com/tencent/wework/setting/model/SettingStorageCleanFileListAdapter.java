/*
 * Adapter for the storage-clean file list. It keeps only file messages from the supplied items and
 * shows each in a file row view. The check state of each row comes from the base adapter's
 * selection set, and row views pass user actions to the callback given at construction.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.setting.views.SettingStorageCleanFileListItemView;
import com.tencent.wework.setting.views.SettingStorageCleanListBaseItemView;

import java.util.Iterator;
import java.util.List;

// 存储空间清理中，文件列表
public class SettingStorageCleanFileListAdapter extends SettingStorageCleanListBaseAdapter<StorageCleanListHelper.SettingStorageCleanItem> {
    private static final String TAG = "SettingStorageCleanFileListAdapter";

    public SettingStorageCleanFileListAdapter(Context context
            , SettingStorageCleanListBaseItemView.ISettingStorageCleanListItemViewCallback callback
    ) {
        super(context, callback);
    }

    @Override
    public void updateData(List<StorageCleanListHelper.SettingStorageCleanItem> dataList) {
        // The base call copies dataList into mDataList and notifies first, so the filtering below
        // edits that copy and never the caller's list.
        super.updateData(dataList);

        // 删除非文件消息
        Iterator<StorageCleanListHelper.SettingStorageCleanItem> iter = mDataList.iterator();
        while (iter.hasNext()) {
            StorageCleanListHelper.SettingStorageCleanItem item = iter.next();
            if (!MessageItem.isFileMessage(item.getMessageType())) {
                iter.remove();
            }
        }

        Log.d(TAG, "updateData", mDataList);
    }

    @Override
    public View newView(int position, ViewGroup container, int type) {
        final SettingStorageCleanFileListItemView view = new SettingStorageCleanFileListItemView(mContext);
        view.setCallback(mCallback);

        return view;
    }

    @Override
    public void bindView(View view, int position, int type) {
        final StorageCleanListHelper.SettingStorageCleanItem item = mDataList.get(position);

        // The checked state depends on set membership, so it relies on the item's equals and
        // hashCode; a view of any other type is left untouched.
        if (view instanceof SettingStorageCleanFileListItemView) {
            final SettingStorageCleanFileListItemView fileListItemView = (SettingStorageCleanFileListItemView) view;

            fileListItemView.setPosition(position);
            fileListItemView.setData(item);
            fileListItemView.setChecked(mSelectedDataSet.contains(item));
        }
    }
}
