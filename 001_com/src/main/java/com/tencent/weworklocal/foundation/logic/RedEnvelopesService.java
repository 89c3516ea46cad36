package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.IRedEnvelopeGrabCallBack;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopeUnWrapCallBack;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesCheckPayCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesGenCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesGetRankingListCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryDetailCallBack;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesQueryRecordCallback;
import com.tencent.weworklocal.foundation.callback.IRedEnvelopesShareCallBack;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.foundation.observer.IRedEnvelopesServiceObserver;

public class RedEnvelopesService extends NativeHandleHolder {
    private static final String TAG = "RedEnvelopesService";

    protected RedEnvelopesService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static RedEnvelopesService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetRedEnvelopesService();
    }

    public void queryLishiDetail(String strLishiID, String strTicket, int ticketType, int value, IRedEnvelopesQueryDetailCallBack callback) {
        nativeQueryLishiDetail(mNativeHandle, strLishiID, strTicket, ticketType, value, callback);
    }

    public void doHongBaoLogicErrReport(String lishiId, String cgiName, int value) {
        nativeDoHongBaoLogicErrReport(mNativeHandle, lishiId, cgiName, value);
    }

    public void AddObserver(IRedEnvelopesServiceObserver lishiObserver) {
        nativeAddObserver(mNativeHandle, lishiObserver);
    }

    public void RemoveObserver(IRedEnvelopesServiceObserver lishiObserver) {
        nativeRemoveObserver(mNativeHandle, lishiObserver);
    }

    public void buyLishi(int value, String lishiId, IRedEnvelopesGenCallback callback) {
        nativeBuyLishi(mNativeHandle, value, lishiId, callback);
    }

    public void checkHongBaoPay(String redEnvelopId, String vcode, IRedEnvelopesCheckPayCallback callback) {
        nativeCheckHongBaoPay(mNativeHandle, redEnvelopId, vcode, callback);
    }

    public void shareHongBao(String redEnvId, IRedEnvelopesShareCallBack callback) {
        nativeShareHongBao(mNativeHandle, redEnvId, callback);
    }

    /**
     * Limits and presets for sending red envelopes; an empty config when none is known.
     */
    public WwRedenvelopes.HongBaoConfig getHongBaoConfig() {
        try {
            return WwRedenvelopes.HongBaoConfig.parseFrom(nativeGetHongBaoConfig(mNativeHandle));
        } catch (Throwable throwable) {
            return new WwRedenvelopes.HongBaoConfig();
        }
    }

    public void getHongbaoRankingList(String year, IRedEnvelopesGetRankingListCallback callback) {
        nativeGetHongbaoRankingList(mNativeHandle, year, callback);
    }

    public void queryHongBaoDetail(String hbId, String ticket, int vid, IRedEnvelopesQueryDetailCallBack callback) {
        nativeQueryHongBaoDetail(mNativeHandle, hbId, ticket, vid, callback);
    }

    public void grabHongBao(String hbId, String ticket, int vid, IRedEnvelopeGrabCallBack callback) {
        nativeGrabHongBao(mNativeHandle, hbId, ticket, vid, callback);
    }

    public void queryHongBaoRecordByYear(int value, String currentYear, int receiveOffSet, IRedEnvelopesQueryRecordCallback callback) {
        nativeQueryHongBaoRecordByYear(mNativeHandle, value, currentYear, receiveOffSet, callback);
    }

    public void queryHongBaoDetail(String redEnvId, String redEnvTicket, IRedEnvelopesQueryDetailCallBack redEnvelopePersonalStatisticsActivity) {
        nativeQueryHongBaoDetail(mNativeHandle, redEnvId, redEnvTicket, redEnvelopePersonalStatisticsActivity);
    }

    public void unWrapHongBao(String redEnvelopeId, String redEnveTicket, int vidTicket, IRedEnvelopeUnWrapCallBack callback) {
        nativeUnWrapHongBao(mNativeHandle, redEnvelopeId, redEnveTicket, vidTicket, callback);
    }

    public void updateHongBaoConfigIfNeed() {
        nativeUpdateHongBaoConfigIfNeed(mNativeHandle);
    }

    public void unWrapLishi(String redEnvelopeId, String redEnveTicket, int vidTicket, int value, IRedEnvelopeUnWrapCallBack callback) {
        nativeUnWrapLishi(mNativeHandle, redEnvelopeId, redEnveTicket, vidTicket, value, callback);
    }

    private native void nativeQueryLishiDetail(long nativeHandle, String strLishiID, String strTicket, int ticketType, int value, IRedEnvelopesQueryDetailCallBack callback);

    private native void nativeDoHongBaoLogicErrReport(long nativeHandle, String lishiId, String str, int value);

    private native void nativeAddObserver(long nativeHandle, IRedEnvelopesServiceObserver lishiObserver);

    private native void nativeRemoveObserver(long nativeHandle, IRedEnvelopesServiceObserver lishiObserver);

    private native void nativeBuyLishi(long nativeHandle, int value, String lishiId, IRedEnvelopesGenCallback callback);

    private native void nativeCheckHongBaoPay(long nativeHandle, String redEnvelopId, String vcode, IRedEnvelopesCheckPayCallback callback);

    private native void nativeShareHongBao(long nativeHandle, String redEnvId, IRedEnvelopesShareCallBack callback);

    private native byte[] nativeGetHongBaoConfig(long nativeHandle);

    private native void nativeGetHongbaoRankingList(long nativeHandle, String str, IRedEnvelopesGetRankingListCallback redEnvelopeGlobalStatisticsActivity);

    private native void nativeQueryHongBaoDetail(long nativeHandle, String hbId, String ticket, int vid, IRedEnvelopesQueryDetailCallBack callback);

    private native void nativeGrabHongBao(long nativeHandle, String hbId, String ticket, int vid, IRedEnvelopeGrabCallBack callback);

    private native void nativeQueryHongBaoRecordByYear(long nativeHandle, int value, String currentYear, int receiveOffSet, IRedEnvelopesQueryRecordCallback callback);

    private native void nativeQueryHongBaoDetail(long nativeHandle, String redEnvId, String redEnvTicket, IRedEnvelopesQueryDetailCallBack redEnvelopePersonalStatisticsActivity);

    private native void nativeUnWrapHongBao(long nativeHandle, String redEnvelopeId, String redEnveTicket, int vidTicket, IRedEnvelopeUnWrapCallBack callback);

    private native void nativeUpdateHongBaoConfigIfNeed(long nativeHandle);

    private native void nativeUnWrapLishi(long nativeHandle, String redEnvelopeId, String redEnveTicket, int vidTicket, int value, IRedEnvelopeUnWrapCallBack callback);

    /**
     * Makes red envelopes to be shared in WeChat.
     */
    public void genHongBaoAndShareWx(int groupNum, int taskId, int hongBaoNum, int groupNumForMode, String investDesc, long remoteId, int conversationType, long[] uiListIds, String greeting, int isGroup, boolean isRedEnvelopesGroup, String vcode, IRedEnvelopesGenCallback callback) {
        nativeGenHongBaoAndShareWx(mNativeHandle, groupNum, taskId, hongBaoNum, groupNumForMode, investDesc, remoteId, conversationType, uiListIds, greeting, isGroup, isRedEnvelopesGroup, vcode, callback);
    }

    private native void nativeGenHongBaoAndShareWx(long nativeHandle, int groupNum, int taskId, int hongBaoNum, int groupNumForMode, String investDesc, long remoteId, int conversationType, long[] uiListIds, String greeting, int isGroup, boolean isRedEnvelopesGroup, String vcode, IRedEnvelopesGenCallback callback);
}
