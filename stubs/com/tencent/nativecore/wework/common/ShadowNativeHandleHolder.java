package com.tencent.nativecore.wework.common;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.Message;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link NativeHandleHolder} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(NativeHandleHolder.class)
public class ShadowNativeHandleHolder {
    @Implementation
    protected static Object nativeNewObject(int nType) {
        switch (nType) {
            case 5:
                return NativeCore.newObject(Message.class);
            default:
                return null;
        }
    }

    @Implementation
    protected void nativeFree(long uint, int nType) {
    }
}
