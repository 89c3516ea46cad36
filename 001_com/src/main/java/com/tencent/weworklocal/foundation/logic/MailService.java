package com.tencent.weworklocal.foundation.logic;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.foundation.callback.GetAvatarUrlCallback;
import com.tencent.weworklocal.foundation.callback.ICheckAttachmentDownloadUrlCallback;
import com.tencent.weworklocal.foundation.callback.IDeleteMailsCallback;
import com.tencent.weworklocal.foundation.callback.IMarkMailsCallback;
import com.tencent.weworklocal.foundation.callback.ISetMailFoldersPushCallback;
import com.tencent.weworklocal.foundation.callback.MailAuthCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IGetComposeMailDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetDraftMailCallback;
import com.tencent.weworklocal.foundation.callback.IGetEmlByMailCallback;
import com.tencent.weworklocal.foundation.callback.IGetMailFolderListCallback;
import com.tencent.weworklocal.foundation.callback.IGetMailListCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserMailInfoCallback;
import com.tencent.weworklocal.foundation.callback.IReadMailCallback;
import com.tencent.weworklocal.foundation.callback.ISearchMailContactCallback;
import com.tencent.weworklocal.foundation.callback.ISearchMailContactHeatCallback;
import com.tencent.weworklocal.foundation.callback.ISetAccountNicknameCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.callback.ITransferAttachmentCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.MailFolder;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.MailConfig;
import com.tencent.weworklocal.foundation.model.pb.MailSettingInfo;
import com.tencent.weworklocal.foundation.observer.IMailServiceObserver;

public class MailService extends NativeHandleHolder {
    private static final String TAG = "MailService";

