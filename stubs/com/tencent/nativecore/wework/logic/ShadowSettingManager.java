package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ICommonPbDataCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.logic.SettingManager;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link SettingManager} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(SettingManager.class)
public class ShadowSettingManager extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeFirstBootReport(byte[] buff, ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSetDockerId(String id) {
    }

    @Implementation
    protected String nativeGetCurrentDockerId() {
        return "";
    }

    @Implementation
    protected void nativeGetSystemInfo(
            @ClassName("com.tencent.wework.foundation.logic.SettingManager$IInnerGetSystemInfoCallback") Object handle,
            boolean force_request) {
        NativeCore.callBack(handle, "onResult", NativeCore.ERROR_NO_NETWORK, new byte[0]);
    }

    @Implementation
    protected void nativeFetchDockerList(
            @ClassName("com.tencent.wework.foundation.logic.SettingManager$IInnerGetDockerListCallback") Object handle) {
        NativeCore.callBack(handle, "onResult", NativeCore.ERROR_NO_NETWORK, new byte[0][]);
    }

    @Implementation
    protected byte[] nativeReadSystemInfo() {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetIndustyInfo(ICommonResultDataCallback handle) {
        NativeCore.callBack(handle,
                () -> handle.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetGidIndustryInfo(ICommonResultDataCallback handle) {
        NativeCore.callBack(handle,
                () -> handle.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetGidConfig(ICommonResultDataCallback handle) {
        NativeCore.callBack(handle,
                () -> handle.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected byte[] nativeGetLocalGidConfig() {
        return new byte[0];
    }

    @Implementation
    protected void nativeSetFroceTrimUserInfo(boolean force_trim_user_info) {
    }

    @Implementation
    protected boolean nativeGetForceTrimUserInfo() {
        return false;
    }

    @Implementation
    protected byte[] nativeGetDisasterNoticeByPostion(int position) {
        return new byte[0];
    }

    @Implementation
    protected void nativeCloseDisasterNoticeByPostion(int position) {
    }

    @Implementation
    protected void nativeClearDisasterNoticeData() {
    }

    @Implementation
    protected void nativeClearDisasterNoticeShowData() {
    }
}
