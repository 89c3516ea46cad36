/*
 * Collects enabled menu items as dialog rows, then shows them in a list dialog and sends a tapped
 * row back to its item. withMenuIcon and withTitle should come before addMenu, since bindView
 * reads the icon setting at the moment each item is added. viewList keeps the rows in the order
 * they were added, while menuList maps each item id to its item so the click callback can find the
 * item to run.
 */
package com.tencent.wework.common.views.menu.views;

import android.app.Activity;
import android.util.SparseArray;

import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.android.support.view.menu.MenuItemDescriptor;
import com.tencent.android.support.view.menu.MenuViewAdapter;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.views.CustomListDialog;

import java.util.ArrayList;

public class DialogListMenuAdapter implements MenuViewAdapter<DialogListData> {
    private ArrayList<DialogListData> viewList = new ArrayList<>();
    /**
     * Keyed by item id, so adding two items with the same id keeps both rows but only the later
     * item, and either row then runs that item.
     */
    private SparseArray<MenuItem> menuList = new SparseArray<>();
    private CharSequence title = null;
    private boolean hasMenuIcon = false;
    private int defaultMenuIcon = 0;

    public DialogListMenuAdapter withMenuIcon(int resId) {
        hasMenuIcon = true;
        this.defaultMenuIcon = resId;
        return this;
    }

    public DialogListMenuAdapter withTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public <T extends MenuDataBinding<T, ?>> DialogListMenuAdapter addMenu(MenuItemDescriptor<T> desc,
                                                                           MenuItemCallbacks<T> callbacks) {
        MenuItem<T> item = desc.builder.build(callbacks);

        // 如果该菜单项未启用，则跳过
        if (item == null || !item.isGlobalSettingEnabled()) {
            // Skipped items get no row and no entry in menuList.
            return this;
        }

        viewList.add(bindView(item));
        this.menuList.put(item.getItemId(), item);

        return this;
    }

    public void show(Activity from) {
        DialogUtil.showListDialog(from, title, this.viewList, new CustomListDialog.IListDialogItemClickLisener(){
            @Override
            public void onListItemClick(DialogListData view) {
                // The row carries only the id, so the item is looked up again here to perform its
                // click.
                MenuItem<?> item = menuList.get(view.mItemId);
                item.performItemClick();
            }
        });
    }

    @Override
    public DialogListData bindView(MenuItem item) {
        if (hasMenuIcon) {
            int icon = item.getIcon();
            // A zero icon from the item is replaced by the default given to withMenuIcon; a
            // nonzero icon is kept as it is.
            if (icon == 0) {
                icon = defaultMenuIcon;
            }
            return new DialogListData(item.getTitle(), item.getItemId(), icon);
        } else {
            return new DialogListData(item.getTitle(), item.getItemId());
        }
    }
}
