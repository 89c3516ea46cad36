/*
 * Page lifecycle observer that ties page creation, routing, foreground, background and destruction
 * to bottom-bar and page-inject handling. Routing events go through the activity-scoped
 * AppBrandPageLifecycle: route start may create the bar, route end sends onPageChange for the
 * routed page, and background sends onPageBackground. Foreground checks the page's inject config
 * and bottom button through the compat bar. Destruction clears the page's send-bar path entries.
 * Menu creation lets MenuDelegate adjust the list and turns on domain checking.
 */
package com.tencent.mm.plugin.appbrand.callbacks;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.bottombar.AppBrandBottomBarCompat;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.network.AppBrandNetworkConfig;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.PageOpenType;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarFactory;
import com.tencent.mm.plugin.appbrand.ui.menu.MenuDelegate;
import com.tencent.mm.plugin.appbrand.utils.AppBrandBottomBarInjector;
import com.tencent.wework.common.utils.Log;

import java.util.LinkedList;

public class AppBrandPageLifecycleCallbacks implements com.tencent.mm.plugin.appbrand.lifecycle.AppBrandPageLifecycleCallbacks {
    private static final String TAG = "AppBrandPageLifecycleCallbacks";

    @Override
    public void onPageCreate(ViewGroup bodySplit, AppBrandPage page) {
        Log.w(TAG, "onPageCreate: ", page);
        try {
            // Adds the bottom view to the page's body container; any failure is swallowed so page
            // creation goes on without it.
            new AppBrandBottomBarInjector().addBottomView(bodySplit);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onRouteStart(AppBrandPage page, PageOpenType openType) {
        Log.w(TAG, "onRouteStart: ", page);
        AppBrandPageLifecycle pageLifecycle = AppBrandPageLifecycle.of(page);
        if (pageLifecycle != null) {
            pageLifecycle.onRouteStart(page);
        }
    }

    @Override
    public void onRouteEnd(AppBrandPage page) {
        Log.w(TAG, "onRouteEnd: ", page);
        AppBrandPageLifecycle pageLifecycle = AppBrandPageLifecycle.of(page);
        if (pageLifecycle != null) {
            // The routed page is passed explicitly, so onPageChange targets it rather than
            // whatever the container reports as current.
            pageLifecycle.dispatchBottomBarLifecycle(page.getContext(), "onPageChange", page);
        }
    }

    @Override
    public void onPageForeground(AppBrandPage page) {
        Log.w(TAG, "onPageForeground: ", page);
        checkPageUIInject(page);
        setAppAuthorizeInfo(page);
    }

    @Override
    public void onPageBackground(AppBrandPage page) {
        Log.w(TAG, "onPageBackground: ", page);
        Activity activity = null;
        try {
            // A context that is not an Activity throws on the cast, which is caught, leaving
            // activity null so the method returns.
            activity = (Activity) page.getContext();
        } catch (Throwable ignored) {
        }
        if (activity == null) {
            return;
        }

        AppBrandPageLifecycle pageLifecycle = AppBrandPageLifecycle.of(activity);
        if (pageLifecycle != null) {
            pageLifecycle.dispatchBottomBarLifecycle(activity, "onPageBackground");
        }
    }

    @Override
    public void onPageDestroy(AppBrandPage page) {
        Log.w(TAG, "onPageDestroy: ", page);
        clean(page);
    }

    @Override
    public void onPageCreateMenuInfoList(AppBrandPageView view, LinkedList<MenuInfo> menuInfoList) {
        Log.w(TAG, "onPageCreateMenuInfoList: ", view);
        MenuDelegate.INSTANCE.changeMenuInfoList(view, menuInfoList);
        AppBrandRuntime rt = view.getRuntime();
        AppBrandNetworkConfig networkConfig = rt.getConfig(AppBrandNetworkConfig.class);
        if (networkConfig != null) {
            // Turned on after MenuDelegate has changed the list, whenever the runtime has a
            // network config.
            networkConfig.shouldCheckDomains = true;   // 开启域名校验
        }
    }

    /**
     * get creates and stores an empty config for a non-null app id that has none; clean then
     * removes only this page's entries for its current URL.
     */
    private void clean(AppBrandPage page) {
        AppBrandPageUIInjectConfig pageUIInjectConfig = AppBrandPageUIInjectConfig.get(page.getAppId());
        if (pageUIInjectConfig == null) {
            return;
        }
        pageUIInjectConfig.clean(page);
    }

    @Deprecated
    private void checkPageUIInject(AppBrandPage page) {
        try {
            AppBrandInitConfig config = page.getCurrentPageView().getRuntime().getInitConfig();
            // Looks up the bar for the runtime's share name as an AppBrandBottomBarCompat.
            AppBrandBottomBarCompat compat = AppBrandBottomBarFactory.get(AppBrandLaunchContext.shareName(config), AppBrandBottomBarCompat.class);
            // With no compat bar, the app's inject config is dropped and the button dismissed, as
            // in the activity-start check.
            if (compat == null) {
                AppBrandPageUIInjectConfig.reset(config.appId);
                hideBottomButton(page);
                return;
            }
            // The inject check runs before the bottom-button check.
            compat.checkPageUIInject(page);
            compat.checkShowBottomButton(page);
        } catch (Exception e) {
            Log.w(TAG, "checkPageUIInject err: ", e);
        }
    }

    private void hideBottomButton(AppBrandPage page) {
        try {
            IWxAppApi api = IWxAppApi.get();
            // Assumes the page context is an Activity; any exception, including a failed cast, is
            // logged and ignored.
            api.AppBrandBottomButtonManager_dimiss((Activity) page.getContext());
        } catch (Exception e) {
            Log.w(TAG, "hideBottomButton err:", e);
        }
    }

    private void setAppAuthorizeInfo(AppBrandPage page) {
    }
}
