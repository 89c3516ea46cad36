/*
 * Adds an always-visible developer-menu entry that opens a submenu of XWeb debug actions. A click
 * builds an ordered map from label to action, and each action calls the debug API's debugXWeb with
 * a wrapped context and its own numeric code. The map is shown as a list through UIOptional on the
 * page's service. Activities started through startActivity(Intent) on the wrapper are redirected
 * to the debug XWeb activity in a new task.
 */
package com.tencent.mm.plugin.appbrand.menu.devtools;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.luggage.sdk.jsapi.component.service.AppBrandServiceLU;
import com.tencent.mm.plugin.appbrand.menu.base.BaseSecondaryMenuDelegate;
import com.tencent.wework.appbrand.jsapi.ui.UIOptional;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.wxapp.WxaContext;
import com.tencent.wework.plugin.wxapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class SecondaryMenuDelegate_XWeb implements BaseSecondaryMenuDelegate<AppBrandPageViewLU> {
    @Override
    public String getTitle(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        return context.getString(R.string.app_brand_xweb);
    }

    @Override
    public boolean shouldShow(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        return true;
    }

    @Override
    public void performItemClick(@NonNull final Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        AppBrandServiceLU component = pageView.getService();
        // LinkedHashMap keeps insertion order, so the list shows entries in the order they are put
        // below. If two labels resolved to the same text, the later action would replace the
        // earlier one while keeping the first position.
        Map<String, Runnable> itemsAndOnClicks = new LinkedHashMap<>();
        // Redirects any activity started by the XWeb debug API to the debug XWeb activity
        final Context proxy = new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                // The intent's target is overwritten, so whatever component was requested, the
                // debug XWeb activity opens instead.
                intent.setClassName(context, "com.tencent.luggage.ui.WxaDebugXWebViewActivity");
                // NEW_TASK lets the start work from a non-activity context, and together with
                // MULTIPLE_TASK a further task is created even when one already exists.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                super.startActivity(intent);
            }
        };
        itemsAndOnClicks.put(WwUtil.getString(R.string.app_brand_xweb_show_version), new Runnable() {
            @Override
            public void run() {
                WxaContext.INSTANCE.getDebugApi().debugXWeb(proxy, 1);
            }
        });
        itemsAndOnClicks.put(WwUtil.getString(R.string.app_brand_xweb_clear_version), new Runnable() {
            @Override
            public void run() {
                WxaContext.INSTANCE.getDebugApi().debugXWeb(proxy, 4);
            }
        });
        itemsAndOnClicks.put(WwUtil.getString(R.string.app_brand_xweb_check_update), new Runnable() {
            @Override
            public void run() {
                WxaContext.INSTANCE.getDebugApi().debugXWeb(proxy, 2);
            }
        });
        itemsAndOnClicks.put(WwUtil.getString(R.string.app_brand_xweb_update_config), new Runnable() {
            @Override
            public void run() {
                WxaContext.INSTANCE.getDebugApi().debugXWeb(proxy, 5);
            }
        });
        itemsAndOnClicks.put(WwUtil.getString(R.string.app_brand_xweb_enable_local_debug), new Runnable() {
            @Override
            public void run() {
                WxaContext.INSTANCE.getDebugApi().debugXWeb(proxy, 0);
            }
        });
        itemsAndOnClicks.put(WwUtil.getString(R.string.app_brand_xweb_inspector), new Runnable() {
            @Override
            public void run() {
                WxaContext.INSTANCE.getDebugApi().debugXWeb(proxy, 3);
            }
        });
        itemsAndOnClicks.put(WwUtil.getString(R.string.app_brand_xweb_debug), new Runnable() {
            @Override
            public void run() {
                WxaContext.INSTANCE.getDebugApi().debugXWeb(proxy, 6);
            }
        });
        // The adapter is built from the map, so labels and click actions stay paired in the same
        // order.
        UIOptional.show(component, new UIOptional.SimpleListAdapter(itemsAndOnClicks), null);
    }
}
