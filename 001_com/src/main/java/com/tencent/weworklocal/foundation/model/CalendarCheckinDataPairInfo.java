/*
 * Holds a native calendar check-in data pair handle, exposes its raw info bytes through
 * nativeGetInfo, and releases the handle with Free(54) in finalize.
 */
package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class CalendarCheckinDataPairInfo extends NativeHandleHolder {

    private CalendarCheckinDataPairInfo(long handle) {
        init(handle);
    }

    private void init(long handle) {
        // A zero handle is logged with a stack trace but still stored, so finalize skips Free for
        // it.
        if (handle == 0) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    public native byte[] nativeGetInfo();

    protected void finalize() {
        if (mNativeHandle != 0) {
            Free(54);
            mNativeHandle = 0;
        }
    }

}
