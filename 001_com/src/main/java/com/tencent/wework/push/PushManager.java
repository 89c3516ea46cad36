/*
 * Holds app-wide push state in static fields: a vendor implementation chosen at class load (the
 * Xiaomi one, only on MIUI), a delegate installed by the app, and a SharedPreferences file with
 * the token, its type and a count of confirmed uploads. register schedules a background task that
 * asks the implementation to register. The vendor receiver later calls handleRegisterResult, which
 * saves the token and passes it to the delegate, whose callback marks the manager registered.
 * Incoming messages reach the delegate through handleMessage, so install should run before results
 * arrive.
 */
package com.tencent.wework.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.BrandUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class PushManager {

    private static final String TAG = "QMPushManager";

    /**
     * Passed to the delegate's onHandleMessage so it can tell an arrived notification (0), a
     * clicked one (1) and a pass-through message (2) apart.
     */
    static final int TYPE_NOTIFICATION_ARRIVED = 0;
    static final int TYPE_NOTIFICATION_CLICKED = 1;
    static final int TYPE_PASS_THROUGH = 2;

    private static final String SP_NAME = "Push_info";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TYPE = "type";
    /**
     * Counts confirmed token uploads; the is...Working checks treat a value of at least 1 as proof
     * that a token reached the server.
     */
    private static final String KEY_LOGINED = "logined";

    private static PushDelegate sDelegate;

    /**
     * Null off MIUI, and then register, unregister and vendor notification clearing do nothing.
     */
    private static PushManagerImpl sImpl;
    static {
        if (BrandUtil.isMiui()) {
            sImpl = new MiPushManagerImpl();
        }
    }

    /**
     * Set only after the delegate confirms an upload and cleared by unregister; while true, the
     * register task does not register again.
     */
    private static AtomicBoolean sRegistered = new AtomicBoolean();

    public static void install(PushDelegate delegate) {
        WwLog.log(4, TAG, "install");

        sDelegate = delegate;

        if (BrandUtil.isMiui() || BrandUtil.isEmui()) {
            sDelegate = delegate;
        }
    }

    /**
     * Every condition is checked when the task runs, so a task queued before logout or after a
     * confirmed upload does nothing.
     */
    private static Runnable sRegisterTask = new Runnable() {
        @Override
        public void run() {
            boolean logined = WwUtil.isLogined();
            WwLog.log(4, TAG, "register, impl: " + sImpl + ", enable: "
                + (sImpl != null && sImpl.enable()) + ", registered: " + sRegistered.get()
                + ", logined: " + logined);

            if (sImpl != null && sImpl.enable() && !sRegistered.get() && WwUtil.isLogined()) {
                sImpl.register();
            }
        }
    };

    public static void register() {
        // The task runs in the background after a delay of 1000, not on the caller's thread.
        Threads.replaceCallbackInBackground(sRegisterTask, 1000);
    }

    public static void unregister() {
        WwLog.log(4, TAG, "unregister");

        // The flag is cleared first so that a later register call may register again.
        sRegistered.getAndSet(false);
        if (sImpl != null) {
            sImpl.unregister();
        }
    }

    @Nullable
    public static String getToken() {
        SharedPreferences sharedPref = getSp();
        return sharedPref.getString(KEY_TOKEN, null);
    }

    public static int getType() {
        SharedPreferences sharedPref = getSp();
        // Returns 0 while no type is stored; handleRegisterResult writes 2 for the Xiaomi
        // implementation and 3 otherwise.
        return sharedPref.getInt(KEY_TYPE, 0);
    }

    @Nullable
    public static String getTokenAndType() {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        // Example: token "abc" stored by the Xiaomi implementation yields "abc:2"; a missing or
        // empty token yields null.
        return token + ":" + getType();
    }

    public static boolean isMiPushWorking() {
        return sImpl instanceof MiPushManagerImpl && getType() == 2 && getToken() != null && getSp().getInt(KEY_LOGINED, 0) >= 1;
    }
    public static boolean isThirdPartyPushWorking() {
        // Same as isMiPushWorking without the vendor and type checks.
        return sImpl != null && getToken() != null && getSp().getInt(KEY_LOGINED, 0) >= 1;
    }

    static void handleRegisterResult(String regId) {
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        String oldToken = getSp().getString(KEY_TOKEN, null);
        // The count is read before the upload and captured by the callback, so a success writes
        // that value plus one; starting from 0, the first confirmed upload stores 1.
        final int logined = getSp().getInt(KEY_LOGINED, 0);
        WwLog.log(4, TAG, "logined: " + logined + ", token: " + regId + ", oldToken: " + oldToken);
        // The token is saved before the delegate answers, so getToken returns the newest id even
        // if the upload fails; KEY_LOGINED and sRegistered change only on success.
        getEditor()
            .putString(KEY_TOKEN, regId)
            .putInt(KEY_TYPE, sImpl instanceof MiPushManagerImpl ? 2 : 3)
            .apply();

        // Without a delegate the token is stored but never uploaded, and sRegistered stays false,
        // so the register task may try again.
        if (sDelegate != null) {
            sDelegate.onUpdateToken(regId, new PushDelegate.IUpdateTokenCallback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        sRegistered.getAndSet(true);
                        getEditor().putInt(KEY_LOGINED, logined + 1).apply();
                    }
                }
            });
        }
    }

    public static void handleMessage(String content, int notifyId, int type) {
        if (sDelegate != null) {
            sDelegate.onHandleMessage(content, notifyId, type);
        }
    }

    public static void clearNotification(int notifyId) {
        ((NotificationManager)WwUtil.APPLICATION_CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE))
            .cancel(notifyId);
        // The system notification is cancelled for every implementation; the vendor client is also
        // asked to clear it when Xiaomi push is in use.
        if (sImpl instanceof MiPushManagerImpl) {
            MiPushClient.clearNotification(WwUtil.APPLICATION_CONTEXT, notifyId);
        }
    }

    public static void clearAllNotification() {
        ((NotificationManager)WwUtil.APPLICATION_CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE))
            .cancelAll();
        if (sImpl instanceof MiPushManagerImpl) {
            MiPushClient.clearNotification(WwUtil.APPLICATION_CONTEXT);
        }
    }

    private static SharedPreferences getSp() {
        return WwUtil.APPLICATION_CONTEXT.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getSp().edit();
    }

    interface PushManagerImpl {
        boolean enable();

        void register();

        void unregister();
    }

    /**
     * Installed by the app; onUpdateToken must call the callback with true for sRegistered to be
     * set and KEY_LOGINED to grow.
     */
    public interface PushDelegate {
        void onUpdateToken(String token, IUpdateTokenCallback cb);

        void onHandleMessage(String content, int notifyId, int type);

        interface IUpdateTokenCallback {
            void onComplete(boolean success);
        }

    }

    /**
     * On MIUI, first sends any id the client already holds through handleRegisterResult, which
     * ignores an empty id, then registers again so a fresh result arrives through the receiver.
     * Unlike register, it skips the enable, login and sRegistered checks, and it logs any
     * Throwable instead of letting it propagate.
     */
    public static void registerPush() {
        try {
            if (BrandUtil.isMiui()) {
                String regId = MiPushClient.getRegId(WwUtil.APPLICATION_CONTEXT);
                WwLog.log(4, TAG, "registerPush, mipush token: " + regId);
                PushManager.handleRegisterResult(regId);
                MiPushClient.registerPush(WwUtil.APPLICATION_CONTEXT, MiPushManagerImpl.getAppId(), MiPushManagerImpl.getAppKey());
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "registerPush e:", e);
        }

    }
}
