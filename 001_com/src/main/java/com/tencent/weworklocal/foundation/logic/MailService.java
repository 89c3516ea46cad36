package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class MailService extends NativeHandleHolder {
    private static final String TAG = "MailService";

    protected MailService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static MailService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
    }
}
