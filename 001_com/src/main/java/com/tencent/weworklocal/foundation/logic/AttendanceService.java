package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class AttendanceService extends NativeHandleHolder {
    private static final String TAG = "AttendanceService";

    protected AttendanceService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static AttendanceService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetAttendanceService();
    }
}
