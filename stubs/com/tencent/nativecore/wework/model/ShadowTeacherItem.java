package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowStdNativeHandleHolder;
import com.tencent.wework.foundation.model.TeacherItem;
import com.tencent.wework.foundation.model.User;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link TeacherItem} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(TeacherItem.class)
public class ShadowTeacherItem extends ShadowStdNativeHandleHolder {
    @Implementation
    protected long nativeCopy(long handle) {
        return NativeCore.copy(handle);
    }

    @Implementation
    protected User nativeGetUserInfo(long handle) {
        return NativeCore.get(handle, "UserInfo", null);
    }

    @Implementation
    protected int nativeGetType(long handle) {
        return NativeCore.get(handle, "Type", 0);
    }

    @Implementation
    protected String nativeGetSubject(long handle) {
        return NativeCore.get(handle, "Subject", "");
    }

    @Implementation
    protected void nativeSetUserInfo(long handle, User info) {
        NativeCore.put(handle, "UserInfo", info);
    }

    @Implementation
    protected void nativeSetType(long handle, int type) {
        NativeCore.put(handle, "Type", type);
    }

    @Implementation
    protected void nativeSetSubject(long handle, String subject) {
        NativeCore.put(handle, "Subject", subject);
    }
}
