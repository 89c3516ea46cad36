package com.tencent.nativecore.wework.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.logic.Profile;
import com.tencent.wework.foundation.model.pb.Common;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * The native core's stand-in for the native methods of {@link Profile} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(Profile.class)
public class ShadowProfile extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeAddObserver(
            long nativeHandle,
            @ClassName("com.tencent.wework.foundation.logic.Profile$ProfileObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativeHandle,
            @ClassName("com.tencent.wework.foundation.logic.Profile$ProfileObserverInternal") Object observer) {
    }

    @Implementation
    protected long nativeVid(long nativeHandle) {
        return NativeCore.account().vid;
    }

    @Implementation
    protected int nativeGetState(long nativeHandle) {
        return NativeCore.account().state;
    }

    @Implementation
    protected boolean nativeIsLoad(long nativeHandle) {
        return NativeCore.account().isLogin();
    }

    @Implementation
    protected void nativeUnload(long nativeHandle) {
    }

    @Implementation
    protected void nativeDeleteDBFiles(long nativeHandle) {
    }

    @Implementation
    protected long nativeGetServiceManager(long nativeHandle) {
        return NativeCore.handle("wework.ServiceManager");
    }

    @Implementation
    protected String nativeAccount(long nativeHandle) {
        return "";
    }

    @Implementation
    protected String nativePath(long nativeHandle) {
        return "";
    }

    @Implementation
    protected byte[] nativeGetCorpInfo(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected int nativeGetCorpInfoInt64ValueByKey(long nativeHandle, String key) {
        return 0;
    }

    @Implementation
    protected int nativeGetSystemInfoInt64ValueByKey(long nativeHandle, String key) {
        return 0;
    }

    @Implementation
    protected String nativeGetSystemInfoStringValueByKey(long nativeHandle, String key) {
        return "";
    }

    @Implementation
    protected boolean nativeProfileNeedSoc(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeProfileDoneSoc(long nativeHandle) {
    }

    @Implementation
    protected boolean nativeIsHalfLogin(long nativeHandle) {
        return false;
    }

    @Implementation
    protected byte[] nativeGetLoginKeys(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetUserInfo(long nativeHandle) {
        NativeCore.Account account = NativeCore.account();
        Common.UserInfo info = new Common.UserInfo();
        if (account.isLogin()) {
            info.uin = account.vid;
            info.name = account.name.getBytes(StandardCharsets.UTF_8);
            info.corpid = account.corpId;
        }
        return MessageNano.toByteArray(info);
    }

    @Implementation
    protected byte[] nativeGetSystemInfo(long nativeHandle) {
        return new byte[0];
    }
}
