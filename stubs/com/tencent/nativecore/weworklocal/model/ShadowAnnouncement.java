package com.tencent.nativecore.weworklocal.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Announcement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The native core's stand-in for the native methods of {@link Announcement} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(Announcement.class)
public class ShadowAnnouncement extends ShadowNativeHandleHolder {
    @RealObject
    private Announcement realObject;

    @Implementation
    protected void nativeSetInfo(byte[] info) {
        NativeCore.put(realObject.getNativeHandle(), "Info", info);
    }

    @Implementation
    protected long nativeCopy(long anno) {
        return NativeCore.copy(anno);
    }

    @Implementation
    protected byte[] nativeGetInfo() {
        return NativeCore.get(realObject.getNativeHandle(), "Info", new byte[0]);
    }
}
