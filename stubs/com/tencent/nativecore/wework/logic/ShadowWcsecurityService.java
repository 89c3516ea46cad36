package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ReportBuffWithSceneCallback;
import com.tencent.wework.foundation.logic.WcsecurityService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link WcsecurityService} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(WcsecurityService.class)
public class ShadowWcsecurityService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeReportBuffWithScene(
            long handle,
            int value,
            byte[] data,
            ReportBuffWithSceneCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false));
    }
}
