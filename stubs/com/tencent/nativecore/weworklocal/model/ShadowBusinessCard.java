package com.tencent.nativecore.weworklocal.model;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.model.BusinessCard;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link BusinessCard} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(BusinessCard.class)
public class ShadowBusinessCard extends ShadowNativeHandleHolder {
    @Implementation
    protected long nativeCopy(long mBusinessCard) {
        return NativeCore.copy(mBusinessCard);
    }

    @Implementation
    protected void nativeSetInfo(byte[] mBusinessCard) {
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
    protected void nativeAddObserver(
            @ClassName("com.tencent.weworklocal.foundation.model.BusinessCard$BusinessCardObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            @ClassName("com.tencent.weworklocal.foundation.model.BusinessCard$BusinessCardObserverInternal") Object observer) {
    }
}
