package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.IWeDocGetSessionCallback;
import com.tencent.weworklocal.foundation.logic.MailDocService;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link MailDocService} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(MailDocService.class)
public class ShadowMailDocService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeDeleteOneTcntDoc(
            long nativeHandle,
            String mDocid,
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
            String mDocid,
            ITcntGetJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeGenDocJumpUrl(
            long nativeHandle,
            String mDocid,
            int view_type,
            ITcntGetJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeEditDocPermission(
            long nativeHandle,
            byte[] permission_req,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetDocPermission(
            long nativeHandle,
            String mDocid,
            boolean forceget,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetTcntDocList(
            long nativeHandle,
            int doc_type,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeSearchTcntDocList(
            long nativeHandle,
            String search_key,
            int doc_type,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0][]));
    }

    @Implementation
    protected void nativeGetShareCodeForCreator(
            long nativeHandle,
            String mDocid,
            ICommonThreeStringCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", "", ""));
    }

    @Implementation
    protected void GetShareUrlForNoCreator(
            long nativeHandle,
            String mDocid,
            ICommonThreeStringCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", "", ""));
    }

    @Implementation
    protected void nativeGetShareInfo(
            long NativeHandle,
            String mDocid,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeSyncTcntDoc(long nativeHandle) {
    }

    @Implementation
    protected void nativeSetMailDocServiceObserver(
            long nativeHandle,
            int watch_type,
            @ClassName("com.tencent.weworklocal.foundation.logic.MailDocService$TcntDocServiceObserverInternal") Object observer) {
    }

    @Implementation
    protected boolean nativeisTcntDocCreateInMainListEnable(long nativeHandle) {
        return false;
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlForPrepare(
            long nativeHandle,
            String mDocid,
            String shareCode,
            com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlForDirectOpen(
            long nativeHandle,
            String mDocid,
            String shareCode,
            ITcntGetFastJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected boolean nativeSetCache(
            long nativeHandle,
            String key,
            String data,
            int max_last_time_s) {
        return false;
    }

    @Implementation
    protected void nativeGetCache(
            long nativeHandle,
            String key,
            int max_last_time_s,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, ""));
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlFromLoacl(
            long nativeHandle,
            byte[] view_req,
            ITcntGetFastJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlForceForPrepare(
            long nativeHandle,
            String mDocid,
            String shareCode,
            com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected void nativeCreateOneTcntDocByHide(
            long nativeHandle,
            String mDocid,
            int view_type,
            ITcntGetFastJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeOperateDocTransferHideToNormal(
            long nativeHandle,
            String transfer_key,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetDocUserSession(
            long nativeHandle,
            long head_vid,
            boolean is_high_frequency,
            IWeDocGetSessionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, new byte[0], false));
    }

    @Implementation
    protected void nativeCheckDelDoc(long nativeHandle, String mDocid) {
    }
}
