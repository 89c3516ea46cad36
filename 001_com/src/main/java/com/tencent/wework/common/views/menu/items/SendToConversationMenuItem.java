/*
 * Menu item for the send-to-conversation action: it passes the builder's binding factory,
 * callbacks and action to the MenuItem base, and supplies a fixed id from the context-menu table,
 * a localized forward title and a forward icon.
 */
package com.tencent.wework.common.views.menu.items;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.ContextMenu;

class SendToConversationMenuItem extends MenuItem<SendToConversationBuilder.DataBinding>{

    /**
     * Created by SendToConversationBuilder.build; the action it receives is shared by all items
     * from one builder.
     */
    public SendToConversationMenuItem(MenuDataBinding.Builder<SendToConversationBuilder.DataBinding> dataBinding,
            MenuItemCallbacks<SendToConversationBuilder.DataBinding> callbacks,
            MenuAction<SendToConversationBuilder.DataBinding, Void> action) {
        super(dataBinding, callbacks, action);
    }

    @Override
    public int getItemId() {
        return ContextMenu.MENU_ITEM_SEND_TO_CONVERSATION.menuId;
    }

    @Override
    public String getTitle() {
        return WwUtil.getString(R.string.collection_forward);
    }

    @Override
    public int getIcon() {
        return R.drawable.drop_down_list_forward;
    }

}
