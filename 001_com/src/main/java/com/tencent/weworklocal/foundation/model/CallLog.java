package com.tencent.weworklocal.foundation.model;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

/**
 * A native PSTN call log entry; its info is the serialized WWPstnCalllogItem.
 */
public class CallLog extends NativeHandleHolder {
    private CallLog(long handle) {
        mNativeHandle = handle;
    }

    public byte[] nativeGetInfo() {
        return nativeGetInfo(mNativeHandle);
    }

    private native byte[] nativeGetInfo(long handle);

    @Override
    protected void finalize() {
        Free(HANDLE_TYPE_PSTN_CALLLOG);
        mNativeHandle = 0;
    }
}
