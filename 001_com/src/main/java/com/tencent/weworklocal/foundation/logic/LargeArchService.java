package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class LargeArchService extends NativeHandleHolder {
    private static final String TAG = "LargeArchService";

    protected LargeArchService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static LargeArchService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetLargeArchService();
    }
}
