package com.tencent.moai.antidebug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Ends the process of a release build when a debugger or tracer is attached to it.
 */
public class AntiDebugPolicy {
    private static final String TAG = "AntiDebugPolicy";
    public static final int EXIT_DEBUGGER_CONNECTED = 1;
    public static final int EXIT_TRACER_ATTACHED = 2;

    private static final AntiDebugPolicy sInstance = new AntiDebugPolicy();

    public static AntiDebugPolicy getInstance() {
        return sInstance;
    }

    /**
     * @param minLevel the lowest log level handed to the logger
     */
    public AntiDebugPolicy setLogger(Logger.ILogger logger, int minLevel) {
        Logger.set(logger, minLevel);
        return this;
    }

    public void check(Context context) {
        if (context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Logger.log(4, TAG, "check skipped: debuggable build");
            return;
        }
        int code = 0;
        if (Debug.isDebuggerConnected()) {
            code = EXIT_DEBUGGER_CONNECTED;
        } else if (tracerPid() != 0) {
            code = EXIT_TRACER_ATTACHED;
        }
        if (code == 0) {
            Logger.log(3, TAG, "check passed");
            return;
        }
        Logger.log(6, TAG, "debugging detected: " + code);
        Logger.exit(code);
        Process.killProcess(Process.myPid());
    }

    /** The pid tracing this process, from /proc/self/status; 0 when none or unreadable. */
    private static int tracerPid() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return Integer.parseInt(line.substring("TracerPid:".length()).trim());
                }
            }
        } catch (Exception ignore) {
        }
        return 0;
    }
}
