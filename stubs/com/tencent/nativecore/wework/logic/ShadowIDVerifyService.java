package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.IIDVerifyCommonCallback;
import com.tencent.wework.foundation.logic.IDVerifyService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link IDVerifyService} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(IDVerifyService.class)
public class ShadowIDVerifyService extends ShadowNativeHandleHolder {
    @Implementation
    protected boolean nativeIsFront(long nativeHandle, int type) {
        return false;
    }

    @Implementation
    protected void nativeGetLiveDetectSeq(
            long nativeHandle,
            int view_type,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetIDcardOcr(
            long nativeHandle,
            int type,
            String path,
            String url,
            boolean front,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeIDcardVerify(
            long nativeHandle,
            int view_type,
            String name,
            String idnumber,
            String seq_no,
            String extra,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetLiveDetectPin(
            long nativeHandle,
            int view_type,
            String name,
            String idnumber,
            String state_cookie,
            int biz_id,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeLiveVideoVerify(
            long nativeHandle,
            int type,
            String file_url,
            String url_token,
            String state_cookie,
            String extra,
            String file_local_path,
            String local_photo,
            String remote_photo,
            String client_seq,
            String local_photo_tmp,
            String remote_photo_tmp,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetVoicePrintInfo(
            long nativeHandle,
            String seq_no,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeVerifyVoicePrintInfo(
            long nativeHandle,
            String seq_no,
            String app_seq_no,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeCheckCredNameReq(
            long nativeHandle,
            String org,
            String name,
            String id_card,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeTXYLivenessCompare(
            long nativeHandle,
            int view_type,
            String client_seq_no,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeTXYLivenessCompareWithMedia(
            long nativeHandle,
            int view_type,
            String mMediaId,
            int file_type,
            String file_url,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeYiShanGetLiveDetectType(
            long nativeHandle,
            byte[] data,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeYiShanLiveDectVerify(
            long nativeHandle,
            byte[] data,
            IIDVerifyCommonCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }
}
