package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopeGrabCallBack;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopeUnWrapCallBack;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesCheckPayCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesGenCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesGetRankingListCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryDetailCallBack;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryRecordCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesShareCallBack;
import com.tencent.weworklocal.foundation.logic.RedEnvelopesService;
import com.tencent.weworklocal.foundation.model.RedEnvelopesRecvRankItem;
import com.tencent.weworklocal.foundation.observer.IRedEnvelopesServiceObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link RedEnvelopesService} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back.
 */
@Implements(RedEnvelopesService.class)
public class ShadowRedEnvelopesService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeQueryLishiDetail(
            long nativeHandle,
            String strLishiID,
            String strTicket,
            int ticketType,
            int value,
            IRedEnvelopesQueryDetailCallBack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false, 0, null));
    }

    @Implementation
    protected void nativeDoHongBaoLogicErrReport(
            long nativeHandle,
            String lishiId,
            String str,
            int value) {
    }

    @Implementation
    protected void nativeAddObserver(
            long nativeHandle,
            IRedEnvelopesServiceObserver lishiObserver) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativeHandle,
            IRedEnvelopesServiceObserver lishiObserver) {
    }

    @Implementation
    protected void nativeBuyLishi(
            long nativeHandle,
            int value,
            String lishiId,
            IRedEnvelopesGenCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(false, NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeCheckHongBaoPay(
            long nativeHandle,
            String redEnvelopId,
            String vcode,
            IRedEnvelopesCheckPayCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false, NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeShareHongBao(
            long nativeHandle,
            String redEnvId,
            IRedEnvelopesShareCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(false, NativeCore.ERROR_NO_NETWORK, "", ""));
    }

    @Implementation
    protected byte[] nativeGetHongBaoConfig(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetHongbaoRankingList(
            long nativeHandle,
            String str,
            IRedEnvelopesGetRankingListCallback redEnvelopeGlobalStatisticsActivity) {
        NativeCore.callBack(redEnvelopeGlobalStatisticsActivity,
                () -> redEnvelopeGlobalStatisticsActivity.onResult(false, NativeCore.ERROR_NO_NETWORK, 0, 0, new RedEnvelopesRecvRankItem[0]));
    }

    @Implementation
    protected void nativeQueryHongBaoDetail(
            long nativeHandle,
            String hbId,
            String ticket,
            int vid,
            IRedEnvelopesQueryDetailCallBack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false, 0, null));
    }

    @Implementation
    protected void nativeGrabHongBao(
            long nativeHandle,
            String hbId,
            String ticket,
            int vid,
            IRedEnvelopeGrabCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(false, NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeQueryHongBaoRecordByYear(
            long nativeHandle,
            int value,
            String currentYear,
            int receiveOffSet,
            IRedEnvelopesQueryRecordCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false, 0, null));
    }

    @Implementation
    protected void nativeQueryHongBaoDetail(
            long nativeHandle,
            String redEnvId,
            String redEnvTicket,
            IRedEnvelopesQueryDetailCallBack redEnvelopePersonalStatisticsActivity) {
        NativeCore.callBack(redEnvelopePersonalStatisticsActivity,
                () -> redEnvelopePersonalStatisticsActivity.onResult(false, 0, null));
    }

    @Implementation
    protected void nativeUnWrapHongBao(
            long nativeHandle,
            String redEnvelopeId,
            String redEnveTicket,
            int vidTicket,
            IRedEnvelopeUnWrapCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(false, NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeUpdateHongBaoConfigIfNeed(long nativeHandle) {
    }

    @Implementation
    protected void nativeUnWrapLishi(
            long nativeHandle,
            String redEnvelopeId,
            String redEnveTicket,
            int vidTicket,
            int value,
            IRedEnvelopeUnWrapCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(false, NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGenHongBaoAndShareWx(
            long nativeHandle,
            int groupNum,
            int taskId,
            int hongBaoNum,
            int groupNumForMode,
            String investDesc,
            long remoteId,
            int conversationType,
            long[] uiListIds,
            String greeting,
            int isGroup,
            boolean isRedEnvelopesGroup,
            String vcode,
            IRedEnvelopesGenCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(false, NativeCore.ERROR_NO_NETWORK, null));
    }
}
