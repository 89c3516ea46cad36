package com.wellatra.arch.lifecycle;

import android.app.Application;

/**
 * Lets callers register and unregister activity lifecycle callbacks without holding the
 * Application itself.
 */
public interface ApplicationLifecycle {
    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);
}
