// Stand-in for the mini-program runtime's build constants.
package com.tencent.luggage.wxaapi.internal;

public final class WxaApiConstants {
    private WxaApiConstants() {
    }

    public static boolean IS_SNAPSHOT() {
        return false;
    }
}
