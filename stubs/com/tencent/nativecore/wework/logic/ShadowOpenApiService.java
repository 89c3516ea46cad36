package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ICommonCallback;
import com.tencent.wework.foundation.logic.OpenApiService;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link OpenApiService} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(OpenApiService.class)
public class ShadowOpenApiService extends ShadowNativeHandleHolder {
    @Implementation
    protected boolean nativeHasManageHardwarePermission(long handle) {
        return false;
    }

    @Implementation
    protected void nativeGetXCXSessionInfo(
            long handle,
            boolean isExperienceMode,
            String apiName,
            String appId,
            ICommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
    }

    @Implementation
    protected void nativeApplyCodeForCreateChat(
            long handle,
            byte[] req,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }
}
