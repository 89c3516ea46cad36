/*
 * Menu item for the upload-and-favorite action: it hands the builder's binding factory, callbacks
 * and action to the MenuItem base, and supplies a fixed id from the context-menu table, a
 * localized favorite title and a favorite icon.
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

class UploadAndFavorMenuItem extends MenuItem<UploadAndFavorBuilder.DataBinding>{

    /**
     * Created by UploadAndFavorBuilder.build; its action yields the favorited MessageItem on
     * completion.
     */
    public UploadAndFavorMenuItem(MenuDataBinding.Builder<UploadAndFavorBuilder.DataBinding> dataBinding,
            MenuItemCallbacks<UploadAndFavorBuilder.DataBinding> callbacks,
            MenuAction<UploadAndFavorBuilder.DataBinding, MessageItem> action) {
        super(dataBinding, callbacks, action);
    }

    @Override
    public int getItemId() {
        return ContextMenu.MENU_ITEM_UPLOAD_AND_FAVOR.menuId;
    }

    @Override
    public String getTitle() {
        return WwUtil.getString(R.string.make_favorite);
    }

    @Override
    public int getIcon() {
        return R.drawable.drop_down_list_favorite_item;
    }

}
