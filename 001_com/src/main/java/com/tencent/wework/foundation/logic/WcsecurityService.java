package com.tencent.wework.foundation.logic;

import com.tencent.wework.foundation.callback.ReportBuffWithSceneCallback;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;

/**
 * Java facade of the native security report service.
 */
public class WcsecurityService extends NativeHandleHolder {

    protected WcsecurityService(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0L, "WcsecurityService init");
        mNativeHandle = nativeHandle;
    }

    public static WcsecurityService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetWcsecurityService();
    }

    /** Same as {@link #getService()}, under the name some callers use. */
    public static WcsecurityService getWcsecurityService() {
        return getService();
    }

    public void reportBuffWithScene(int value, byte[] data, ReportBuffWithSceneCallback callback) {
        Check.ensureInMainThread();
        nativeReportBuffWithScene(mNativeHandle, value, data, callback);
    }

    private native void nativeReportBuffWithScene(long handle, int value, byte[] data, ReportBuffWithSceneCallback callback);
}
