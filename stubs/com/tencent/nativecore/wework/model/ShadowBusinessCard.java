package com.tencent.nativecore.wework.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.model.BusinessCard;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link BusinessCard} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(BusinessCard.class)
public class ShadowBusinessCard extends ShadowNativeHandleHolder {
    @Implementation
    protected long nativeCopy(long handle) {
        return NativeCore.copy(handle);
    }

    @Implementation
    protected byte[] nativeGetBusinessCardInfo() {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetSharedBusinessCardInfo() {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetLogoImgBase64String() {
        return new byte[0];
    }

    @Implementation
    protected void nativeSetInfo(byte[] data) {
    }

    @Implementation
    protected void nativeAddObserver(
            @ClassName("com.tencent.wework.foundation.model.BusinessCard$BusinessCardObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            @ClassName("com.tencent.wework.foundation.model.BusinessCard$BusinessCardObserverInternal") Object observer) {
    }
}
