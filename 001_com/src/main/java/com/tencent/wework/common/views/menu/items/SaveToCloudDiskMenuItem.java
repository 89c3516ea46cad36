/*
 * Describes a menu entry that runs an action over ForwardToCloudDiskBuilder's DataBinding and
 * produces no result value (Void). It supplies the id, title, icon and enablement, while its
 * creator passes in the binding factory, callbacks and action.
 */
package com.tencent.wework.common.views.menu.items;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.ContextMenu;

/**
 * Package-private, so only classes in this package can construct it.
 */
class SaveToCloudDiskMenuItem extends MenuItem<ForwardToCloudDiskBuilder.DataBinding> {
    public SaveToCloudDiskMenuItem(MenuDataBinding.Builder<ForwardToCloudDiskBuilder.DataBinding> dataBindingBuilder, MenuItemCallbacks<ForwardToCloudDiskBuilder.DataBinding> callbacks, MenuAction<ForwardToCloudDiskBuilder.DataBinding, Void> action) {
        super(dataBindingBuilder, callbacks, action);
    }

    @Override
    public int getItemId() {
        return ContextMenu.MENU_ITEM_SAVE_TO_CLOUD_DISK.menuId;
    }

    @Override
    public String getTitle() {
        return WwUtil.getString(R.string.cloud_disk_message_file_save);
    }

    /**
     * Enablement follows WwConfig.IS_CLOUD_DISK_ENABLED, read on every call; the other items in
     * this package return a constant true instead.
     */
    @Override
    public boolean isGlobalSettingEnabled() {
        return WwConfig.IS_CLOUD_DISK_ENABLED;
    }

    @Override
    public int getIcon() {
        return R.drawable.drop_down_list_cloudsave_item;
    }
}
