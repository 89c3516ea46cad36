package com.tencent.wework.accounts.wtlogin;

import android.content.Intent;
import android.os.Bundle;

import oicq.wlogin_sdk.request.WUserSigInfo;

/**
 * Quick login through another signed-in app on the device. No such app is reachable from this
 * build, so quick login is reported as unsupported; a result that comes back anyway carries the
 * signature info under "USERSIG", as the verify pages return it.
 */
public final class LocalWtLoginMainHelper {

    private LocalWtLoginMainHelper() {
    }

    /** The intent that starts quick login for the app ids, or null when quick login is not supported. */
    public static Intent LocalPrepareQloginIntent(long appid, long subAppid, String appVersion) {
        return null;
    }

    /** The signature info a quick-login result carries, or null. */
    public static WUserSigInfo ResolveQloginIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            return null;
        }
        Object sig = extras.get("USERSIG");
        return sig instanceof WUserSigInfo ? (WUserSigInfo) sig : null;
    }
}
