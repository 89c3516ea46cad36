package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowStdNativeHandleHolder;
import com.tencent.wework.foundation.model.SchoolNode;
import com.tencent.wework.foundation.model.User;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link SchoolNode} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(SchoolNode.class)
public class ShadowSchoolNode extends ShadowStdNativeHandleHolder {
    @Implementation
    protected int nativeGetType(long handle) {
        return 0;
    }

    @Implementation
    protected byte[] nativeGetParty(long handle) {
        return NativeCore.get(handle, "Party", new byte[0]);
    }

    @Implementation
    protected void nativeSetParty(long handle, byte[] party) {
        NativeCore.put(handle, "Party", party);
    }

    @Implementation
    protected User nativeGetUserInfo(long handle) {
        return null;
    }

    @Implementation
    protected SchoolNode[] nativeGetSubNodeList(long handle) {
        return NativeCore.get(handle, "SubNodeList", new SchoolNode[0]);
    }

    @Implementation
    protected void nativeSetSubNodeList(long handle, SchoolNode[] subNodeList) {
        NativeCore.put(handle, "SubNodeList", subNodeList);
    }

    @Implementation
    protected long nativeCopy(long handle) {
        return NativeCore.copy(handle);
    }

    @Implementation
    protected SchoolNode nativeGetParentNode(long handle) {
        return null;
    }

    @Implementation
    protected byte[] nativeGetParentUserInfo(long handle) {
        return new byte[0];
    }
}
