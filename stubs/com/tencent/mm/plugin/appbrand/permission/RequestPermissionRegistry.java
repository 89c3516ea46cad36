// Stand-in for the mini-program runtime's per-mini-program permission-result callbacks.
package com.tencent.mm.plugin.appbrand.permission;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RequestPermissionRegistry {
    private static final Map<String, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback> CALLBACKS = new ConcurrentHashMap<>();

    private RequestPermissionRegistry() {
    }

    public static void setCallback(String appId, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback callback) {
        CALLBACKS.put(appId, callback);
    }

    public static void removeCallbacks(String appId) {
        CALLBACKS.remove(appId);
    }

    /** Hands a permission result of the mini program's container to its callback. */
    public static void onRequestPermissionsResult(String appId, int requestCode, String[] permissions, int[] results) {
        androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback callback = CALLBACKS.get(appId);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }
}
