package com.tencent.nativecore.weworklocal.notification;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.notification.WeworkNotificationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link WeworkNotificationListener} (the
 * local core): each answers plainly, as the core does with nothing to give (zero, false, an empty
 * string, list or message, a new handle for an object it makes); a request calls its callback back
 * once, on the main thread, with the failure, as no server can be reached (a search of what the
 * core holds, with the empty result); a value set is kept and read back.
 */
@Implements(WeworkNotificationListener.class)
public class ShadowWeworkNotificationListener extends ShadowNativeHandleHolder {
    @Implementation
    protected long nativeNewNotificationListener() {
        return NativeCore.newHandle();
    }

    @Implementation
    protected void nativeRemoveObserver(int nobservType) {
    }

    @Implementation
    protected void nativeAddObserver(int nobservType) {
    }
}
