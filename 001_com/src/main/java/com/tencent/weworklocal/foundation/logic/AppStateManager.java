package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;

/**
 * Forwards app lifecycle and alarm events to native code only while a current profile exists and
 * is loaded. Otherwise the event is dropped without being queued, so an event sent before a
 * profile loads never reaches native code.
 */
public class AppStateManager {

    public static void enterForeground() {
        WwLog.d("AppStateManager", "AppStateManager enterForeground " );
        // Existence is checked first, so GetCurrentProfile() is only called when a current profile
        // exists.
        if(Application.getInstance().GetProfileManager().checkCurrentProfileExist() &&
                Application.getInstance().GetProfileManager().GetCurrentProfile().isLoad()) {
            nativeEnterForeground();
        }
    }

    public static void enterBackground() {
        WwLog.d("AppStateManager", "AppStateManager enterBackground " );
        if(Application.getInstance().GetProfileManager().checkCurrentProfileExist() &&
                Application.getInstance().GetProfileManager().GetCurrentProfile().isLoad()) {
            nativeEnterBackground();
        }
    }

    public static void firstEnterForeground() {
        WwLog.d("AppStateManager", "AppStateManager firstEnterForeground " );
        if(Application.getInstance().GetProfileManager().checkCurrentProfileExist() &&
                Application.getInstance().GetProfileManager().GetCurrentProfile().isLoad()) {
            nativeFirstEnterForeground();
        }
    }

    public static void OnAlarm(int msgTraceID) {
        if(Application.getInstance().GetProfileManager().checkCurrentProfileExist() &&
                Application.getInstance().GetProfileManager().GetCurrentProfile().isLoad()) {
            nativeOnAlarm(msgTraceID);
        }
    }

    private static native void nativeEnterForeground();
    private static native void nativeEnterBackground();
    private static native void nativeFirstEnterForeground();
    private static native void nativeOnAlarm(int msgTraceID);
}
