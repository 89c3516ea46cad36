package com.tencent.nativecore.wework.common;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.foundation.common.StdNativeHandleHolder;
import com.tencent.wework.foundation.model.SchoolNode;
import com.tencent.wework.foundation.model.TeacherItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link StdNativeHandleHolder} (the SaaS
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(StdNativeHandleHolder.class)
public class ShadowStdNativeHandleHolder {
    @Implementation
    protected static Object nativeNewObject(int nType) {
        switch (nType) {
            case 2:
                return NativeCore.newObject(TeacherItem.class);
            case 3:
                return NativeCore.newObject(SchoolNode.class);
            default:
                return null;
        }
    }

    @Implementation
    protected void nativeFree(long uint, int nType) {
    }
}
