package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class ColleagueBbsService extends NativeHandleHolder {
    private static final String TAG = "ColleagueBbsService";

    protected ColleagueBbsService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static ColleagueBbsService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetColleagueBbsService();
    }
}
