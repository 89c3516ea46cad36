/*
 * Base for share-menu JS APIs: hideMenuItem shows or hides the share menu item on the service's
 * current page, using the item id supplied by the app API.
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageViewCompat;
import com.tencent.wework.common.utils.Log;
import com.tencent.weworklocal.local.JsApiAutoReport;

public abstract class JsApiOpShareMenu extends JsApiAutoReport {
    private static final String TAG = "JsApiOpShareMenu";
    protected final void hideMenuItem(AppBrandService service, boolean hide) {
        final AppBrandPageView pageView = service.getCurrentPageView();
        // A missing page is only logged; the call still goes on with a null page view.
        if (pageView == null) {
            Log.e(TAG, "hideMenuItem null pageView");
        }
        AppBrandPageViewCompat.hideMenuItem(pageView, IWxAppApi.get().MenuDelegate_ShareAppMsgWW_MenuItemId_ShareAppMsgWW(), hide);
    }
}
