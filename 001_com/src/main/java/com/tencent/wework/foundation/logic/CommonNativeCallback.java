package com.tencent.wework.foundation.logic;

import com.tencent.wework.foundation.common.NativeHandleHolder;

/**
 * A continuation the native core hands to Java (for example before a message goes to the network);
 * callBack answers it with a result code and data.
 */
public class CommonNativeCallback extends NativeHandleHolder {

    public void callBack(int errorCode, byte[] data) {
        nativeCallBack(mNativeHandle, errorCode, data);
    }

    private native void nativeCallBack(long nativeHandle, int errorCode, byte[] data);
}
