/*
 * Application-wide lifecycle callbacks that pick one delegate per activity when it is created and
 * forward each later event to it. Unsupported activities get NOT_PROXY, and activities without
 * navigation swipe get a preview delegate. Multi-page FragmentActivity instances get a fragment
 * weaver, and all others get a plain SwipeBackDelegate. An entry lives until onActivityDestroyed
 * removes it.
 */
package com.tencent.wework.common.controller.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.wework.common.controller.base.ISwipeBackComponent;
import com.tencent.wework.common.controller.swipeback.config.SwipeBackConfig;
import com.tencent.wework.common.controller.swipeback.dynamic.SwipeBackDynamic;
import com.tencent.wework.common.controller.swipeback.util.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class SwipeBackWeaver implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds activities strongly until their destroy event removes them.
     */
    private final LinkedHashMap<Activity, Application.ActivityLifecycleCallbacks> mSwipeBackDelegates =
            new LinkedHashMap<>();

    /**
     * Fallback for events of an activity that has no entry; pick never returns null because of it.
     */
    private SwipeBackDisableDelegate DUMMY = new SwipeBackDisableDelegate("dummy", true);
    private SwipeBackDisableDelegate NOT_PROXY = new SwipeBackDisableDelegate("not_proxy", false);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Returns the existing delegate if this activity already has one.
        Application.ActivityLifecycleCallbacks m = create(activity);

        mSwipeBackDelegates.put(activity, m);
        m.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        pick(activity).onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        pick(activity).onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pick(activity).onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        pick(activity).onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        pick(activity).onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        pick(activity).onActivityDestroyed(activity);
        mSwipeBackDelegates.remove(activity);
    }

    @NonNull
    private Application.ActivityLifecycleCallbacks pick(Activity activity) {
        return pick(activity, DUMMY);
    }

    @Nullable
    private Application.ActivityLifecycleCallbacks pick(
            Activity activity, @Nullable Application.ActivityLifecycleCallbacks defaultValue) {
        Application.ActivityLifecycleCallbacks m = mSwipeBackDelegates.get(activity);
        if (m != null) return m;
        // An unsupported activity with no entry gets NOT_PROXY rather than the default.
        if (!SwipeBackConfig.Factory.INSTANCE.isSwipeBackSupported(activity)) {
            return NOT_PROXY;
        }
        return defaultValue;
    }

    @Nullable
    private Application.ActivityLifecycleCallbacks create(Activity activity) {
        Application.ActivityLifecycleCallbacks m = mSwipeBackDelegates.get(activity);
        if (m != null) return m;
        if (!SwipeBackConfig.Factory.INSTANCE.isSwipeBackSupported(activity)) {
            return NOT_PROXY;
        }
        // Checks run in order: global support, then navigation swipe, then the multi-page
        // attribute.
        if (!isSupportNavigationSwipeBack(activity)) {
            return new SwipeBackPreviewDelegate(new WeakReference<>(activity));
        } else if (activity instanceof FragmentActivity && isMultiPage(activity)) {
            return new SwipeBackFragmentWeaver(new WeakReference<>(activity));
        } else {
            return new SwipeBackDelegate(new WeakReference<>(activity));
        }
    }

    private boolean isMultiPage(Activity activity) {
        // 0x20: multi-page activity attribute
        return (ActivityUtil.getAttrs(activity.getClass()) & 0x20) != 0;
    }

    private boolean isSupportNavigationSwipeBack(Activity activity) {
        // A component activity can veto; otherwise the class-level swipe attribute decides.
        if (activity instanceof ISwipeBackComponent) {
            ISwipeBackComponent ifSwipeBackComponent = (ISwipeBackComponent) SwipeBackDynamic.asInterface(activity);
            if (!ifSwipeBackComponent.isSwipeBackSupported()) {
                return false;
            }
        }
        return ActivityUtil.isThisActivityHasSwipe(activity.getClass());
    }
}
