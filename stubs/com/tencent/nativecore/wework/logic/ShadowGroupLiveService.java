package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.GetEmailTypeCallback;
import com.tencent.wework.foundation.callback.ICheckAttendanceExceptionCallback;
import com.tencent.wework.foundation.callback.ICommonPbDataCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.generateCallback.Common_arrayB_string_I_Callback;
import com.tencent.wework.foundation.generateCallback.Common_string_arrayB_Callback;
import com.tencent.wework.foundation.logic.GroupLiveService;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link GroupLiveService} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(GroupLiveService.class)
public class ShadowGroupLiveService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeGetLivingOnline(
            long nativeHandle,
            byte[] byGetLivingOnlineReq,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeCreateLiving(
            long nativeHandle,
            byte[] byCreateLivingReq,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeGetComments(
            long nativeHandle,
            byte[] byGetCommentListReq,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeControlLivingConfig(
            long nativeHandle,
            byte[] byControlLivingConfigReq,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeMarkEndAndGetLiveStat(
            long nativeHandle,
            long livingid,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetMICList(
            long nativeHandle,
            byte[] byGetLiveMemberListReq,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeControlMIC(
            long nativeHandle,
            byte[] byControlLiveMembersReq,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected byte[] nativeGetCachedLivingLog(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeKickOffAudience(
            long nativeHandle,
            byte[] byKickOffReq,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeFetchLivingLog(
            long nativeHandle,
            long livingId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeDeleteReplay(
            long nativeHandle,
            long replayid,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetShareURL(
            long nativeHandle,
            byte[] byGetLiveShareURLReq,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeSetEduLivingClassId(long nativeHandle, long[] classId) {
    }

    @Implementation
    protected long[] nativeGetEduLivingClassIds(long nativeHandle) {
        return new long[0];
    }

    @Implementation
    protected void nativeGetLiveInfo(
            long nativeHandle,
            long livingId,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected byte[] nativeEnterLiveRoom(
            long nativeHandle,
            long livingId,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
        return new byte[0];
    }

    @Implementation
    protected byte[] nativSendComment(
            long nativeHandle,
            long livingId,
            String content,
            GetEmailTypeCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, ""));
        return new byte[0];
    }

    @Implementation
    protected void nativAskMIC(
            long nativeHandle,
            byte[] rspbyte,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativGetMICMemberInfo(
            long nativeHandle,
            byte[] rspbyte,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeGetMICStatus(
            long nativeHandle,
            byte[] rspbyte,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeGetSharingWxaCode(
            long nativeHandle,
            byte[] postData,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeGetLiveInfoByScanUrl(
            long nativeHandle,
            String url,
            ICommonPbDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeInviteLiveMembers(
            long nativeHandle,
            byte[] byNativeLiveMassSendReq,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeControlComment(
            long nativeHandle,
            byte[] byControlLiveMembersReq,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeGetGroupLiveDetail(
            long nativeHandle,
            byte[] byPostData,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeFetchGroupLiveList(
            long nativeHandle,
            byte[] byPostData,
            boolean forUI,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeFetchGroupLiveMainListFromCache(
            long nativeHandle,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeSubscribeGroupLive(
            long nativeHandle,
            byte[] byPostData,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeModifySubscribeGroupLive(
            long nativeHandle,
            byte[] byPostData,
            boolean fromPreLoad,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected byte[] nativeGetCachedFirstScreenAllGroupLiveList(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected byte[] nativeGetLastCachedGroupLiveContextInfo(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected boolean nativeTryRemoveLastGroupLiveContextInfo(long nativeHandle, long livingid) {
        return false;
    }

    @Implementation
    protected void nativeReportGroupLiveClick(long nativeHandle, byte[] byPostData) {
    }

    @Implementation
    protected void nativeInviteShareGroupLiveSales(
            long nativeHandle,
            byte[] byPostData,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeGetGroupLiveMemberShareInfoList(
            long nativeHandle,
            byte[] byPostData,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativePushGroupLiveSalesProduct(
            long nativeHandle,
            byte[] byPostData,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeGetGroupLiveSalesProductInfo(
            long nativeHandle,
            long productId,
            boolean forUI,
            ICheckAttendanceExceptionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, 0, "", new byte[0], 0, false));
    }

    @Implementation
    protected void nativeGetLiveCorpRightInfo(
            long nativeHandle,
            byte[] rspbyte,
            Common_arrayB_string_I_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], "", 0));
    }

    @Implementation
    protected void nativeAddObserver(
            long nativaHandle,
            @ClassName("com.tencent.wework.foundation.logic.GroupLiveService$GroupLiveServiceInternalObserver") Object observer) {
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativaHandle,
            @ClassName("com.tencent.wework.foundation.logic.GroupLiveService$GroupLiveServiceInternalObserver") Object observer) {
    }

    @Implementation
    protected void nativeReportLiveStartResult(
            long nativaHandle,
            boolean is_begin,
            long livingId,
            long err_code,
            long sdk_err_code) {
    }

    @Implementation
    protected void nativeReportLiveSDKError(long nativaHandle, boolean is_begin, long livingid) {
    }

    @Implementation
    protected void nativeAcceptMicBigVideo(
            long nativeHandle,
            byte[] reqData,
            Common_string_arrayB_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativePublishLivingSignIn(
            long nativeHandle,
            byte[] reqData,
            Common_string_arrayB_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetLivingSignInTaskInfo(
            long nativeHandle,
            byte[] reqData,
            Common_string_arrayB_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeStudentSignIn(
            long nativeHandle,
            byte[] reqData,
            Common_string_arrayB_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetLivingSignInTaskList(
            long nativeHandle,
            byte[] reqData,
            Common_string_arrayB_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeReportMicVideoStatus(
            long nativeHandle,
            byte[] reqData,
            Common_string_arrayB_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeReportAudienceExit(long nativeHandle, long livingId) {
    }

    @Implementation
    protected void nativeDeleteLivePlayback(
            long nativeHandle,
            byte[] reqData,
            Common_string_arrayB_Callback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }
}
