// Stand-in for the mini-program runtime's page-view helpers.
package com.tencent.mm.plugin.appbrand.page;

import com.tencent.mm.plugin.appbrand.menu.MenuInfo;

public final class AppBrandPageViewCompat {
    private AppBrandPageViewCompat() {
    }

    /** The URL of the web-view component on the page; this stand-in's pages hold none, so it is empty. */
    public static String findHTMLWebViewURL(AppBrandPageView pageView) {
        return "";
    }

    public static void hideMenuItem(AppBrandPageView pageView, int menuId, boolean hide) {
        if (pageView == null) {
            return;
        }
        MenuInfo info = pageView.getMenuItem(menuId);
        if (info != null) {
            info.setDisable(hide);
        }
    }
}
