/*
 * Declares menu item descriptors and static helpers that turn a descriptor and its callbacks into
 * a MenuItem. Each helper calls the descriptor's builder to build the item. The item is then
 * returned as is, or bound through a shared dropdown or dialog-list adapter into view data. The
 * static block also fills BaseContextMenu.MENU_ITEM_SELECT_FILE_FROM_FAVOR, and BaseContextMenu
 * loads this class by name so that this block runs during its own initialization.
 */
package com.tencent.wework.common.views.menu;

import com.veltevio.wxwork.R;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.android.support.view.menu.MenuItemDescriptor;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.menu.items.ForwardToCloudDiskBuilder;
import com.tencent.wework.common.views.menu.items.SelectFileFromFavorBuilder;
import com.tencent.wework.common.views.menu.items.SelectImageAsUrlBuilder;
import com.tencent.wework.common.views.menu.items.SendToConversationBuilder;
import com.tencent.wework.common.views.menu.items.UploadAndFavorBuilder;
import com.tencent.wework.common.views.menu.views.DialogListMenuAdapter;
import com.tencent.wework.common.views.menu.views.DropdownMenuAdapter;

public class ContextMenu {
    public static final MenuItemDescriptor<SelectImageAsUrlBuilder.DataBinding> MENU_ITEM_SELECT_IMAGE_AS_URL;
    public static final MenuItemDescriptor<SelectFileFromFavorBuilder.DataBinding> MENU_ITEM_SELECT_FILE_FROM_FAVOR;

    public static final MenuItemDescriptor<ForwardToCloudDiskBuilder.DataBinding> MENU_ITEM_SAVE_TO_CLOUD_DISK;
    public static final MenuItemDescriptor<SendToConversationBuilder.DataBinding> MENU_ITEM_SEND_TO_CONVERSATION;
    public static final MenuItemDescriptor<UploadAndFavorBuilder.DataBinding> MENU_ITEM_UPLOAD_AND_FAVOR;

    static {
        // Assigns BaseContextMenu's non-final field from here; if this class is loaded by
        // BaseContextMenu's static block, the write lands before that block finishes.
        BaseContextMenu.MENU_ITEM_SELECT_FILE_FROM_FAVOR = new MenuItemDescriptor<>(R.string.menu_select_file_from_favor, new SelectFileFromFavorBuilder());

        // A second descriptor with its own SelectFileFromFavorBuilder, distinct from the one
        // stored in BaseContextMenu.
        MENU_ITEM_SELECT_FILE_FROM_FAVOR = new MenuItemDescriptor<>(R.string.menu_select_file_from_favor, new SelectFileFromFavorBuilder());

        MENU_ITEM_SAVE_TO_CLOUD_DISK = new MenuItemDescriptor(R.string.cloud_disk_message_file_save, new ForwardToCloudDiskBuilder());
        MENU_ITEM_SEND_TO_CONVERSATION = new MenuItemDescriptor(R.string.collection_forward, new SendToConversationBuilder());
        MENU_ITEM_UPLOAD_AND_FAVOR = new MenuItemDescriptor(R.string.make_favorite, new UploadAndFavorBuilder());

        // Again a distinct instance from BaseContextMenu.MENU_ITEM_SELECT_IMAGE_AS_URL, so the two
        // descriptors do not share a builder.
        MENU_ITEM_SELECT_IMAGE_AS_URL = new MenuItemDescriptor<>(R.string.menu_select_photo_as_url, new SelectImageAsUrlBuilder());
    }

    /**
     * Static initializers run in textual order, so these adapters are created after the
     * descriptors above; each one is shared by every add...MenuItem call.
     */
    private static DropdownMenuAdapter dropdownMenuAdapter = new DropdownMenuAdapter();
    private static DialogListMenuAdapter dialogListMenuAdapter = new DialogListMenuAdapter();

    /**
     * Same values as BaseContextMenu.ErrorCode; GetFileFromLocalBuilder reports with
     * BaseContextMenu's copy.
     */
    public static class ErrorCode {
        public static final int ERROR_RUNTIME_EXCEPTION = 1;
        public static final int ERROR_SPACE_INSUFFICIENT = 2;
        public static final int ERROR_PARAMETER_REQUIRED = 3;
        public static final int ERROR_BAD_RESULT = 4;

        public static final int ERROR_FILE_NOT_FOUND = 404;
    }

    /**
     * Returns null when either argument is null; otherwise the descriptor's builder creates a new
     * item bound to the given callbacks.
     */
    public static <T extends MenuDataBinding<T, ?>> MenuItem<T> newMenuItem(MenuItemDescriptor<T> menuItemDescriptor, MenuItemCallbacks<T> callbacks) {
        if (menuItemDescriptor == null || callbacks == null) {
            return null;
        }
        return menuItemDescriptor.builder.build(callbacks);
    }

    /**
     * Builds the item as newMenuItem does and lets the shared dropdown adapter turn it into
     * dropdown item data; returns null for null arguments.
     */
    public static <T extends MenuDataBinding<T, ?>> DropdownMenu.ItemData addDropdownMenuItem(
            MenuItemDescriptor<T> menuItemDescriptor, MenuItemCallbacks<T> callbacks) {
        if (menuItemDescriptor == null || callbacks == null) {
            return null;
        }

        MenuItem<T> menuItem = menuItemDescriptor.builder.build(callbacks);
        return dropdownMenuAdapter.bindView(menuItem);
    }

    /**
     * Same as addDropdownMenuItem, but it binds through the shared dialog-list adapter and yields
     * DialogListData.
     */
    public static <T extends MenuDataBinding<T, ?>> DialogListData addListMenuItem(
            MenuItemDescriptor<T> menuItemDescriptor, MenuItemCallbacks<T> callbacks) {
        if (menuItemDescriptor == null || callbacks == null) {
            return null;
        }

        MenuItem<T> menuItem = menuItemDescriptor.builder.build(callbacks);
        return dialogListMenuAdapter.bindView(menuItem);
    }

    /**
     * Hands out a fresh adapter, unlike addListMenuItem, which always uses the shared static one.
     */
    public static DialogListMenuAdapter chooseDialogListMenuAdapter(){
        return new DialogListMenuAdapter();
    }
}
