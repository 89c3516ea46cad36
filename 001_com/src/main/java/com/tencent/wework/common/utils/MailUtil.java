/*
 * Gathers static mail helpers: matching and extracting addresses, deciding whether an address
 * belongs to the signed-in user, downloading attachments and saving them to favorites, and
 * resolving the images a mail body refers to. Most helpers reach the current profile's mail,
 * department or conversation service through Application and report back through callbacks or
 * IMailObserver instances. loadBodyImage and loadInlineImage post work to the main thread, wait up
 * to 30 seconds on a lock condition, then open whatever file path loadedDone holds for the image.
 * The caller's loadedAttaches set marks downloads in progress and, while it contains the string
 * "ssstoppp", tells pending work to stop.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.MailContactDetailActivity;
import com.tencent.wework.enterprise.mail.model.Contact;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;
import com.tencent.weworklocal.foundation.callback.GetQQMailAliasesCallback;
import com.tencent.weworklocal.foundation.callback.ICheckAttachmentDownloadUrlCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.callback.ISearchMailContactCallback;
import com.tencent.weworklocal.foundation.callback.ITransferAttachmentCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMailObserver;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.FileInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public class MailUtil {
    private static final String TAG = "MailUtil";
    
    /**
     * HTML fragment made of two line breaks, a small divider line, then a grey rounded box whose
     * div is left open for the text that follows. Each %% becomes a single % only if the string is
     * run through String.format.
     */
    public static final String origHead = "<br/><br/><div style=\"font-size:70%%;" + 
            "padding:2px 0;\">---------------\u539f\u59cb\u90ae\u4ef6---------------</div>" + 
    		"<div style=\"font-size:70%%;" + 
            "background:#f0f0f0;color:#212121;padding:8px;border-radius:4px\">";
    
    /**
     * The pattern is greedy, so it spans from the first double quote to the last one in the
     * string, and at least one character must lie between them.
     */
    private static final Pattern SENDER_NAME_PATTERN = Pattern.compile("\".+\"");
    /**
     * Anchored at both ends, so find() must match the whole string. The string needs a local part
     * of letters, digits, _, - or ., then either a bracketed three-number prefix such as [10.0.0.
     * or one or more labels each ending in a dot. It then needs 2 to 4 letters or 1 to 3 digits,
     * then an optional ]. A final label of five or more letters fails.
     */
    private static final Pattern CHECK_EMAIL_ADDRESS_PATTERN = 
            Pattern.compile(
                    "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", 
                    Pattern.CASE_INSENSITIVE);

    
    /**
     * Same address shape without anchors, so it finds the first address embedded in a longer text.
     */
    private static final Pattern FIND_EMAIL_ADDRESS_PATTERN = 
            Pattern.compile("([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)");
    
    public static final Pattern FIND_INLINES = Pattern.compile("<img(\\s.*?)src=\"(file://localhost)(.+?)(\")");
    /**
     * Group 1 is a quoted src value starting with cid:, with optional spaces around the equals
     * sign. A whitespace character must follow <img.
     */
    private static final Pattern REPLACE_INLINES = Pattern.compile("<img\\s.*?src\\s*=\\s*\"(cid:.+?)\".*?");
    
    /**
     * Codes compared with the department service's cached email type in isGMail and isQQMail.
     */
    public static class EmailType{
        public final static int EMAIL_TYPE_UNKNOW = 0;
        public final static int EMAIL_TYPE_BIZ_MAIL = 1;
        public final static int EMAIL_TYPE_QQ_MAIL = 2;
        public final static int EMAIL_TYPE_REMOTE_MAIL = 3;
        public final static int EMAIL_TYPE_GMAIL_MAIL = 4;
    }
    
    /**
     * Because the pattern is anchored, this accepts only a string that is an address in full. A
     * null address throws from Pattern.matcher.
     */
    public static boolean validEmailAddress(final String address) {
        return CHECK_EMAIL_ADDRESS_PATTERN.matcher(address).find();
    }

    /**
     * Returns the text inside the outermost double quotes, or the input unchanged when there is no
     * quoted part. For a sender such as "Sales" <…> it returns Sales. A string made only of two
     * quotes comes back unchanged, since the pattern needs at least one character between them.
     */
    public static String parseSenderName(String sender) {
        Matcher matcher = SENDER_NAME_PATTERN.matcher(sender);
        if (matcher.find()) {
            String name = matcher.group(0);
            return name.substring(1, name.length() - 1);
        }
        return sender;
    }

    /**
     * Returns the first address-shaped substring, such as the address inside a display-name
     * header, or the input itself when none is found.
     */
    public static String parseEmail(String email) {
        Matcher matcher = FIND_EMAIL_ADDRESS_PATTERN.matcher(email);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return email;
    }

    /**
     * True when the cached type is EMAIL_TYPE_GMAIL_MAIL or the address ends with the fixed domain
     * suffix. The cache is asked before email is checked for null.
     */
    public static boolean isGMail(final String email) {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().getCachedEmailType(email) == EmailType.EMAIL_TYPE_GMAIL_MAIL
                || (email != null && email.endsWith("@gmail.com"));
    }

    /**
     * Local deployments always answer false. Otherwise the cached type or one of four fixed domain
     * suffixes decides.
     */
    public static boolean isQQMail(final String email) {
        if (WwConfig.IS_LOCAL_DEPLOY) {
            return false;
        }
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().getCachedEmailType(email) == EmailType.EMAIL_TYPE_QQ_MAIL
                || (email != null && (email.endsWith("@qq.com") || email.endsWith("@corp-mail.example") || email.endsWith("@vip.qq.com") || email.endsWith("@foxmail.com")));
    }

    /**
     * This method and the two below each compare the mail service's protocol type with one fixed
     * code. They read the current profile on every call and cache nothing.
     */
    public static boolean isActiveSyncMail(final String email) {
        return 4 == Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetProtocolType();
    }

    public static boolean isImap() {
        return 1 == Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetProtocolType();
    }

    public static boolean isPop3() {
        return 3 == Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetProtocolType();
    }

    /**
     * 判断所传入邮箱是不是主邮箱
     */
    public static boolean isDifferntEmail(final String email, final CommonCallbacks.ICallback cb) {
        // Stays empty when the protocol info lookup throws. isSameMail then treats it as not the
        // same, so the synchronous path below reports the address as different.
        String protoEmail = "";
        try {
            protoEmail = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetProtocolInfo().emailAddress;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // With a callback, the answer arrives asynchronously: 1 when email differs from the login
        // email or from the protocol email, 0 when it matches both. The immediate return reflects
        // only the login email comparison, and the code below is skipped.
        if (cb != null) {
            final String finalProtoEmail = protoEmail;
            return !isSameMail(email, AccountHelper.getLoginUserInfo(null).mEmail, new CommonCallbacks.ICallback() {
                @Override
                public void commonCallback(int errCode, int arg1, int arg2, String text, Object userData) {
                    // isSameMail reports 0 for not the same, so a mismatch with the login email
                    // already settles the answer as different.
                    if (errCode == 0) {
                        cb.commonCallback(errCode == 0 ? 1 : 0, 0, 0, null, null);
                    } else {
                        isSameMail(email, finalProtoEmail, new CommonCallbacks.ICallback() {
                            @Override
                            public void commonCallback(int errCode, int arg1, int arg2, String text, Object userData) {
                                cb.commonCallback(errCode == 0 ? 1 : 0, 0, 0, null, null);
                            }
                        });
                    }
                }
            });
        }

        // Without a callback, the address is different if it fails to match either the login email
        // or the protocol email. An empty value on either side counts as a mismatch.
        if (!isSameMail(email, AccountHelper.getLoginUserInfo(null).mEmail, null)) {
            WwLog.i(TAG, "isDifferntEmail", email + ", LoginUserInfo email: " + AccountHelper.getLoginUserInfo(null).mEmail);
            return true;
        }

        if (!isSameMail(email, protoEmail, null)) {
            WwLog.i(TAG, "isDifferntEmail", email + ", proto: " + protoEmail);
            return true;
        }

        return false;
    }



    /**
     * Decides whether email and proto name the same mailbox. The return value is the immediate
     * verdict, and callback, when given, receives 1 for same and 0 for not same as its first
     * argument. Exact string equality settles it at once. Otherwise an account number for proto is
     * looked up, and email is compared with that number's cached aliases. A fresh alias fetch
     * happens only when the cache is non-empty but has no match.
     */
    private static boolean isSameMail(final String email,String proto, final CommonCallbacks.ICallback callback) {
        WwLog.d(TAG,"isSameMail", email, proto, callback);
        // An empty value on either side is never the same mailbox.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(proto)) {
            if(null != callback){
                callback.commonCallback(0,0,0,null,null);
            }
            return false;
        }

        if (TextUtils.equals(email, proto)) {
            if (callback != null) {
                callback.commonCallback(1, 0, 0, null, null);
            }
            return true;
        }

        // Stays 0 when neither source yields a number or a lookup throws.
        long uin = 0;

        try {
            // For the login email of an account where AccountHelper.isQQMail holds, the number
            // comes from the profile's user info. Any other proto, or a non-positive value there,
            // falls back to the login helper's basic user info.
            if (TextUtils.equals(proto, AccountHelper.getLoginUserInfo(null).mEmail) && AccountHelper.isQQMail()) {
                uin = Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo().qqmailUin;
            }

            if (uin <= 0) {
                WloginSimpleInfo info = new WloginSimpleInfo();
                Application.getInstance().GetWtloginHelper().GetBasicUserInfo(proto, info);
                uin = info._uin;
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "isSameMail", email, proto, t);
        }

        // The strings already differed at the equality check, so result is false here and the
        // callback gets 0.
        if (uin <= 0) {
            final boolean result = TextUtils.equals(email, proto);
            if (callback != null) {
                callback.commonCallback(result ? 1 : 0, 0, 0, null, null);
            }
            return result;
        }

        String[] aliases = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetCachedQQMailAliases(uin);

        // Any cached alias equal to email makes the two the same.
        if (aliases != null && aliases.length > 0) {
            for (String alias : aliases) {
                if (TextUtils.equals(alias, email)) {
                    if (callback != null) {
                        callback.commonCallback(1, 0, 0, null, null);
                    }
                    return true;
                }
            }

            // Only in this case, a non-empty cache with no match, is a fresh alias list requested.
            // The callback answers later with 1 on a match and 0 otherwise, while the method has
            // already returned false.
            if (callback != null) {
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetQQMailAliases(uin, new GetQQMailAliasesCallback() {
                    @Override
                    public void onResult(int arg1, String[] qqAliases) {
                        if (qqAliases != null) {
                            for (String qqAalias : qqAliases) {
                                if (TextUtils.equals(qqAalias, email)) {
                                    callback.commonCallback(1, 0, 0, null, null);
                                    return;
                                }
                            }
                        }

                        callback.commonCallback(0, 0, 0, null, null);
                    }
                });
            }

            return false;
        } else {
            // An empty or missing alias cache also falls back to equality, which is false here,
            // and no fresh fetch is made.
            final boolean result = TextUtils.equals(email, proto);
            if (callback != null) {
                callback.commonCallback(result ? 1 : 0, 0, 0, null, null);
            }
            return result;
        }
    }

    /**
     * Saves attachment index of mail to favorites. For accounts where isQQMail or isCorpMail
     * holds, an attachment without an attachId is first transferred by the mail service under a
     * progress dialog, then collected by its id. An attachment that already has an id is collected
     * straight away. Other accounts upload the local file instead. index must lie within
     * attachList, or the array access throws.
     */
    public static void collectMailAttach(final Activity activity, final Mail mail, final int index) {

        if(AccountHelper.isQQMail() || AccountHelper.isCorpMail()){
            final WwMail.MailAttachment attach = mail.getInfo().attachList[index];

            // No attachId means there is nothing to collect by id yet, so the service is asked to
            // transfer the attachment first.
            if (attach.attachId == null || attach.attachId.length <= 0) {
                DialogUtil.showProgress(activity, WwUtil.getString(R.string.mail_transfer_attachment));
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().TransferAttachment(2, mail, index
                        , new ITransferAttachmentCallback() {
                            @Override
                            public void onResult(int code, String fromId, String toId) {

                                DialogUtil.dissmissProgress(activity);

                                // A non-zero code or an empty fromId shows the failure toast and
                                // collects nothing.
                                if (code != 0 || StringUtil.isEmpty(fromId)) {
                                    //转存失败
                                    ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed),
                                            com.tencent.R.drawable.icon_fail);
                                    return;
                                }

                                //转存成功
                                final WwMail.MailAttachment attach = mail.requestInfo().attachList[index];
                                // The attachment is read again through requestInfo rather than
                                // reusing attach. CollectAttachmentDirectly acts only if that copy
                                // now has a non-empty attachId.
                                final String savePath = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(attach);

                                CollectAttachmentDirectly(activity, attach, savePath);

                            }
                        });
            } else {

                final String savePath = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(attach);

                CollectAttachmentDirectly(activity, attach, savePath);
            }
        }else{
            // Needs the attachment file to be on disk already, or it only shows the failure toast.
            collectMailAttachByFtn(activity, mail, index);
        }
    }

    /**
     * Static set shared by every download started here and in loadBodyImage. It holds a strong
     * reference to each registered observer until that observer removes itself when its download
     * ends or is stopped.
     */
    private static HashSet<IMailObserver> observerHashSet = new HashSet<IMailObserver>();

    /**
     * Makes sure attachment attachIndex of mail is on disk, then calls callback with 1. It calls
     * callback with 0 on failure or when the user declines a retry. An already downloaded file
     * returns at once. Otherwise a cancellable progress dialog is shown, an observer is registered
     * on mail, and the mail service starts loading.
     */
    public static void downloadMailAttach(final Activity activity, final Mail mail, final int attachIndex, final CommonCallbacks.ICallback callback) {
        final WwMail.MailAttachment attachment = mail.getInfo().attachList[attachIndex];
        final String savePath = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(mail.getInfo().attachList[attachIndex]);
        WwLog.d(TAG, "downloadMailAttach", attachIndex, attachment.downloadState, savePath);

        //已经下载了并且存在
        if (attachment.downloadState == 4
                && FileUtil.isFileExist(savePath)) {
            //直接使用下载好的文件
            if (callback != null) {
                callback.commonCallback(1, 0, 0, null, null);
            }
            return;
        }

        //弹窗取消下载
        final Dialog dialog = showCustomProgressDialog(activity, WwUtil.getString(R.string.mail_attanch_downloading),
                null, WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only asks the service to stop. Any later callback comes through the
                        // observer's state handling, and showCustomProgressDialog's button handler
                        // dismisses the dialog.
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().StopDownloadingAttachment(attachIndex, mail, null);
                    }
                });

        // One-element array so the anonymous observer can refer to itself when it unregisters.
        final IMailObserver[] observers = new IMailObserver[1];
        observers[0] = new IMailObserver() {

            @Override
            public void onAttacheDownloadProgressChanged(Mail m, int index) {

            }

            @Override
            public void onSendMailProgressChanged(Mail m) {

            }

            @Override
            public void onSendMailStateChanged(Mail m, String arg1, String arg2) {

            }

            @Override
            public void onAttachmentDownloadStateChanged(final Mail m, int index) {
                // Events for other attachments of the same mail are ignored.
                if (attachIndex != index) return;

                final int downloadState = m.getInfo().attachList[index].downloadState;
                String savePath = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(m.getInfo().attachList[index]);

                WwLog.d(TAG, "downloadMailAttach done", attachIndex, attachment.downloadState, savePath);

                // State 4 with the file present is success, the same test as the early return
                // above.
                if (downloadState == 4
                        && FileUtil.isFileExist(savePath)) {


                    //下载成功
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (callback != null) {
                        callback.commonCallback(1, 0, 0, null, null);
                    }
                    m.RemoveObserver(observers[0]);
                    observerHashSet.remove(observers[0]);

                } else if (downloadState == 4
                        || downloadState == 3
                        || downloadState == 1) {
                    //下载失败

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // State 4 without a file, state 3 or state 1 count as failure. Any other state
                    // keeps the observer registered and the dialog showing.
                    m.RemoveObserver(observers[0]);
                    observerHashSet.remove(observers[0]);


                    // Without an activity no retry dialog can be shown, so failure is reported
                    // directly.
                    if (activity == null) {
                        if (callback != null) {
                            callback.commonCallback(0, 0, 0, null, null);
                        }

                        return;
                    }


                    DialogUtil.showCommonDialog(activity, null,
                            WwUtil.getString(R.string.mail_attanch_download_fail),
                            WwUtil.getString(R.string.mail_retry),
                            WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Retrying registers a fresh observer on m, since this one
                                        // was removed above. The same callback is passed on, so it
                                        // fires once the retry ends.
                                        downloadMailAttach(activity, m, attachIndex, callback);
                                    } else {
                                        if (callback != null) {
                                            callback.commonCallback(0, 0, 0, null, null);
                                        }
                                    }
                                }
                            });
                }
            }
        };

        // The observer is registered before LoadMailAttachment, so a state change reported during
        // or right after that call still reaches it.
        mail.AddObserver(observers[0]);
        observerHashSet.add(observers[0]);

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().LoadMailAttachment(attachIndex, mail);
    }

    /**
     * Uploads the attachment's downloaded file through the conversation service, then builds a
     * file message with content type 20 from the upload result and adds it to favorites. A missing
     * local file shows the failure toast without uploading. The cancel button sets canceled and
     * stops the upload. That suppresses the failure toast when the upload then reports a non-zero
     * result.
     */
    private static void collectMailAttachByFtn(final Activity activity, final Mail mail, final int attachIndex) {

        final WwMail.MailAttachment attachment = mail.getInfo().attachList[attachIndex];
        final String filePath = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(attachment);

        WwLog.d(TAG, "collectMailAttachByFtn", attachIndex, attachment.downloadState, filePath);

        if (!FileUtil.isFileExist(filePath)) {
            //转存失败
            ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed),
                    com.tencent.R.drawable.icon_fail);
            return;
        }


        // One-element array so the dialog listener can set a flag that the upload callback reads.
        final boolean[] canceled = {false};
        final Dialog dialog = showCustomProgressDialog(activity, WwUtil.getString(R.string.mail_attanch_collecting),
                null, WwUtil.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canceled[0] = true;
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().FtnStopUploadFile(filePath);
                    }
                });

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().FtnUploadFileOnPath(true, filePath, new IFtnUploadCallback() {
            @Override
            public void onResult(int result, String fileId, byte[] awkKey, String md5) {

                WwLog.d(TAG, "collectMailAttachByFtn onResult", attachIndex, result, fileId, awkKey != null ? awkKey.length : 0, md5);

                // dialog is null when activity was null, and dismiss then throws. The catch
                // absorbs that case.
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                }

                if (result != 0) {
                    if (!canceled[0])
                        ToastUtil.showImageToast(WwUtil.getString(R.string.mail_transfer_attachment_failed),
                                com.tencent.R.drawable.icon_fail);

                    return;
                }

                MessageItem fileMessageItem = new MessageItem();
                fileMessageItem.setSenderId(AccountHelper.getLoginUserId());
                // Whole seconds since the epoch, cast to int.
                fileMessageItem.setSendTime((int) (System.currentTimeMillis() / 1000));
                fileMessageItem.setContentType(20);

                WwRichmessage.FileMessage obj = new WwRichmessage.FileMessage();
                obj.url = filePath.getBytes();         //filebase path to send
                obj.fileName = attachment.name;
                obj.fileId = fileId.getBytes();
                obj.aesKey = awkKey;
                // The size comes from the file on disk, not from the attachment record.
                long fileSize = FileUtil.getFileSize(filePath);
                WwLog.i("MailUtil", "FileMsgSizeAssigned", "collectMailAttachByFtn onResult size", fileSize);
                obj.size = fileSize;

                obj.md5 = md5.getBytes();

                fileMessageItem.setFileContent(obj);
                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(fileMessageItem, activity);
                ToastUtil.showToast(R.string.favorite_suc, 3);
            }
        }, null);
    }

    /**
     * Shows a dialog with a message and up to two buttons and returns it, or returns null when
     * context is null. A button whose text is empty is hidden. With a listener, each button
     * reports BUTTON_POSITIVE or BUTTON_NEGATIVE to it and then dismisses the dialog. Without a
     * listener the buttons do nothing. Touching outside does not close it, but the back key can
     * still cancel it without reaching the listener.
     */
    public static Dialog showCustomProgressDialog(final Context context, String msg, String positiveText, String negativeText, final DialogInterface.OnClickListener mOnClickListener) {
        if (context == null) return null;

        View view = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog_layout, null);
        ((TextView) view.findViewById(R.id.custom_dialog_msg)).setText(msg);

        if (!TextUtils.isEmpty(positiveText)) {
            ((TextView) view.findViewById(R.id.custom_dialog_postive_btn)).setText(positiveText);
        } else {
            view.findViewById(R.id.custom_dialog_postive_btn).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            ((TextView) view.findViewById(R.id.custom_dialog_negative_btn)).setText(negativeText);
        } else {
            view.findViewById(R.id.custom_dialog_negative_btn).setVisibility(View.GONE);
        }

        final Dialog progressDialog = new Dialog(context, R.style.AppTheme_Dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        if (mOnClickListener != null) {
            view.findViewById(R.id.custom_dialog_postive_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onClick(progressDialog, DialogInterface.BUTTON_POSITIVE);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });

            view.findViewById(R.id.custom_dialog_negative_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onClick(progressDialog, DialogInterface.BUTTON_NEGATIVE);
                    progressDialog.dismiss();
                }
            });
        }
        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
        progressDialog.setContentView(view, new RelativeLayout.LayoutParams(-2, -2));
        // Any exception from show is swallowed, and the dialog is returned anyway, possibly not on
        // screen.
        try {
            progressDialog.show();
        } catch (Exception e) {
        }

        return progressDialog;
    }

    /**
     * Adds a file message with content type 8 to favorites, using the attachment id as file id and
     * the size recorded on the attachment. Does nothing, without a toast, when attachId is null or
     * empty.
     */
    private static void CollectAttachmentDirectly(final Activity activity, final WwMail.MailAttachment attach, final String savePath) {
        if (attach.attachId != null && attach.attachId.length > 0) {
            MessageItem fileMessageItem = new MessageItem();
            fileMessageItem.setSenderId(AccountHelper.getLoginUserId());
            fileMessageItem.setSendTime((int) (System.currentTimeMillis() / 1000));
            fileMessageItem.setContentType(8);

            WwRichmessage.FileMessage obj = new WwRichmessage.FileMessage();
            obj.url = savePath.getBytes();         //filebase path to send
            obj.fileName = attach.name;
            obj.fileId = attach.attachId;
            long fileSize = attach.attachSize;
            WwLog.i("MailUtil", "FileMsgSizeAssigned", "CollectAttachmentDirectly size", fileSize);
            obj.size = fileSize;

            fileMessageItem.setFileContent(obj);
            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(fileMessageItem, activity);

            ToastUtil.showToast(R.string.favorite_suc, 3);

        }
    }

    /**
     * Opens a detail screen for contact. It uses the first directory user found for its email if
     * there is one, otherwise the first mail contact found for that email. Failing both, it uses a
     * mail contact built on the spot from contact's name and email. Both lookups are asynchronous,
     * so the screen opens from inside the callbacks.
     */
    public static void showContactDetail(final Context context, final Contact contact) {
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().SearchUserByMailAddress(contact.email, 1,
                new IGetUserByIdCallback() {
                    @Override
                    public void onResult(final int errCode, final User[] users) {
                        if (users != null && users.length > 0) {

                            ContactDetailActivity.start(context, users[0]);

                        } else {

                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().SearchContactsByEmail(contact.email, new ISearchMailContactCallback() {
                                @Override
                                public void onResult(final int errCode, WwMail.Contact[] contacts) {

                                    WwMail.Contact mailContact = null;
                                    if (contacts != null && contacts.length > 0) {
                                        mailContact = contacts[0];
                                    } else {
                                        mailContact = new WwMail.Contact();
                                        mailContact.nick = contact.name.getBytes();
                                        mailContact.emails = new byte[1][];
                                        mailContact.emails[0] = contact.email.getBytes();
                                    }

                                    MailContactDetailActivity.start(context, mailContact);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Counts non-null attachments whose type is not 1. For [regular, null, inline] it returns 1,
     * and a null or empty array gives 0.
     */
    public static int getAttachCount(final WwMail.MailAttachment[] attachments) {
        int count = 0;
        if (attachments != null && attachments.length > 0) {
            for (WwMail.MailAttachment attach : attachments) {
                if(attach == null){
                    continue;
                }
                // type 1 is an inline attachment
                if(attach.type != 1)
                    count++;
            }
        }

        return count;
    }

    /**
     * A calendar is usable unless it is null or both times are 0. One non-zero time is enough.
     */
    public static boolean isCalenderValid(final WwMail.Calendar calendar){
        if(calendar == null) {
            WwLog.d(TAG, "isCalenderValid null");
            return false;
        }

        if(calendar.startTime == 0 && calendar.endTime == 0) {
            WwLog.d(TAG, "isCalenderValid invalid");
            return false;
        }

        return true;
    }

    /**
     * Returns a response streaming the file for an image source in a mail body, or null. Sources
     * already resolved are served from loadedDone. Sources not of the form cid: plus at least one
     * character go to loadInlineImage. A cid: source is matched against the cid bytes of the
     * mail's last attachment list, and a downloaded attachment is served directly. Otherwise its
     * download is started and null is returned; the observer later records the file in loadedDone
     * and runs loadMail so the caller can ask again.
     */
    public static WebResourceResponse loadBodyImage(final String img, final Map<String, String> headers, final Mail mail, final Runnable loadMail,
                                                    final HashSet<String> loadedAttaches, final HashMap<String, String> loadedDone) {
        WwLog.d(TAG, "loadBodyImage", img);

        if (img == null) {
            return null;
        }

        // A cached path that can no longer be opened yields null without trying to reload.
        String file = loadedDone.get(img);
        if (file != null) {
            try {
                return new WebResourceResponse("image/png", "UTF-8", new FileInputStream(file));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        // A bare cid: of four characters also takes this path, since the length check needs at
        // least one id character.
        if (!img.startsWith("cid:") || img.length() < 5) {
            return loadInlineImage(img, headers, loadMail, loadedAttaches, loadedDone);
        }

        // cid images can only come from the attachment list of mail.getLastInfo().
        if (mail == null || mail.getLastInfo() == null || mail.getLastInfo().attachList == null || mail.getLastInfo().attachList.length <= 0) {
            return null;
        }

        // For cid:abc the loop below compares the bytes of abc with each attachment's cid.
        final String fcid = img.substring(4);

        // One-element array so the load runnable and the observer can read the attachment position
        // found by the loop.
        final int[] index = new int[]{0};

        WwMail.MailAttachment attachment = null;

        for (WwMail.MailAttachment att : mail.getLastInfo().attachList) {
            // getBytes uses the platform default charset, so the cid comparison is made on those
            // bytes.
            if (Arrays.equals(att.cid, fcid.getBytes())) {
                attachment = att;
                break;
            }
            ++index[0];
        }

        // No cid matched, so index[0] has run past the last attachment and is not used.
        if (attachment == null) {
            return null;
        }

        WwLog.d(TAG, "loadBodyImage2", fcid);
        final Lock lock = new ReentrantLock();
        final Condition lockCondition = lock.newCondition();

        // Runs on the main thread. It signals the waiting caller as soon as it has either found
        // the file or started a download, not when the download ends. A fresh download therefore
        // leaves img out of loadedDone, and the final lookup returns null.
        final Runnable load = new Runnable() {
            @Override
            public void run() {
                mail.requestInfo();


                String savePath = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(mail.getInfo().attachList[index[0]]);

                // State 4 plus an existing file counts as downloaded. The path is recorded for
                // this and later requests, and the cid is no longer marked as loading.
                if (mail.getInfo().attachList[index[0]].downloadState == 4
                        && FileUtil.isFileExist(savePath)) {
                    WwLog.d(TAG, "loadBodyImage file exist", fcid);
                    try {
                        loadedDone.put(img, savePath);
                        loadedAttaches.remove(fcid);
                    } catch (Throwable e) {

                    }
                } else {
                    // A cid already in loadedAttaches has a download under way from an earlier
                    // request, so no second observer or download is started.
                    if (!loadedAttaches.contains(fcid)) {
                        loadedAttaches.add(fcid);

                        final IMailObserver[] observers = new IMailObserver[1];
                        observers[0] = new IMailObserver() {

                            @Override
                            public void onAttacheDownloadProgressChanged(Mail m, int i) {
                                // While loadedAttaches holds "ssstoppp", any progress event
                                // detaches the observer and stops that attachment's download.
                                if (loadedAttaches.contains("ssstoppp")) {
                                    mail.RemoveObserver(observers[0]);
                                    observerHashSet.remove(observers[0]);
                                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().StopDownloadingAttachment(i, mail, null);
                                    WwLog.d(TAG, "loadBodyImage ssstoppp onAttacheDownloadProgressChanged", img);
                                }
                            }

                            @Override
                            public void onSendMailProgressChanged(Mail mail) {

                            }

                            @Override
                            public void onSendMailStateChanged(Mail mail, String s, String s1) {

                            }

                            @Override
                            public void onAttachmentDownloadStateChanged(Mail m, int i) {
                                WwLog.d(TAG, "loadBodyImage onAttachmentDownloadStateChanged", i, img);

                                // The stop check comes before the index filter, so a state event
                                // for any attachment of the mail ends this observer once stopping
                                // is requested.
                                if (loadedAttaches.contains("ssstoppp")) {
                                    mail.RemoveObserver(observers[0]);
                                    observerHashSet.remove(observers[0]);
                                    Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().StopDownloadingAttachment(i, mail, null);
                                    WwLog.d(TAG, "loadBodyImage ssstoppp onAttachmentDownloadStateChanged", img);
                                    return;
                                }
                                if (i != index[0]) return;

                                int downloadState = m.getInfo().attachList[i].downloadState;
                                WwLog.d(TAG, "loadBodyImage onAttachmentDownloadStateChanged ", i, downloadState, img);
                                String savePath = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(m.getInfo().attachList[i]);
                                // On success the path is recorded and loadMail runs, so the caller
                                // can request the image again and find it in loadedDone. The cid
                                // mark is then cleared.
                                if (downloadState == 4
                                        && FileUtil.isFileExist(savePath)) {
                                    try {
                                        loadedDone.put(img, savePath);
                                        WwLog.d(TAG, "loadBodyImage onAttachmentDownloadStateChanged sucess", img);
                                        if (loadMail != null) {
                                            loadMail.run();
                                        }
                                        loadedAttaches.remove(fcid);
                                    } catch (Throwable e) {

                                    }
                                }

                                // On states 3, 4 or 1 the observer leaves observerHashSet. On
                                // failure the cid stays in loadedAttaches, so later requests for
                                // it do not start another download.
                                if (downloadState == 3
                                        || downloadState == 4
                                        || downloadState == 1) {
                                    observerHashSet.remove(observers[0]);
                                }
                            }
                        };

                        // Registered before LoadMailAttachment, so a state change reported during
                        // that call is not missed.
                        observerHashSet.add(observers[0]);
                        mail.AddObserver(observers[0]);
                        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().LoadMailAttachment(index[0], mail);
                    }
                }
                // Signalling needs the lock, which the waiting caller gives up only inside await,
                // so this signal cannot fire before the caller is waiting.
                lock.lock();
                lockCondition.signalAll();
                lock.unlock();
            }
        };

        // On the main thread load runs inline, and there is nothing to wait for.
        if (ThreadUtils.isMainThread()) {

            load.run();
        } else {
            // Taking the lock before posting load means its signal can only happen after await has
            // released the lock. A quick load therefore cannot signal before anyone waits.
            lock.lock();
            ThreadUtils.runOnMainThread(load);

            try {
                // Waits at most 30 seconds. On timeout or interruption the method goes on with
                // whatever loadedDone holds.
                lockCondition.await(30, TimeUnit.SECONDS);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            lock.unlock();
        }

        WwLog.d(TAG, "loadBodyImage3", img);

        // A missing loadedDone entry makes FileInputStream throw, which is caught, so null is
        // returned.
        try {
            return new WebResourceResponse("image/png", "UTF-8", new FileInputStream(loadedDone.get(img)));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Fetches url with the given headers and, on HTTP 200, re-encodes the bytes through
     * CompressImage. It writes them into the image cache under a path derived from img, not from
     * url. Failures are only logged, so callers learn of success by looking for the cached file.
     * The HttpUtil taken from the connection manager is released in finally on every path.
     */
    private static void downloadImage(String img, String url, Map<String, String> headers) {
        HttpUtil httpUtil = null;
        byte[] bytes = null;

        try {
            httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(url);
            if (httpUtil != null) {
                int respCode = -1;
                httpUtil.openConnection(null, headers, 10000, 30000, true);

                respCode = httpUtil.getResposeCode(); //service 返回的response的http code

                if (respCode == 200) {
                    bytes = httpUtil.getResponse();

                    // CompressImage returns null for bytes it cannot decode, and then nothing is
                    // written.
                    bytes = CompressImage(bytes);


                    if (bytes != null && bytes.length > 0) {

                        WwLog.d("NETFLOW", "NETFLOW MailUtil download length :", bytes.length);

                        String imagePathByUrl = ImageCacheEngine.getSingleInstance().getmImageCache().getImagePathByUrl(
                                ImageCacheEngine.getSingleInstance().transformUrl(img, 3, false));

                        // Only a successful write registers the file with the disk cache.
                        if (FileUtil.writeFile(imagePathByUrl, bytes)) {
                            ImageCacheEngine.getSingleInstance().addImageToDiskCache(imagePathByUrl, img, false);
                            FileUtil.writeFile(imagePathByUrl, bytes);
                        }
                    }
                }

                try {
                    WwLog.w(TAG, "ImageCache Http DownloadPhoto flow:", bytes == null ? 0 : bytes.length,
                            " respCode: ", respCode);
                } catch (Exception e) {
                }
            } else {
                WwLog.w(TAG, "downloadImage httpUtil is null url: ", url);
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "ImageCache Http DownloadPhoto: ", e);
        } finally {
            HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
        }

    }

    /**
     * Decodes bytes through ImageUtils.getBitmap and re-encodes the bitmap as PNG. Null input or
     * undecodable data gives null. The bitmap is recycled right after encoding to free its pixel
     * memory.
     */
    public static byte[] CompressImage(byte[] bytes) {
        if (bytes != null) {

            Bitmap bitmap = ImageUtils.getBitmap(bytes, 2048f, null);
            if (bitmap != null) {


                bytes = ImageUtils.bitmap2ByteArray(Bitmap.CompressFormat.PNG, bitmap, 85);
                bitmap.recycle();

                return bytes;
            }

            return null;

        }
        return null;
    }

    /**
     * Returns a response for a non-cid image source, or null. Paths already in loadedDone, local
     * file paths and URLs already in the image cache are served without network. A new URL is
     * marked in loadedAttaches. Then, on the main thread, the request headers are extended and
     * CheckAttachmentDownloadUrl either supplies a download URL through its callback or, by
     * returning true, leaves img itself to be fetched in the background. The caller waits up to 30
     * seconds and serves whatever file loadedDone then holds.
     */
    public static WebResourceResponse loadInlineImage(final String img, final Map<String, String> headers, final Runnable loadMail,
                                                      final HashSet<String> loadedAttaches, final HashMap<String, String> loadedDone) {

        WwLog.d(TAG, "loadInlineImage", img);
        if (TextUtils.isEmpty(img)) {
            return null;
        }

        String file = loadedDone.get(img);
        if (file != null) {
            try {
                return new WebResourceResponse("image/png", "UTF-8", new FileInputStream(file));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        // Anything not starting with http, which includes https, is treated as a local file path.
        // Such files are opened directly and not recorded in loadedDone.
        if (!img.startsWith("http")) {
            try {
                if (FileUtil.isFileExist(img)) {
                    return new WebResourceResponse("image/png", "UTF-8", new FileInputStream(img));
                }
            } catch (Throwable e) {
                WwLog.d(TAG, "loadInlineImage", e);
            }
            return null;
        }

        // A URL already in the image cache is served from disk without any request.
        String localFile = ImageCacheEngine.getSingleInstance().getImagePathByUrl(img, false);

        if (!TextUtils.isEmpty(localFile)) {
            try {
                return new WebResourceResponse("image/png", "UTF-8", new FileInputStream(localFile));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        } else {
            // A URL already marked is being fetched by an earlier call, so this call returns null
            // instead of starting a second download. The mark stays after a failed download, so
            // such a URL is not fetched again.
            if (loadedAttaches.contains(img)) {
                return null;
            }

            loadedAttaches.add(img);
        }

        final Lock lock = new ReentrantLock();
        final Condition lockCondition = lock.newCondition();

        // The lock is held before posting, so every signal below, each of which needs the lock,
        // can only happen once await has released it.
        lock.lock();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each stage checks for "ssstoppp" and, if it is present, signals at once so the
                // waiting caller stops blocking. The URL stays marked in loadedAttaches.
                if (loadedAttaches.contains("ssstoppp")) {
                    WwLog.d(TAG, "loadInlineImage ssstoppp run");
                    lock.lock();
                    lockCondition.signalAll();
                    lock.unlock();
                    return;
                }

                // Adds two headers built from the profile's uin values to the caller's headers
                // map, which is changed in place. The cookie uses bizuin when it is positive and
                // qqmailUin otherwise.
                Common.UserInfo userInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getUserInfo();
                if (userInfo != null) {
                    headers.put("QQMAIL-VID", String.valueOf(userInfo.uin));
                    headers.put("Cookie", "curuin=" + (userInfo.bizuin > 0 ? userInfo.bizuin : userInfo.qqmailUin));
                }


                // A false return means the answer comes through onResult with a download URL. A
                // true return downloads img itself through the branch below.
                if (Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().CheckAttachmentDownloadUrl(
                        img, new ICheckAttachmentDownloadUrlCallback() {
                            @Override
                            public void onResult(final String url) {

                                WwLog.d(TAG, "loadInlineImage onResult", url);

                                if (loadedAttaches.contains("ssstoppp")) {
                                    WwLog.d(TAG, "loadInlineImage ssstoppp onResult");
                                    lock.lock();
                                    lockCondition.signalAll();
                                    lock.unlock();
                                    return;
                                }

                                // The download runs off the main thread. It is followed by the
                                // same cache check, loadedDone update and signal as the branch for
                                // a true return.
                                ThreadUtils.runOnBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadedAttaches.contains("ssstoppp")) {
                                            WwLog.d(TAG, "loadInlineImage ssstoppp run2");
                                            lock.lock();
                                            lockCondition.signalAll();
                                            lock.unlock();
                                            return;
                                        }
                                        downloadImage(img, url, headers);

                                        // downloadImage reports nothing, so success is judged by
                                        // the image cache now having a file for img.
                                        String localFile = ImageCacheEngine.getSingleInstance().getImagePathByUrl(img, false);

                                        if (FileUtil.isFileExist(localFile)) {
                                            try {
                                                loadedDone.put(img, localFile);
                                                if (loadMail != null) {
                                                    // loadMail is posted to the main thread. The mark on
                                                    // img is cleared only after a successful download.
                                                    ThreadUtils.runOnMainThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadMail.run();
                                                        }
                                                    });
                                                }
                                                loadedAttaches.remove(img);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Signalled whether or not the download succeeded, so the
                                        // caller stops waiting either way.
                                        lock.lock();
                                        lockCondition.signalAll();
                                        lock.unlock();
                                    }
                                });
                            }
                        })
                ) {
                    ThreadUtils.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            if (loadedAttaches.contains("ssstoppp")) {
                                WwLog.d(TAG, "loadInlineImage ssstoppp run3");
                                lock.lock();
                                lockCondition.signalAll();
                                lock.unlock();
                                return;
                            }
                            downloadImage(img, img, headers);

                            String localFile = ImageCacheEngine.getSingleInstance().getImagePathByUrl(img, false);

                            if (FileUtil.isFileExist(localFile)) {
                                try {
                                    loadedDone.put(img, localFile);
                                    if (loadMail != null) {
                                        ThreadUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadMail.run();
                                            }
                                        });
                                    }
                                    loadedAttaches.remove(img);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            lock.lock();
                            lockCondition.signalAll();
                            lock.unlock();
                        }
                    });
                }
            }
        });


        // Unlike loadBodyImage, the signal here follows the download attempt, so a fetch that
        // finishes within 30 seconds is served by this same call.
        try {
            lockCondition.await(30, TimeUnit.SECONDS);
        } catch (Throwable e) {
            WwLog.log(4, TAG, "loadInlineImage await", e);
        }
        lock.unlock();

        // A missing entry makes FileInputStream throw. The exception is logged and null is
        // returned.
        try {
            return new WebResourceResponse("image/png", "UTF-8", new FileInputStream(loadedDone.get(img)));
        } catch (Throwable e) {
            WwLog.log(4, TAG, "loadInlineImage FileInputStream", e);
        }

        return null;
    }

    /**
     * Pairs an image source value with its replacement. s and e are the start and end offsets of
     * the value in the text, used as the range for StringBuilder.replace.
     */
    public static class ImgItem {
        public String url;
        public String url2;
        public int s;
        public int e;
    }

    public static List<String> getInlineAttachments(String body) {
        List<String> list = new ArrayList<String>();

        Matcher matcher = FIND_INLINES.matcher(body);
        while (matcher.find()) {
            if (!list.contains(matcher.group(3)))
                list.add(matcher.group(3));
        }

        return list;
    }

    public static String checkInlineElements(final String body, final WwMail.MailAttachment[] attachments, HashMap<String, String> idMap) {

        if (TextUtils.isEmpty(body) || attachments == null || attachments.length <= 0) {
            return body;
        }

        MailService mailService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();

        HashMap<String, String> cidPathMap = new HashMap<String, String>();

        for (WwMail.MailAttachment attachment : attachments) {
            if (attachment == null) continue;

            if (attachment.type != 1) continue;

            if (attachment.downloadState != 4) continue;

            String cid = StringUtil.getStringFromUTF8ByteString(attachment.cid);

            if (TextUtils.isEmpty(cid)) continue;

            String path = mailService.GetMailAttachmentSavePath(attachment);

            if (FileUtil.isFileExist(path)) {
                cidPathMap.put("cid:" + cid, path);
            }

            // idMap receives path to attachId for every qualifying attachment, including those
            // whose file is missing.
            if (idMap != null) {
                idMap.put(path, StringUtil.getStringFromUTF8ByteString(attachment.attachId));
            }
        }

        if (cidPathMap.size() <= 0) {
            return body;
        }

        Matcher matcher = REPLACE_INLINES.matcher(body);

        List<ImgItem> imgItems = new ArrayList<ImgItem>();

        while (matcher.find()) {
            String path = cidPathMap.get(matcher.group(1));
            // cid values with no downloaded file keep their original src.
            if (TextUtils.isEmpty(path)) continue;

            ImgItem item = new ImgItem();

            item.url = matcher.group(1);
            item.url2 = "file://localhost" + path;
            item.s = matcher.start(1);
            item.e = matcher.end(1);

            imgItems.add(item);
        }

        if (imgItems.size() <= 0) {
            return body;
        }

        StringBuilder builder = new StringBuilder(body);

        // Replacing from the last match back keeps the offsets of earlier matches valid as lengths
        // change.
        for (int i = imgItems.size() - 1; i >= 0; --i) {
            builder.replace(imgItems.get(i).s, imgItems.get(i).e, imgItems.get(i).url2);
        }


        return builder.toString();
    }

    public static void checkAttachmentUrl(final String body, final CommonCallbacks.ICallback loadMail) {
    }

    /**
     * Returns a response streaming a fixed replacement script, passed through WwUtil.getValidUrl,
     * when url contains the script path checked below and .js. Other URLs, an empty url or any
     * failure while opening the connection give null. The connection is opened and read on the
     * calling thread.
     */
    public static com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptJs(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (!url.contains("://res.wx.qq.com/open/js/jweixin") || !url.contains(".js")) {
            return null;
        }

        try {
            final String newUrl = WwUtil.getValidUrl("http://wwlocal.qq.com/wework_admin/static/js/wwopen/jsapi/jweixin-1.0.0.js");

            URL remoteUrl = new URL(newUrl);
            URLConnection conn = remoteUrl.openConnection();
            WwLog.i(TAG, "shouldInterceptJs", "old", url, "new", newUrl);
            return new com.tencent.smtt.export.external.interfaces.WebResourceResponse("text/javascript", "UTF-8", conn.getInputStream());

        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * This method and the two below return an empty string if reading the field throws, for
     * example when newMailTips is null.
     */
    public static CharSequence getSenderName(WwMail.NewMailTips newMailTips) {
        String info = "";
        try {
            info = StringUtil.getStringFromUTF8ByteString(newMailTips.senderName);
        } catch (Throwable e) {
        }
        return info;
    }

    public static CharSequence getSubject(WwMail.NewMailTips newMailTips) {
        String info = "";
        try {
            info = StringUtil.getStringFromUTF8ByteString(newMailTips.subject);
        } catch (Throwable e) {
        }
        return info;
    }

    public static String getFromAdress(WwMail.NewMailTips newMailTips) {
        String emailFrom = "";
        try {
            // Keeps only the first address-shaped part of the converted sender field, through
            // parseEmail.
            emailFrom = parseEmail(StringUtil.getStringFromUTF8ByteString(newMailTips.fromAddr));
        } catch (Throwable e) {
        }
        return emailFrom;
    }
}
