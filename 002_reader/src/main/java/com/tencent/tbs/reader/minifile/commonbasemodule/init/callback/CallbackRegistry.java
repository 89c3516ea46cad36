package com.tencent.tbs.reader.minifile.commonbasemodule.init.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The init callbacks registered so far; notifyInitFinished tells each of them once.
 */
public class CallbackRegistry {

    private static final List<Callback> callbacks = new ArrayList<Callback>();

    public static synchronized void register(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void notifyInitFinished() {
        List<Callback> copy;
        synchronized (CallbackRegistry.class) {
            copy = new ArrayList<Callback>(callbacks);
            callbacks.clear();
        }
        for (Callback callback : copy) {
            callback.onInitFinished();
        }
    }
}
