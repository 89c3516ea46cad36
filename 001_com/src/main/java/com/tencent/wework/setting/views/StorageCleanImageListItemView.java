/*
 * Provides an item view subclass whose setChecked and setData overrides have empty bodies, so
 * calling them changes nothing. initData only forwards to the parent's initData.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.wework.setting.model.StorageCleanListHelper;

public class StorageCleanImageListItemView extends StorageCleanListBaseItemView {
    private static final String TAG = "StorageCleanImageListItemView";

    public StorageCleanImageListItemView(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    @Override
    public void setData(StorageCleanListHelper.SettingStorageCleanItem item) {

    }
}
