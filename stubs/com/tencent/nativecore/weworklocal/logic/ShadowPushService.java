package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.logic.PushService;
import com.tencent.weworklocal.foundation.logic.PushService.TokenInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link PushService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(PushService.class)
public class ShadowPushService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeStart(long nativeHandle) {
    }

    @Implementation
    protected void nativeStartQrcodeLoginGap(
            long nativeHandle,
            Object login_check_callback,
            Object token_callback,
            int lang) {
    }

    @Implementation
    protected void nativeStop(long nativeHandle) {
    }

    @Implementation
    protected void nativeStopQrcodeLoginGap(long nativeHandle) {
    }

    @Implementation
    protected void nativeReportSepcialPush(long nativeHandle, int timeout) {
    }

    @Implementation
    protected boolean nativeIsConnected(long nativeHandle) {
        return false;
    }

    @Implementation
    protected TokenInfo nativeGetToken(long nativeHandle) {
        return null;
    }

    @Implementation
    protected int nativeGetPort(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected String nativeGetHost(long nativeHandle) {
        return "";
    }
}
