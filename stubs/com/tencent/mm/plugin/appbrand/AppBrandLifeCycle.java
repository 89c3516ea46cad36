// Stand-in for the mini-program runtime's per-mini-program lifecycle listeners and activity-event interceptors.
package com.tencent.mm.plugin.appbrand;

import android.content.Intent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppBrandLifeCycle {
    public static class Listener {
        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestroy() {
        }
    }

    public interface ActivityEventInterceptor {
        boolean onNewIntent(Intent intent);
    }

    private static final Map<String, List<Listener>> LISTENERS = new ConcurrentHashMap<>();
    private static final Map<String, List<ActivityEventInterceptor>> INTERCEPTORS = new ConcurrentHashMap<>();

    private AppBrandLifeCycle() {
    }

    public static void addListener(String appId, Listener listener) {
        LISTENERS.computeIfAbsent(appId, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public static void removeListener(String appId, Listener listener) {
        List<Listener> list = LISTENERS.get(appId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public static void addActivityInterceptor(String appId, ActivityEventInterceptor interceptor) {
        INTERCEPTORS.computeIfAbsent(appId, k -> new CopyOnWriteArrayList<>()).add(interceptor);
    }

    public static void removeActivityInterceptor(String appId, ActivityEventInterceptor interceptor) {
        List<ActivityEventInterceptor> list = INTERCEPTORS.get(appId);
        if (list != null) {
            list.remove(interceptor);
        }
    }

    public static void onResume(String appId) {
        List<Listener> list = LISTENERS.get(appId);
        if (list != null) {
            for (Listener listener : list) {
                listener.onResume();
            }
        }
    }

    /** Offers a new intent of the mini program's container to its interceptors; true when one consumed it. */
    public static boolean onNewIntent(String appId, Intent intent) {
        List<ActivityEventInterceptor> list = INTERCEPTORS.get(appId);
        if (list != null) {
            for (ActivityEventInterceptor interceptor : list) {
                if (interceptor.onNewIntent(intent)) {
                    return true;
                }
            }
        }
        return false;
    }
}
