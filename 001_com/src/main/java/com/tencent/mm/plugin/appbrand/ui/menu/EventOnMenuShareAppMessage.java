package com.tencent.mm.plugin.appbrand.ui.menu;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiEvent;
import com.tencent.mm.plugin.appbrand.menu.MenuInfo;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageViewCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the page that its share menu item was tapped (onShareAppMessage from the menu), with the
 * page's path and web view url; the page answers with the share it wants.
 */
public class EventOnMenuShareAppMessage extends AppBrandJsApiEvent {
    public static final String NAME = "onShareAppMessage";
    public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(EventOnMenuShareAppMessage.class);

    public static void dispatchMenuShareAppMsgEvent(AppBrandPageView pageView, String appId, MenuInfo menuInfo) {
        if (pageView == null || pageView.getService() == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("mode", "common");
        data.put("from", "menu");
        data.put("path", pageView.getURLWithQuery());
        data.put("webViewUrl", AppBrandPageViewCompat.findHTMLWebViewURL(pageView));
        new EventOnMenuShareAppMessage().setContext(pageView.getService(), pageView.getComponentId()).setData(data).dispatch();
    }
}
