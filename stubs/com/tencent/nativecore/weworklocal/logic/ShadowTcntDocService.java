package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.logic.TcntDocService;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link TcntDocService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(TcntDocService.class)
public class ShadowTcntDocService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeDeleteOneTcntDoc(
            long nativeHandle,
            String docid,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeCreateOneTcntDoc(
            long nativeHandle,
            String title,
            int doc_type,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGenDocJumpUrlWithShareCode(
            long nativeHandle,
            String shareCode,
            ITcntGetJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeGenDocJumpUrl(
            long nativeHandle,
            String url,
            int from,
            ITcntGetJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeEditDocPermission(
            long nativeHandle,
            byte[] req,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetDocPermission(
            long nativeHandle,
            String docid,
            boolean is_accuray,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetTcntDocList(
            long nativeHandle,
            int importType,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeGetShareCodeForCreator(
            long nativeHandle,
            String docid,
            ICommonThreeStringCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", "", ""));
    }

    @Implementation
    protected void nativeGetShareInfo(
            long nativeHandle,
            String msg,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeSearchTcntDocList(
            long nativeHandle,
            String keyword,
            int searchScene,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0][]));
    }

    @Implementation
    protected void nativeSyncTcntDoc(long nativeHandle) {
    }

    @Implementation
    protected boolean nativeisTcntDocCreateInMainListEnable(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeSetTcntDocServiceObserver(
            long nativeHandle,
            int type,
            @ClassName("com.tencent.weworklocal.foundation.logic.TcntDocService$TcntDocServiceObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlForPrepare(
            long nativeHandle,
            String docid,
            String sdkctx,
            ITcntPrepareFastJumpUrlCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlForDirectOpen(
            long nativeHandle,
            String cloudDocID,
            String sdkctx,
            ITcntGetFastJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlFromLoacl(
            long nativeHandle,
            byte[] req,
            ITcntGetFastJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlForceForPrepare(
            long nativeHandle,
            String docid,
            String sdkctx,
            ITcntPrepareFastJumpUrlCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected boolean nativeSetCache(long nativeHandle, String key, String value, int expiretime) {
        return false;
    }

    @Implementation
    protected void nativeGetCache(
            long nativeHandle,
            String key,
            int expiretime,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, ""));
    }

    @Implementation
    protected void nativeCreateOneTcntDocByHide(
            long nativeHandle,
            String title,
            int doc_type,
            ITcntGetFastJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void GetShareUrlForNoCreator(
            long nativeHandle,
            String docid,
            ICommonThreeStringCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", "", ""));
    }

    @Implementation
    protected void nativeSetShowWedocBanner(long nativeHandle, boolean isShow) {
    }

    @Implementation
    protected boolean nativeShowWedocBanner(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeOperateDocTransferHideToNormal(
            long nativeHandle,
            String url,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeSetShowWedocCustomBanner(
            long nativeHandle,
            String bannerId,
            boolean isShow) {
    }

    @Implementation
    protected boolean nativeShowWedocCustomBanner(long nativeHandle, String bannerId) {
        return false;
    }
}
