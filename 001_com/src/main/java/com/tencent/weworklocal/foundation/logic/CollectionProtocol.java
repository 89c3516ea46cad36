package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

public class CollectionProtocol extends NativeHandleHolder {
    private static final String TAG = "CollectionProtocol";

    protected CollectionProtocol(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static CollectionProtocol getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetCollectionProtocol();
    }
}
