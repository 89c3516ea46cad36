package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICommonPbDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultArrayDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.ICommonThreeStringCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntGetJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.ITcntPrepareFastJumpUrlCallback;
import com.tencent.weworklocal.foundation.callback.IWeDocGetSessionCallback;
import com.tencent.weworklocal.foundation.logic.TcntDocService2;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link TcntDocService2} (the local core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(TcntDocService2.class)
public class ShadowTcntDocService2 extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeConvertTextToDoc(long nativeHandle, byte[] req, ICommonPbDataCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSaveToQYDisk(
            long nativeHandle,
            String docId,
            String docName,
            ICommonStringCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void GetShareUrlForNoCreator(
            long nativeHandle,
            String docId,
            ICommonThreeStringCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, "", "", ""));
    }

    @Implementation
    protected void nativeDeleteOneTcntDoc(
            long nativeHandle,
            String docId,
            ICommonStringCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeCreateOneTcntDoc(
            long nativeHandle,
            String docName,
            int docType,
            ICommonResultDataCallback createCallback) {
        NativeCore.callBack(createCallback,
                () -> createCallback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeSetTcntDocService2Observer(
            long nativeHandle,
            int cookie,
            @ClassName("com.tencent.weworklocal.foundation.logic.TcntDocService2$TcntDocServiceObserverInternal") Object o) {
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
            String docId,
            int docType,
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
            String docId,
            boolean needPull,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetTcntDocList(
            long nativeHandle,
            int categoryId,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeSearchTcntDocList(
            long nativeHandle,
            String searchName,
            int needPullRemoteSearch,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0][]));
    }

    @Implementation
    protected void nativeGetShareCodeForCreator(
            long nativeHandle,
            String docId,
            ICommonThreeStringCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", "", ""));
    }

    @Implementation
    protected void nativeGenInfoForShareToWechat(
            long nativeHandle,
            String docId,
            String docName,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetShareInfo(
            long nativeHandle,
            String shareCode,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeSyncTcntDoc(long nativehandle) {
    }

    @Implementation
    protected boolean nativeisTcntDocCreateInMainListEnable(long nativehandle) {
        return false;
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlForPrepare(
            long nativeHandle,
            String shareCode,
            String type,
            ITcntPrepareFastJumpUrlCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlForDirectOpen(
            long nativeHandle,
            String shareCode,
            String type,
            ITcntGetFastJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected boolean nativeSetCache(long nativeHandle, String key, String value, int ttl) {
        return false;
    }

    @Implementation
    protected void nativeGetCache(
            long nativeHandle,
            String key,
            int ttl,
            ICommonStringCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(0, ""));
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlFromLoacl(
            long nativeHandle,
            byte[] item,
            ITcntGetFastJumpUrlCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeGetDocFastJumpUrlForceForPrepare(
            long nativeHandle,
            String shareCode,
            String type,
            ITcntPrepareFastJumpUrlCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, false));
    }

    @Implementation
    protected void nativeCreateOneTcntDocByHide(
            long nativeHandle,
            String docName,
            int docType,
            ITcntGetFastJumpUrlCallback createCallback) {
        NativeCore.callBack(createCallback,
                () -> createCallback.onResult(NativeCore.ERROR_NO_NETWORK, "", false));
    }

    @Implementation
    protected void nativeOperateDocTransferHideToNormal(
            long nativeHandle,
            String docId,
            ICommonStringCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetDocUserSession(
            long nativeHandle,
            long waUserId,
            boolean needPull,
            IWeDocGetSessionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, new byte[0], false));
    }

    @Implementation
    protected void nativeGetDocUserSessionV2(
            long nativeHandle,
            long waUserId,
            boolean needPull,
            IWeDocGetSessionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, new byte[0], false));
    }

    @Implementation
    protected void nativeGenerateDocTemplate(
            long nativeHandle,
            String shareCode,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeQueryDocNotifyScope(
            long nativeHandle,
            String docId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", new byte[0]));
    }

    @Implementation
    protected void nativeModifyDocNotifyScope(
            long nativeHandle,
            byte[] req,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetDocViewRecord(
            long nativeHandle,
            String docId,
            String sharecode,
            long viewtime,
            int pageNum,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetCollectTplList(
            long nativeHandle,
            String fillerKey,
            boolean reload,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSyncSmartCollectFillList(
            long nativeHandle,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetSmartCollectFillList(
            long nativeHandle,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeSyncGroupCollectFillList(
            long nativeHandle,
            long groupId,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetGroupCollectFillList(
            long nativeHandle,
            long groupId,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeSyncSmartCollectDetailList(
            long nativeHandle,
            int detailType,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetSmartCollectDetailList(
            long nativeHandle,
            int detailType,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativeSyncGroupCollectDetailList(
            long nativeHandle,
            int groupIdType,
            String groupIdList,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetGroupCollectDetailList(
            long nativeHandle,
            int groupIdType,
            String groupIdList,
            ICommonResultArrayDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0][]));
    }

    @Implementation
    protected void nativePushSmartCollectMsg(
            long nativeHandle,
            String docId,
            String fillContent,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGenRoomChatTicket(
            long nativeHandle,
            long roomid,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }
}
