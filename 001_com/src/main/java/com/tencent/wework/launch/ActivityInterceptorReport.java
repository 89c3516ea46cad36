/*
 * Marks intents for start tracing: beginTrace sets an int flag, and endTrace, run when the
 * interceptor sees the start, adds a boolean ignore flag once for a flagged intent. Failures on
 * either side are swallowed.
 */
package com.tencent.wework.launch;

import android.content.Intent;

public class ActivityInterceptorReport {
    public static void beginTrace(final Intent intent) {
        try {
            intent.putExtra("start_activity_trace_flag", 1);
        } catch (final Throwable t) {

        }
    }

    public static void endTrace(final Intent intent) {
        try {
            if (!intent.getBooleanExtra("start_activity_trace_ignore", false)) {
                if (intent.getIntExtra("start_activity_trace_flag", 0) != 0) {
                    intent.putExtra("start_activity_trace_ignore", true);
                }
            }
        } catch (final Throwable t) {

        }
    }
}
