// Stand-in for the mini-program runtime's page: the view holding a page view at a URL.
package com.tencent.mm.plugin.appbrand.page;

import android.content.Context;
import android.widget.FrameLayout;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

public class AppBrandPage extends FrameLayout {
    private final AppBrandRuntime runtime;
    private AppBrandPageView currentPageView;
    private String currentUrl;

    public AppBrandPage(Context context, AppBrandRuntime runtime) {
        super(context);
        this.runtime = runtime;
    }

    public AppBrandRuntime getRuntime() {
        return runtime;
    }

    public String getAppId() {
        return runtime == null ? null : runtime.getAppId();
    }

    public AppBrandPageView getCurrentPageView() {
        return currentPageView;
    }

    public void setCurrentPageView(AppBrandPageView pageView, String url) {
        this.currentPageView = pageView;
        this.currentUrl = url;
        if (pageView != null) {
            pageView.attach(this, url);
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }
}
