package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class OpenApiService extends NativeHandleHolder {
    private static final String TAG = "OpenApiService";

    protected OpenApiService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static OpenApiService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getOpenApiService();
    }
}
