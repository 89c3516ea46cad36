/*
 * Adds a developer-menu entry that flips the mini program's debug switch. The title reads the
 * current state from the page's sys config. A click inverts the runtime's sys-config flag and
 * passes it to enableDebug, which saves the new value through AppDebugInfoHelper, toasts, and
 * finishes the runtime. Visibility uses the same vConsole or demo-info check as the clean entry.
 */
package com.tencent.mm.plugin.appbrand.menu.devtools;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.luggage.sdk.config.AppBrandSysConfigLU;
import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.luggage.wechat_full_sdk.R;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.config.AppDebugInfoHelper;
import com.tencent.mm.plugin.appbrand.menu.base.BaseSecondaryMenuDelegate;
import com.tencent.mm.sdk.platformtools.MMHandlerThread;

public class SecondaryMenuDelegate_EnableDebug implements BaseSecondaryMenuDelegate<AppBrandPageViewLU> {
    public static CharSequence getMenuItemTitle(@NonNull Context context, @NonNull AppBrandPageViewLU pageView) {
        // When debug is already on, the item offers to disable it, otherwise to enable it; for
        // example, debugEnabled true yields the disable label.
        return pageView.getConfig(AppBrandSysConfigLU.class).debugEnabled ? context.getString(R.string.app_brand_disable_debug) : context.getString(R.string.app_brand_enable_debug);
    }

    @Override
    public String getTitle(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        return getMenuItemTitle(context, pageView).toString();
    }

    @Override
    public void performItemClick(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        // The new value is the negation of the current flag, so each click toggles: true becomes
        // false and the reverse.
        enableDebug(pageView, appId, !pageView.getRuntime().getSysConfig().debugEnabled);
    }

    @Override
    public boolean shouldShow(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        return AppDebugInfoHelper.canShowVConsoleSwitch(pageView.getRuntime()) || AppDebugInfoHelper.checkDemoInfoFlag(appId);
    }

    /** Stores the debug switch, shows a toast and closes the runtime so the change takes effect. */
    public static void enableDebug(final AppBrandComponentWxaShared component, String appId, boolean enable) {
        // The value is saved synchronously on the calling thread, and only the toast and finishing
        // the runtime are deferred to the main thread.
        AppDebugInfoHelper.setDebugEnable(appId, enable);
        final String text = enable ? component.getContext().getResources().getString(R.string.app_brand_debug_enabled_toast) : component.getContext().getResources().getString(R.string.app_brand_debug_disabled_toast);
        MMHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(component.getContext(), text, Toast.LENGTH_SHORT).show();
                component.getRuntime().finish();
            }
        });
    }
}
