/*
 * Fills an inherited main-list row from one storage-clean data item. The item's icon resource
 * becomes the photo, its title becomes the main title, and its sender name and size text, joined
 * by two spaces, become the subtitle.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wework.setting.model.StorageCleanListHelper;

/**
 * 清理手机存储各item条目下的文件item的view
 */
public class SettingStorageCleanFileListItemView extends SettingStorageCleanMainListItemView {
    private static final String TAG = "SettingStorageCleanFileListItemView";

    // 数据源
    protected StorageCleanListHelper.SettingStorageCleanItem mDataItem;

    public SettingStorageCleanFileListItemView(Context context) {
        super(context);
    }

    /**
     * The item is kept in mDataItem. A null item throws at the first getter call.
     */
    public void setData(final StorageCleanListHelper.SettingStorageCleanItem item) {
        mDataItem = item;

        setPhoto(mDataItem.getIconResId());        // 设置预览图标
        setMainTitle(mDataItem.getTitle());        // 设置文件名
        setSubTitle(TextUtils.concat(              // 设置发送者和大小
                mDataItem.getSenderName(),
                "  ",
                mDataItem.getSizeDesc()));
    }
}
