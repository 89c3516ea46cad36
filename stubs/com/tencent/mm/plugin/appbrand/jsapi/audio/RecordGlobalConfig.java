// Stand-in for the mini-program runtime's record of the voice recording in progress per mini program: a pending
// result resolved with the file path when the recording stops.
package com.tencent.mm.plugin.appbrand.jsapi.audio;

import com.tencent.mm.plugin.appbrand.jsapi.AppBrandComponent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RecordGlobalConfig {
    public static class PendingKeyPair extends org.jdeferred.impl.DeferredObject<String, Throwable, Void> {
        public String filePath;
    }

    private static final Map<String, PendingKeyPair> PENDING = new ConcurrentHashMap<>();

    private RecordGlobalConfig() {
    }

    public static String getRecordingFilePath(AppBrandComponent component) {
        return component.getAppId();
    }

    public static PendingKeyPair getPendingKeyPair(String key) {
        return PENDING.computeIfAbsent(key == null ? "" : key, k -> new PendingKeyPair());
    }

    /** Called when the recording of key stops: hands the file to whoever waits. */
    public static void finish(String key, String filePath) {
        PendingKeyPair pair = PENDING.remove(key == null ? "" : key);
        if (pair != null) {
            pair.filePath = filePath;
            pair.resolve(filePath);
        }
    }
}
