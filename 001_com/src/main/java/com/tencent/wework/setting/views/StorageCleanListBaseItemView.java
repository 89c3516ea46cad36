package com.tencent.wework.setting.views;

import android.content.Context;

import com.tencent.wework.common.views.BaseRelativeLayout;
import com.tencent.wework.setting.model.StorageCleanListHelper;

/**
 * A row of the storage clean-up lists: it shows one item and whether it is checked.
 */
public abstract class StorageCleanListBaseItemView extends BaseRelativeLayout {

    public StorageCleanListBaseItemView(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    public abstract void setData(StorageCleanListHelper.SettingStorageCleanItem item);
}
