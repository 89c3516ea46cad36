// Stand-in for the mini-program runtime's page-view status-bar extension.
package com.tencent.mm.plugin.appbrand.page.extensions;

import com.tencent.mm.plugin.appbrand.widget.actionbar.AppBrandActionBar;

public interface AppBrandPageViewStatusBarExtension {
    void onActionbarInstalled(AppBrandActionBar bar);

    void showStatusBar();

    void hideStatusBar();

    boolean isStatusBarHidden();

    void onConfigurationChanged(android.content.res.Configuration newConfig);
}
