package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonDataCallback;
import com.tencent.weworklocal.foundation.logic.ProxyService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ProxyService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ProxyService.class)
public class ShadowProxyService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeInit(long handle) {
    }

    @Implementation
    protected boolean nativeCanUseProxy(long handle, String viewUrl) {
        return false;
    }

    @Implementation
    protected void nativeGetWebProxyInfo(long handle, ICommonDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(new byte[0]));
    }

    @Implementation
    protected void nativeResetProxyConfig(long handle) {
    }

    @Implementation
    protected void nativeSetLocalProxyPort(long handle, int port) {
    }
}
