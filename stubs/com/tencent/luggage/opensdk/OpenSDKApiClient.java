// Stand-in for the mini-program runtime's open-SDK client: no messenger app is reachable from this stand-in, so it
// reports itself not installed and not initialised, and handles no intent.
package com.tencent.luggage.opensdk;

import android.content.Intent;

public final class OpenSDKApiClient {
    private OpenSDKApiClient() {
    }

    public static boolean isWechatInstalled() {
        return false;
    }

    public static boolean initialized() {
        return false;
    }

    public static boolean handleIntent(Intent intent) {
        return false;
    }
}
