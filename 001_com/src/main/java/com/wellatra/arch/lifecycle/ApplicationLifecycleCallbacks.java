package com.wellatra.arch.lifecycle;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A component that follows the application's life: it is told each Application callback.
 */
public interface ApplicationLifecycleCallbacks {

    void onAttachBaseContext(Context base);

    void onCreate();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTerminate();

    void onTrimMemory(int level);
}
