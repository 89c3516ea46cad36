package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.IIDVerifyCommonCallback;
import com.tencent.weworklocal.foundation.logic.IDVerifyService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link IDVerifyService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(IDVerifyService.class)
public class ShadowIDVerifyService extends ShadowNativeHandleHolder {
    @Implementation
    protected boolean nativeIsFront(long nativeHandle, int businessId) {
        return false;
    }

    @Implementation
    protected void nativeGetLiveDetectSeq(
            long nativeHandle,
            int businessId,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetIDcardOcr(
            long nativeHandle,
            int businessId,
            String idcardSeq,
            String idcardUrl,
            boolean idcardFront,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeIDcardVerify(
            long nativeHandle,
            int businessId,
            String name,
            String seqId,
            String idcardNumber,
            String liveGuid,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetLiveDetectPin(
            long nativeHandle,
            int businessId,
            String seqNo,
            String imgData,
            String idcardUrl,
            int detectType,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeLiveVideoVerify(
            long nativeHandle,
            int businessId,
            String seqNo,
            String imgData,
            String idcardUrl,
            String idcardNumber,
            String liveNumber,
            String seqId,
            String videoUrl,
            String cancelMsg,
            String receiveMsg,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeCheckCredNameReq(
            long nativeHandle,
            String SeqNo,
            String name,
            String idcard,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetLiveDetectType(
            long nativeHandle,
            byte[] req,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeLiveDectVerify(
            long nativeHandle,
            byte[] content,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }
}
