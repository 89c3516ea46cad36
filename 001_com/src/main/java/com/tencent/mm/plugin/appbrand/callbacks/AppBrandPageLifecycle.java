/*
 * Holds, per activity, the app id and share name last routed to, and turns named lifecycle actions
 * into calls on the bottom bar that matches the active runtime's share name. Both of() helpers
 * fetch the instance from the activity's ViewModelStore, so all pages in one activity share it
 * while that store lives. onRouteStart sends onCreateView only when the routed app or share name
 * changes. Other callers pass action strings to dispatchBottomBarLifecycle directly.
 */
package com.tencent.mm.plugin.appbrand.callbacks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.IWxApp;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomBarProvider;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarFactory;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;
import com.tencent.wework.common.utils.Log;

public class AppBrandPageLifecycle extends ViewModel {
    private static final String TAG = "AppBrandPageLifecycle";
    /**
     * Null until the first route, so the first onRouteStart counts as a change whenever the page
     * has a non-null app id.
     */
    private String myAppid;
    private String myShareName;

    @Nullable
    public static AppBrandPageLifecycle of(Activity activity) {
        if (!(activity instanceof ViewModelStoreOwner)) {
            return null;
        }
        ViewModelProvider provider = new ViewModelProvider((ViewModelStoreOwner) activity);
        return provider.get(AppBrandPageLifecycle.class);
    }

    @Nullable
    public static AppBrandPageLifecycle of(@Nullable AppBrandPage page) {
        if (null == page) {
            return null;
        }
        if (!(page.getContext() instanceof ViewModelStoreOwner)) {
            return null;
        }
        ViewModelProvider provider = new ViewModelProvider((ViewModelStoreOwner) page.getContext());
        return provider.get(AppBrandPageLifecycle.class);
    }

    public void onRouteStart(@NonNull AppBrandPage page) {
        String afterAppId = page.getAppId();
        String afterShareName = AppBrandLaunchContext.shareName(page.getCurrentPageView().getRuntime().getInitConfig());

        // Example: routes to app a with share s, then a with s again, create the bar once; a later
        // route to a with t creates it again. The stored values are updated on every route either
        // way.
        if (!TextUtils.equals(myAppid, afterAppId) || !TextUtils.equals(myShareName, afterShareName)) {
            Log.w(TAG, "onRouteStart appid, shareName: ", myAppid, afterAppId, myShareName, afterShareName);
            dispatchBottomBarLifecycle(page.getContext(), "onCreateView");
        }
        myAppid = afterAppId;
        myShareName = afterShareName;
    }

    /**
     * currPage is read only for onPageChange, which uses its first element or falls back to the
     * container's current page.
     */
    public void dispatchBottomBarLifecycle(Context context, String action, AppBrandPage... currPage) {
        try {
            if (!(context instanceof BaseContainerActivity)) {
                return;
            }
            final BaseContainerActivity appBrandActivity = (BaseContainerActivity) context;
            AppBrandRuntime rt = appBrandActivity.getActiveRuntime();
            if (null == rt) {
                return;
            }
            AppBrandInitConfig config = rt.getInitConfig();
            String shareName = AppBrandLaunchContext.shareName(config);
            // Without a share name there is no bar to look up, so nothing is dispatched.
            if (shareName == null) {
                return;
            }
            AppBrandBottomBarInterface compat;
            // onCreateView builds a bar through IWxApp.create; every other action looks one up in
            // AppBrandBottomBarFactory. An action string not matched below is ignored.
            if ("onCreateView".equals(action)) {
                compat = IWxApp.get().create(shareName);
            } else {
                compat = AppBrandBottomBarFactory.get(shareName);
            }
            if (compat == null) {
                return;
            }

            if ("onPageChange".equals(action)) {
                compat.onPageChange(currPage.length > 0? currPage[0] : rt.getPageContainer().getCurrentPage());
            } else if ("onResume".equals(action)) {
                compat.onResume(rt.getPageContainer().getCurrentPage());
            } else if ("onPause".equals(action)) {
                compat.onPause(rt.getPageContainer().getCurrentPage());
            } else if ("onCreateView".equals(action)) {
                AppBrandBottomBarProvider provider = AppBrandBottomBarProvider.of(appBrandActivity);
                // Without a bar provider on the activity there is nowhere to attach the view, so
                // creation is skipped.
                if (null == provider) {
                    return;
                }
                compat.onCreateView(appBrandActivity, provider);
            } else if ("onPageBackground".equals(action)) {
                compat.onPageBackground();
            } else if ("onDestroyView".equals(action)) {
                compat.onDestroyView();
            }
        } catch (Throwable e) {
            // Failures are logged by message only and never rethrown, so a lifecycle caller is not
            // broken by the bar.
            Log.w(TAG, "dispatchBottomBarLifecycle err: ", e.getMessage());
        }
    }
}
