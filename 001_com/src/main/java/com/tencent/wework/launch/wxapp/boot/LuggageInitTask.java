/*
 * Swaps the mini-program SDK's default customizations for the host app's own implementations
 * during boot. execute ignores the process name and makes the same registrations every time it is
 * called. It routes CGI traffic through a route manager with an HTTP-proxy rule and installs the
 * JS API hook. It plugs in the launch proxy UI, storage, animation style, user agent, web-view
 * long-press handler and photo-album permission request, and it registers the service logic and
 * page-render implementations. Every replacement goes through replaceCustomize, which logs the
 * previous and new object for each key.
 */
package com.tencent.wework.launch.wxapp.boot;

import com.tencent.luggage.base.ICustomize;
import com.tencent.luggage.base.Luggage;
import com.tencent.luggage.container.AppBrandNavigationAnimationStyle;
import com.tencent.luggage.jsapi.webview.jsapi.HTMLWebViewEventOnLongPressed;
import com.tencent.luggage.launch.task.MayRequestLaunchProxyUI;
import com.tencent.luggage.login.account.tdi.ITdiCgiService;
import com.tencent.luggage.sdk.customize.ICustomizeWxaStorage;
import com.tencent.luggage.sdk.jsapi.component.service.AppBrandMiniProgramServiceLogicImp;
import com.tencent.luggage.sdk.jsapi.component.service.AppBrandServiceLogicFactory;
import com.tencent.luggage.wxa.standalone_open_runtime.WxaPageView;
import com.tencent.mm.plugin.appbrand.jsapi.IWxaJsAPI;
import com.tencent.mm.plugin.appbrand.jsapi.WxAppBrandApiHook;
import com.tencent.mm.plugin.appbrand.jsapi.extension.WxaAppPageRenderIMPLWW;
import com.tencent.mm.plugin.appbrand.jsapi.extension.WxaAppServiceLogicImplWW;
import com.tencent.mm.plugin.appbrand.jsapi.media.BaseJsApiSaveToPhotosAlbum;
import com.tencent.mm.plugin.appbrand.networking.CgiServiceRouteManager;
import com.tencent.mm.plugin.appbrand.networking.ICgiService;
import com.tencent.mm.plugin.appbrand.networking.TdiCgiServiceDelegate;
import com.tencent.mm.plugin.appbrand.networking.WxCgiRuleImplHttpProxy;
import com.tencent.mm.plugin.appbrand.ui.IUIAnimationStyle;
import com.tencent.mm.plugin.appbrand.util.UserAgentUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.launch.wxapp.runtime.WWStoragePermissionRequest;
import com.tencent.wework.launch.wxapp.runtime.WWUserAgentInfo;
import com.tencent.wework.launch.wxapp.runtime.WxaStorage;
import com.tencent.wework.plugin.wxapp.ui.WxaLaunchProxyUI;
import com.tencent.wework.plugin.wxapp.ui.WxaLaunchStyle;

public class LuggageInitTask implements WxAppBootTask {
    private static final String TAG = "WxaLuggageInitTask";

    @Override
    public void execute(ProcessName processName) {
        // The route manager is registered as the ICgiService first, and the proxy rule is added to
        // that same singleton, so CGI calls resolved through Luggage pass through the rule.
        replaceCustomize(ICgiService.class, CgiServiceRouteManager.INSTANCE);
        CgiServiceRouteManager.INSTANCE.registerRule(new WxCgiRuleImplHttpProxy());
        IWxaJsAPI.set(new WxAppBrandApiHook());

        // Beta packages only: an existing TDI CGI service is wrapped in a delegate. The instanceof
        // check keeps a repeated execute from wrapping a delegate inside another delegate, and a
        // null service is left alone.
        if (WwConfig.isBetaPackage()) {
            ITdiCgiService tdiCgiService = Luggage.customize(ITdiCgiService.class);
            if (null != tdiCgiService && !(tdiCgiService instanceof TdiCgiServiceDelegate)) {
                replaceCustomize(ITdiCgiService.class, new TdiCgiServiceDelegate(tdiCgiService));
            }
        }

        replaceCustomize(MayRequestLaunchProxyUI.class, new WxaLaunchProxyUI.Factory());

        replaceCustomize(ICustomizeWxaStorage.class, new WxaStorage());

        // One WxaLaunchStyle instance serves both animation keys, so navigation and UI animations
        // share a single style object.
        WxaLaunchStyle style = new WxaLaunchStyle();
        replaceCustomize(AppBrandNavigationAnimationStyle.class, style);
        replaceCustomize(IUIAnimationStyle.class, style);

        replaceCustomize(UserAgentUtil.Info.class, new WWUserAgentInfo());

        replaceCustomize(HTMLWebViewEventOnLongPressed.class,
                new com.tencent.mm.plugin.appbrand.ui.webview.HTMLWebViewEventOnLongPressed());

        replaceCustomize(BaseJsApiSaveToPhotosAlbum.StoragePermissionRequestInterface.class, new WWStoragePermissionRequest());

        // Maps the mini-program service logic to the host's WxaAppServiceLogicImplWW class in the
        // factory.
        AppBrandServiceLogicFactory.getInstance().registerImp(new AppBrandMiniProgramServiceLogicImp.MiniProgramLogicImp(), WxaAppServiceLogicImplWW.class);

        // A failure here is only logged, so the customizations registered above stay in place even
        // if the page factory cannot be set.
        try {
            WxaPageView.setFactoryType(WxaAppPageRenderIMPLWW.class);
        } catch (Throwable e) {
            WwLog.w(TAG, "WxaPageView.setFactoryType error:", e);
        }
    }

    /**
     * Reads the current customization before overwriting it, so the log line shows what was
     * replaced; old is null-or-previous exactly as Luggage.customize returns it.
     */
    public static <T extends ICustomize> void replaceCustomize(Class<T> clz, T obj) {
        ICustomize old = Luggage.customize(clz);
        Luggage.registerCustomize(clz, obj);
        WwLog.w(TAG, "replaceCustomize:", old, obj);
    }
}
