/*
 * Reads and writes the stored local login information through a native module addressed by the
 * handle given at construction. Reads come back as protobuf bytes and are parsed here.
 */
package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwLoginKeys;

public class LoginConfigManager extends NativeHandleHolder {
    String TAG = "LoginConfigManager";

    public LoginConfigManager(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * Returns null if the native bytes cannot be parsed; the exception is only logged.
     */
    public WwLoginKeys.LocalLoginInfo getLocalLoginInfo() {
        WwLoginKeys.LocalLoginInfo info = null;
        try {
            info = WwLoginKeys.LocalLoginInfo.parseFrom(nativeLocalLoginInfo(mNativeHandle));
        } catch (Exception e) {
            WwLog.w(TAG, "getLocalLoginInfo", e);
        }
        return info;
    }

    @Deprecated
    public void saveLoginDomainType(int type) {
        nativeSaveLoginDomainType(mNativeHandle, type);
    }

    /**
     * Passes the profile's own native handle, so profile must not be null.
     */
    public void saveLocalLoginInfo(Profile profile) {
        nativeSaveLocalLoginInfo(mNativeHandle, profile.getNativeHandle());
    }

    native byte[] nativeLocalLoginInfo(long handle);

    native void nativeSaveLocalLoginInfo(long handle, long profile);

    native void nativeSaveLoginDomainType(long handle, int type);

}
