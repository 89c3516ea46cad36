package com.tencent.wework.common.controller.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.wework.common.utils.Log;

/**
 * The delegate of an activity without swipe back: it ignores every event. With {@code logEvents}
 * set, each event is logged, which shows activities that reach the dispatcher unannounced.
 */
public class SwipeBackDisableDelegate implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "SwipeBackDisableDelegate";

    private final String mName;
    private final boolean mLogEvents;

    public SwipeBackDisableDelegate(String name, boolean logEvents) {
        mName = name;
        mLogEvents = logEvents;
    }

    private void log(String event, Activity activity) {
        if (mLogEvents) {
            Log.d(TAG, mName, event, activity == null ? null : activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log("created", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log("started", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log("resumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log("paused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log("stopped", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log("destroyed", activity);
    }

    @Override
    public String toString() {
        return "SwipeBackDisableDelegate{" + mName + "}";
    }
}
