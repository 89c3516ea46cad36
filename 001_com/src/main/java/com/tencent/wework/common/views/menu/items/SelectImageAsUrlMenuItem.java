/*
 * Concrete menu entry for picking images as URLs: it passes the builder, callbacks and action
 * straight to MenuItem and only supplies identity, a fixed id from BaseContextMenu, a localized
 * title and global enablement.
 */
package com.tencent.wework.common.views.menu.items;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.BaseContextMenu;

class SelectImageAsUrlMenuItem extends MenuItem<SelectImageAsUrlBuilder.DataBinding> {
    public SelectImageAsUrlMenuItem(
            MenuDataBinding.Builder<SelectImageAsUrlBuilder.DataBinding> builder,
            MenuItemCallbacks<SelectImageAsUrlBuilder.DataBinding> callbacks, MenuAction<SelectImageAsUrlBuilder.DataBinding, SelectImageAsUrlBuilder.ImagePack[]> action) {
        super(builder, callbacks, action);
    }

    @Override
    public int getItemId() {
        return BaseContextMenu.MENU_ITEM_SELECT_IMAGE_AS_URL.menuId;
    }

    @Override
    public String getTitle() {
        return WwUtil.getString(R.string.menu_select_photo_as_url);
    }

    @Override
    public int getIcon() {
        // Zero is not a drawable resource id, so this entry supplies no icon.
        return 0;
    }

    @Override
    public boolean isGlobalSettingEnabled() {
        return true;
    }
}
