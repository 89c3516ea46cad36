// Stand-in for the mini-program runtime's page-view extension lifecycle.
package com.tencent.mm.plugin.appbrand.page.extensions;

public interface AppBrandPageViewExtensionLifecycle {
    void onForeground();

    void onBackground();

    void onDestroy();
}
