package com.tencent.mm.plugin.appbrand.bottombar;

import com.tencent.mm.plugin.appbrand.page.AppBrandPage;

/**
 * A bottom bar that decides per page whether it is injected and whether its button shows.
 */
public interface AppBrandBottomBarCompat {
    void checkPageUIInject(AppBrandPage appBrandPage);

    void checkShowBottomButton(AppBrandPage appBrandPage);
}
