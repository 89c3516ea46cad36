package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class ProfileSettings extends NativeHandleHolder {
    protected ProfileSettings(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }
}
