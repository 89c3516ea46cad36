// Stand-in for the mini-program runtime's page view (render layer): a component of its runtime with an action bar,
// menu items and widget container.
package com.tencent.mm.plugin.appbrand.page;

import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntime;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.platform.window.WindowAndroid;
import com.tencent.mm.plugin.appbrand.widget.actionbar.AppBrandActionBar;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandDialogContainer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppBrandPageView extends AppBrandComponentWxaShared {
    private final AppBrandRuntime runtime;
    private AppBrandPage page;
    private String url = "";
    private WindowAndroid windowAndroid;
    private AppBrandActionBar actionBar;
    private final AppBrandNativeWidgetContainer nativeWidgetContainer = new AppBrandNativeWidgetContainer();
    private final Map<Integer, MenuInfo> menuItems = new ConcurrentHashMap<>();

    public AppBrandPageView(AppBrandRuntime runtime) {
        this.runtime = runtime;
    }

    void attach(AppBrandPage page, String url) {
        this.page = page;
        this.url = url == null ? "" : url;
    }

    @Override
    public Map<String, AppBrandJsApi> createJsApiPool() {
        return new HashMap<>();
    }

    @Override
    public AppBrandJsRuntime createJsRuntime() {
        return null;
    }

    @Override
    public AppBrandRuntime getRuntime() {
        return runtime;
    }

    @Override
    public WindowAndroid getWindowAndroid() {
        return windowAndroid;
    }

    @Override
    public void setWindowAndroid(WindowAndroid windowAndroid) {
        this.windowAndroid = windowAndroid;
    }

    @Override
    public boolean isPreloading() {
        return false;
    }

    @Override
    public boolean isPreloaded() {
        return false;
    }

    public AppBrandService getService() {
        return runtime == null ? null : runtime.getService();
    }

    public AppBrandPage getPage() {
        return page;
    }

    public String getURL() {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    public String getURLWithQuery() {
        return url;
    }

    public String getNavigationBarTitle() {
        AppBrandActionBar bar = getActionBar();
        return bar == null || bar.getMainTitle() == null ? "" : bar.getMainTitle().toString();
    }

    public synchronized AppBrandActionBar getActionBar() {
        if (actionBar == null && getContext() != null) {
            actionBar = new AppBrandActionBar(getContext());
        }
        return actionBar;
    }

    public AppBrandNativeWidgetContainer getNativeWidgetContainer() {
        return nativeWidgetContainer;
    }

    public AppBrandDialogContainer getDialogContainer() {
        return runtime == null ? null : runtime.getDialogContainer();
    }

    public void addMenuItem(MenuInfo menuInfo) {
        menuItems.put(menuInfo.getMenuId(), menuInfo);
    }

    public MenuInfo getMenuItem(int menuId) {
        return menuItems.get(menuId);
    }
}
