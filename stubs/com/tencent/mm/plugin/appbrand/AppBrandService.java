// Stand-in for the mini-program runtime's logic-layer service: the component most JS APIs run on. Its JS API pool
// starts empty; subclasses fill it. No service is preloaded here (preloading is not available).
package com.tencent.mm.plugin.appbrand;

import android.app.Activity;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApi;
import com.tencent.mm.plugin.appbrand.jsruntime.AppBrandJsRuntime;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.platform.window.WindowAndroid;
import com.tencent.mm.plugin.appbrand.widget.dialog.AppBrandDialogContainer;
import java.util.HashMap;
import java.util.Map;

public class AppBrandService extends AppBrandComponentWxaShared {
    private AppBrandRuntime runtime;
    private WindowAndroid windowAndroid;

    public AppBrandService() {
    }

    public void setRuntime(AppBrandRuntime runtime) {
        this.runtime = runtime;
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

    public Activity getPageContext() {
        AppBrandRuntime current = getRuntime();
        return current == null ? null : current.getContext();
    }

    public AppBrandPageView getCurrentPageView() {
        AppBrandRuntime current = getRuntime();
        if (current == null) {
            return null;
        }
        AppBrandPage page = current.getPageContainer().getCurrentPage();
        return page == null ? null : page.getCurrentPageView();
    }

    public AppBrandDialogContainer getDialogContainer() {
        AppBrandRuntime current = getRuntime();
        return current == null ? null : current.getDialogContainer();
    }
}
