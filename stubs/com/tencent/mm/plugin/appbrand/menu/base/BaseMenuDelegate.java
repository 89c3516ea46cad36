// Stand-in for the mini-program runtime's menu item: adds itself to a page's menu and handles its click.
package com.tencent.mm.plugin.appbrand.menu.base;

import android.content.Context;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.ui.base.MMMenu;

public abstract class BaseMenuDelegate<P extends AppBrandPageView> {
    private final int menuId;

    public BaseMenuDelegate(int menuId) {
        this.menuId = menuId;
    }

    public int getMenuId() {
        return menuId;
    }

    public abstract boolean attachTo(Context context, P page, MMMenu contextMenu, String appId, MenuInfo menuInfo);

    public abstract void attachTo(Context context, P page, MMMenu contextMenu, String appId);

    public abstract void performItemClick(Context context, P page, String appId, MenuInfo menuInfo);
}
