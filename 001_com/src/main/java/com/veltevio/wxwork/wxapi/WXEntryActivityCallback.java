/*
 * Lets other code hook into WXEntryActivity's creation intent. Factory keeps a static list of
 * callbacks and runs them in order. A callback that throws WXEntryCallbackInterruptedException
 * stops the rest and makes dispatch return true.
 */
package com.veltevio.wxwork.wxapi;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public interface WXEntryActivityCallback {

    void onNewIntent(Context context, Intent intent) throws WXEntryCallbackInterruptedException;

    class Factory {

        /**
         * Copy-on-write means each dispatch loops over a snapshot, so adding or removing callbacks
         * during a dispatch only affects later ones. Duplicates are allowed: a callback added
         * twice runs twice, and remove drops only one copy.
         */
        private static CopyOnWriteArrayList<WXEntryActivityCallback> sCallbacks = new CopyOnWriteArrayList<>();
        public static void addCallback(WXEntryActivityCallback callback) {
            sCallbacks.add(callback);
        }

        public static void removeCallback(WXEntryActivityCallback callback) {
            sCallbacks.remove(callback);
        }

        public static boolean onNewIntent(Context context, Intent intent) {
            try {
                for (WXEntryActivityCallback callback : sCallbacks) {
                    callback.onNewIntent(context, intent);
                }
            } catch (WXEntryCallbackInterruptedException e) {
                return true;
            }
            return false;
        }
    }

    /**
     * Because it extends InterruptedException, it is a checked exception that callbacks must
     * declare to stop the chain.
     */
    class WXEntryCallbackInterruptedException extends InterruptedException {
    }
}
