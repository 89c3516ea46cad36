package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.GetAvatarUrlCallback;
import com.tencent.weworklocal.foundation.callback.ICheckAttachmentDownloadUrlCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IDeleteMailsCallback;
import com.tencent.weworklocal.foundation.callback.IGetComposeMailDataCallback;
import com.tencent.weworklocal.foundation.callback.IGetDraftMailCallback;
import com.tencent.weworklocal.foundation.callback.IGetEmlByMailCallback;
import com.tencent.weworklocal.foundation.callback.IGetMailFolderListCallback;
import com.tencent.weworklocal.foundation.callback.IGetMailListCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserMailInfoCallback;
import com.tencent.weworklocal.foundation.callback.IMarkMailsCallback;
import com.tencent.weworklocal.foundation.callback.IReadMailCallback;
import com.tencent.weworklocal.foundation.callback.ISearchMailContactCallback;
import com.tencent.weworklocal.foundation.callback.ISearchMailContactHeatCallback;
import com.tencent.weworklocal.foundation.callback.ISetAccountNicknameCallback;
import com.tencent.weworklocal.foundation.callback.ISetMailFoldersPushCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.callback.ITransferAttachmentCallback;
import com.tencent.weworklocal.foundation.callback.MailAuthCallback;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.MailFolder;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwMail.Contact;
import com.tencent.weworklocal.foundation.model.pb.WwMail.ContactHeat;
import com.tencent.weworklocal.foundation.observer.IMailServiceObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link MailService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(MailService.class)
public class ShadowMailService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeGetMailSearchResult(
            long nativeHandle,
            String searchKey,
            IGetMailListCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new Mail[0]));
    }

    @Implementation
    protected void nativeResetMailProfileUnBind(long nativeHandle) {
    }

    @Implementation
    protected Mail nativeGetComposeMail(long nativeHandle) {
        return NativeCore.wrap(Mail.class, NativeCore.handle("weworklocal.ComposeMail"));
    }

    @Implementation
    protected String nativeGetCorpDefaultMail(long nativeHandle) {
        return "";
    }

    @Implementation
    protected void nativeAddMailAuthErrorMessage(long nativeHandle) {
    }

    @Implementation
    protected void nativeDeleteAttachmentMails(
            long nativeHandle,
            Mail mail,
            int mailId,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetAllAttachmentMails(long nativeHandle, IGetMailListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Mail[0]));
    }

    @Implementation
    protected void nativeLoadMailAttachment(long nativeHandle, int attachmentIndex, Mail mail) {
    }

    @Implementation
    protected void nativeStopDownloadingAttachment(
            long nativeHandle,
            int attachmentIndex,
            Mail mail,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSyncContacts(long nativeHandle) {
    }

    @Implementation
    protected void nativeSyncMails(long nativeHandle, long id) {
    }

    @Implementation
    protected byte[] nativeGetDefaultProtocolInfo(long nativeHandle, String userAccount) {
        return new byte[0];
    }

    @Implementation
    protected void nativeGetAvatarUrl(
            long nativeHandle,
            String emailAddress,
            int size,
            GetAvatarUrlCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected boolean nativeCheckAttachmentDownloadUrl(
            long nativeHandle,
            String str,
            ICheckAttachmentDownloadUrlCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(""));
        return false;
    }

    @Implementation
    protected void nativeSearchContacts(
            long nativeHandle,
            String queryStr,
            ISearchMailContactHeatCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new WwMail.ContactHeat[0]));
    }

    @Implementation
    protected byte[] nativeGetMailSetting(long nativeHandle) {
        return NativeCore.get(nativeHandle, "MailSetting", new byte[0]);
    }

    @Implementation
    protected int nativeGetActiveSyncFilterType(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected int nativeGetImapSyncMailCount(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected int nativeGetPop3SyncMailCount(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeSetImapSyncMailCount(long nativeHandle, Integer value) {
    }

    @Implementation
    protected void nativeSetPop3SyncMailCount(long nativeHandle, Integer value) {
    }

    @Implementation
    protected void nativeSetActiveSyncFilterType(long nativeHandle, Integer value) {
    }

    @Implementation
    protected void nativeSaveDraftMail(long nativeHandle, Mail composeMail) {
    }

    @Implementation
    protected void nativeDeleteDraftMail(long nativeHandle, Mail composeMail) {
    }

    @Implementation
    protected void nativeGetDraftMail(
            long nativeHandle,
            Mail mailItem,
            IGetDraftMailCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(null));
    }

    @Implementation
    protected void nativeGetComposeData(long nativeHandle, IGetComposeMailDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSetAccountNickname(
            long nativeHandle,
            String str,
            String str2,
            ISetAccountNicknameCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSendMail(long nativeHandle, Mail composeMail) {
    }

    @Implementation
    protected void nativeGetMailByEml(
            long nativeHandle,
            String eml_path,
            IReadMailCallback readMailCallback) {
        NativeCore.callBack(readMailCallback,
                () -> readMailCallback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetFolderList(
            long nativeHandle,
            IGetMailFolderListCallback mailBoxSettingFragment) {
        NativeCore.callBack(mailBoxSettingFragment,
                () -> mailBoxSettingFragment.onResult(NativeCore.ERROR_NO_NETWORK, new MailFolder[0]));
    }

    @Implementation
    protected void nativeAddObserver(
            long nativeHandle,
            IMailServiceObserver mailBoxSettingFragment) {
    }

    @Implementation
    protected int nativeGetProtocolType(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected byte[] nativeGetProtocolInfo(long nativeHandle) {
        return new byte[0];
    }

    @Implementation
    protected void nativeTransferAttachment(
            long nativeHandle,
            int value,
            Mail mail,
            int index,
            ITransferAttachmentCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", ""));
    }

    @Implementation
    protected void nativeSearchContactsByEmail(
            long nativeHandle,
            String str,
            ISearchMailContactCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new WwMail.Contact[0]));
    }

    @Implementation
    protected void nativeUpdateMailFlags(long nativeHandle, Mail mail) {
    }

    @Implementation
    protected void nativeDownloadMail(long nativeHandle, Mail mail, IReadMailCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSimulateDBError(long nativeHandle) {
    }

    @Implementation
    protected void nativeUpdateMail(long nativeHandle, Mail mail) {
    }

    @Implementation
    protected void nativeReadMail(
            long nativeHandle,
            String mailId,
            IReadMailCallback readMailFragment) {
        NativeCore.callBack(readMailFragment,
                () -> readMailFragment.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetEmlByMail(
            long nativeHandle,
            Mail mail,
            IGetEmlByMailCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetUserMailInfo(long nativeHandle, IGetUserMailInfoCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeRemoveObserver(
            long nativeHandle,
            IMailServiceObserver mailServiceObserver) {
    }

    @Implementation
    protected String nativeGetMailAttachmentSavePath(long nativeHandle, byte[] attachment) {
        return "";
    }

    @Implementation
    protected String nativeMakeConvId(long nativeHandle, String mailRemoteId) {
        return "";
    }

    @Implementation
    protected void nativeMarkMails(
            long nativeHandle,
            Mail[] mails,
            int flag,
            IMarkMailsCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeMarkMailsById(
            long nativeHandle,
            String[] mailIds,
            int flag,
            IMarkMailsCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeDeleteMails(
            long nativeHandle,
            String[] mailIds,
            IDeleteMailsCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeAuth(
            long nativeHandle,
            byte[] mailConfig,
            boolean isDiff,
            MailAuthCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSetMailSetting(long nativeHandle, byte[] mailSetting) {
        NativeCore.put(nativeHandle, "MailSetting", mailSetting);
    }

    @Implementation
    protected void nativeSetFoldersPush(
            long nativeHandle,
            MailFolder[] pushFolders,
            MailFolder[] unpushFolders,
            ISetMailFoldersPushCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }
}
