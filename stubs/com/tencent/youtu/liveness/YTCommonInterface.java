package com.tencent.youtu.liveness;

/**
 * Stand-in for the face liveness SDK's licence check. No licence can be verified here, so the
 * check always refuses.
 */
public class YTCommonInterface {
    private static final int ERROR_LICENCE_REFUSED = -1;

    public static int initAuthByAssets(String licenceFileName, String licenceKey) {
        return ERROR_LICENCE_REFUSED;
    }
}
