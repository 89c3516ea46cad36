package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class VcardrecognizeService extends NativeHandleHolder {
    private static final String TAG = "VcardrecognizeService";

    protected VcardrecognizeService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static VcardrecognizeService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetVcardrecognizeService();
    }
}
