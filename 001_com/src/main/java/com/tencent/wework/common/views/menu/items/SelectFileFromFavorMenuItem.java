/*
 * Pairs with SelectFileFromFavorBuilder, which passes in its binding factory and action. This
 * class supplies the ContextMenu id, the title string, an icon value of 0 and enablement that is
 * always on.
 */
package com.tencent.wework.common.views.menu.items;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.ContextMenu;
import com.tencent.wework.msg.model.MessageItem;

/**
 * Package-private; only code in this package, such as SelectFileFromFavorBuilder, can construct
 * it.
 */
class SelectFileFromFavorMenuItem extends MenuItem<SelectFileFromFavorBuilder.DataBinding> {
    public SelectFileFromFavorMenuItem(MenuDataBinding.Builder<SelectFileFromFavorBuilder.DataBinding> dataBindingBuilder, MenuItemCallbacks<SelectFileFromFavorBuilder.DataBinding> callbacks, MenuAction<SelectFileFromFavorBuilder.DataBinding, MessageItem> action) {
        super(dataBindingBuilder, callbacks, action);
    }

    @Override
    public int getItemId() {
        return ContextMenu.MENU_ITEM_SELECT_FILE_FROM_FAVOR.menuId;
    }

    @Override
    public String getTitle() {
        return WwUtil.getString(R.string.menu_select_file_from_favor);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public boolean isGlobalSettingEnabled() {
        // A constant true, so unlike the cloud-disk item no configuration flag can hide this
        // entry.
        return true;
    }
}
