package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class RedEnvelopesService extends NativeHandleHolder {
    private static final String TAG = "RedEnvelopesService";

    protected RedEnvelopesService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static RedEnvelopesService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetRedEnvelopesService();
    }
}
