package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.common.NativeHandleHolder;

/**
 * A continuation handed out by the native core (onBeforeNet, mail auth requests): the Java side
 * answers it once with callBack. When it stands for a callback of the SaaS core, the answer goes
 * there instead.
 */
public class CommonNativeCallback extends NativeHandleHolder {
    private com.tencent.wework.foundation.logic.CommonNativeCallback mSaasCallback = null;

    public CommonNativeCallback() {
    }

    public CommonNativeCallback(com.tencent.wework.foundation.logic.CommonNativeCallback saasCallback) {
        mSaasCallback = saasCallback;
    }

    public void callBack() {
        callBack(0, null);
    }

    public void callBack(int errorCode, byte[] data) {
        if (mSaasCallback != null) {
            mSaasCallback.callBack(errorCode, data);
            return;
        }
        nativeCallBack(mNativeHandle, errorCode, data);
    }

    private native void nativeCallBack(long nativeHandle, int errorCode, byte[] data);
}
