package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.IAcceptApplicationCallback;
import com.tencent.weworklocal.foundation.callback.IApplicationRecordCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpAdminInfoCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInviteContentCallback;
import com.tencent.weworklocal.foundation.callback.IModifyCorpInfoCallback;
import com.tencent.weworklocal.foundation.callback.IModifyPasswordCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.logic.TeamService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * The native core's stand-in for the native methods of {@link TeamService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(TeamService.class)
public class ShadowTeamService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeGetInviteContent(
            long nativeHandle,
            int value,
            int value2,
            IGetCorpInviteContentCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", "", "", ""));
    }

    @Implementation
    protected void nativeGetInviteContent(
            long nativeHandle,
            int value,
            int value2,
            long id,
            IGetCorpInviteContentCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", "", "", ""));
    }

    @Implementation
    protected boolean nativeShouldDisplyRedPoint(long nativeHandle, String key) {
        return false;
    }

    @Implementation
    protected void nativeClearRedPoints(long nativeHandle, String key) {
    }

    @Implementation
    protected long[] nativeGetRedPointCaseId(long nativeHandle) {
        return new long[0];
    }

    @Implementation
    protected void nativeModifyVirtualCorpInfo(
            long nativeHandle,
            String email,
            String mobile,
            String code,
            String verifyCode,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSendClaimCorpMail(
            long nativeHandle,
            String vcode,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeModifyPassword(
            long nativeHandle,
            String srcPassword,
            String newPassword,
            IModifyPasswordCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeRefreshApplicationRecords(
            long nativeHandle,
            IGetCorpAdminInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeRefreshCorpAdminInfo(
            long nativeHandle,
            IGetCorpAdminInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetCorpAdminInfo(long nativeHandle, IGetCorpAdminInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeMarkApplicationRecordsRead(
            long nativeHandle,
            List<Long> recordIds,
            IModifyCorpInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeChangeVirtualCorp(
            long nativeHandle,
            long vid,
            long corpID,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeApplyOpenApplication(
            long nativeHandle,
            int value,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeModifyCorpConfig(
            long nativeHandle,
            int modifyType,
            byte[] config,
            IModifyCorpInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeModifyCorpLogo(
            long nativeHandle,
            byte[] config,
            String localLogoPath,
            IModifyCorpInfoCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeRefreshApplicationRecord(
            long nativeHandle,
            byte[] record,
            IApplicationRecordCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeAcceptApplication(
            long nativeHandle,
            boolean accept,
            byte[] record,
            IAcceptApplicationCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], ""));
    }
}