    protected MailService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static MailService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
    }

    public void GetMailSearchResult(String searchKey, IGetMailListCallback callback) {
        nativeGetMailSearchResult(mNativeHandle, searchKey, callback);
    }

    public void ResetMailProfileUnBind() {
        nativeResetMailProfileUnBind(mNativeHandle);
    }

    public Mail GetComposeMail() {
        return nativeGetComposeMail(mNativeHandle);
    }

    public String GetCorpDefaultMail() {
        return nativeGetCorpDefaultMail(mNativeHandle);
    }

    public void AddMailAuthErrorMessage() {
        nativeAddMailAuthErrorMessage(mNativeHandle);
    }

    public void deleteAttachmentMails(Mail mail, int mailId, ISuccessCallback callback) {
        nativeDeleteAttachmentMails(mNativeHandle, mail, mailId, callback);
    }

    public void getAllAttachmentMails(IGetMailListCallback callback) {
        nativeGetAllAttachmentMails(mNativeHandle, callback);
    }

    public void LoadMailAttachment(int attachmentIndex, Mail mail) {
        nativeLoadMailAttachment(mNativeHandle, attachmentIndex, mail);
    }

    public void StopDownloadingAttachment(int attachmentIndex, Mail mail, ICommonResultCallback callback) {
        nativeStopDownloadingAttachment(mNativeHandle, attachmentIndex, mail, callback);
    }

    public void SyncContacts() {
        nativeSyncContacts(mNativeHandle);
    }

    public void SyncMails(long id) {
        nativeSyncMails(mNativeHandle, id);
    }

    public MailConfig.MailConfigInfo GetDefaultProtocolInfo(String userAccount) {
        try {
            return MailConfig.MailConfigInfo.parseFrom(nativeGetDefaultProtocolInfo(mNativeHandle, userAccount));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetDefaultProtocolInfo", throwable);
            return null;
        }
    }

    public void getAvatarUrl(String emailAddress, int size, GetAvatarUrlCallback callback) {
        nativeGetAvatarUrl(mNativeHandle, emailAddress, size, callback);
    }

    public boolean CheckAttachmentDownloadUrl(String url, ICheckAttachmentDownloadUrlCallback callback) {
        return nativeCheckAttachmentDownloadUrl(mNativeHandle, url, callback);
    }

    public void SearchContacts(String queryStr, ISearchMailContactHeatCallback callback) {
        nativeSearchContacts(mNativeHandle, queryStr, callback);
    }

    public MailSettingInfo.MailSetting GetMailSetting() {
        try {
            return MailSettingInfo.MailSetting.parseFrom(nativeGetMailSetting(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetMailSetting", throwable);
            return null;
        }
    }

    public int GetActiveSyncFilterType() {
        return nativeGetActiveSyncFilterType(mNativeHandle);
    }

    public int GetImapSyncMailCount() {
        return nativeGetImapSyncMailCount(mNativeHandle);
    }

    public int GetPop3SyncMailCount() {
        return nativeGetPop3SyncMailCount(mNativeHandle);
    }

    public void SetImapSyncMailCount(Integer value) {
        nativeSetImapSyncMailCount(mNativeHandle, value);
    }

    public void SetPop3SyncMailCount(Integer value) {
        nativeSetPop3SyncMailCount(mNativeHandle, value);
    }

    public void SetActiveSyncFilterType(Integer value) {
        nativeSetActiveSyncFilterType(mNativeHandle, value);
    }

    public void SaveDraftMail(Mail composeMail) {
        nativeSaveDraftMail(mNativeHandle, composeMail);
    }

    public void DeleteDraftMail(Mail composeMail) {
        nativeDeleteDraftMail(mNativeHandle, composeMail);
    }

    public void GetDraftMail(Mail mailItem, IGetDraftMailCallback callback) {
        nativeGetDraftMail(mNativeHandle, mailItem, callback);
    }

    public void GetComposeData(IGetComposeMailDataCallback callback) {
        nativeGetComposeData(mNativeHandle, callback);
    }

    public void SetAccountNickname(String nickname, String email, ISetAccountNicknameCallback callback) {
        nativeSetAccountNickname(mNativeHandle, nickname, email, callback);
    }

    public void SendMail(Mail composeMail) {
        nativeSendMail(mNativeHandle, composeMail);
    }

    public void GetMailByEml(String eml_path, IReadMailCallback readMailCallback) {
        nativeGetMailByEml(mNativeHandle, eml_path, readMailCallback);
    }

    public void GetFolderList(IGetMailFolderListCallback mailBoxSettingFragment) {
        nativeGetFolderList(mNativeHandle, mailBoxSettingFragment);
    }

    public void AddObserver(IMailServiceObserver mailBoxSettingFragment) {
        nativeAddObserver(mNativeHandle, mailBoxSettingFragment);
    }

    public int GetProtocolType() {
        return nativeGetProtocolType(mNativeHandle);
    }

    public MailConfig.MailConfigInfo GetProtocolInfo() {
        try {
            return MailConfig.MailConfigInfo.parseFrom(nativeGetProtocolInfo(mNativeHandle));
        } catch (Throwable throwable) {
            WwLog.w(TAG, "GetProtocolInfo", throwable);
            return null;
        }
    }

    public void TransferAttachment(int value, Mail mail, int index, ITransferAttachmentCallback callback) {
        nativeTransferAttachment(mNativeHandle, value, mail, index, callback);
    }

    public void SearchContactsByEmail(String email, ISearchMailContactCallback callback) {
        nativeSearchContactsByEmail(mNativeHandle, email, callback);
    }

    public void UpdateMailFlags(Mail mail) {
        nativeUpdateMailFlags(mNativeHandle, mail);
    }

    public void DownloadMail(Mail mail, IReadMailCallback callback) {
        nativeDownloadMail(mNativeHandle, mail, callback);
    }

    public void SimulateDBError() {
        nativeSimulateDBError(mNativeHandle);
    }

    public void UpdateMail(Mail mail) {
        nativeUpdateMail(mNativeHandle, mail);
    }

    public void ReadMail(String mailId, IReadMailCallback readMailFragment) {
        nativeReadMail(mNativeHandle, mailId, readMailFragment);
    }

    public void GetEmlByMail(Mail mail, IGetEmlByMailCallback callback) {
        nativeGetEmlByMail(mNativeHandle, mail, callback);
    }

    public void GetUserMailInfo(IGetUserMailInfoCallback callback) {
        nativeGetUserMailInfo(mNativeHandle, callback);
    }

    public void RemoveObserver(IMailServiceObserver mailServiceObserver) {
        nativeRemoveObserver(mNativeHandle, mailServiceObserver);
    }

    private native void nativeGetMailSearchResult(long nativeHandle, String searchKey, IGetMailListCallback callback);

    private native void nativeResetMailProfileUnBind(long nativeHandle);

    private native Mail nativeGetComposeMail(long nativeHandle);

    private native String nativeGetCorpDefaultMail(long nativeHandle);

    private native void nativeAddMailAuthErrorMessage(long nativeHandle);

    private native void nativeDeleteAttachmentMails(long nativeHandle, Mail mail, int mailId, ISuccessCallback callback);

    private native void nativeGetAllAttachmentMails(long nativeHandle, IGetMailListCallback callback);

    private native void nativeLoadMailAttachment(long nativeHandle, int attachmentIndex, Mail mail);

    private native void nativeStopDownloadingAttachment(long nativeHandle, int attachmentIndex, Mail mail, ICommonResultCallback callback);

    private native void nativeSyncContacts(long nativeHandle);

    private native void nativeSyncMails(long nativeHandle, long id);

    private native byte[] nativeGetDefaultProtocolInfo(long nativeHandle, String userAccount);

    private native void nativeGetAvatarUrl(long nativeHandle, String emailAddress, int size, GetAvatarUrlCallback callback);

    private native boolean nativeCheckAttachmentDownloadUrl(long nativeHandle, String str, ICheckAttachmentDownloadUrlCallback callback);

    private native void nativeSearchContacts(long nativeHandle, String queryStr, ISearchMailContactHeatCallback callback);

    private native byte[] nativeGetMailSetting(long nativeHandle);

    private native int nativeGetActiveSyncFilterType(long nativeHandle);

    private native int nativeGetImapSyncMailCount(long nativeHandle);

    private native int nativeGetPop3SyncMailCount(long nativeHandle);

    private native void nativeSetImapSyncMailCount(long nativeHandle, Integer value);

    private native void nativeSetPop3SyncMailCount(long nativeHandle, Integer value);

    private native void nativeSetActiveSyncFilterType(long nativeHandle, Integer value);

    private native void nativeSaveDraftMail(long nativeHandle, Mail composeMail);

    private native void nativeDeleteDraftMail(long nativeHandle, Mail composeMail);

    private native void nativeGetDraftMail(long nativeHandle, Mail mailItem, IGetDraftMailCallback callback);

    private native void nativeGetComposeData(long nativeHandle, IGetComposeMailDataCallback callback);

    private native void nativeSetAccountNickname(long nativeHandle, String str, String str2, ISetAccountNicknameCallback callback);

    private native void nativeSendMail(long nativeHandle, Mail composeMail);

    private native void nativeGetMailByEml(long nativeHandle, String eml_path, IReadMailCallback readMailCallback);

    private native void nativeGetFolderList(long nativeHandle, IGetMailFolderListCallback mailBoxSettingFragment);

    private native void nativeAddObserver(long nativeHandle, IMailServiceObserver mailBoxSettingFragment);

    private native int nativeGetProtocolType(long nativeHandle);

    private native byte[] nativeGetProtocolInfo(long nativeHandle);

    private native void nativeTransferAttachment(long nativeHandle, int value, Mail mail, int index, ITransferAttachmentCallback callback);

    private native void nativeSearchContactsByEmail(long nativeHandle, String str, ISearchMailContactCallback callback);

    private native void nativeUpdateMailFlags(long nativeHandle, Mail mail);

    private native void nativeDownloadMail(long nativeHandle, Mail mail, IReadMailCallback callback);

    private native void nativeSimulateDBError(long nativeHandle);

    private native void nativeUpdateMail(long nativeHandle, Mail mail);

    private native void nativeReadMail(long nativeHandle, String mailId, IReadMailCallback readMailFragment);

    private native void nativeGetEmlByMail(long nativeHandle, Mail mail, IGetEmlByMailCallback callback);

    private native void nativeGetUserMailInfo(long nativeHandle, IGetUserMailInfoCallback callback);

    private native void nativeRemoveObserver(long nativeHandle, IMailServiceObserver mailServiceObserver);

    public String GetMailAttachmentSavePath(WwMail.MailAttachment attachment) {
        return nativeGetMailAttachmentSavePath(mNativeHandle, WwMail.MailAttachment.toByteArray(attachment));
    }

    public String MakeConvId(String mailRemoteId) {
        return nativeMakeConvId(mNativeHandle, mailRemoteId);
    }

    public void MarkMails(Mail[] mails, int flag, IMarkMailsCallback callback) {
        nativeMarkMails(mNativeHandle, mails, flag, callback);
    }

    public void MarkMailsById(String[] mailIds, int flag, IMarkMailsCallback callback) {
        nativeMarkMailsById(mNativeHandle, mailIds, flag, callback);
    }

    public void DeleteMails(String[] mailIds, IDeleteMailsCallback callback) {
        nativeDeleteMails(mNativeHandle, mailIds, callback);
    }

    public void Auth(byte[] mailConfig, boolean isDiff, MailAuthCallback callback) {
        nativeAuth(mNativeHandle, mailConfig, isDiff, callback);
    }

    public void SetMailSetting(MailSettingInfo.MailSetting mailSetting) {
        nativeSetMailSetting(mNativeHandle, MailSettingInfo.MailSetting.toByteArray(mailSetting));
    }

    public void SetFoldersPush(MailFolder[] pushFolders, MailFolder[] unpushFolders, ISetMailFoldersPushCallback callback) {
        nativeSetFoldersPush(mNativeHandle, pushFolders, unpushFolders, callback);
    }

    private native String nativeGetMailAttachmentSavePath(long nativeHandle, byte[] attachment);

    private native String nativeMakeConvId(long nativeHandle, String mailRemoteId);

    private native void nativeMarkMails(long nativeHandle, Mail[] mails, int flag, IMarkMailsCallback callback);

    private native void nativeMarkMailsById(long nativeHandle, String[] mailIds, int flag, IMarkMailsCallback callback);

    private native void nativeDeleteMails(long nativeHandle, String[] mailIds, IDeleteMailsCallback callback);

    private native void nativeAuth(long nativeHandle, byte[] mailConfig, boolean isDiff, MailAuthCallback callback);

    private native void nativeSetMailSetting(long nativeHandle, byte[] mailSetting);

    private native void nativeSetFoldersPush(long nativeHandle, MailFolder[] pushFolders, MailFolder[] unpushFolders, ISetMailFoldersPushCallback callback);
}
