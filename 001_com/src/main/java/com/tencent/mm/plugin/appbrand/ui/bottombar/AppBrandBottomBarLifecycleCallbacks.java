package com.tencent.mm.plugin.appbrand.ui.bottombar;

import android.app.Activity;

import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomBarProvider;

/**
 * The moments of a mini-program container that a bottom bar follows.
 */
public interface AppBrandBottomBarLifecycleCallbacks {
    void onCreateView(Activity activity, AppBrandBottomBarProvider container);

    void onResume(AppBrandPage page);

    void onPageChange(AppBrandPage page);

    void onPause(AppBrandPage page);

    void onPageBackground();

    void onDestroyView();
}
