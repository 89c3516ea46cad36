package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.ReadConfirmService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link ReadConfirmService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(ReadConfirmService.class)
public class ShadowReadConfirmService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeSendReadConfirm(
            long nativtHandle,
            Conversation conversation,
            int chatType,
            byte[] docInfo,
            String deliverAppId,
            long[] expireTime,
            boolean hideAvatar,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSetReadConfirm(
            long nativtHandle,
            Conversation conversation,
            Message msg,
            String deliverAppId,
            long[] expireTime,
            boolean hideAvatar,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeConfirmReadConfirm(
            long nativtHandle,
            String deliverAppId,
            long appId,
            Message msg,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected byte[] nativeGetLocalReadConfirmDetail(long nativtHandle, Message msg) {
        return new byte[0];
    }

    @Implementation
    protected void nativeFetchReadConfirmDetail(
            long nativtHandle,
            Message msg,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected boolean nativeIsReadConfirmOpen(long nativtHandle, int chatType) {
        return false;
    }
}
