package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.logic.CommonNativeCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link CommonNativeCallback} (the SaaS
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(CommonNativeCallback.class)
public class ShadowCommonNativeCallback extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeCallBack(long nativeHandle, int errorCode, byte[] data) {
    }
}
