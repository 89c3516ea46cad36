/*
 * Top-level storage-clean adapter with one row per conversation. It uses the base class data and
 * selection as they are, without filtering.
 */
package com.tencent.wework.setting.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wework.setting.views.SettingStorageCleanListBaseItemView;
import com.tencent.wework.setting.views.SettingStorageCleanMainListItemView;

// 存储空间清理中，最顶层列表
public class SettingStorageCleanMainListAdapter extends SettingStorageCleanListBaseAdapter<StorageCleanListHelper.SettingStorageCleanConversationItem> {
    private static final String TAG = "SettingStorageCleanMainListAdapter";

    public SettingStorageCleanMainListAdapter(Context context
        , SettingStorageCleanListBaseItemView.ISettingStorageCleanListItemViewCallback callback
    ) {
        super(context, callback);
    }

    @Override
    public View newView(int position, ViewGroup container, int type) {
        final SettingStorageCleanMainListItemView view = new SettingStorageCleanMainListItemView(mContext);
        view.setCallback(mCallback);

        return view;
    }

    @Override
    public void bindView(View view, int position, int type) {
        // Each row shows the conversation's photo list with an icon resource, its storage size
        // text as the main title and its name below. A row is checked when its conversation is in
        // the selection set.
        final StorageCleanListHelper.SettingStorageCleanConversationItem item = (StorageCleanListHelper.SettingStorageCleanConversationItem) getItem(position);
        final SettingStorageCleanMainListItemView itemView = (SettingStorageCleanMainListItemView) view;

        itemView.setPosition(position);

        itemView.setPhoto(item.getPhotoUrlList(), item.getIconResId());
        itemView.setMainTitle(item.getStorageSizeDesc());
        itemView.setSubTitle(item.getName());

        itemView.setChecked(isSelected(position));
    }
}
