package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;
import com.tencent.weworklocal.foundation.logic.PstnService;
import com.tencent.weworklocal.foundation.model.PstnMessage;
import com.tencent.weworklocal.foundation.observer.IPstncbMultiServiceObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link PstnService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(PstnService.class)
public class ShadowPstnService extends ShadowNativeHandleHolder {
    @Implementation
    protected boolean nativeCreatePstnRoom(
            long NativeHandle,
            PstnMessage[] reqs,
            ICommonCallback clb) {
        NativeCore.callBack(clb, () -> clb.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
        return false;
    }

    @Implementation
    protected boolean nativeAddPstnRoomMember(
            long NativeHandle,
            PstnMessage[] reqs,
            ICommonCallback clb) {
        NativeCore.callBack(clb, () -> clb.call(NativeCore.ERROR_NO_NETWORK, 0, 0, new byte[0]));
        return false;
    }

    @Implementation
    protected boolean nativeEnterPstnRoom(long NativeHandle, PstnMessage reqs) {
        return false;
    }

    @Implementation
    protected boolean nativeExitPstnRoom(long NativeHandle) {
        return false;
    }

    @Implementation
    protected PstnMessage nativeGetCurrentActiveRoom(long NativeHandle) {
        return null;
    }

    @Implementation
    protected void nativeSetPstncbMultiServiceObserver(
            long serviceObj,
            int addOrRemove,
            IPstncbMultiServiceObserver observer) {
    }
}
