/*
 * Records whether a game page wants the status bar shown or hidden, and applies that choice to the
 * window of the Activity hosting the page. Showing or hiding first stores the new state and then
 * switches the window out of or into fullscreen. The first time the page comes to the foreground,
 * the state is seeded from the app's device config. Every foreground then replays the stored
 * state, so the window is restored when the page returns.
 */
package com.tencent.luggage.game.page.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import androidx.annotation.NonNull;

import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.statusbar.IPageStatusBarHelper;
import com.tencent.mm.plugin.appbrand.ui.AppBrandUIUtil;
import com.tencent.mm.sdk.system.AndroidContextUtil;

final class WAGamePageStatusBarHelper
    implements IPageStatusBarHelper
{

    private final AppBrandPageView mPage;
    /**
     * Stays null until the first foreground or the first explicit show or hide call, whichever
     * comes first.
     */
    private StatusBarState mState = null;

    public  WAGamePageStatusBarHelper(@NonNull AppBrandPageView page)
    {
        super();
        this.mPage = page;
    }

    @Override
    public void showStatusBar()
    {
        // The state is stored before any window check, so the choice still holds when the context
        // is not an Activity, and it is replayed on the next foreground.
        this.mState = StatusBarState.SHOWN;
        this.setWindowFullscreen(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.mPage.getContext() instanceof Activity) {
            Window w = ((Activity)this.mPage.getContext()).getWindow();
            if (w != null) {
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                w.addFlags(Integer.MIN_VALUE);
                // A color of 0 is fully transparent ARGB, so the page content shows through the
                // status bar background that the window now draws.
                w.setStatusBarColor(0);
            }
        }
    }

    @Override
    public void hideStatusBar()
    {
        this.mState = StatusBarState.HIDDEN;
        this.setWindowFullscreen(true);
    }

    @Override
    public void onPageForeground()
    {
        if (this.mState == null) {
            // An explicit show or hide made before the first foreground has already set the state,
            // and that choice takes precedence over the config default.
            this.mState = this.mPage.getRuntime().getAppConfig().getDeviceConfig().showStatusBar ? StatusBarState.SHOWN : StatusBarState.HIDDEN;
        }
        switch (this.mState) {
            case SHOWN:
                this.showStatusBar();
                break;
            case HIDDEN:
                this.hideStatusBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageBackground()
    {

    }

    @Override
    public StatusBarState getCurrentState()
    {
        return this.mState;
    }

    private void setWindowFullscreen(boolean fullscreen)
    {
        // Contexts that are not an Activity leave the window untouched.
        Activity activity = AndroidContextUtil.castActivityOrNull(this.mPage.getContext());
        if (activity == null) {
            return;
        }
        Window win = activity.getWindow();
        if (fullscreen) {
            AppBrandUIUtil.configFullScreen(win, true, true);
        }
        else {
            AppBrandUIUtil.configFullScreen(win, false);
        }
    }

}
