package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class SettingManager extends NativeHandleHolder {
    protected SettingManager(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }
}
