/*
 * Hooks the mini-program runtime into application startup as an ApplicationWrapper receiving
 * application lifecycle callbacks. onAttachBaseContext skips all setup on an unsupported system or
 * device; otherwise it registers activity lifecycle callbacks, attaches the Wxa API context and
 * installs the KV report implementation. onCreate disables OAID and installs the UI-utils bridge
 * whether or not that setup ran. The other callbacks do nothing.
 */
package com.tencent.wework.launch.wxapp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.wellatra.arch.lifecycle.ApplicationLifecycleCallbacks;
import com.wellatra.arch.lifecycle.ApplicationWrapper;
import com.tencent.luggage.reporter.ISmcKVReportService;
import com.tencent.luggage.util.UIUtilsCompat;
import com.tencent.mm.plugin.appbrand.callbacks.AppBrandLifecycleCallback;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchConfigBase;
import com.tencent.mm.plugin.appbrand.report.WwProxyReporter;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.OAIDUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.wxapp.runtime.LuggageUIUtilsBridge;

public class WxAppLifecycle extends ApplicationWrapper implements ApplicationLifecycleCallbacks {

    private static final String TAG = "WxAppLifecycle";

    public WxAppLifecycle(Application xm) {
        super(xm);
    }

    /**
     * The Build field is read while building safelog's arguments, before safelog's own catch
     * applies, so a failed read reaches this catch and reports an environment error.
     */
    @SuppressLint("NewApi")
    private boolean checkSystemEnvError() {
        try {
            // Android 5.0 以下没有该字段，访问时会抛出异常
            safelog(TAG, "android.os.Build.SUPPORTED_64_BIT_ABIS=", Build.SUPPORTED_64_BIT_ABIS);
            return false;
        } catch (Throwable ignored) {
            return true;
        }
    }

    @Override
    public void onAttachBaseContext(Context base) {

        // Short-circuits: checkSystemEnvError runs only when both earlier checks pass.
        boolean unsupport = AppBrandLaunchConfigBase.isSystemVersionNotSupport() || AppBrandLaunchConfigBase.isAppbrandNotSupport() || checkSystemEnvError();

        if (unsupport) {
            return;
        }

        registerActivityLifecycleCallbacks(new AppBrandLifecycleCallback());
        WxaContext.INSTANCE.onAttachWxaAPI(base);

        // Assigns a process-wide static, replacing any implementation set before.
        ISmcKVReportService.Factory.IMPL = new WwProxyReporter();
    }

    /**
     * Swallows any Throwable from logging so callers are never interrupted by it.
     */
    private static void safelog(final String tag, final Object... args) {
        try {
            Log.w(tag, args);
        } catch (final Throwable ignore) {
        }
    }

    @Override
    public void onCreate() {
        OAIDUtil.disable();
        UIUtilsCompat.INSTANCE.setInterfaceImpl(LuggageUIUtilsBridge.INSTANCE);
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    public static String getRJavaPackageName() {
        return WwUtil.PACKAGE_NAME;
    }
}
