package com.tencent.tbs.reader.minifile.commonbasemodule.init.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The init callbacks registered so far; notifyInitFinished tells each of them once.
 */
public class CallbackRegistry {

    private static final List<Callback3> callbacks = new ArrayList<Callback3>();

    public static synchronized void register(Callback3 callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void notifyInitFinished() {
        List<Callback3> copy;
        synchronized (CallbackRegistry.class) {
            copy = new ArrayList<Callback3>(callbacks);
            callbacks.clear();
        }
        for (Callback3 callback : copy) {
            callback.onInitFinished();
        }
    }
}
