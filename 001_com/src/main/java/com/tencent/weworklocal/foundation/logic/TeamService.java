package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class TeamService extends NativeHandleHolder {
    private static final String TAG = "TeamService";

    protected TeamService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static TeamService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetTeamService();
    }
}
