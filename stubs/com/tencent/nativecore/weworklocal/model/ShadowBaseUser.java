package com.tencent.nativecore.weworklocal.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.model.BaseUser;
import com.tencent.weworklocal.foundation.model.pb.WwUser;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The native core's stand-in for the native methods of {@link BaseUser} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(BaseUser.class)
public class ShadowBaseUser extends ShadowNativeHandleHolder {
    @RealObject
    private BaseUser realObject;

    @Implementation
    protected int nativePersonConvType() {
        return 0;
    }

    @Implementation
    protected long nativeGetRemoteId() {
        return NativeCore.info(realObject.getNativeHandle(), new WwUser.User()).remoteId;
    }

    @Implementation
    protected byte[] nativeConvertPbUser(byte[] user) {
        return new byte[0];
    }

    @Implementation
    protected long nativeCopy(long handle) {
        return NativeCore.copy(handle);
    }

    @Implementation
    protected static BaseUser nativeTestNewUser() {
        return null;
    }

    @Implementation
    protected void nativeTestNotify(long handle) {
    }

    @Implementation
    protected byte[] nativeGetInfo(long handle) {
        return NativeCore.get(handle, "Info", new byte[0]);
    }

    @Implementation
    protected void nativeAddObserver(
            long handle,
            @ClassName("com.tencent.weworklocal.foundation.model.BaseUser$UserObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long handle,
            @ClassName("com.tencent.weworklocal.foundation.model.BaseUser$UserObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeSetInfo(byte[] data) {
        NativeCore.put(realObject.getNativeHandle(), "Info", data);
        keep(realObject.getNativeHandle());
    }

    /** The core knows the user {@code handle} by its remote id from now on (see {@link #known}). */
    public static void keep(long handle) {
        long remoteId = NativeCore.info(handle, new WwUser.User()).remoteId;
        if (remoteId != 0) {
            NativeCore.put(NativeCore.handle("weworklocal.Users"), remoteId, handle);
        }
    }

    /** The handle of the user the core knows by {@code remoteId}, or 0. */
    public static long known(long remoteId) {
        return NativeCore.get(NativeCore.handle("weworklocal.Users"), remoteId, 0L);
    }

    @Implementation
    protected int nativeGetExtraAttr(long handle) {
        return 0;
    }

    @Implementation
    protected long nativeGetMainUnitId() {
        return 0;
    }

    @Implementation
    protected long nativeGetMainPartyId() {
        return 0;
    }

    @Implementation
    protected String nativeGetMainJob(boolean bUseMainDeptid) {
        return "";
    }

    @Implementation
    protected String nativeGetAllJob() {
        return "";
    }

    @Implementation
    protected byte[] nativeGetMainUnitInfo() {
        return new byte[0];
    }

    @Implementation
    protected String nativeGetMainUnitName(long handle) {
        return "";
    }
}
