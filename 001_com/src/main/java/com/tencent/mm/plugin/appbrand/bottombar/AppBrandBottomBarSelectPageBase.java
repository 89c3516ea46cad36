/*
 * Shared base for bottom bars on select pages: subclasses give a title and an IPC operator.
 * checkPageUIInject marks the app's inject config for a send bar, but only when the page URL
 * contains the entry path. checkShowBottomButton later reads that config to show or dismiss the
 * button. Its click dispatches the share-message-enable check event, and no enabled state is
 * checked.
 */
package com.tencent.mm.plugin.appbrand.bottombar;

import android.app.Activity;
import android.view.View;

import com.tencent.mm.api.IWxApp;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.callbacks.AppBrandPageUIInjectConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.jsapi.extension.actionbar.IPCTaskOperator;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.ui.bottombar.AppBrandBottomBarInterface;
import com.tencent.wework.common.utils.Log;

public abstract class AppBrandBottomBarSelectPageBase extends AppBrandBottomBarInterface implements AppBrandBottomBarCompat {
    private static final String TAG = "AppBrandBottomBarSelectPageBase";

    protected abstract String getTitle();
    public abstract IPCTaskOperator getOperator();

    /**
     * Falls back to the app's index path when the launch config gives no entry path.
     */
    @Override
    public void checkPageUIInject(AppBrandPage appBrandPage) {
        AppBrandRuntime runtime = appBrandPage.getCurrentPageView().getRuntime();
        AppBrandInitConfig config = runtime.getInitConfig();
        String enterPath = config.enterPath;
        if (enterPath == null) {
            enterPath = runtime.getAppConfig().getIndexPath();
        }
        String currentUrl = appBrandPage.getCurrentUrl();
        // Only the entry page is marked. For example, with enterPath "pages/home" a URL of
        // "pages/home?x=1" passes, while "pages/detail" returns here and leaves the config
        // untouched.
        if (!currentUrl.contains(enterPath)) {
            return;
        }
        String appId = config.appId;
        AppBrandPageUIInjectConfig injectConfig = AppBrandPageUIInjectConfig.get(appId);
        final String shareName = AppBrandLaunchContext.shareName(config);
        // The share name and ticket come from the launch config. The whole config is stored back
        // under the same appId so checkShowBottomButton can find it.
        injectConfig.setInjectSendBar(shareName, true);
        injectConfig.enableSendBar = true;
        injectConfig.shareName = shareName;
        injectConfig.shareTicket = AppBrandLaunchContext.shareKey(config);
        injectConfig.enterPath = enterPath;
        AppBrandPageUIInjectConfig.update(appId, injectConfig);
    }

    @Override
    public void checkShowBottomButton(AppBrandPage appBrandPage) {
        AppBrandPageUIInjectConfig injectConfig = AppBrandPageUIInjectConfig.get(appBrandPage.getAppId());
        // A missing config means checkPageUIInject never marked this app, so the button is left
        // alone.
        if (injectConfig == null) {
            return;
        }

        try {
            if (injectConfig.isInjectSendBar()) {
                String title = getTitle();
                IWxAppApi.get().AppBrandBottomButtonManager_show((Activity) appBrandPage.getContext(), title, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        IWxApp.get().dispatchJsEventOnCheckAppShareMessageEnable(v.getContext());
                    }
                });
            } else {
                // This branch dismisses any button left from an earlier page.
                IWxAppApi.get().AppBrandBottomButtonManager_dimiss((Activity) appBrandPage.getContext());
            }
        } catch (Exception e) {
            Log.w(TAG, "checkShowBottomButton err:", e);
        }
    }

}
