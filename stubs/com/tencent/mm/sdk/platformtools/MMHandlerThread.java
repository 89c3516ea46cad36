// Stand-in for the mini-program runtime's main-thread poster.
package com.tencent.mm.sdk.platformtools;

import android.os.Handler;
import android.os.Looper;

public final class MMHandlerThread {
    private MMHandlerThread() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postToMainThreadDelayed(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }
}
