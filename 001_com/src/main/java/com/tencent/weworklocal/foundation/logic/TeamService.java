package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpAdminInfoCallback;
import com.tencent.weworklocal.foundation.callback.IGetCorpInviteContentCallback;
import com.tencent.weworklocal.foundation.callback.IModifyCorpInfoCallback;
import com.tencent.weworklocal.foundation.callback.IModifyPasswordCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.pb.TeamCommon;

import java.util.List;
import com.tencent.weworklocal.foundation.callback.IAcceptApplicationCallback;
import com.tencent.weworklocal.foundation.callback.IApplicationRecordCallback;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;

public class TeamService extends NativeHandleHolder {
    private static final String TAG = "TeamService";

    protected TeamService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static TeamService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetTeamService();
    }

    public void GetInviteContent(int value, int value2, IGetCorpInviteContentCallback callback) {
        nativeGetInviteContent(mNativeHandle, value, value2, callback);
    }

    public void GetInviteContent(int value, int value2, long id, IGetCorpInviteContentCallback callback) {
        nativeGetInviteContent(mNativeHandle, value, value2, id, callback);
    }

    public boolean ShouldDisplyRedPoint(String key) {
        return nativeShouldDisplyRedPoint(mNativeHandle, key);
    }

    public void ClearRedPoints(String key) {
        nativeClearRedPoints(mNativeHandle, key);
    }

    public long[] GetRedPointCaseId() {
        return nativeGetRedPointCaseId(mNativeHandle);
    }

    public void ModifyVirtualCorpInfo(String email, String mobile, String code, String verifyCode, ICommonResultCallback callback) {
        nativeModifyVirtualCorpInfo(mNativeHandle, email, mobile, code, verifyCode, callback);
    }

    public void SendClaimCorpMail(String vcode, ICommonResultCallback callback) {
        nativeSendClaimCorpMail(mNativeHandle, vcode, callback);
    }

    public void ModifyPassword(String srcPassword, String newPassword, IModifyPasswordCallback callback) {
        nativeModifyPassword(mNativeHandle, srcPassword, newPassword, callback);
    }

    public void RefreshApplicationRecords(IGetCorpAdminInfoCallback callback) {
        nativeRefreshApplicationRecords(mNativeHandle, callback);
    }

    public void RefreshCorpAdminInfo(IGetCorpAdminInfoCallback callback) {
        nativeRefreshCorpAdminInfo(mNativeHandle, callback);
    }

    public void GetCorpAdminInfo(IGetCorpAdminInfoCallback callback) {
        nativeGetCorpAdminInfo(mNativeHandle, callback);
    }

    public void MarkApplicationRecordsRead(List<Long> recordIds, IModifyCorpInfoCallback callback) {
        nativeMarkApplicationRecordsRead(mNativeHandle, recordIds, callback);
    }

    public void ChangeVirtualCorp(long vid, long corpID, ISuccessCallback callback) {
        nativeChangeVirtualCorp(mNativeHandle, vid, corpID, callback);
    }

    public void ApplyOpenApplication(int value, ISuccessCallback callback) {
        nativeApplyOpenApplication(mNativeHandle, value, callback);
    }

    private native void nativeGetInviteContent(long nativeHandle, int value, int value2, IGetCorpInviteContentCallback callback);

    private native void nativeGetInviteContent(long nativeHandle, int value, int value2, long id, IGetCorpInviteContentCallback callback);

    private native boolean nativeShouldDisplyRedPoint(long nativeHandle, String key);

    private native void nativeClearRedPoints(long nativeHandle, String key);

    private native long[] nativeGetRedPointCaseId(long nativeHandle);

    private native void nativeModifyVirtualCorpInfo(long nativeHandle, String email, String mobile, String code, String verifyCode, ICommonResultCallback callback);

    private native void nativeSendClaimCorpMail(long nativeHandle, String vcode, ICommonResultCallback callback);

    private native void nativeModifyPassword(long nativeHandle, String srcPassword, String newPassword, IModifyPasswordCallback callback);

    private native void nativeRefreshApplicationRecords(long nativeHandle, IGetCorpAdminInfoCallback callback);

    private native void nativeRefreshCorpAdminInfo(long nativeHandle, IGetCorpAdminInfoCallback callback);

    private native void nativeGetCorpAdminInfo(long nativeHandle, IGetCorpAdminInfoCallback callback);

    private native void nativeMarkApplicationRecordsRead(long nativeHandle, List<Long> recordIds, IModifyCorpInfoCallback callback);

    private native void nativeChangeVirtualCorp(long nativeHandle, long vid, long corpID, ISuccessCallback callback);

    private native void nativeApplyOpenApplication(long nativeHandle, int value, ISuccessCallback callback);

    /**
     * Null when data is null or does not parse.
     */
    public static TeamCommon.CorpAdminInfo parseCorpAdminInfo(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return TeamCommon.CorpAdminInfo.parseFrom(data);
        } catch (Throwable throwable) {
            WwLog.w(TAG, "parseCorpAdminInfo", throwable);
            return null;
        }
    }

    public void ModifyCorpConfig(int modifyType, Corpinfo.CorpConfig config, IModifyCorpInfoCallback callback) {
        nativeModifyCorpConfig(mNativeHandle, modifyType, Corpinfo.CorpConfig.toByteArray(config), callback);
    }

    public void ModifyCorpLogo(Corpinfo.CorpConfig config, String localLogoPath, IModifyCorpInfoCallback callback) {
        nativeModifyCorpLogo(mNativeHandle, Corpinfo.CorpConfig.toByteArray(config), localLogoPath, callback);
    }

    public void RefreshApplicationRecord(TeamCommon.ApplicationRecord record, IApplicationRecordCallback callback) {
        nativeRefreshApplicationRecord(mNativeHandle, TeamCommon.ApplicationRecord.toByteArray(record), callback);
    }

    public void AcceptApplication(boolean accept, TeamCommon.ApplicationRecord record, IAcceptApplicationCallback callback) {
        nativeAcceptApplication(mNativeHandle, accept, TeamCommon.ApplicationRecord.toByteArray(record), callback);
    }

    private native void nativeModifyCorpConfig(long nativeHandle, int modifyType, byte[] config, IModifyCorpInfoCallback callback);

    private native void nativeModifyCorpLogo(long nativeHandle, byte[] config, String localLogoPath, IModifyCorpInfoCallback callback);

    private native void nativeRefreshApplicationRecord(long nativeHandle, byte[] record, IApplicationRecordCallback callback);

    private native void nativeAcceptApplication(long nativeHandle, boolean accept, byte[] record, IAcceptApplicationCallback callback);
}
