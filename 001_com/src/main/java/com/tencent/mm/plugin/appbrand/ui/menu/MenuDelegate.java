package com.tencent.mm.plugin.appbrand.ui.menu;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.wework.common.utils.WwUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Puts the app's own items into the menu of a mini-program page; an item replaces one of the
 * runtime's with the same menu id.
 */
public class MenuDelegate {
    public static final MenuDelegate INSTANCE = new MenuDelegate();

    private final List<MenuDelegateLifecycle> delegates = Arrays.asList(
            new MenuDelegate_ShareAppMsgWW(),
            new MenuDelegate_ShareAppMsgWX(),
            new MenuDelegate_AddWorkbench(),
            new MenuDelegate_SetTrialVer(),
            new MenuDelegate_Report(),
            new MenuDelegate_Devtools());

    private MenuDelegate() {
    }

    /**
     * The id of a menu item titled with the given string, as the menu knows it (see
     * MenuDelegate_Devtools.getMenuItemId).
     */
    public static int menuId(int titleResId) {
        return WwUtil.getString(titleResId).hashCode();
    }

    public void changeMenuInfoList(AppBrandPageView view, @NonNull LinkedList<MenuInfo> menuInfoList) {
        for (MenuDelegateLifecycle delegate : delegates) {
            Iterator<MenuInfo> iterator = menuInfoList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getMenuId() == delegate.getMenuId()) {
                    iterator.remove();
                }
            }
            menuInfoList.add(delegate.createMenuInfo());
        }
    }
}
