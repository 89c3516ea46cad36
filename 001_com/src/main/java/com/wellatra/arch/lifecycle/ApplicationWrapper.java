package com.wellatra.arch.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

/**
 * Context wrapper around an Application that forwards activity-callback registration to it. It
 * gives every application lifecycle hook an empty body, so subclasses override only the events
 * they handle.
 */
public abstract class ApplicationWrapper extends ContextWrapper implements ApplicationLifecycle, ApplicationLifecycleCallbacks {
    /**
     * Kept apart from the ContextWrapper base because registration needs the Application type,
     * while getBaseContext only returns a Context.
     */
    private final Application base;

    public ApplicationWrapper(Application base) {
        super(base);
        this.base = base;
    }

    @Override
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        this.base.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        this.base.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onAttachBaseContext(Context base) {

    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTerminate() {
    }


    @Override
    public void onTrimMemory(int level) {
    }
}
