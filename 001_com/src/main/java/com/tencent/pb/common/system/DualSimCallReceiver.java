/*
 * Tracks phone call state for the app: registerEvents registers one shared receiver for the
 * standard phone-state action, several alternative dual-SIM phone-state actions and outgoing
 * calls. onReceive then queries TelephonyManager, stores the mapped state in the static sState and
 * dispatches it on TOPIC_DUALSIM_EVNET through the event center. isSystemCall does not use that
 * cached value for its answer; it queries TelephonyManager again, lazily caching the service in a
 * static field. registerEvents must run before any broadcast can arrive, and its body runs at most
 * once per process.
 */
package com.tencent.pb.common.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.tencent.tpf.event.EventCenter;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class DualSimCallReceiver extends BroadcastReceiver {

    public static final String TAG = "DualSimCallReceiver";
    public static final String TOPIC_DUALSIM_EVNET = "topic_dualsim_evnet";
    private static final int STATE_IDLE = 0;
    private static final int STATE_RINGING = 1;
    private static final int STATE_OFFHOOK = 2;
    private static final int STATE_OFFHOOK_ADAPTER = 3;
    /**
     * Filled on the first call to the static getPhoneState from the application context, then
     * reused.
     */
    private static TelephonyManager mTelephonyManager = null;
    /**
     * 由onReceive更新的最近一次电话状态,随事件分发出去;isSystemCall则实时查询电话状态
     */
    private static int sState = STATE_IDLE;
    private static DualSimCallReceiver mDualSimCallReceiver;
    private static boolean sIsInit = false;

    /**
     * The "state" extra of the broadcast is read only for logging; the returned value is the live
     * TelephonyManager call state, or 0 (idle) when the service is unavailable.
     */
    public int getPhoneState(Context context, @NonNull Intent intent) {
        String state = intent.getStringExtra("state");
        int realState = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            realState = telephonyManager.getCallState();
        }
        WwLog.log(4, TAG, "getPhoneState state: " + state + ",realState:" + realState);
        return realState;
    }

    /**
     * Same query as the instance overload but without an intent, for callers outside a broadcast
     * such as isSystemCall.
     */
    private static int getPhoneState() {
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
        }
        int realState = 0;
        if (null != mTelephonyManager) {
            realState = mTelephonyManager.getCallState();
        }
        WwLog.log(4, TAG, "getPhoneState state: " + realState);
        return realState;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        WwLog.log(4, TAG, "DualSimCallReceiver onReceive start");
        if (null == intent) {
            WwLog.log(5, TAG, "DualSimCallReceiver intent is null");
            return;
        }

        String action = intent.getAction();
        if (null == action) {
            WwLog.log(5, TAG, "DualSimCallReceiver action is null");
            return;
        }

        WwLog.log(4, TAG, "DualSimCallReceiver onReceive before sState: " + sState + " action: " + action);

        // Only the ACTION_NAME actions update sState; for ACTION_NEW_OUTGOING_CALL it keeps its
        // previous value, yet the event below is still dispatched.
        if (ACTION_NAME.isContainedActionName(action)) {
            int state = getPhoneState(context, intent);
            WwLog.log(4, TAG, "DualSimCallReceiver.onReceive:phoneState" + state);
            // The platform values 0, 1 and 2 map to local constants with the same numbers; a value
            // outside the listed cases leaves sState unchanged.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    sState = STATE_IDLE;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    sState = STATE_RINGING;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    sState = STATE_OFFHOOK;
                    break;
                case STATE_OFFHOOK_ADAPTER:
                    sState = STATE_OFFHOOK_ADAPTER;
                    break;
            }
        }

        WwLog.log(4, TAG, "DualSimCallReceiver onReceive after sState: " + sState + " action: " + action);

        EventCenter eventCenter = WwUtil.getEventCenter();
        if (null != eventCenter) {
            // The cached state is passed in two argument positions; when the event center is null
            // the update is stored but not broadcast.
            eventCenter.dispatchEvent(TOPIC_DUALSIM_EVNET, sState, sState, 0, null);
        }
    }

    /**
     * True while ringing or off-hook; the logged sState is only for comparison with the freshly
     * queried state.
     */
    public static boolean isSystemCall() {
        WwLog.log(4, TAG, "isSystemCall sState: " + sState);
        int realState = getPhoneState();
        return realState != TelephonyManager.CALL_STATE_IDLE;
    }

    public static void registerEvents() {
        if (sIsInit) {
            return;
        }
        // Set before registering, so if registration throws, the exception is swallowed and later
        // calls return early without retrying.
        sIsInit = true;
        try {
            mDualSimCallReceiver = new DualSimCallReceiver();
            IntentFilter mdualFilter = new IntentFilter();
            // Maximum priority asks to receive ordered broadcasts such as ACTION_NEW_OUTGOING_CALL
            // ahead of other receivers.
            mdualFilter.setPriority(Integer.MAX_VALUE);
            mdualFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            ACTION_NAME[] names = ACTION_NAME.values();
            for (ACTION_NAME name : names) {
                mdualFilter.addAction(name.getAction());
            }
            WwUtil.APPLICATION_CONTEXT.registerReceiver(mDualSimCallReceiver, mdualFilter);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Action strings of the watched phone-state broadcasts; the same list feeds the intent filter
     * and the onReceive check, so a new entry is both registered and handled.
     */
    public enum ACTION_NAME {
        PHONE_STATE("android.intent.action.PHONE_STATE"), MOTORPLA_PHONE_STATE_2("android.intent.action.PHONE_STATE_2"), ZTE_PHONE_STATE_2("android.intent.action.PHONE_STATE2"),
        HTC_PHONE_STATE_2("android.intent.action.PHONE_STATE_EXT"),
        CP_PHONE_STATE("android.intent.action.DUAL_PHONE_STATE")
        ;

        private final String actionName;

        private ACTION_NAME(String actionName) {
            this.actionName = actionName;
        }

        public String getAction() {
            return this.actionName;
        }

        /**
         * Exact, case-sensitive match against every constant; a null argument returns false
         * because equals is called on the constant's string.
         */
        public static boolean isContainedActionName(String actionName) {
            boolean isContained = false;
            ACTION_NAME[] names = ACTION_NAME.values();
            for (ACTION_NAME name : names) {
                if (name.getAction().equals(actionName)) {
                    isContained = true;
                    break;
                }
            }

            return isContained;
        }
    }

}
