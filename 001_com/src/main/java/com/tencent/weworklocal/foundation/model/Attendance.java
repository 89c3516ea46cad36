/*
 * Holds a native attendance handle, exposes its raw info bytes through nativeGetInfo, and releases
 * the handle with Free(27) in finalize.
 */
package com.tencent.weworklocal.foundation.model;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class Attendance extends NativeHandleHolder {
    private Attendance(long handle) {
        init(handle);
    }

    private void init(long handle) {
        if (handle == 0) {
            WwLog.e("Model", "handle = 0");
            WwLog.printStackTrace("invalid handle", "");
        }
        mNativeHandle = handle;
    }

    public native byte[] nativeGetInfo();

    protected void finalize() {
        // Zeroing the handle after Free means a second finalize call does not free it again.
        if (mNativeHandle != 0) {
            Free(27);
            mNativeHandle = 0;
        }
    }
}
