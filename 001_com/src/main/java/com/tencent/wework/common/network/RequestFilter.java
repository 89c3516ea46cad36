package com.tencent.wework.common.network;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps a request from being sent twice at once: a caller marks its request key running, checks
 * it before sending again, and clears it when the answer comes.
 */
public final class RequestFilter {
    private static final Set<String> sRunning = new HashSet<>();

    private RequestFilter() {
    }

    public static synchronized boolean isRequestOnRunning(String key) {
        return key != null && sRunning.contains(key);
    }

    public static synchronized void setRequestRunningState(String key) {
        if (key != null) {
            sRunning.add(key);
        }
    }

    public static synchronized void resetRequestRunningState(String key) {
        if (key != null) {
            sRunning.remove(key);
        }
    }
}
