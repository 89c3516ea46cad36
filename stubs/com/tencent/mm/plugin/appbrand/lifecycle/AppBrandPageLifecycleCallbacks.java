// Stand-in for the mini-program runtime's page lifecycle hooks.
package com.tencent.mm.plugin.appbrand.lifecycle;

import android.view.ViewGroup;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.page.AppBrandPage;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.PageOpenType;
import java.util.LinkedList;

public interface AppBrandPageLifecycleCallbacks {
    void onPageCreate(ViewGroup bodySplit, AppBrandPage page);

    void onRouteStart(AppBrandPage page, PageOpenType openType);

    void onRouteEnd(AppBrandPage page);

    void onPageForeground(AppBrandPage page);

    void onPageBackground(AppBrandPage page);

    void onPageDestroy(AppBrandPage page);

    void onPageCreateMenuInfoList(AppBrandPageView view, LinkedList<MenuInfo> menuInfoList);
}
