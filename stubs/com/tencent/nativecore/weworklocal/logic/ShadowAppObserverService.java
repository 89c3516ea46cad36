package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.weworklocal.foundation.callback.GetHooksAndMocksCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringsCallback;
import com.tencent.weworklocal.foundation.callback.ITwoByteArrayCallback;
import com.tencent.weworklocal.foundation.logic.AppObserverService;
import com.tencent.weworklocal.foundation.logic.AppObserverService.AppLogInternalObserver;
import com.tencent.weworklocal.foundation.logic.AppObserverService.ReqRespInternalObserver;
import com.tencent.weworklocal.foundation.logic.AppObserverService.WwDBLogInternalObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link AppObserverService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(AppObserverService.class)
public class ShadowAppObserverService {
    @Implementation
    protected void nativeSetAppLogObserver(AppLogInternalObserver observer) {
    }

    @Implementation
    protected void nativeSetWwDBLogObserver(WwDBLogInternalObserver observer) {
    }

    @Implementation
    protected void nativeSetReqRespObserver(ReqRespInternalObserver observer) {
    }

    @Implementation
    protected void nativePullAllDbInfo(ICommonStringsCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new String[0]));
    }

    @Implementation
    protected void nativeExecSQL(String dbPath, String request, ITwoByteArrayCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0], new byte[0]));
    }

    @Implementation
    protected void nativeSetHookReq(long sequence, boolean high_priority) {
    }

    @Implementation
    protected void nativeSetHookResp(long sequence, boolean high_priority) {
    }

    @Implementation
    protected void nativeReplyHookReq(long sequence, String response) {
    }

    @Implementation
    protected void nativeReplyHookResp(long sequence, String response) {
    }

    @Implementation
    protected boolean nativeRecoverHook() {
        return false;
    }

    @Implementation
    protected void nativeGetHooksAndMocks(GetHooksAndMocksCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult("", ""));
    }
}
