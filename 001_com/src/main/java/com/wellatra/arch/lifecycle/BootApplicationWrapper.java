/*
 * Dispatches application lifecycle events to a list of callbacks. On attach it scans the manifest
 * meta-data, instantiates every APPLICATION_CONTEXT component by reflection, and appends each one
 * to the list. It then sends onAttachBaseContext to the whole list, and each later event goes to
 * every callback in list order. A component that fails to load is logged and left out, so one bad
 * entry does not block the others.
 */
package com.wellatra.arch.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.wellatra.arch.compoent.ComponentMetaData;
import com.wellatra.arch.compoent.ComponentType;
import com.wellatra.arch.compoent.ComponentsScanner;
import com.tencent.wework.common.utils.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BootApplicationWrapper extends ApplicationWrapper {
    private static final String TAG = "BootApplicationWrapper";
    /**
     * A copy-on-write list lets callbacks be added while an event is being dispatched; the loop in
     * progress iterates a snapshot and does not see the new entry.
     */
    private final CopyOnWriteArrayList<ApplicationLifecycleCallbacks> applicationLifecycles;

    public BootApplicationWrapper(Application base) {
        super(base);
        applicationLifecycles = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onAttachBaseContext(Context base) {
        super.onAttachBaseContext(base);
        // Scanned components are installed before the loop so they also receive
        // onAttachBaseContext.
        install(ComponentsScanner.scan(base));
        for (ApplicationLifecycleCallbacks applicationLifecycle : applicationLifecycles) {
            applicationLifecycle.onAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (ApplicationLifecycleCallbacks applicationLifecycle : applicationLifecycles) {
            applicationLifecycle.onCreate();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (ApplicationLifecycleCallbacks applicationLifecycle : applicationLifecycles) {
            applicationLifecycle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        for (ApplicationLifecycleCallbacks applicationLifecycle : applicationLifecycles) {
            applicationLifecycle.onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        for (ApplicationLifecycleCallbacks applicationLifecycle : applicationLifecycles) {
            applicationLifecycle.onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        for (ApplicationLifecycleCallbacks applicationLifecycle : applicationLifecycles) {
            applicationLifecycle.onTrimMemory(level);
        }
    }

    /**
     * Returns a copy, so callers can iterate over it or change it without touching the live list.
     */
    public List<ApplicationLifecycleCallbacks> cloneApplicationLifecycles() {
        return new LinkedList<>(applicationLifecycles);
    }

    /**
     * A callback installed after onAttachBaseContext has run never receives that event.
     */
    @Deprecated
    public void install(ApplicationLifecycleCallbacks callback) {
        applicationLifecycles.add(callback);
    }

    private void install(List<ComponentMetaData> components) {
        for (ComponentMetaData component : components) {
            try {
                if (component.type == ComponentType.APPLICATION_CONTEXT) {
                    applicationLifecycles.add(reflect(component.name));
                }
            } catch (Throwable e) {
                Log.w(TAG, "onAttachBaseContext bad component: ", component, e);
            }
        }
    }

    /**
     * Prefers a constructor that takes an Application, passing the wrapper's base context, which
     * is the Application given to the constructor. Any exception there, including one thrown
     * inside that constructor, falls back to the no-argument constructor. A class that does not
     * implement ApplicationLifecycleCallbacks fails the final cast, and install logs it and skips
     * it.
     */
    @NonNull
    private ApplicationLifecycleCallbacks reflect(String name) throws Exception {
        Class<?> clzz = Class.forName(name);
        Object o = clzz;
        try {
            o = clzz.getConstructor(Application.class).newInstance((Application) getBaseContext());
        } catch (Exception ignored) {
            o = clzz.newInstance();
        }

        if (null == o) {
            Log.e(TAG, "reflect null");
            throw new NullPointerException("reflect null ApplicationLifecycleCallbacks");
        }
        return (ApplicationLifecycleCallbacks) o;
    }
}
