/*
 * Stand-in for the device-authentication SDK's manager. The IFAA authenticator it drives is a
 * device-side (TEE) service that can't be had here: no authenticator is found, so no biometric
 * type is supported.
 */
package com.valmeza.etas;

import android.content.Context;

import com.valmeza.etas.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class ETASManager {
    private static boolean sInitialized;

    public static void IFAAInit(Context context) {
        sInitialized = true;
        MyLog.info("IFAAInit: no IFAA authenticator available");
    }

    /** A new, modifiable list on every call. */
    public static List<IfaaBaseInfo.IFAAAuthTypeEnum> getSupportBIOTypes(Context context) {
        return new ArrayList<>();
    }

    public static EtasResult notAvailable() {
        return new EtasResult(IfaaCommon.IFAAErrorCodeEnum.CLIENT_ERROR_NOT_SUPPORT, "IFAA authenticator not available");
    }
}
