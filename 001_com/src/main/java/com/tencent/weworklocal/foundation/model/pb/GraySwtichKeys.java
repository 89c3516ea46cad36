/*
 * Reads per-corporation boolean switches from the profile manager's corp info. A single
 * WwLoginKeys.GraySwitchKeys instance, created lazily on first use, supplies most key names, while
 * two getters use literal key strings instead. Each getter passes its key and a fixed default to
 * getCorpInfoBooleanValueByKeyDefault, so that default decides the answer whenever the corp info
 * holds no value for the key.
 */
package com.tencent.weworklocal.foundation.model.pb;

import com.tencent.weworklocal.foundation.logic.Application;

public class GraySwtichKeys {
    /**
     * Volatile so that a thread passing the unlocked null check in get sees a fully constructed
     * instance, which double-checked locking relies on.
     */
    private static volatile WwLoginKeys.GraySwitchKeys sGraySwithKeys = null;

    public static WwLoginKeys.GraySwitchKeys get() {
        if (sGraySwithKeys == null) {
            synchronized (GraySwtichKeys.class) {
                // Re-checked under the class lock because two threads can both pass the outer
                // check; only the first to take the lock creates the instance.
                if (sGraySwithKeys == null) {
                    sGraySwithKeys = new WwLoginKeys.GraySwitchKeys();
                }
            }
        }
        return sGraySwithKeys;
    }

    public static boolean getUseFileReaderLocalPluginVal() {
        String key = get().ww246UseFileReaderLocalPlugin;
        return Application.getInstance().GetProfileManager().getCorpInfoBooleanValueByKeyDefault(key, true);
    }

    public static boolean getExternalRequestMobileVal() {
        String key = get().ww246ExternalRequestMobile;
        return Application.getInstance().GetProfileManager().getCorpInfoBooleanValueByKeyDefault(key, true);
    }

    public static boolean getExceptionReportMobileVal() {
        String key = get().ww246ExceptionReportMobile;
        return Application.getInstance().GetProfileManager().getCorpInfoBooleanValueByKeyDefault(key, true);
    }

    public static boolean getGetInfoFromSaasMobileVal() {
        String key = get().ww246GetInfoFromSaasMobile;
        return Application.getInstance().GetProfileManager().getCorpInfoBooleanValueByKeyDefault(key, true);
    }

    public static boolean getGetInfoFromFloatingWindowVal() {
        String key = get().ww253ShowFloatingWindow;
        // The default argument is false here and in the next two getters, and true in the other
        // getters.
        return Application.getInstance().GetProfileManager().getCorpInfoBooleanValueByKeyDefault(key, false);
    }

    public static boolean getFileReaderLocalPluginOpenVal() {
        String key = "ww253_file_reader_local_plugin_open";
        return Application.getInstance().GetProfileManager().getCorpInfoBooleanValueByKeyDefault(key, false);
    }

    public static boolean getInfoFromAddAgencyVal() {
        String key = get().ww254UseragentAddAgency;
        return Application.getInstance().GetProfileManager().getCorpInfoBooleanValueByKeyDefault(key, false);
    }

    public static boolean getBlockMonitorSwitchNewVal() {
        String key = "ww256_android_block_monitor_switch";
        return Application.getInstance().GetProfileManager().getCorpInfoBooleanValueByKeyDefault(key, true);
    }
}
