package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.CommonResultCallBack;
import com.tencent.wework.foundation.callback.ICommonPbDataCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataCallback;
import com.tencent.wework.foundation.callback.IPVMergeSdkAddMemberCallBack;
import com.tencent.wework.foundation.callback.IPVMergeSdkNativeCallBack;
import com.tencent.wework.foundation.logic.PvMergeService;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link PvMergeService} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(PvMergeService.class)
public class ShadowPvMergeService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeCreatePVMergeRoom(
            long handle,
            byte[] members,
            int conversationType,
            int vid,
            byte[] busiAttachDataBytes,
            boolean isNeedDrainAR,
            IPVMergeSdkAddMemberCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(false, NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeAddPVMergeRoom(
            long handle,
            byte[] members,
            int vid,
            byte[] busiAttachDataBytes,
            IPVMergeSdkAddMemberCallBack calback) {
        NativeCore.callBack(calback,
                () -> calback.onResult(false, NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeSetPvMergeServiceObserver(
            long handle,
            int flag,
            @ClassName("com.tencent.wework.foundation.logic.PvMergeService$PVMergeServiceObserverInternal") Object observer) {
    }

    @Implementation
    protected void nativeReqSdkAuthCode(
            long handle,
            String systemname,
            IPVMergeSdkNativeCallBack callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(false, NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected byte[] nativeGetConvPvActiveRoomInfo(long handle, long convid) {
        return new byte[0];
    }

    @Implementation
    protected void nativeUpateMeetingAttach(
            long handle,
            byte[] meetingAttachRequest,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeAsyncGetConvPvActiveRoomInfo(
            long handle,
            long convid,
            @ClassName("com.tencent.wework.foundation.logic.PvMergeService$PVMergeServiceObserverInternal") Object observer) {
    }

    @Implementation
    protected void startMeetAppoint(
            long handle,
            int protocolType,
            byte[] b,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void modifyMeetingAppoint(long handle, byte[] b, ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void modifyMeetingAppoint(
            long handle,
            byte[] b,
            boolean noRemark,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void modifyMeetingAppointSort(
            long handle,
            byte[] b,
            boolean noRemark,
            int sort,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void cancelMeetingAppoint(
            long handle,
            long meetingId,
            int providerType,
            CommonResultCallBack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void getMeetingAppointList(
            long handle,
            byte[] data,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void fetchMeetingAppoingMainPageList(
            long handle,
            boolean showRemark,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void operateMeetingAppoint(
            long handle,
            long meetingId,
            int providerType,
            int opType,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void getMeetingAppointInfo(
            long handle,
            long meetingId,
            int providerType,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void createVoipMeeting(
            long handle,
            int providerType,
            byte[] req,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void addVoipMeetingMember(
            long handle,
            int protocolType,
            byte[] req,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void applyMeetingControl(
            long handle,
            int protocolType,
            byte[] req,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void meetingControlAck(
            long handle,
            int protocolType,
            byte[] req,
            CommonResultCallBack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void CheckVoipBarInConversation(
            long handle,
            byte[] req,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetMeetingInfobyCode(
            long handle,
            byte[] reqbody,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetMeetingInviteColleagueShareUrl(
            long handle,
            long meetingid,
            int roomStatus,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetMeetingShareUrl(
            long handle,
            long meeting,
            int type,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void RequestMeetingRoomResend(long handle, byte[] b, ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeReportCallArchive(
            long handle,
            byte[] reqData,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetVoIPCustomerInfo(
            long handle,
            int time,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void SetCurrentMeetingUseFTType(long handle, int type) {
    }

    @Implementation
    protected void ReportTencentMeetingStatistic(
            long handle,
            byte[] b,
            CommonResultCallBack callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeActiveMeeting(long handle, byte[] req, ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }
}
