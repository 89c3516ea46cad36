package com.tencent.wework.common.trace;

import android.os.SystemClock;

import com.tencent.wework.common.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs how long the steps of a named process take: each {@link #track} call logs its step with
 * the time since the first step of that process and since its previous step.
 */
public final class TimeTracker {
    private static final String TAG = "TimeTracker";

    /** The app's start, from process creation to the first page. */
    public static final String BOOT_START_UP = "boot_start_up";

    private static final Map<String, long[]> sTimes = new HashMap<>();

    private TimeTracker() {
    }

    public static synchronized void track(String process, String step) {
        long now = SystemClock.elapsedRealtime();
        long[] times = sTimes.get(process);
        if (times == null) {
            times = new long[]{now, now};
            sTimes.put(process, times);
        }
        Log.i(TAG, process, step, "total:", now - times[0], "step:", now - times[1]);
        times[1] = now;
    }

    /** Forgets the process, so its next step starts a new count. */
    public static synchronized void reset(String process) {
        sTimes.remove(process);
    }
}
