// Stand-in for the mini-program runtime's entry of a secondary (sub) menu.
package com.tencent.mm.plugin.appbrand.menu.base;

import android.content.Context;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;

public interface BaseSecondaryMenuDelegate<P extends AppBrandPageView> {
    boolean shouldShow(Context context, P pageView, String appId);

    String getTitle(Context context, P pageView, String appId);

    void performItemClick(Context context, P pageView, String appId);
}
