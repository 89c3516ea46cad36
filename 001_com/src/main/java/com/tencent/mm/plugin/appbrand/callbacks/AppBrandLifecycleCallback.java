/*
 * Bridges Android activity callbacks and the mini-program runtime's lifecycle hooks to bottom-bar
 * handling. The constructor registers this object with Luggage as the AppBrandLifecycleCallbacks
 * customization, and onPageCreated attaches one shared page-callbacks observer to each page
 * lifecycle. Activity start, stop and destroy are forwarded to the activity's
 * AppBrandPageLifecycle as the onResume, onPause and onDestroyView actions. Before that
 * forwarding, start dismisses the bottom button when no bar exists for the launch's share name.
 * When the loading splash shows, the capsule menu's visibility and the task's presence in recents
 * follow a fixed list of app ids.
 */
package com.tencent.mm.plugin.appbrand.callbacks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.luggage.base.Luggage;
import com.tencent.luggage.container.BaseContainerActivity;
import com.tencent.mm.api.AppBrandPreInstall;
import com.tencent.mm.api.IWxApp;
import com.tencent.mm.api.IWxAppApi;
import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.plugin.appbrand.config.AppBrandInitConfig;
import com.tencent.mm.plugin.appbrand.config.AppBrandLaunchContext;
import com.tencent.mm.plugin.appbrand.lifecycle.AppBrandLifecycleCallbacks;
import com.tencent.mm.plugin.appbrand.lifecycle.Lifecycle;
import com.tencent.mm.plugin.appbrand.ui.IAppBrandLoadingSplash;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.launch.wxapp.WxAppBoot;
import com.tencent.wework.plugin.wxapp.R;

public class AppBrandLifecycleCallback implements Application.ActivityLifecycleCallbacks, AppBrandLifecycleCallbacks {
    private static final String TAG = "WxaAppBrandLifecycleCallback";

    /**
     * Created once per callback object and added to every page lifecycle, so all pages report to
     * the same handler.
     */
    private AppBrandPageLifecycleCallbacks pageLifecycleCallbacks;

    public AppBrandLifecycleCallback() {
        pageLifecycleCallbacks = new AppBrandPageLifecycleCallbacks();
        Luggage.registerCustomize(AppBrandLifecycleCallbacks.class, this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The bar's onResume and onPause are driven by activity start and stop, not by resume and
        // pause.
        checkForceHideBottomButton(activity);
        AppBrandPageLifecycle pageLifecycle = AppBrandPageLifecycle.of(activity);
        // Null when the activity is not a ViewModelStoreOwner; such activities send no bottom-bar
        // events.
        if (pageLifecycle != null) {
            pageLifecycle.dispatchBottomBarLifecycle(activity, "onResume");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppBrandPageLifecycle pageLifecycle = AppBrandPageLifecycle.of(activity);
        if (pageLifecycle != null) {
            pageLifecycle.dispatchBottomBarLifecycle(activity, "onPause");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    	AppBrandPageLifecycle pageLifecycle = AppBrandPageLifecycle.of(activity);
    	if (pageLifecycle != null) {
            pageLifecycle.dispatchBottomBarLifecycle(activity, "onDestroyView");
        }
    }

    /**
     * 没有对应的底部栏时，强制隐藏底部按钮
     */
    private void checkForceHideBottomButton(final Activity activity) {
        try {
            // Only container activities carry a runtime, so any other activity is left untouched.
            if (!(activity instanceof BaseContainerActivity)) {
                return;
            }

            final BaseContainerActivity appBrandActivity = (BaseContainerActivity) activity;
            AppBrandRuntime rt = appBrandActivity.getActiveRuntime();
            if (null == rt) {
                Log.w(TAG, "checkForceHideBottomButton null rt");
                return;
            }

            AppBrandInitConfig config = rt.getInitConfig();
            final String shareName = AppBrandLaunchContext.shareName(config);
            IWxApp app = IWxApp.get();
            // A non-null bar for this share name keeps the button. Otherwise the app's stored
            // page-inject config is dropped and the button dismissed. Any exception is only
            // logged.
            if (app.create(shareName) != null) {
                return;
            }

            AppBrandPageUIInjectConfig.reset(config.appId);
            IWxAppApi.get().AppBrandBottomButtonManager_dimiss(activity);
        } catch (Exception e) {
            Log.w(TAG, "checkForceHideBottomButton err: ", e);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onPostStartup() {
        Log.w(TAG, "onPostStartup");
        WxAppBoot.setupOnStartup();
    }

    @Override
    public void onPageCreated(Lifecycle<com.tencent.mm.plugin.appbrand.lifecycle.AppBrandPageLifecycleCallbacks> lifecycleOwner) {
        lifecycleOwner.addObserver(pageLifecycleCallbacks);
    }

    @Override
    public void onShowSplash(AppBrandRuntime rt, IAppBrandLoadingSplash loading) {
        Log.w(TAG, "onShowSplash", rt.getAppId());
        // Apps in the native-style list hide the capsule and drop their task from recents; other
        // apps show both.
        final boolean hidden = AppBrandPreInstall.hardcodeUseNativeStyleUI.contains(rt.getAppId());
        // Assumes the splash view has an Activity context; any other context makes this cast
        // throw.
        final Activity activity = (Activity) loading.getView().getContext();
        final View menuBtn = loading.getView().findViewById(R.id.actionbar_capsule_area);
        // 根据系统的右上角胶囊，决定 app task 是否在最近任务中可见
        if (null != menuBtn) {
            menuBtn.setVisibility(hidden ? View.GONE : View.VISIBLE);
            setExcludeFromRecents(activity, hidden);
        } else {
            // Without a capsule area the task is kept in recents whatever the app id.
            setExcludeFromRecents(activity, false);
        }
    }

    private static void setExcludeFromRecents(Activity activity, boolean excluded) {
        try {
            final ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return;
            }
            // getAppTasks lists this app's tasks, and only the one whose id matches the activity's
            // task is changed; any exception is swallowed so the splash still shows.
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                if (task.getTaskInfo().id == activity.getTaskId()) {
                    task.setExcludeFromRecents(excluded);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onHideSplash(AppBrandRuntime rt, IAppBrandLoadingSplash loading) {
        Log.w(TAG, "onHideSplash", rt.getAppId());
    }
}
