/*
 * Application that builds a BootApplicationWrapper as soon as its base context is attached, then
 * forwards each later lifecycle event to it, always after the framework's own handling has run.
 * Subclasses supply their own wrapper by overriding providesBootApplicationWrapper.
 */
package com.wellatra.arch.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

public class BootApplication extends Application {
    private BootApplicationWrapper wrapper;

    @Override
    protected void attachBaseContext(Context base) {
        // Called first so this Application's base context is set before the wrapper is built
        // around it and starts using it.
        super.attachBaseContext(base);
        wrapper = providesBootApplicationWrapper();
        // A subclass that returns null fails startup here instead of silently skipping every later
        // event.
        if (null == wrapper) {
            throw new NullPointerException(
                    "MUST NOT null BootApplicationWrapper from providesBootApplicationWrapper()");
        }
        wrapper.onAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (null != wrapper) {
            wrapper.onCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != wrapper) {
            wrapper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (null != wrapper) {
            wrapper.onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (null != wrapper) {
            wrapper.onTerminate();
        }

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (null != wrapper) {
            wrapper.onTrimMemory(level);
        }
    }

    @NonNull
    protected BootApplicationWrapper providesBootApplicationWrapper() {
        return new BootApplicationWrapper(this);
    }
}
