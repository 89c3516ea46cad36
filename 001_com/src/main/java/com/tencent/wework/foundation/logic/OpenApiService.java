package com.tencent.wework.foundation.logic;

import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;

/**
 * Java facade of the native open-platform (corp app) service of the current profile.
 */
public class OpenApiService extends NativeHandleHolder {

    protected OpenApiService(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0L, "OpenApiService init");
        mNativeHandle = nativeHandle;
    }

    public static OpenApiService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetOpenApiService();
    }

    public boolean HasManageHardwarePermission() {
        Check.ensureInMainThread();
        return nativeHasManageHardwarePermission(mNativeHandle);
    }

    private native boolean nativeHasManageHardwarePermission(long handle);
}
