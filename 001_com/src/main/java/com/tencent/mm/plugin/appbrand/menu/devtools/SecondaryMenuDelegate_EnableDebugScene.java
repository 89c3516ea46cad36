/*
 * Adds a developer-menu entry that flips a per-app debug-scene switch kept by AppBrandDevTools. It
 * appears only when the runtime's init config has a debug type. The title and the click both read
 * the current switch for the page's app id. enableDebug stores the inverted value under the passed
 * app id, then toasts and finishes the runtime on the main thread.
 */
package com.tencent.mm.plugin.appbrand.menu.devtools;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.appcache.ConstantsAppCache;
import com.tencent.mm.plugin.appbrand.menu.base.BaseSecondaryMenuDelegate;
import com.tencent.mm.sdk.platformtools.MMHandlerThread;
import com.tencent.wework.plugin.wxapp.R;

public class SecondaryMenuDelegate_EnableDebugScene implements BaseSecondaryMenuDelegate<AppBrandPageViewLU> {
    public static CharSequence getMenuItemTitle(@NonNull Context context, @NonNull AppBrandPageViewLU pageView) {
        // The label follows the stored switch: enabled shows the disable text, and disabled shows
        // the enable text.
        return AppBrandDevTools.isDebugSceneEnabled(pageView.getAppId()) ? context.getString(R.string.app_brand_disable_debug_scene) : context.getString(R.string.app_brand_enable_debug_scene);
    }

    @Override
    public String getTitle(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        return getMenuItemTitle(context, pageView).toString();
    }

    @Override
    public void performItemClick(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        enableDebug(pageView, appId, !AppBrandDevTools.isDebugSceneEnabled(pageView.getAppId()));
    }

    @Override
    public boolean shouldShow(@NonNull Context context, @NonNull AppBrandPageViewLU pageView, String appId) {
        try {
            // Any Throwable raised while reading the runtime or its init config hides the entry
            // instead of breaking the menu.
            return ConstantsAppCache.Preconditions.isDebugType(pageView.getRuntime().getInitConfig().debugType);
        } catch (Throwable e) {
            return false;
        }
    }

    /** Stores the debug-scene switch, shows a toast and closes the runtime so the change takes effect. */
    public static void enableDebug(final AppBrandComponentWxaShared component, String appId, boolean enable) {
        AppBrandDevTools.setDebugSceneEnable(appId, enable);
        // The toast text is resolved here, before posting, so the runnable only shows it and
        // finishes the runtime.
        final String text = enable ? component.getContext().getResources().getString(R.string.app_brand_debug_scene_enabled_toast) : component.getContext().getResources().getString(R.string.app_brand_debug_scene_disabled_toast);
        MMHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(component.getContext(), text, Toast.LENGTH_SHORT).show();
                component.getRuntime().finish();
            }
        });
    }
}
