package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.IGetSystemInfoCallback;
import com.tencent.weworklocal.foundation.logic.SettingManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link SettingManager} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(SettingManager.class)
public class ShadowSettingManager extends ShadowNativeHandleHolder {
    @Implementation
    protected byte[] nativeGetDomainsInfo(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeReadSystemInfo(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetSystemInfo(
            long nativeHandle,
            IGetSystemInfoCallback callback,
            boolean flag) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeCloseDisasterNotice(long nativeHandle) {
    }

    @Implementation
    protected void nativeSetIsAddAccount(long nativeHandle, boolean flag) {
    }

    @Implementation
    protected boolean nativeGetOtherCorpNotifyEnable(long nativeHandle) {
        return NativeCore.get(nativeHandle, "OtherCorpNotifyEnable", false);
    }

    @Implementation
    protected void nativeSetOtherCorpNotifyEnable(long nativeHandle, boolean notifyEnable) {
        NativeCore.put(nativeHandle, "OtherCorpNotifyEnable", notifyEnable);
    }

    @Implementation
    protected byte[] nativeGetDisasterNoticeByPostion(long nativeHandle, int position) {
        return new byte[0];
    }
}
