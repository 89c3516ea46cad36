/*
 * Keeps at most one pending callback, held through a static weak reference, that waits for the app
 * to come back to the front. The owner registers it with setPendingCallback, and registering a new
 * one interrupts the old one. When this activity is launched, it finishes at once and fires the
 * callback's onAppResume. When another activity shows in a different task, releasePendingCallback
 * lets the callback decide through onTaskSwap whether to drop it.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.wework.common.utils.Log;

import java.lang.ref.WeakReference;

public class AppShemeTransferActivity extends SuperActivity {
    private static final String TAG = "AppShemeTransferActivity";

    /**
     * A shared empty reference that marks "no pending callback", so the field is never null and
     * get() simply returns null.
     */
    static private WeakReference<IPendingCallback> RELEASE_REF = new WeakReference<IPendingCallback>(null);
    static private WeakReference<IPendingCallback> pendingCallbackRef = RELEASE_REF;

    public static void setPendingCallback(IPendingCallback callback) {
        // 让原来的callback立即结束，然后直接覆盖，老的callback失效。
        IPendingCallback old = pendingCallbackRef.get();
        if (old != null) {
            old.onInterrupt();
        }
        // Held weakly, so the callback's lifetime is left to whoever owns it and this class does
        // not keep it alive.
        pendingCallbackRef = new WeakReference<>(callback);
    }

    static public void resumePendingCallback() {
        IPendingCallback callback = pendingCallbackRef.get();
        // Cleared before the call, so the callback fires once per registration; a callback that
        // registers a new one inside onAppResume keeps the new one.
        pendingCallbackRef = RELEASE_REF;
        if (callback != null) {
            callback.onAppResume();
        }
    }

    public static void releasePendingCallback(Activity foregroundActivity) {
        if (foregroundActivity == null) {
            return;
        }
        // Skipped because this activity's own launch goes through resumePendingCallback instead.
        if (foregroundActivity instanceof AppShemeTransferActivity) {
            return; // 过滤一下自己
        }
        IPendingCallback callback = pendingCallbackRef.get();
        if (callback != null) {
            // Still in the callback's task, so it stays pending.
            if (foregroundActivity.getTaskId() == callback.getTaskId()) {
                return;
            }
            // A false return from onTaskSwap keeps the callback; true, or no callback at all,
            // clears the slot.
            if (!callback.onTaskSwap(foregroundActivity)) {
                return;
            }
        }
        pendingCallbackRef = RELEASE_REF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        finish();
        resumePendingCallback();
    }

    public interface IPendingCallback {
        int getTaskId();

        boolean onTaskSwap(Activity activity);

        void onInterrupt();

        void onAppResume();
    }
}
