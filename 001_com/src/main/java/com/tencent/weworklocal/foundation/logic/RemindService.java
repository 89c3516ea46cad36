package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class RemindService extends NativeHandleHolder {
    private static final String TAG = "RemindService";

    protected RemindService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static RemindService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetRemindService();
    }
}
