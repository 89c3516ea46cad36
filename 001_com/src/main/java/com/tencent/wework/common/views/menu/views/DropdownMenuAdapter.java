/*
 * Turns a menu item into a dropdown row holding its icon, title and id, plus a Runnable that
 * performs that item's click when the row runs it.
 */
package com.tencent.wework.common.views.menu.views;

import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuViewAdapter;
import com.tencent.wework.common.views.DropdownMenu;

public class DropdownMenuAdapter implements MenuViewAdapter<DropdownMenu.ItemData> {
    @Override
    public DropdownMenu.ItemData bindView(final MenuItem menuItem) {
        DropdownMenu.ItemData data = new DropdownMenu.ItemData(
                menuItem.getIcon(),
                menuItem.getTitle(),
                menuItem.getItemId(),
                new Runnable() {
                    @Override
                    public void run() {
                        menuItem.performItemClick();
                    }
                }
        );
        return data;
    }
}
