/*
 * Loads a fixed set of native libraries under a class lock, using either a caller-supplied loader
 * or a built-in one that catches load failures instead of throwing. The built-in loader clears a
 * shared success flag and passes the stack trace to an optional listener, so setLoadSoException
 * must run before loading for failures to reach it.
 */
package com.tencent.edu.arm.common.soloader;

import android.util.Log;

import com.tencent.edu.arm.common.log.ARMLog;

public class ARMLibLoaderMgr {
    private static final String TAG = "ARMLibLoaderMgr";
    private static volatile boolean sIsLibLoaded = false;
    /**
     * Starts true and only the built-in loader clears it, so it stays true when a caller-supplied
     * loader is used.
     */
    private static boolean sLoadLibSuccess = true;

    public  interface IOnLoadLibError {
        void loadSoError(String error);
    }

    private static IOnLoadLibError sOnLoadLibError;

    private static final ARMLibLoader sLocalLibLoader = new ARMLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            try {
                System.loadLibrary(libName);
            }
            catch (Throwable e) {
                // Failure is recorded rather than rethrown, so the following libraries are still
                // attempted.
                sLoadLibSuccess = false;
                String stackTraceString = Log.getStackTraceString(e);
                ARMLog.e(TAG, stackTraceString);
                if (sOnLoadLibError != null) {
                    sOnLoadLibError.loadSoError(stackTraceString);
                }
            }
        }
    };

    public static void loadLibrariesOnce(ARMLibLoader libLoader) {
        // The lock keeps concurrent callers from running the load sequence twice.
        synchronized (ARMLibLoaderMgr.class) {
            ARMLog.i(TAG, "ARMSCREEN_AAR_VERSION:%s", "0.9.0-null-compare-SNAPSHOT");
            if (!sIsLibLoaded) {
                // A null argument selects the built-in loader.
                ARMLibLoader loader = libLoader != null ? libLoader : sLocalLibLoader;
                loader.loadLibrary("c++_shared");
                loader.loadLibrary("crypto.1.1");
                loader.loadLibrary("ssl.1.1");
                loader.loadLibrary("curl");
                loader.loadLibrary("armscreen");
                loader.loadLibrary("nginx");
                loader.loadLibrary("rtmp");
                // Reached only if no load call threw; with the built-in loader that holds even
                // after failures, so later calls skip loading.
                sIsLibLoaded = true;
            }
            ARMLog.i(TAG, "ARMSCREEN_AAR_VERSION:%s loadLibSuccess:%s", "0.9.0-null-compare-SNAPSHOT", sLoadLibSuccess);
        }
    }

    public static void setLoadSoException(IOnLoadLibError onLoadLibError) {
        sOnLoadLibError = onLoadLibError;
    }

    public static boolean loadSoSuccess() {
        return sLoadLibSuccess;
    }
}
