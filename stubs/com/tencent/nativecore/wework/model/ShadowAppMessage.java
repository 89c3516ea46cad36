package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.model.AppMessage;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The native core's stand-in for the native methods of {@link AppMessage} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(AppMessage.class)
public class ShadowAppMessage extends ShadowNativeHandleHolder {
    @RealObject
    private AppMessage realObject;

    @Implementation
    protected byte[] nativeGetInfo() {
        return NativeCore.get(realObject.getNativeHandle(), "Info", new byte[0]);
    }

    @Implementation
    protected void nativeSetInfo(byte[] data) {
        NativeCore.put(realObject.getNativeHandle(), "Info", data);
    }

    @Implementation
    protected void nativeAddObserver(
            @ClassName("com.tencent.wework.foundation.model.AppMessage$MessageObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            @ClassName("com.tencent.wework.foundation.model.AppMessage$MessageObserverInternal") Object observer) {
    }

    @Implementation
    protected boolean nativeIsRetrived() {
        return false;
    }

    @Implementation
    protected boolean nativeCanRetrive() {
        return false;
    }

    @Implementation
    protected boolean nativeIsEncrypt() {
        return false;
    }
}
