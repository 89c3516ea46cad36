package com.tencent.tbs.reader.minifile.miniqb.base.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tbs.reader.minifile.filereader.NightModeManager;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQBContext;

import java.lang.ref.WeakReference;

/**
 * Follows the host's resumed activity, which the reader's dialogs attach to, and the day or night
 * look of the pages.
 */
public class ReaderActivityManager implements Application.ActivityLifecycleCallbacks {

    private static ReaderActivityManager instance = null;

    private WeakReference<Activity> topActivity = new WeakReference<Activity>(null);

    public static synchronized ReaderActivityManager getInstance() {
        if (instance == null) {
            instance = new ReaderActivityManager();
            Context context = MiniQBContext.getInstance().getAppContext();
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public boolean isDayMode() {
        return !NightModeManager.getInstance().isNightMode();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
