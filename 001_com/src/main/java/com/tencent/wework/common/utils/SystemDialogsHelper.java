/*
 * Turns the system's close-system-dialogs broadcast into a Home key callback. The constructor
 * registers an inner receiver on the given context straight away, so each instance must later be
 * paired with release on a context where that registration is valid. The receiver holds the
 * callback only through a WeakReference, so the caller must keep its own strong reference or Home
 * presses stop being delivered once the callback is collected.
 */
package com.tencent.wework.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

public class SystemDialogsHelper {
    private static final String TAG = "SystemDialogsHelper";

    public interface SystemDialogsEventCallback { // 自定义事件处理接口类
        void onHomeKey();
    }

    private SystemDialogsRecevier innerReceiver = new SystemDialogsRecevier();

    public SystemDialogsHelper(Context context, SystemDialogsEventCallback callback) {
        innerReceiver.setCallback(callback);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(innerReceiver, filter);
    }

    public void release(Context context) {
        context.unregisterReceiver(innerReceiver);
    }

    /**
     * Only broadcasts with the close-system-dialogs action and a "reason" extra equal to "homekey"
     * reach the callback; other reasons, a missing extra or a cleared reference are just logged
     * and ignored.
     */
    static class SystemDialogsRecevier extends BroadcastReceiver {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        private WeakReference<SystemDialogsEventCallback> callbackWeakReference;

        SystemDialogsRecevier() {
        }

        public void setCallback(SystemDialogsEventCallback callback) {
            callbackWeakReference = new WeakReference<>(callback);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            WwLog.w(TAG, "SystemDialogsRecevier onReceive start");

            String action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // home事件触发接口函数
                        SystemDialogsEventCallback callback = this.callbackWeakReference.get();
                        if (callback != null) {
                            callback.onHomeKey();
                        }
                    }
                }
            }

            WwLog.w(TAG, "SystemDialogsRecevier onReceive end");
        }

    }

}
