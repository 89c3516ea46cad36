package com.tencent.pbc.comm;

import android.content.Context;

/**
 * The current connection as a network state code (100 and up), the form the call engine's caller
 * maps to the engine's own types.
 */
public class IntenetUtil {
    public static final int NETWORN_NONE = 100;
    public static final int NETWORN_WIFI = 101;
    public static final int NETWORN_2G = 102;
    public static final int NETWORN_3G = 103;
    public static final int NETWORN_4G = 104;
    public static final int NETWORN_MOBILE = 105;

    public static int getNetworkState(Context context) {
        switch (NetworkClass.of(context)) {
            case NetworkClass.NONE:
                return NETWORN_NONE;
            case NetworkClass.WIFI:
                return NETWORN_WIFI;
            case NetworkClass.MOBILE_2G:
                return NETWORN_2G;
            case NetworkClass.MOBILE_3G:
                return NETWORN_3G;
            case NetworkClass.MOBILE_4G:
                return NETWORN_4G;
            default:
                return NETWORN_MOBILE;
        }
    }
}
