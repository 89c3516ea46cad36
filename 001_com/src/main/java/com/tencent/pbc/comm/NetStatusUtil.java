package com.tencent.pbc.comm;

import android.content.Context;

/**
 * The current connection in the native core's network type codes.
 */
public class NetStatusUtil {
    public static final int NON_NETWORK = -1;
    public static final int WIFI = 0;
    public static final int MOBILE_2G = 1;
    public static final int MOBILE_3G = 2;
    public static final int MOBILE_4G = 3;
    public static final int MOBILE_OTHER = 4;
    public static final int OTHER = 5;

    public static int getNetType(Context context) {
        switch (NetworkClass.of(context)) {
            case NetworkClass.NONE:
                return NON_NETWORK;
            case NetworkClass.WIFI:
                return WIFI;
            case NetworkClass.MOBILE_2G:
                return MOBILE_2G;
            case NetworkClass.MOBILE_3G:
                return MOBILE_3G;
            case NetworkClass.MOBILE_4G:
                return MOBILE_4G;
            case NetworkClass.MOBILE_OTHER:
                return MOBILE_OTHER;
            default:
                return OTHER;
        }
    }

    public static boolean is2G(Context context) {
        return NetworkClass.of(context) == NetworkClass.MOBILE_2G;
    }
}
