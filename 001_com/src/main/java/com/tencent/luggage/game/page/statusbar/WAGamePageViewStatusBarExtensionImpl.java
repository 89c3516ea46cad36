/*
 * Connects the status bar helper to the page's extension lifecycle. Foreground and background
 * events are forwarded to the helper directly. Show and hide requests are posted to the page's UI
 * thread before the helper changes the window. The hidden query reads the state the helper has
 * recorded.
 */
package com.tencent.luggage.game.page.statusbar;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.extensions.AppBrandPageViewExtensionLifecycle;
import com.tencent.mm.plugin.appbrand.page.extensions.AppBrandPageViewStatusBarExtension;
import com.tencent.mm.plugin.appbrand.page.statusbar.IPageStatusBarHelper;
import com.tencent.mm.plugin.appbrand.widget.actionbar.AppBrandActionBar;

public class WAGamePageViewStatusBarExtensionImpl
    implements AppBrandPageViewExtensionLifecycle,AppBrandPageViewStatusBarExtension
{
    private final WAGamePageStatusBarHelper statusBarHelper;
    private final AppBrandPageView page;

    public WAGamePageViewStatusBarExtensionImpl(@NonNull AppBrandPageView host) {
        super();
        this.statusBarHelper = new WAGamePageStatusBarHelper(host);
        this.page = host;
    }

    @Override
    public void onForeground()
    {
        // This is the point where the device config default is first applied when nothing was
        // requested earlier.
        this.statusBarHelper.onPageForeground();
    }
    @Override
    public void onBackground()
    {
        this.statusBarHelper.onPageBackground();
    }
    @Override
    public void onDestroy() {}


    @Override
    public void onActionbarInstalled(@NonNull AppBrandActionBar bar)
    {
    }

    @Override
    public void showStatusBar()
    {
        // The helper records the new state only inside the posted runnable, so isStatusBarHidden
        // still reports the previous state until the runnable has run.
        this.page.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                statusBarHelper.showStatusBar();
            }
        });
    }

    @Override
    public void hideStatusBar()
    {
        this.page.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                statusBarHelper.hideStatusBar();
            }
        });
    }

    @Override
    public boolean isStatusBarHidden()
    {
        // Returns false while the helper's state is still null, even if the config will later
        // choose hidden.
        return (this.statusBarHelper.getCurrentState() == IPageStatusBarHelper.StatusBarState.HIDDEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

}
