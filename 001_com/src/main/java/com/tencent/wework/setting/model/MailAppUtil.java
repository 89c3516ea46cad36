/*
 * Builds and sends outgoing mail, routes the user to mail setup screens, keeps mail-related flags,
 * and forwards mail attachments into chats. sendMail chooses between an external mail app, reached
 * through a composed URL, and the built-in corporate mail composer, which it fills from the
 * current profile's mail service. checkMailSatusAndJump turns the account's corporate mail state
 * from AccountHelper into a choice of screen, and the send path calls it when mail is not yet
 * verified. Persistent flags in the single-process common config stop some checks from repeating.
 * All methods are static and share no state except those config keys and the public static flag.
 */
package com.tencent.wework.setting.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.mail.controller.ComposeMailActivity;
import com.tencent.wework.enterprise.mail.controller.MailNotSupportActivity;
import com.tencent.wework.enterprise.mail.controller.MailRecvMsgListActivity;
import com.tencent.wework.enterprise.mail.controller.MailVerifyActivity;
import com.tencent.wework.enterprise.mail.model.CalendarUtils;
import com.tencent.wework.enterprise.mail.model.CanlenderHelper;
import com.tencent.wework.enterprise.mail.model.MailAuthHelper;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.permission.PermissionUtils;
import com.tencent.weworklocal.foundation.callback.GetEmailTypeCallback;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MailAppUtil {
    private final static String TAG = "MailAppUtil";

    /**
     * MAIL_SEND_HOST is used as the host of the callback URL that sendMailByMailApp passes to the
     * external mail app.
     */
    public static final class MailParams {
        public static final String MAIL_SEND_HOST = "sendMail";
        public static final String MAIL_EMAIL = "email";
        public static final String MAIL_NICKNAME = "nickname";
    }

    public static boolean sBackToMainAfterUnbind = false;

    /**
     * True when the external mail app package is installed or AccountHelper reports corporate mail
     * as available; either route can then send.
     */
    public static boolean isMailAvailable() {
        return isMailAppInstalled() || AccountHelper.isCorpMailAvailabel();
    }

    private static boolean isMailAppInstalled() {
        return WwUtil.isApkExist("com.tencent.androidqqmail");
    }

    /**
     * Wraps a single recipient into one-element name and address lists for sendMail. A null or
     * invalid address returns false at once, with no dialog or toast.
     */
    public static boolean checkAndSendMail(Activity context, final String nickName, final String email) {
        if (email != null && WwUtil.isValidEmail(email)) {
            final List<String> receivers = new ArrayList<String>();
            final List<String> receiverNames = new ArrayList<String>();
            receivers.add(email);
            receiverNames.add(nickName);
            return sendMail(context, null, null, receiverNames, receivers, null, null);
        }

        return false;
    }

    /**
     * No click listener is passed, so neither button starts an action from here. The message is
     * parsed from an HTML string resource so its markup is kept.
     */
    public static void showMailAppInstallDialog(final Context context) {

        Spanned msg = Html.fromHtml(WwUtil.getString(R.string.mail_app_not_instal_tips));
        String title = WwUtil.getString(R.string.invite_from_mail_no_available_mail);

        DialogUtil.showCommonDialog(context,
                WwUtil.getDrawable(R.drawable.icon_dialog_warn),
                title,
                msg,
                1,
                WwUtil.getString(R.string.common_ok),
                WwUtil.getString(R.string.common_cancel),
                null);
    }

    /**
     * Returns true only if the external app activity was started. It returns false when the app is
     * missing (after showing the install dialog), when the list sizes don't match, when URL
     * encoding throws, or when the start fails.
     */
    private static boolean sendMailByMailApp(Context context, String subject, String content,
                                             List<String> receiverNames, List<String> receivers,
                                             List<String> attachNames, List<String> attachPaths) {
        if (!isMailAppInstalled()) {
            //用户没有邮件客户端的话提示安装
            showMailAppInstallDialog(context);
            return false;
        } else if (!sameSizeList(receivers, receiverNames)) {
            WwLog.d(TAG, "receiver invalid");
            return false;
        } else if (!sameSizeList(attachNames, attachPaths)) {
            WwLog.d(TAG, "attach invalid");
            return false;
        }

        String email = "";

        UserInfo userInfo = AccountHelper.getLoginUserInfo(null);
        if (userInfo != null) {
            email = userInfo.mEmail;
        }

        // 去掉会话标记"<!--conv-->"后再编码
        if (content != null) {
            // 11 is the length of the "<!--conv-->" marker, so only the marker is removed before
            // encoding.
            if (content.startsWith("<!--conv-->")) {
                content = content.substring(11);
            }
            // The body is Base64-encoded first and then URL-encoded below, so the emptiness check
            // for mailcontent sees the encoded text.
            content = encodeBase64ForUrl(content);
        }

        List<String> permission = new ArrayList<String>();
        // Each recipient becomes one "name&address" string, with a null or empty part written as
        // "". For example name "N" and address "A" give "N&A", which URLEncoder later turns into
        // "N%26A".
        if (receivers != null) {
            int receiverCount = receivers.size();
            for (int i = 0; i < receiverCount; i++) {
                String nickName = receiverNames.get(i);
                if (StringUtil.isNullOrEmpty(nickName)) {
                    nickName = "";
                }
                String address = receivers.get(i);
                if (StringUtil.isNullOrEmpty(address)) {
                    address = "";
                }

                permission.add(String.format("%s&%s", nickName, address));
            }
        }


        // Any exception while encoding clears isOk, and no intent is sent; a half-built command is
        // never opened.
        boolean isOk = true;
        StringBuilder cmdBuilder = new StringBuilder("qqmail://composemail?action=send");
        try {
            if (!StringUtil.isNullOrEmpty(subject)) {
                cmdBuilder.append("&subject=" + URLEncoder.encode(subject, "UTF-8"));
            }
            if (!StringUtil.isNullOrEmpty(content)) {
                cmdBuilder.append("&mailcontent=" + URLEncoder.encode(content, "UTF-8"));
            }

            //焦点
            if (permission.size() <= 0) {
                cmdBuilder.append("&focus=mailto");
            } else if (StringUtil.isNullOrEmpty(subject)) {
                cmdBuilder.append("&focus=subject");
            } else if (StringUtil.isNullOrEmpty(content)) {
                cmdBuilder.append("&focus=content");
            }

            for (String v : permission) {
                cmdBuilder.append("&mailto=" + URLEncoder.encode(v, "UTF-8"));
            }

            //附件
            if (attachNames != null) {
                int attachCount = attachNames.size();
                for (int i = 0; i < attachCount; i++) {
                    cmdBuilder.append("&attachname=" + URLEncoder.encode(attachNames.get(i), "UTF-8"));
                    cmdBuilder.append("&attachpath=" + URLEncoder.encode(attachPaths.get(i), "UTF-8"));
                }
            }

            //来源和回调
            cmdBuilder.append("&appname=" + URLEncoder.encode(WwUtil.getString(R.string.app_name_launcher), "UTF-8"));
            cmdBuilder.append("&pkg=" + URLEncoder.encode("com.tencent.localwework", "UTF-8"));
            // $result$ and $email$ are written as literal placeholders in the callback URL, which
            // is URL-encoded as a whole so its own ? and & stay inside one parameter.
            cmdBuilder.append("&callback=" + URLEncoder.encode(
                    String.format("wework://%s?result=$result$&email=$email$",
                            MailParams.MAIL_SEND_HOST), "UTF-8"));
        } catch (Exception e) {
            isOk = false;
            WwLog.e(TAG, "sendMail error", e);
        }

        if (isOk) {
            String cmd = cmdBuilder.toString();
            Intent intent = new Intent("android.intent.action.VIEW");
            // Setting the package makes the VIEW intent resolve only to the external mail app, not
            // to any other handler of the URL scheme.
            intent.setPackage("com.tencent.androidqqmail");
            intent.setData(Uri.parse(cmd));
            return WwUtil.startActivitySafely(intent);
        }

        return false;
    }

    /**
     * Fills the profile's compose Mail in place and opens ComposeMailActivity with it. Unlike the
     * external-app path, it tolerates recipient and name lists of different lengths.
     */
    private static boolean sendMailByCorpMail(Activity context, String subject, String content,
                                              List<String> receiverNames, List<String> receivers,
                                              List<String> attachNames, List<String> attachPaths) {
        final Mail mail = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetComposeMail();
        // A missing compose mail object returns false before any field is touched.
        if (mail == null) {
            return false;
        }

        WwMail.Mail info = mail.getInfo();
        // isConv records whether the conversation marker was stripped; it is passed to the
        // composer as extra_key_conv.
        boolean isConv = false;
        try {
            // 给邮件body等内容赋值
            if (subject != null) {
                info.subject = StringUtil.getUTF8Bytes(subject);
            }
            if (content != null) {
                // 去掉会话标记"<!--conv-->"
                if (content.startsWith("<!--conv-->")) {
                    content = content.substring(11);
                    isConv = true;
                }
                info.content = StringUtil.getUTF8Bytes(content);
            }

            List<WwMail.MailAddress> permission = new ArrayList<>();
            int receiverCount = 0;
            if (receivers != null) {
                receiverCount = receivers.size();
            }
            int nNameSize = 0;
            if (receiverNames != null) {
                nNameSize = receiverNames.size();
            }
            // Addresses are padded to the longer list. For example, 2 receivers with 1 name give 2
            // MailAddress entries, and the second has an address but no name.
            int maxSize = Math.max(receiverCount, nNameSize);
            for (int i = 0; i < maxSize; ++i) {
                WwMail.MailAddress receiver = new WwMail.MailAddress();
                if (i < nNameSize) {
                    byte[] nameBytes = StringUtil.getUTF8Bytes(receiverNames.get(i));
                    // A null byte conversion is skipped, so the field keeps the default of the new
                    // MailAddress.
                    if (nameBytes != null) {
                        receiver.name = nameBytes;
                    }
                }
                if (i < receiverCount) {
                    byte[] emailBytes = StringUtil.getUTF8Bytes(receivers.get(i));
                    if (emailBytes != null) {
                        receiver.address = emailBytes;
                    }
                }
                permission.add(receiver);
            }


            // toList is always replaced, even with an empty array when both lists are null or
            // empty.
            info.toList = new WwMail.MailAddress[permission.size()];
            for (int i = 0; i < info.toList.length; ++i) {
                info.toList[i] = permission.get(i);
            }

            //附件
            if (attachPaths != null) {
                int attachCount = attachPaths.size();
                ArrayList<WwMail.MailAttachment> attachList = new ArrayList<>();
                for (int i = 0; i < attachCount; ++i) {
                    WwMail.MailAttachment attachInfo = new WwMail.MailAttachment();

                    attachInfo.type = 0;

                    //文件名称
                    if (attachNames != null && i < attachNames.size()) {
                        attachInfo.name = StringUtil.getUTF8Bytes(attachNames.get(i));
                    }
                    //文件路径地址
                    attachInfo.url = StringUtil.getUTF8Bytes(attachPaths.get(i));

                    attachList.add(attachInfo);
                }

                info.attachList = new WwMail.MailAttachment[attachList.size()];
                for (int i = 0; i < info.attachList.length; ++i) {
                    info.attachList[i] = attachList.get(i);
                }
            }
            // The edited info is written back with setInfo before the mail object is put into the
            // intent.
            mail.setInfo(info);
        } catch (Exception e) {
            WwLog.e(TAG, e.toString());
            e.printStackTrace();
            return false;
        }
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, ComposeMailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_key_mail", mail);
        intent.putExtra("extra_key_conv", isConv);

        // content here is the possibly stripped body, still non-null if one was given. Only a call
        // with neither body nor attachment paths opens the composer as NEW; anything else opens it
        // as FORWARD.
        if (content == null && attachPaths == null) {
            intent.putExtra("extra_key_compose_type", ComposeMailActivity.ComposeType.NEW);
        } else {
            intent.putExtra("extra_key_compose_type", ComposeMailActivity.ComposeType.FORWARD);
        }

        Threads.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                mail.getInfo();
            }
        }, 5 * 1000L);


        // key_mail_first_send is cleared before the verification check, so it is also cleared when
        // the bind dialog is shown instead of the composer.
        ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("key_mail_first_send", false);
        // When corporate mail is not verified, the method shows a bind dialog and returns true
        // although the composer was not opened; the built intent is then discarded.
        if (!AccountHelper.isCorpMailVerified()) {
            DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.mail_info_nouse_tip), WwUtil.getString(R.string.mail_info_nouse_content),
                    WwUtil.getString(R.string.mail_info_bond2), WwUtil.getString(R.string.common_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 确定绑定
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Only the positive button acts; it runs the setup routing with
                                // isUnconetrolMail false and from 1.
                                MailAppUtil.checkMailSatusAndJump(context, false, 1);
                            }

                        }
                    });
            return true;
        }

        return WwUtil.startActivitySafely(intent);
    }

    /**
     * Routes by EnterpriseAppBaseHelper.isMailAppOpen(): when it is false the external app path is
     * used, otherwise the corporate composer is used. Both return whether something was started or
     * shown.
     */
    public static boolean sendMail(final Activity context, String subject, String content,
                                   List<String> receiverNames, List<String> receivers,
                                   List<String> attachNames, List<String> attachPaths) {
        if (!EnterpriseAppBaseHelper.isMailAppOpen()) {// 未使用企业邮箱
            return sendMailByMailApp(context, subject, content, receiverNames, receivers, attachNames, attachPaths);
        }

        return sendMailByCorpMail(context, subject, content, receiverNames, receivers, attachNames, attachPaths);
    }

    /**
     * Null input returns null. The String.getBytes call uses the platform default charset, which
     * is UTF-8 on Android.
     */
    private static String encodeBase64ForUrl(String from) {
        if (from == null) {
            return null;
        }
        // NO_PADDING drops the trailing '=' but leaves line wrapping on, so the newlines that the
        // encoder inserts are removed here. Traced through the chain, a '+' becomes '*', then
        // "-x-", then "-xx-"; a '/' becomes '-'.
        return Base64.encodeToString(from.getBytes(), Base64.NO_PADDING)
                 .replace("+", "*")
                 .replace("/", "-")
                 .replace("\n", "")
                 .replace("\r", "")
                 .replace("*", "-x-")
                 .replace("-x", "-xx");
    }

    /**
     * Both null counts as the same size, and exactly one null counts as a mismatch; otherwise only
     * the sizes are compared, not the contents.
     */
    private static boolean sameSizeList(final List<String> list1, final List<String> list2) {
        if (list1 == null && list2 == null) {
            return true;
        } else if (list1 == null || list2 == null) {
            return false;
        }

        return list1.size() == list2.size();
    }

    // 检测绑定状态以及跳转
    public static void checkMailSatusAndJump(final Activity context, boolean isUnconetrolMail, int from) {
        // For a canceled mailbox, isUnconetrolMail picks between the verify screen with mode 2 and
        // the not-supported screen.
        if (AccountHelper.isCorpMailCanceled()) {// 邮箱已取消
            if (isUnconetrolMail) {
                MailVerifyActivity.start(context, 2, from);
            } else {
                MailNotSupportActivity.start(context);
            }
        } else if (AccountHelper.isCorpMailAvailabel()) {// 成功使用
            MailRecvMsgListActivity.startMailRecvMsgListActivity();
        } else if (!AccountHelper.isCorpMailVerified()) {// 没有验证邮箱
            // A non-empty corporate default mail from the mail service takes precedence over the
            // account's own mail type checks below.
            String bindMailURL = Application.getInstance().GetProfileManager().
                    GetCurrentProfile().getServiceManager().GetMailService().GetCorpDefaultMail();
            // 有企业默认邮箱
            if (!TextUtils.isEmpty(bindMailURL)) {
                MailVerifyActivity.start(context, 5, from);
            } else {
                if (AccountHelper.isCorpMail()) {// 企业邮箱
                    MailVerifyActivity.start(context, 3, from);
                } else if (AccountHelper.isMailValid()) {// 有可用的外部邮箱
                    if (isUnconetrolMail) {
                        if (MailAuthHelper.SUPPORT_MULTTY_PROTOCOL) {
                            MailVerifyActivity.start(context, 3, from);
                        } else {
                            MailVerifyActivity.start(context, 2, from);
                        }
                    } else {
                        // Only from values 2 and 3 are forwarded to MailNotSupportActivity; any
                        // other value uses the overload without it.
                        if(from == 3){
                            MailNotSupportActivity.start(context,from);
                        }else if(from == 2){
                            MailNotSupportActivity.start(context,from);
                        }else{
                            MailNotSupportActivity.start(context);
                        }
                    }
                } else {
                    MailVerifyActivity.start(context, 1, from);
                }
            }
        }
    }

    /**
     * Refreshes profile settings from the local server and then requests the email type for the
     * login mail with no callback. Any Throwable is swallowed, including one from missing login
     * info or a missing profile.
     */
    public static void fetchMailStatus() {
        try {
            Application.getInstance().GetProfileManager().GetCurrentProfile()
                    .getSettings().UpdateFromLocalServer();
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().GetEmailType(AccountHelper.getLoginUserInfo(null).mEmail, null);
        } catch (Throwable ignore) {
        }
    }

    public static void checkAddMailAuthErrorMessage() {
        WwLog.d(TAG, "checkAddMailAuthErrorMessage", AccountHelper.isCorpMailAvailabel(), AccountHelper.isCorpMail(), Application.getInstance().GetProfileManager().GetCurrentProfile() == null);
        // No auth error message is added when corporate mail is available, when the account is a
        // corporate mail, or when no current profile exists; the last check keeps the call below
        // from running on a null profile.
        if (AccountHelper.isCorpMailAvailabel() || AccountHelper.isCorpMail() || Application.getInstance().GetProfileManager().GetCurrentProfile() == null) {
            return;
        }
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().AddMailAuthErrorMessage();
    }

    /**
     * 检查并时候插入一条邮箱未开通的服务通知消息
     */
    public static void insertMailNoAuthMsg() {

        // The key_mail_errmsg_inserted flag makes this run at most once per config. A flag already
        // set returns before the user info update is requested.
        boolean inserted = ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("key_mail_errmsg_inserted", false);
        if (inserted) {
            return;
        }
        try {
            AccountHelper.updateLoginUserInfo(new UserInfo.IUserInfoUpdate() {
                @Override
                public void onUserInfoUpdate(User user, UserInfo userInfo) {
                    // The flag is set before the validity check, so after the first user info
                    // update it is never retried, even when the mail turned out to be invalid.
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("key_mail_errmsg_inserted", true);
                    // 邮箱无效则直接跳过
                    if (!AccountHelper.isMailValid()) {
                        return;
                    }
                    MailAppUtil.checkAddMailAuthErrorMessage();
                }
            });
        } catch (Throwable ignore) {
        }
    }

    /**
     * Acts only for a logged-in user whose corporate mail is available; otherwise it only logs.
     */
    public static void checkAndClearMailProfile() {

        WwLog.d(TAG, "checkAndClearMailProfile");
        if (AccountHelper.getLoginUserInfo(null) == null) {
            return;
        }

        if (AccountHelper.getLoginUserInfo(null).isCorpMailAvailabel()) {
            WwLog.d(TAG, "checkAndClearMailProfile 1");
            // A positive cached email type resets the mail profile at once. Otherwise the type is
            // fetched first, and the reset runs in the callback.
            if (Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().getCachedEmailType(AccountHelper.getLoginUserInfo(null).mEmail) > 0) {
                WwLog.d(TAG, "checkAndClearMailProfile 2");
                AccountHelper.checkAndResetMailProfile();
            } else {
                WwLog.d(TAG, "checkAndClearMailProfile 3");
                Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().
                        GetEmailType(AccountHelper.getLoginUserInfo(null).mEmail, new GetEmailTypeCallback() {
                            @Override
                            public void onResult(int errorCode, int emailType, String errMsg) {
                                WwLog.d(TAG, "checkAndClearMailProfile 4", errorCode, emailType, errMsg);
                                // The reset runs whatever errorCode and emailType the fetch
                                // returned.
                                AccountHelper.checkAndResetMailProfile();
                            }
                        });
            }
        }
    }

    /**
     * Converts the string fields to bytes with the default charset and copies dateTime into
     * recvTime. A null conv returns null.
     */
    public static WwMail.NewMailTips fromNewMailConv(WwMail.NewMailConversationInfo conv) {
        if(conv == null)return null;
        WwMail.NewMailTips newMailTips = new WwMail.NewMailTips();
        newMailTips.mailid = conv.mailid.getBytes();
        newMailTips.subject = conv.subject.getBytes();
        newMailTips.abstract_ = conv.abstract_.getBytes();
        newMailTips.senderName = conv.senderName.getBytes();
        // dateTime is narrowed to int by the cast, so only its low 32 bits are kept.
        newMailTips.recvTime = (int)conv.dateTime;
        return newMailTips;
    }

    /**
     * Inverse of fromNewMailConv for the shared fields. The sender name also goes through
     * MailUtil.parseSenderName, and the attachment count is derived here.
     */
    public static WwMail.NewMailConversationInfo fromNewMailTip(WwMail.NewMailTips newMailTips) {
        if(newMailTips == null)return null;
        WwMail.NewMailConversationInfo conv = new WwMail.NewMailConversationInfo();
        conv.mailid = StringUtil.getStringFromUTF8ByteString(newMailTips.mailid);
        conv.subject = StringUtil.getStringFromUTF8ByteString(newMailTips.subject);
        conv.abstract_ = StringUtil.getStringFromUTF8ByteString(newMailTips.abstract_);
        conv.senderName = MailUtil.parseSenderName(StringUtil.getStringFromUTF8ByteString(newMailTips.senderName));
        conv.dateTime = newMailTips.recvTime;
        // A null attachments array counts as 0 attachments rather than failing.
        conv.attachmentCount = newMailTips.attachments == null ? 0: newMailTips.attachments.length;
        return conv;
    }

    /**
     * Forwards one mail attachment, plus any rich text parsed from data, to the chosen targets. A
     * null attachment, a null target array or an empty one returns without doing anything.
     */
    public static void doForwardAttanch(final Context context, WwMail.MailAttachment attach, final ContactItem[] srcInfo, final Intent data) {

        if(attach == null || srcInfo == null || srcInfo.length <= 0) {
            return;
        }

        // The local save path is resolved once and reused for every target, including inside the
        // async callback.
        String filePath = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(attach);

        User[] selectedUsers = null;


        int selectedUserCount = 0;
        // Items of type 1 are collected as users for a new conversation. An item of type 3 is sent
        // to directly by its item id, and all other types are skipped.
        for (ContactItem item : srcInfo) {
            switch (item.mType) {
                case 1:
                    if (selectedUsers == null) {
                        // The array is sized to all items, so it can hold more slots than users;
                        // only the first selectedUserCount slots are filled.
                        selectedUsers = new User[srcInfo.length];
                    }
                    selectedUsers[selectedUserCount++] = item.mUser;
                    break;
                case 3:
                    // When MessageManager.checkSelfExit returns true for the target id, the whole
                    // method returns and nothing is sent to any target.
                    if(MessageManager.checkSelfExit(context, item.getItemId())) {
                        return;
                    }

                    // 本地有文件则直接发送
                    if(FileUtil.isFileExist(filePath)) {
                        MessageManager.getInstance().sendFileMessage(item.getItemId(), filePath, false);
                    } else {
                        if(AccountHelper.isQQMail() || AccountHelper.isCorpMail())
                            MessageManager.getInstance().sendFileMessage(item.getItemId(), attach.attachId, attach.name, attach.attachSize);
                    }

                    MessageManager.SendExtraInfo extraInfo = new MessageManager.SendExtraInfo();
                    // The rich message parsed from the result intent is sent after the file as a
                    // serial send, and only when parsing gave a non-null value.
                    extraInfo.setRichMessage(MessageManager.parseRichMessage(data));

                    if (extraInfo.getRichMessage() != null) {
                        extraInfo.setSerialSend(true);
                        MessageManager.sendTextualMessage(item.getItemId(),extraInfo.getRichMessage(), extraInfo, null);
                    }
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                    // Handling one item of type 3 ends the method, so later items, and any users
                    // collected before it, get no conversation created here.
                    return;
                default:
                    break;
            }
        }

        if (selectedUsers != null) {
            final User[] users2 = selectedUsers;
            ConversationEngine.getInstance().createConversation(selectedUsers, new ICommonConversationOperateCallback() {

                @Override
                public void onResult(int errCode, Conversation conv, String errMsg) {
                    Log.d(TAG, "forwardMessage", errCode, "member count", ConversationItem.getMemberCount(conv), "errMsg", errMsg);
                    // Success means errCode 0 or 6 together with a non-null conversation and info.
                    // Any other result goes to the error-code check, and the generic failure toast
                    // shows only when that check returns true.
                    if (errCode != 0 && errCode != 6 || conv == null || conv.getInfo() == null) {
                        if (ConversationEngine.checkConversationErrorCode(context, errCode, errMsg, true, users2)) {
                            ToastUtil.showLongToastAtMainThread(R.string.common_create_failed);
                        }
                    } else {
                        Conversation[] exist = {conv};
                        // The new conversation is put into the cache before messages are sent to
                        // its id.
                        ConversationEngine.getInstance().updateConversationCache(exist);

                        // 本地有文件则直接发送
                        if(FileUtil.isFileExist(filePath)) {
                            MessageManager.getInstance().sendFileMessage(conv.getInfo().id, filePath, false);
                        } else {
                            if(AccountHelper.isQQMail() || AccountHelper.isCorpMail())
                                MessageManager.getInstance().sendFileMessage(conv.getInfo().id, attach.attachId, attach.name, attach.attachSize);
                        }

                        MessageManager.SendExtraInfo extraInfo = new MessageManager.SendExtraInfo();
                        extraInfo.setRichMessage(MessageManager.parseRichMessage(data));

                        if (extraInfo.getRichMessage() != null) {
                            extraInfo.setSerialSend(true);
                            MessageManager.sendTextualMessage(conv.getInfo().id,extraInfo.getRichMessage(), extraInfo, null);
                        }
                        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                    }
                }
            });
        }

    }

    /**
     * Returns early when corporate mail is unavailable, when key_calender_authed is already set,
     * or when calendar saving is disabled; only then is the calendar permission requested.
     */
    public static void checkCalenderAuth() {
        if (!AccountHelper.isCorpMailAvailabel() ||
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().getBoolean("key_calender_authed")) {
            return;
        }
        if (!CalendarUtils.IsSaveCalendarEnabled()) {
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The authed flag is set only when setEmailAccount succeeds, so a failed attempt
                // is tried again on the next call.
                if (CanlenderHelper.getInstance().setEmailAccount(AccountHelper.getLoginUserInfo(null).mEmail)) {
                    ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("key_calender_authed", true);
                }
            }
        };
        // A denied permission only shows a toast and leaves the flag unset, so the permission is
        // requested again next time.
        PermissionUtils.checkCalenderPermission(new PermissionUtils.IPermissionCallback() {
            @Override
            public void call(boolean granted) {
                if (granted) {
                    runnable.run();
                } else {
                    ToastUtil.showToast(R.string.running_permission_calendar, Toast.LENGTH_LONG);
                }
            }
        });

    }
}
