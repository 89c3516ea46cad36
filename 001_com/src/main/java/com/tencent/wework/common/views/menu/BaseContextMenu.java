/*
 * Holds shared menu item descriptors, each pairing a title string resource with the builder that
 * creates its menu item. Its static initializer first forces ContextMenu's static initializer to
 * run, which assigns MENU_ITEM_SELECT_FILE_FROM_FAVOR here, and then creates the photo, camera,
 * local-file and image-as-URL descriptors. ErrorCode holds the codes that menu actions pass to
 * ActionObserver.onError.
 */
package com.tencent.wework.common.views.menu;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.view.menu.MenuItemDescriptor;
import com.tencent.wework.common.views.menu.items.GetFileFromLocalBuilder;
import com.tencent.wework.common.views.menu.items.GetMediaFromCustomCameraBuilder;
import com.tencent.wework.common.views.menu.items.GetPicFromTakePhotoBuilder;
import com.tencent.wework.common.views.menu.items.SelectImageAsUrlBuilder;
import com.tencent.wework.common.views.menu.views.DialogListMenuAdapter;

public class BaseContextMenu {
    public static final MenuItemDescriptor<SelectImageAsUrlBuilder.DataBinding> MENU_ITEM_SELECT_IMAGE_AS_URL;
    public static MenuItemDescriptor<GetPicFromTakePhotoBuilder.DataBinding> MENU_ITEM_GET_PIC_FROM_TAKE_PHOTO;

    public static MenuItemDescriptor<GetMediaFromCustomCameraBuilder.DataBinding> MENU_ITEM_GET_MEDIA_FROM_CUSTEOM_CAMERA;
    public static MenuItemDescriptor<GetFileFromLocalBuilder.DataBinding> MENU_ITEM_GET_FILE_FROM_LOCAL;
    /**
     * Of the raw-typed descriptors, only this one is assigned in the shown code, and that happens
     * in ContextMenu's static initializer.
     */
    public static MenuItemDescriptor MENU_ITEM_SELECT_FILE_FROM_FAVOR;
    public static MenuItemDescriptor MENU_ITEM_SELECT_WXAPP;

    public static MenuItemDescriptor MENU_ITEM_ADD_URL;
    public static MenuItemDescriptor MENU_ITEM_SELECT_FILE_FROM_QY_DISK;
    public static MenuItemDescriptor MENU_ITEM_SELECT_FILE_FROM_CLOUD_DISK;

    /*
     * loads ContextMenu so that its static initializer runs first
     */
    static {
        try {
            // Loading ContextMenu while this class is still initializing lets ContextMenu's
            // initializer write into this class's static fields; if loading fails, the exception
            // is logged and the remaining descriptors are still created.
            Class.forName("com.tencent.wework.common.views.menu.ContextMenu");
        } catch (Exception e) {
            Log.e("ContextMenu", e);
        }

        // A separate descriptor instance from ContextMenu.MENU_ITEM_SELECT_IMAGE_AS_URL, with its
        // own builder.
        MENU_ITEM_SELECT_IMAGE_AS_URL = new MenuItemDescriptor<>(R.string.menu_select_photo_as_url, new SelectImageAsUrlBuilder());

        MENU_ITEM_GET_PIC_FROM_TAKE_PHOTO = new MenuItemDescriptor(R.string.common_take_photo, new GetPicFromTakePhotoBuilder());
        MENU_ITEM_GET_MEDIA_FROM_CUSTEOM_CAMERA = new MenuItemDescriptor(R.string.common_take_photo2, new GetMediaFromCustomCameraBuilder());
        MENU_ITEM_GET_FILE_FROM_LOCAL = new MenuItemDescriptor(R.string.common_add_local_file, new GetFileFromLocalBuilder());
    }

    /**
     * Returns a new adapter on each call; nothing is shared between callers.
     */
    public static DialogListMenuAdapter chooseDialogListMenuAdapter(){
        return new DialogListMenuAdapter();
    }



    /**
     * GetFileFromLocalBuilder reports through these codes, but it also passes raw upload error
     * values straight to onError, so observers can receive codes outside this set.
     */
    public static class ErrorCode {
        public static final int ERROR_RUNTIME_EXCEPTION = 1;
        public static final int ERROR_SPACE_INSUFFICIENT = 2;
        public static final int ERROR_PARAMETER_REQUIRED = 3;
        public static final int ERROR_BAD_RESULT = 4;

        public static final int ERROR_FILE_NOT_FOUND = 404;
    }

}
