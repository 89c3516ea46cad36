/*
 * Starts a preview screen for chat message files, mail attachments, file URLs, cloud disk entries
 * and script requests, and hosts the fragment that shows the file. Most message launchers first
 * call checkCanOnlyOnlinePreview, which may hand the file to online preview and end the launch.
 * They then ask openPreviewImmediately whether a locally downloaded copy can be decrypted and
 * opened at once. Only when that reports false do they build an Intent for this activity, keyed by
 * the ExtraKey names, and start it. Once started, the activity reads that Intent in initView to
 * choose a plain or SaaS fragment, shows it in a container layout and forwards activity results to
 * it.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.model.LocalEncryptHelper;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.drawer.controller.DrawerManager;
import com.tencent.wework.foundation.callback.ICommonBooleanCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The static methods only build and send Intents. The instance methods run after one of those
 * Intents has started the activity, and each instance owns exactly one fragment.
 */
public class FileDownloadPreviewActivity extends SuperActivity {
    /**
     * Set as the Intent action by most launchers below; obtainCloudDiskFileDownloadIntent and
     * openPreviewForJs leave the action unset.
     */
    public static final String LAUNCH_ACTION = "com.tencent.wework.filedownloadpreview";
    private static final String TAG = "PreviewFile";

    /**
     * Created in initView and kept so that onActivityResult can forward results to it; it stays
     * null until initView runs.
     */
    private FileDownloadPreviewBaseFragment mFragment = null;

    /**
     * Launches a preview for a chat file message from its ids and keys. The stored message is
     * looked up only to learn whether it is a SaaS message, and a missing message counts as not
     * SaaS. A new, empty FileMessage is passed on, so md5 is null, the file state and tips come
     * from that proto's defaults, and isSecretFile is always false on this path.
     */
    public static void start(final Activity activity, final long conversationId, final long messageId,
                             final long messageRemoteId, final long messageSubId, int fileTypeImageResource, String fileTitle,
                             long fileSize, long encryptFileSize, String fileId, int fromType, byte[] aesKey,
                             int msgType, byte[] encryptKey, byte[] randomKey, byte[] sessionId, int senderDevType) {

        // messageSubId is narrowed to int for the lookup, so values above Integer.MAX_VALUE wrap
        // around.
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(
                conversationId, messageRemoteId, messageId, (int) messageSubId);

        openPreview(activity, conversationId, messageId, messageRemoteId, messageSubId,
                fileTypeImageResource, fileTitle,
                fileSize, encryptFileSize, fileId, fromType, aesKey, msgType, encryptKey, randomKey, sessionId,
                new WwRichmessage.FileMessage(), senderDevType, false, messageItem != null && messageItem.isSaas());
    }

    /**
     * Launches a preview for a file reached by URL. It first tries to open an already downloaded
     * local copy and falls back to startByFileUrl only when that attempt emits false.
     */
    public static void start(final Activity context, String fileTitle, String fileId, long fileSize,
                             long encryptFileSize, String fileUrl,
                             String fileUrlReferer, byte[] aesKey, int fromType, boolean openWaterMask,
                             String[] hidePreviewMenuList, boolean isSecretFile) {
        // Only the four fields set below are filled in; every other field keeps whatever default
        // Param gives it, including the message and conversation ids used by the lookups in
        // openPreviewImmediately.
        PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
        param.openWaterMask = openWaterMask;
        param.isSecretFile = isSecretFile;
        param.fromType = fromType;
        param.hidePreviewMenuList = hidePreviewMenuList;
        // Nothing happens until subscribe() is called at the end of this chain. The Action1 runs
        // once for the single Boolean the observable emits.
        openPreviewImmediately(context, fileId, fileTitle, fileSize, param).doOnNext(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean previewed) {
                        if (previewed) // 如果已经预览了，就不做后续的
                        {
                            return;
                        }
                        // Reached only when no local preview was opened. All the original
                        // arguments are passed through unchanged.
                        startByFileUrl(context, fileTitle, fileId, fileSize, encryptFileSize,
                                fileUrl, fileUrlReferer, aesKey, fromType, openWaterMask, hidePreviewMenuList, isSecretFile);
                    }
                }
        ).subscribe();
    }

    /**
     * An instance-level entry point that forwards to the static start with md5, isSecretFile false
     * and an Intent of extras. That Intent is not launched itself; start merges its extras into
     * the Intent it builds later.
     */
    public void startFileDownloadPreviewActivity(final Activity activity, final long conversationId, final long messageRemoteId,
                                                 final long messageId, final long messageSubId, int fileTypeImageResource, String fileTitle,
                                                 long fileSize, long encryptFileSize, String fileId, int fromType, String aesKey, int msgType,
                                                 byte[] encriptKey, byte[] randomKey, byte[] sessionId, byte[] bytes, int isCanForward, long senderId) {
        // These two extras ride in extraData and are copied into the launch Intent by putExtras in
        // start. Note that isCanForward is stored under the key extra_key_from_message_time.
        final Intent intent = new Intent();
        intent.putExtra("extra_key_from_message_time", isCanForward);
        intent.putExtra("extra_key_sender_id", senderId);
        // aesKey.getBytes() encodes the string with the platform default charset, so the bytes
        // match the original key only if it was decoded with that same charset.
        start(activity, conversationId, messageId, messageRemoteId, messageSubId, fileTypeImageResource, fileTitle, fileSize, encryptFileSize,
                fileId, fromType, aesKey.getBytes(), msgType, encriptKey, randomKey, sessionId, bytes, false, intent);
    }


    /**
     * Builds and starts the URL-based Intent. fileUrl must be non-null, because it is walked
     * character by character.
     */
    private static void startByFileUrl(final Activity activity, String fileTitle, String fileId, long fileSize,
                                       long encryptFileSize, String fileUrl, String fileUrlReferer, byte[] aesKey,
                                       int fromType, boolean openWaterMask, String[] hidePreviewMenuList, boolean isSecretFile) {
        Context context = activity;
        // With no activity, the application context is used. Starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is why the flag is added
        // unconditionally below.
        if (activity == null) {
            context = WwUtil.APPLICATION_CONTEXT;
        }

        Intent intent = new Intent(context, FileDownloadPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(LAUNCH_ACTION);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TITLE, fileTitle);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SIZE, fileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_ENCRYPT_FILE_SIZE, encryptFileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ID, fileId);
        intent.putExtra(ExtraKey.EXTRA_KEY_OPEN_WAtER_MASK, openWaterMask);

        // The icon is derived from the title's extension through the collection helper, then
        // mapped to its larger preview counterpart.
        int fileTypeImageId = CollectionEntity.getPopFileTypeImageResource(fileTitle);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TYPE_RESOURCE, FileDownloadPreviewActivity.switchToPreviewResource(fileTypeImageId));
        // fileUrl中的+需要编码为%2b
        StringBuilder sb = new StringBuilder();
        // Each '+' is replaced and all other characters are copied as they are; for example, "a+b
        // c" becomes "a%2bb c". The check is case-sensitive on the single character only, so an
        // existing "%2B" is left alone.
        for (int i = 0; i < fileUrl.length(); ++i) {
            char oneChar = fileUrl.charAt(i);
            if (oneChar == '+') {
                sb.append("%2b");
            } else {
                sb.append(oneChar);
            }
        }
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_URL, sb.toString());
        // The referer extra is omitted entirely when it is null, so readers must tolerate the key
        // being absent.
        if (fileUrlReferer != null)
            intent.putExtra(ExtraKey.EXTRA_KEY_FILE_URL_REFERER, fileUrlReferer);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_AESKEY, aesKey);
        intent.putExtra(ExtraKey.EXTRA_HIDE_PREVIEW_MENU_LIST, hidePreviewMenuList);
        intent.putExtra("image_message_from_type", fromType);
        intent.putExtra(ExtraKey.EXTRA_KEY_IS_SECRET_FILE, isSecretFile);

        context.startActivity(intent);
    }

    /**
     * Opens a mail attachment by index. A fully downloaded attachment is previewed directly;
     * otherwise this activity is started to download it.
     */
    public static void start(Activity activity, Mail mail, int attachmentIndex) {

        Context context = activity;
        // mail must be non-null. The check runs before mail.getInfo() dereferences it.
        Check.checkTrue(null != mail, "mail = null");

        // attachmentIndex must be a valid index into attachList; a null entry at that index makes
        // the method return without doing anything.
        WwMail.MailAttachment mailAttachment = mail.getInfo().attachList[attachmentIndex];
        if (null == mailAttachment) {
            return;
        }

        // The save path comes from the current profile's mail service and is compared against the
        // attachment below.
        String save_path = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(mailAttachment);

        // Direct preview needs all three conditions: a downloadState of 4, the file present at the
        // save path, and its size equal to attachSize. If any of them fails, for example a size of
        // 900 against an attachSize of 1000, the download screen is launched instead.
        if (mailAttachment.downloadState == 4 && FileUtil.isFileExist(save_path) && FileUtil.getFileSize(save_path) == mailAttachment.attachSize) {
            // An .eml attachment is previewed directly when previewMailEmlAttachmentDirect
            // succeeds. Otherwise the generic attachment preview runs, with an empty string
            // argument and the mailbox watermark setting.
            if (!FileDownloadEngine.previewMailEmlAttachmentDirect(activity, mail, attachmentIndex)) {//邮件eml直接预览
                FileDownloadEngine.previewMailAttachment(activity, mail, attachmentIndex, "", EnterpriseManagerEngine.isMailboxWatermarkEnabled());
            }
        } else {

            // A null activity falls back to the application context, which the unconditional
            // FLAG_ACTIVITY_NEW_TASK below allows.
            if (null == activity) {
                context = WwUtil.APPLICATION_CONTEXT;
            }

            Intent intent = new Intent(context, FileDownloadPreviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setAction(LAUNCH_ACTION);

            intent.putExtra(ExtraKey.EXTRA_KEY_MAIL, mail);

            intent.putExtra(ExtraKey.EXTRA_KEY_ATTACHMENT_INDEX, attachmentIndex);
            intent.putExtra(ExtraKey.EXTRA_KEY_OPEN_WAtER_MASK, EnterpriseManagerEngine.isMailboxWatermarkEnabled());

            // The attachment name is stored as UTF-8 bytes and is decoded before its extension
            // picks the icon.
            int fileTypeImageId = WeworkUtil.getFileTypeImageResource(StringUtil.getStringFromUTF8ByteString(mailAttachment.name));
            intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TYPE_RESOURCE, FileDownloadPreviewActivity.switchToPreviewResource(fileTypeImageId));
            context.startActivity(intent);
        }
    }

    /**
     * Opens a message file, optionally for a result. allowEdit is accepted, but this overload does
     * not forward it. A null activity or messageItem makes the method do nothing.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int fromType, MessageItem messageItem, boolean isJumpSource,
                                              boolean disallowAutoPreview, boolean allowEdit) {

        if (null == activity || null == messageItem) {
            return;
        }

        long messageId = messageItem.getId();
        long messageRemoteId = messageItem.getRemoteId();
        // The sub id stays a long here; only the lookups in other methods narrow it to int.
        long messagieSubId = messageItem.getSubId();
        int fileTypeImageId = messageItem.getFileTypeImageId();
        String fileTitle;

        WwRichmessage.FileMessage fileMessage = messageItem.getFileContent();
        // A message without file content gets a null title, which then flows into the path lookups
        // and icon mapping.
        if (fileMessage != null) {
            fileTitle = TextUtil.newUTF8String(fileMessage.fileName);
        } else {
            fileTitle = null;
        }

        long fileSize = messageItem.getFileSize();
        String fileId = messageItem.getFileId();
        byte[] aesKey = messageItem.getmAesKey();
        int msgType = messageItem.getContentType();
        long encryptFileSize = messageItem.getFileEncryptSize();
        byte[] encryptKey = messageItem.getFileEncryptKey();
        byte[] randomKey = messageItem.getFileRandomKey();
        byte[] sessionId = messageItem.getFileSessionId();

        // A jump-source request skips the local quick-preview attempt and always launches the
        // activity.
        if (isJumpSource) {
            startByMessageId(
                    activity, requestCode, fromType, disallowAutoPreview, messageId, messageRemoteId, messagieSubId,
                    fileTypeImageId,
                    fileTitle, fileSize, fileId, aesKey, msgType, encryptFileSize, encryptKey, randomKey, sessionId, 0);
        } else {

            // The quick-preview param carries the message ids but no conversation id, and it reads
            // the file watermark setting at the moment of the call.
            PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
            param.messageId = messageId;
            param.messageRemoteId = messageRemoteId;
            param.messageSubId = messagieSubId;
            param.openWaterMask = EnterpriseManagerEngine.isFileWatermarkEnabled();
            param.fromType = fromType;
            // If a local copy opens, the activity is never started and no result is delivered for
            // requestCode.
            openPreviewImmediately(activity, fileId, fileTitle, fileSize, param).doOnNext(
                    new Action1<Boolean>() {
                        @Override
                        public void call(Boolean previewed) {
                            if (previewed) // 如果已经预览了，就不做后续的
                            {
                                return;
                            }
                            startByMessageId(
                                    activity, requestCode, fromType, disallowAutoPreview, messageId, messageRemoteId, messagieSubId,
                                    fileTypeImageId,
                                    fileTitle, fileSize, fileId, aesKey, msgType, encryptFileSize, encryptKey, randomKey, sessionId, 0);
                        }
                    }
            ).subscribe();
        }
    }

    /**
     * Delegates with isSaas set to false.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int fromType, MessageItem messageItem, boolean isJumpSource,
                                              boolean disallowAutoPreview, boolean allowEdit, String checkCode, long senderId) {
        startActivityForResult(activity, requestCode, fromType, messageItem, isJumpSource,
                disallowAutoPreview, allowEdit, checkCode, senderId, false);
    }

    /**
     * Opens a message file, optionally for a result, carrying the check code, sender id and SaaS
     * flag. Unlike the overload above, it builds the launch Intent first, so the same Intent
     * serves both the quick-preview attempt and the final launch.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int fromType, MessageItem messageItem, boolean isJumpSource,
                                              boolean disallowAutoPreview, boolean allowEdit, String checkCode, long senderId, boolean isSaas) {

        if (null == activity || null == messageItem) {
            return;
        }

        long messageId = messageItem.getId();
        long messageRemoteId = messageItem.getRemoteId();
        long messagieSubId = messageItem.getSubId();
        int fileTypeImageId = messageItem.getFileTypeImageId();
        String fileTitle = null;

        WwRichmessage.FileMessage fileMessage = messageItem.getFileContent();
        if (fileMessage != null) {
            fileTitle = TextUtil.newUTF8String(fileMessage.fileName);
        }

        long fileSize = messageItem.getFileSize();
        String fileId = messageItem.getFileId();
        // Here the AES key is put into the Intent as a String, decoded with the platform charset,
        // while the other launchers put a byte[] under the same EXTRA_KEY_FILE_AESKEY; readers of
        // that extra see either type depending on the launcher. getmAesKey() must be non-null for
        // this constructor.
        String aesKey = new String(messageItem.getmAesKey());
        int msgType = messageItem.getContentType();
        long encryptFileSize = messageItem.getFileEncryptSize();
        byte[] encryptKey = messageItem.getFileEncryptKey();
        byte[] randomKey = messageItem.getFileRandomKey();
        byte[] sessionId = messageItem.getFileSessionId();
        byte[] md5 = messageItem.getMd5();

        // An id of 0 means the message has no icon, so one is derived from the title's extension.
        // Otherwise switchToPreviewResource would map 0 to the generic preview icon.
        if (fileTypeImageId == 0) {
            fileTypeImageId = WeworkUtil.getFileTypeImageResource(fileTitle);
        }

        Intent intent = new Intent(activity, FileDownloadPreviewActivity.class);

        // FLAG_ACTIVITY_NEW_TASK is added only when the calling activity's task is not one
        // DrawerManager tracks. handlePreview strips the flag again whenever a request code is
        // given.
        if (!DrawerManager.manager.inTaskList(activity.getTaskId())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.setAction(LAUNCH_ACTION);
        intent.putExtra("extra_is_saas_message", isSaas);
        // The literal 0 is stored as an int extra. getLongExtra callers such as newFragment get
        // their default of 0 for it, so the value read is 0 either way.
        intent.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
        intent.putExtra("extra_key_sender_id", senderId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_ID, messageId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_REMOTE_ID, messageRemoteId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_SUB_ID, messagieSubId);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TITLE, fileTitle);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SIZE, fileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_ENCRYPT_FILE_SIZE, encryptFileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ID, fileId);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TYPE_RESOURCE, FileDownloadPreviewActivity.switchToPreviewResource(fileTypeImageId));
        intent.putExtra("image_message_from_type", fromType);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_AESKEY, aesKey);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ENCRYPTKEY, encryptKey);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_RANDOM, randomKey);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SESSIONID, sessionId);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_MD5, md5);
        intent.putExtra(ExtraKey.EXTRA_KEY_MSG_TYPE, msgType);
        intent.putExtra(ExtraKey.EXTRA_KEY_DISALLOW_AUTO_PREVIEW, disallowAutoPreview);
        intent.putExtra("extra_key_allow_edit", allowEdit);
        intent.putExtra("extra_key_check_code", checkCode);

        if (isJumpSource) {
            handlePreview(activity, requestCode, intent);
        } else {
            // This uses the callback form of openPreviewImmediately, with conversation id 0 and
            // the prepared Intent as extraData, so a file path carried in extra_key_file_path
            // would be tried first.
            openPreviewImmediately(activity, fileId, fileTitle, fileSize, 0, messageId, messageRemoteId, messagieSubId, fromType, intent, msgType,
                    new ICommonBooleanCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // The callback may run later on the decrypt helper's thread;
                            // handlePreview is invoked from there only when nothing was opened.
                            if (success) // 如果此时已经打开了文件框，以下逻辑不走
                            {
                                return;
                            }
                            handlePreview(activity, requestCode, intent);
                        }
                    });
        }
    }

    /**
     * Starts the prepared Intent: a requestCode of 0 means the caller wants no result, and any
     * other value goes through startActivityForResult.
     */
    private static void handlePreview(Activity context, int requestCode, Intent intent) {
        if (requestCode == 0) { // 讨厌，这个是没传值
            context.startActivity(intent);
        } else {
            // FLAG_ACTIVITY_NEW_TASK is cleared before starting for a result, because Android
            // delivers an immediate cancel result to the caller when the target is launched into a
            // new task.
            intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_NEW_TASK));
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Builds the Intent for a message file from already extracted values, with conversation id 0,
     * and starts it with or without a result. Both callers in this class pass 0 for senderDevType.
     */
    private static void startByMessageId(
            Activity activity, int requestCode, int fromType, boolean disallowAutoPreview, long messageId, long messageRemoteId,
            long messagieSubId, int fileTypeImageId, String fileTitle, long fileSize,
            String fileId, byte[] aesKey, int msgType, long encryptFileSize, byte[] encryptKey, byte[] randomKey, byte[] sessionId, int senderDevType) {

        Intent intent = new Intent(activity, FileDownloadPreviewActivity.class);
        // The flag is added here and then removed again below whenever requestCode is non-zero.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(LAUNCH_ACTION);
        intent.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_ID, messageId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_REMOTE_ID, messageRemoteId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_SUB_ID, messagieSubId);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TITLE, fileTitle);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SIZE, fileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_ENCRYPT_FILE_SIZE, encryptFileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ID, fileId);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TYPE_RESOURCE, FileDownloadPreviewActivity.switchToPreviewResource(fileTypeImageId));
        intent.putExtra("image_message_from_type", fromType);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_AESKEY, aesKey);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ENCRYPTKEY, encryptKey);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_RANDOM, randomKey);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SESSIONID, sessionId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MSG_TYPE, msgType);
        intent.putExtra(ExtraKey.EXTRA_KEY_DISALLOW_AUTO_PREVIEW, disallowAutoPreview);
        intent.putExtra(ExtraKey.EXTRA_KEY_SENDER_DEV_TYPE, senderDevType);

        // Same request-code rule as handlePreview: 0 means a plain start, and any other value
        // clears FLAG_ACTIVITY_NEW_TASK and waits for a result.
        if (requestCode == 0) { // 讨厌，这个是没传值
            activity.startActivity(intent);
        } else {
            intent.setFlags(intent.getFlags() & (~Intent.FLAG_ACTIVITY_NEW_TASK));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Builds and starts the full message-file Intent, including file state, tips, md5 and the
     * online-preview flag. fileMessage must be non-null, because its fields are read
     * unconditionally further down.
     */
    private static void startByMessageIdWithFileState(Activity activity, long conversationId, long messageId, long messageRemoteId, long messagieSubId, int fileTypeImageId,
                                                      String fileTitle, long fileSize, long encryptFileSize, String fileId, int fromType,
                                                      byte[] aesKey, int msgType, byte[] encryptKey, byte[] randomKey, byte[] sessionId, WwRichmessage.FileMessage fileMessage,
                                                      int senderDevType, boolean isSecretFile) {
        // A null activity falls back to the application context; the NEW_TASK flag added below is
        // what makes that launch possible.
        Context context = (activity != null ? activity : WwUtil.APPLICATION_CONTEXT);

        long curConvId = conversationId;
        // The id is first treated as a local conversation id. If no conversation matches, it is
        // retried as a remote id, and on a match curConvId becomes the local id for every later
        // use.
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(curConvId);
        if (conversationItem == null) {
            conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(curConvId);
            if (conversationItem != null) {
                WwLog.log(5, TAG, "change convasationId from remote to local, remote: " + curConvId + ", local: " + conversationItem.getId());
                curConvId = conversationItem.getId();
            }
        }

        MessageItem messageItem = MessageManager.getInstance().getMessageItem(curConvId, messageRemoteId, messageId, (int)messagieSubId);
        WwLog.log(messageItem == null ? 5 : 4, TAG, "messageItem: " + (messageItem != null) + ", conversationId: " + curConvId + ", messageRemoteId: " + messageRemoteId + ", messageId: " + messageId
                + ", messageSubId: " + messagieSubId);
        long senderId = 0;
        if (messageItem != null) {
            // A remote id of 0 is filled in from the stored message. When the message is not
            // found, the id stays 0 and senderId stays 0.
            if (messageRemoteId == 0) {
                messageRemoteId = messageItem.getRemoteId();
                WwLog.log(5, TAG, "change messageRemoteId to " + messageRemoteId);
            }

            senderId = messageItem.getSenderId();
        }

        Intent intent = new Intent(context, FileDownloadPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(LAUNCH_ACTION);
        intent.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, curConvId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_ID, messageId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_REMOTE_ID, messageRemoteId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_SUB_ID, messagieSubId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_SENDER_ID, senderId);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TITLE, fileTitle);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SIZE, fileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_ENCRYPT_FILE_SIZE, encryptFileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ID, fileId);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TYPE_RESOURCE, FileDownloadPreviewActivity.switchToPreviewResource(fileTypeImageId));
        intent.putExtra("image_message_from_type", fromType);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_AESKEY, aesKey);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ENCRYPTKEY, encryptKey);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_RANDOM, randomKey);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SESSIONID, sessionId);
        intent.putExtra(ExtraKey.EXTRA_KEY_MSG_TYPE, msgType);
        // The file state and md5 come from fileMessage, not from the stored message. For the start
        // overload that passes a new FileMessage, both keep that proto's defaults.
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_STATE, fileMessage.fileState);
        intent.putExtra(ExtraKey.EXTRA_KEY_SENDER_DEV_TYPE, senderDevType);
        intent.putExtra(ExtraKey.EXTRA_KEY_OPEN_WAtER_MASK, EnterpriseManagerEngine.isFileWatermarkEnabled());
        intent.putExtra(ExtraKey.EXTRA_KEY_IS_SECRET_FILE, isSecretFile);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TIPS, StringUtil.getStringFromUTF8Chars(fileMessage.idcTips));
        // The online-preview flag depends only on the title's extension, as returned by
        // FileUtil.getFileExtName.
        intent.putExtra(ExtraKey.EXTRA_SHOW_ONLINE_PREVIEW, FileDownloadEngine.isOnlineTypeCanPreview(FileUtil.getFileExtName(fileTitle)));
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_MD5, fileMessage.md5);

        // 外部客户群直接打开客户文件夹，本地文件预览菜单要屏蔽收藏
        if (null != conversationItem && conversationItem.isSaasExtenalInFolder()) {
            // Menu entries are identified by plain strings. The same single-entry list is built in
            // start and openPreview for SaaS conversations.
            String[] hideMenus = new String[]{"previewMenuItem:favorite"};
            intent.putExtra(ExtraKey.EXTRA_HIDE_PREVIEW_MENU_LIST, hideMenus);
        }

        context.startActivity(intent);
    }

    /**
     * Delegates to the overload below with a null fragmentType, so the launch targets
     * FileDownloadPreviewActivity itself.
     */
    public static void start(Activity activity, long conversationId, long messageId,
                             long messageRemoteId, long messageSubId, int fileTypeImageResource, String fileTitle,
                             long fileSize, long encryptFileSize, String fileId, int fromType, byte[] aesKey,
                             int msgType, byte[] encryptKey, byte[] randomKey, byte[] sessionId, byte[] md5, boolean isSecretFile, Intent extraData) {
        start(activity, null,
                conversationId,
                messageId,
                messageRemoteId,
                messageSubId,
                fileTypeImageResource,
                fileTitle,
                fileSize,
                encryptFileSize,
                fileId,
                fromType,
                aesKey,
                msgType,
                encryptKey,
                randomKey,
                sessionId,
                md5,
                isSecretFile,
                extraData);
    }

    /**
     * @param fragmentType    界面类型
     * @param encryptFileSize 加密后的文件大小
     */
    public static void start(Activity activity, Class<? extends FileDownloadPreviewActivity> fragmentType, long conversationId, long messageId,
                             long messageRemoteId, long messageSubId, int fileTypeImageId, String fileTitle,
                             long fileSize, long encryptFileSize, String fileId, int fromType, byte[] aesKey,
                             int msgType, byte[] encryptKey, byte[] randomKey, byte[] sessionId, byte[] md5, boolean isSecretFile, Intent extraData) {

        // Launches a message file preview with an optional subclass as the target and an optional
        // Intent whose extras are merged in. The SaaS flag is read from extraData; without
        // extraData the file is treated as not SaaS, and the online-only check may end the launch
        // at this point.
        boolean isSaasMsg = false;
        if (extraData != null) {
            isSaasMsg = extraData.getBooleanExtra("extra_is_saas_message", false);
        }
        // 仅支持在线预览的文件
        if (checkCanOnlyOnlinePreview(isSaasMsg, fileId, fileTitle, fileSize, aesKey, md5)) {
            WwLog.i(TAG, "openPreview checkCanOnlyOnlinePreview");
            return;
        }

        // context is final so that the Action1 below can capture it; it may still be null.
        final Activity context = activity;
        final PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
        param.messageId = messageId;
        param.messageRemoteId = messageRemoteId;
        param.messageSubId = messageSubId;
        param.conversationId = conversationId;
        // The watermark setting is read once here and reused for the launch extra, so the quick
        // preview and the activity agree on it.
        param.openWaterMask = EnterpriseManagerEngine.isFileWatermarkEnabled();
        param.isSecretFile = isSecretFile;
        param.fromType = fromType;
        param.msgType = msgType;

        // For SaaS messages the favorite menu entry is hidden both in the quick preview and,
        // through param, in the launched activity.
        if (null != extraData && extraData.getBooleanExtra("extra_is_saas_message", false)) {
            String[] hideMenus = new String[]{"previewMenuItem:favorite"};
            param.hidePreviewMenuList = hideMenus;
        }

        openPreviewImmediately(activity, fileId, fileTitle, fileSize, param).doOnNext(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean previewed) {
                        if (previewed) // 如果已经预览了，就不做后续的
                        {
                            return;
                        }
                        Context launchContext = context;
                        if (launchContext == null) {
                            launchContext = WwUtil.APPLICATION_CONTEXT;
                        }

                        Intent intent = new Intent(launchContext, FileDownloadPreviewActivity.class);
                        // When given, fragmentType replaces the target class, so a subclass
                        // receives all the same extras.
                        if (fragmentType != null) {
                            intent.setClass(launchContext, fragmentType);
                        }
                        // extraData is merged before the explicit extras below, so any key present
                        // in both ends up with the explicit value; only keys unique to extraData
                        // survive from it.
                        if (extraData != null) {
                            intent.putExtras(extraData);
                        }

                        // context is declared as Activity, so the instanceof test fails only when
                        // context is null. The flag is therefore added exactly when no activity
                        // was given, and the DrawerManager test never decides the outcome.
                        if (!(context instanceof Activity) && (context == null || !DrawerManager.manager.inTaskList(context.getTaskId()))) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        intent.setAction(LAUNCH_ACTION);
                        intent.putExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, conversationId);
                        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_ID, messageId);
                        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_REMOTE_ID, messageRemoteId);
                        intent.putExtra(ExtraKey.EXTRA_KEY_MESSAGE_SUB_ID, messageSubId);
                        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TITLE, fileTitle);
                        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SIZE, fileSize);
                        intent.putExtra(ExtraKey.EXTRA_KEY_ENCRYPT_FILE_SIZE, encryptFileSize);
                        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ID, fileId);
                        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TYPE_RESOURCE, FileDownloadPreviewActivity.switchToPreviewResource(fileTypeImageId));
                        intent.putExtra("image_message_from_type", fromType);
                        // param.openWaterMask was read earlier, so a change in the enterprise
                        // setting between the two steps does not split the two previews.
                        intent.putExtra(ExtraKey.EXTRA_KEY_OPEN_WAtER_MASK, param.openWaterMask);
                        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_AESKEY, aesKey);
                        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ENCRYPTKEY, encryptKey);
                        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_RANDOM, randomKey);
                        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SESSIONID, sessionId);
                        intent.putExtra(ExtraKey.EXTRA_SHOW_ONLINE_PREVIEW, FileDownloadEngine.isOnlineTypeCanPreview(FileUtil.getFileExtName(fileTitle)));
                        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_MD5, md5);
                        intent.putExtra(ExtraKey.EXTRA_KEY_MSG_TYPE, msgType);
                        // This is null unless the SaaS branch above set it, in which case the key
                        // is present with a null value.
                        intent.putExtra(ExtraKey.EXTRA_HIDE_PREVIEW_MENU_LIST, param.hidePreviewMenuList);

                        launchContext.startActivity(intent);
                    }
                }
        ).subscribe();
    }

    /**
     * Returns, but does not start, an Intent for a cloud disk file, with no action and no NEW_TASK
     * flag, so the caller decides how to launch it. Before building it, the file is touched in the
     * disk cache by object id and title.
     */
    public static Intent obtainCloudDiskFileDownloadIntent(Activity activity, String fileId, String fileTitle,
                                                           long fileSize, long encryptFileSize, String objectId, int comment_price,
                                                           int fileTypeImageId, CloudDiskProto.CloudObjectEntry entry) {
        FileDownloadEngine.touchFileToDiskCache(objectId, fileTitle);
        Intent intent = new Intent(activity, FileDownloadPreviewActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ID, fileId);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TITLE, fileTitle);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SIZE, fileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_ENCRYPT_FILE_SIZE, encryptFileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_OBJECT_ID, objectId);
        // The comment_price argument is stored under the comment-count key.
        intent.putExtra(ExtraKey.EXTRA_KEY_COMMENT_COUNT, comment_price);
        // Cloud disk entries use message type 20 and from-type 12.
        intent.putExtra(ExtraKey.EXTRA_KEY_MSG_TYPE, 20);
        intent.putExtra("image_message_from_type", 12);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TYPE_RESOURCE, FileDownloadPreviewActivity.switchToPreviewResource(fileTypeImageId));
        // The entry proto is serialized to bytes with MessageNano, so the receiver must parse
        // CloudObjectEntry back from those bytes.
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ENTRY, MessageNano.toByteArray(entry));

        // Unlike the message launchers, this one makes no quick-preview attempt and no online-only
        // check.
        return intent;
    }

    // 供js使用的预览
    public static void openPreviewForJs(Context context, String fileId, String fileTitle, byte[] aeskey, long fileSize) {
        // Launches a preview for a script request. No action and no flags are set, so the
        // context's own rules for starting activities apply.
        Intent intent = new Intent(context, FileDownloadPreviewActivity.class);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_ID, fileId);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TITLE, fileTitle);
        intent.putExtra(ExtraKey.EXTRA_KEY_MSG_TYPE, 20);
        intent.putExtra("image_message_from_type", 11);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_SIZE, fileSize);
        // The encrypted size is set equal to the plain size, because no separate encrypted size is
        // passed in.
        intent.putExtra(ExtraKey.EXTRA_KEY_ENCRYPT_FILE_SIZE, fileSize);
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_AESKEY, aeskey);
        // The icon is chosen from the file name through getPreviewResourceWithFileName rather than
        // through switchToPreviewResource.
        intent.putExtra(ExtraKey.EXTRA_KEY_FILE_TYPE_RESOURCE, getPreviewResourceWithFileName(fileTitle));
        context.startActivity(intent);
    }

    /**
     * Previews a chat file message, honoring the online-only check and the enterprise download
     * limit. When quick preview is allowed and succeeds, nothing more happens; in every other case
     * startByMessageIdWithFileState launches the activity.
     */
    public static void openPreview(
            Activity activity,
            long conversationId,
            long messageId,
            long messageRemoteId,
            long messageSubId,
            int fileTypeImageId,
            String fileTitle,
            long fileSize,
            long encryptFileSize,
            String fileId,
            int fromType,
            byte[] aesKey,
            int msgType,
            byte[] encryptKey,
            byte[] randomKey,
            byte[] sessionId,
            WwRichmessage.FileMessage fileMessage,
            int senderDevType,
            boolean isSecretFile,
            boolean isSaas) {

        WwLog.i(TAG, "openPreview 366");
        // A null fileMessage gives a null md5 for the online check. startByMessageIdWithFileState,
        // however, reads fileMessage's fields unconditionally, so it must be non-null on every
        // path that gets past the online-only check.
        byte[] md5 = fileMessage == null ? null : fileMessage.md5;
        // If the file can only be previewed online, that preview has already been started by the
        // check and the local flow stops here.
        if (checkCanOnlyOnlinePreview(isSaas, fileId, fileTitle, fileSize, aesKey, md5)) {
            WwLog.i(TAG, "openPreview checkCanOnlyOnlinePreview");
            return;
        }

        // Quick local preview is tried when the download limit is off, or when the low two bits of
        // senderDevType are both clear. For example, 4 & 3 = 0 takes this branch, while 5 & 3 = 1
        // with the limit enabled goes straight to the else branch. Since x & 3 lies between 0 and
        // 3, "<= 0" means exactly 0.
        if (!EnterpriseManagerEngine.isFileDownloadLimitEnable() || (senderDevType & 3) <= 0) {
            PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
            param.messageId = messageId;
            param.messageRemoteId = messageRemoteId;
            param.messageSubId = messageSubId;
            param.conversationId = conversationId;
            param.openWaterMask = EnterpriseManagerEngine.isFileWatermarkEnabled();
            param.isSecretFile = isSecretFile;
            param.fromType = fromType;
            // This lookup uses conversationId as given, without the remote-id fallback that
            // openPreviewImmediately and startByMessageIdWithFileState apply.
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(param.conversationId);

            // 外部客户群直接打开客户文件夹，本地文件预览菜单要屏蔽收藏
            if (null != conversationItem && conversationItem.isSaasExtenalInFolder()) {
                String[] hideMenus = new String[]{"previewMenuItem:favorite"};
                param.hidePreviewMenuList = hideMenus;
            }

            openPreviewImmediately(activity, fileId, fileTitle, fileSize, param).doOnNext(
                    new Action1<Boolean>() {
                        @Override
                        public void call(Boolean previewed) {
                            if (previewed) // 如果已经预览了，就不做后续的
                            {
                                return;
                            }

                            // Runs only when the quick preview emitted false; the original
                            // conversationId is passed, and the callee repeats its own remote-id
                            // mapping.
                            startByMessageIdWithFileState(
                                    activity, conversationId, messageId, messageRemoteId, messageSubId, fileTypeImageId,
                                    fileTitle, fileSize, encryptFileSize, fileId, fromType, aesKey, msgType, encryptKey, randomKey, sessionId, fileMessage, senderDevType, isSecretFile);
                        }
                    }
            ).subscribe();
        } else {
            // When the download limit applies to this sender, local quick preview is skipped
            // entirely and the activity always launches.
            startByMessageIdWithFileState(
                    activity, conversationId, messageId, messageRemoteId, messageSubId, fileTypeImageId,
                    fileTitle, fileSize, encryptFileSize, fileId, fromType, aesKey, msgType, encryptKey, randomKey, sessionId, fileMessage, senderDevType, isSecretFile);
        }
    }

    /**
     * 仅支持在线预览的文件
     */
    protected static boolean checkCanOnlyOnlinePreview(boolean isSaas, String fileId, String fileTitle, long fileSize, byte[] aesKey, byte[] md5) {
        // Returns true only after it has itself started an online preview, which tells the caller
        // to stop. SaaS files always return false and are never routed here.
        if (isSaas) {
            WwLog.d(TAG, "checkCanOnlyOnlinePreview saas文件不支持在线预览");
            return false;
        }

        if (OnlineFilePreviewUtil.canOnlyOnlinePreviewForFile(fileId, fileTitle, fileSize)) {
            WwLog.i(TAG, "checkCanOnlyOnlinePreview canOnlyOnlinePreviewForFile");
            // The id and title are passed as UTF-8 bytes, together with the raw aesKey and md5,
            // either of which may be null.
            OnlineFilePreviewUtil.onlinePreviewFile(com.tencent.android.support.util.StringUtil.utf8Bytes(fileId),
                    com.tencent.android.support.util.StringUtil.utf8Bytes(fileTitle),
                    aesKey, md5, fileSize);
            return true;
        }

        return false;
    }

    /**
     * Callback form of the quick preview: it locates a local download, decrypts it to a temp path
     * and asks the engine to open it. It reports true when that worked, and false when the sizes
     * rule it out or previewKnownFile declines.
     */
    public static void openPreviewImmediately(final Activity activity, final String fileId, String fileTitle, long fileSize, long conversationId, final long messageId, long messageRemoteId, long messageSubId,
                                              int fromType, Intent extraData, int msgType, final ICommonBooleanCallback callback) {
        // 先尝试下是否已经下载过了，如果是的话，直接打开即可
        String filePath = "";
        // A path supplied through extra_key_file_path wins. Without extraData, or with an empty
        // path, the download path is computed from the id and title.
        if (extraData != null) {
            filePath = extraData.getStringExtra("extra_key_file_path");
        }

        //如果没有filePath,当作下完再来解析算了
        if (TextUtils.isEmpty(filePath)) {
            // This form uses the common.controller FileDownloadEngine for path lookup, not the
            // weworklocal one that is imported at the top.
            filePath = com.tencent.wework.common.controller.FileDownloadEngine.getDownloadFilePath(fileId, fileTitle, false);
        }

        long size = FileUtil.getFileSize(filePath);
        Log.d(TAG, "openPreviewImmediately(step1)", "size", size, "fileSize", fileSize, "filePath", filePath, " msgType", msgType);

        // 再尝试带文件大小和后缀的路径
        if (0 == size) {
            // The second candidate name combines the size and the extension of the title; it is
            // tried only when the first path has size 0.
            filePath = com.tencent.wework.common.controller.FileDownloadEngine.getDownloadFilePath(fileId,
                    com.tencent.wework.common.controller.FileDownloadEngine.joinFileSizeAndExtName(fileTitle, fileSize), false);
            size = FileUtil.getFileSize(filePath);
        }

        Log.d(TAG, "openPreviewImmediately(step2)", "size", size, "fileSize", fileSize, "filePath", filePath, " msgType", msgType);

        // Rejected when the expected size is below 1, or when a file exists with a different size;
        // for example, fileSize 1024 and size 1000 gives false. A size of 0 is not rejected here,
        // so a missing file still reaches the decrypt step.
        if (fileSize < 1 || (size > 0 && size != fileSize)) {
            Log.w(TAG, "openPreviewImmediately is fail fileSize: ", fileSize, " size: ", size);
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        // 调用sdk的解密
        LocalEncryptHelper.asyncDecryptLocalFileToTempPath(activity, filePath, new ICommonStringCallback() {
            @Override
            public void onResult(int errCode, String filePath) {
                // errCode is not checked; the result rests on previewKnownFile, which receives the
                // decrypted path handed to this callback.
                boolean res = FileDownloadEngine.previewKnownFile(activity, fileId, filePath,
                        conversationId, messageId, messageRemoteId, messageSubId, fromType, extraData);
                if (callback != null) {
                    callback.onResult(res);
                }
            }
        });
    }

    /**
     * Observable form of the quick preview: it maps the conversation and remote ids, decides
     * whether the local copy needs decryption, then decrypts and opens it. It emits exactly one
     * Boolean, true when previewKnownFile opened the file, and it works only once subscribed.
     */
    public static Observable<Boolean> openPreviewImmediately(final Activity activity, final String fileId, String fileTitle, long fileSize, PreviewFileUsingSDKActivity.Param param) {
        WwLog.i(TAG, "openPreview 385");
        // When conversationId is a remote id, it is replaced in param by the local id, so the
        // message lookup below and later readers of param use the local one.
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(param.conversationId);
        if (null == conversationItem) {
            ConversationItem remoteConvItem = ConversationEngine.getInstance().getConversationItemByRemoteId(param.conversationId);
            if (remoteConvItem != null) {
                WwLog.log(5, TAG, "change convasationId from remote to local, remote: " + param.conversationId + ", local: " + remoteConvItem.getId());
                param.conversationId = remoteConvItem.getId();
            }
        }

        MessageItem messageItem = MessageManager.getInstance().getMessageItem(param.conversationId, param.messageRemoteId, param.messageId, (int)param.messageSubId);
        WwLog.log(messageItem == null ? 5 : 4, TAG, "messageItem: " + (messageItem != null) + ", conversationId: " + param.conversationId + ", messageRemoteId: " + param.messageRemoteId + ", messageId: " + param.messageId
                + ", messageSubId: " + param.messageSubId);
        // A remote id of 0 is filled in from the stored message. This also changes the caller's
        // param.
        if (messageItem != null && param.messageRemoteId == 0) {
            param.messageRemoteId = messageItem.getRemoteId();
            WwLog.log(5, TAG, "change messageRemoteId to " + param.messageRemoteId);
        }

        // device stays true unless the message's forward info names a stored file id. It is passed
        // as the isDecry flag of getLocalDecryptDownloadPath, so a forwarded store file gets the
        // cached decrypt path without a fresh decryption.
        boolean device = true;

        if (messageItem != null) {
            try {
                // Any failure here, including a message without file content or unparsable
                // forward-info bytes, is caught and logged, and device stays true.
                QyDiskProto.QyFileForwardInfo info = QyDiskProto.QyFileForwardInfo.parseFrom(messageItem.getFileContent().qyFileForwardInfo);
                if (StringUtil.getStringFromUTF8ByteString(info.storeInfo.fileId) != null) {
                    device = false;
                }
            } catch (Exception e) {
                WwLog.e(TAG, "ParserFromFile error", e);
            }

        }

        // Supported compressed files are never opened here. The observable emits false at once,
        // and the caller then launches the activity.
        if (FileDownloadEngine.isSupportedCompressedFileWithFileName(fileTitle)) {
            return Observable.create(new Observable.OnSubscribe<Boolean>() {

                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            });
        } else {
            // The path lookup and file decryption run on a background scheduler. The flatMap then
            // starts the temp-path decryption on the main thread, and its callback emits the
            // result.
            return getLocalDecryptDownloadPath(fileId, fileTitle, fileSize, device)
                    .subscribeOn(WwSchedulers.background())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(filePath -> Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
                        LocalEncryptHelper.asyncDecryptLocalFileToTempPath(activity, filePath, new ICommonStringCallback() {
                            @Override
                            public void onResult(int errCode, String filePath) {
                                boolean flag = false;
                                // The decrypted temp path is checked again, so a compressed file
                                // recognized only by its path also emits false.
                                if (FileDownloadEngine.isSupportedCompressedFileWithFileName(filePath)) {
                                    flag = false;
                                } else {
                                    // param belongs to the caller, and these writes stay visible
                                    // to it after the callback.
                                    param.filePath = filePath;
                                    param.originalPath = filePath;

                                    // The true argument and the param fields set just above are
                                    // what previewKnownFile receives; the file opens only if it
                                    // returns true.
                                    flag =  FileDownloadEngine.previewKnownFile(activity, true, param);
                                }

                                // onCompleted follows the single onNext, so each subscription sees
                                // exactly one value.
                                subscriber.onNext(flag);
                                subscriber.onCompleted();
                            }
                        });
                    }));
        }
    }


    /**
     * Looks up a local download and always decrypts it through decriptFileAndUpdateEntry, emitting
     * the decrypted path, or null when the file does not qualify. The work runs on whatever
     * scheduler the subscriber chooses.
     */
    @NonNull
    public static Observable<String> getLocalDecryptDownloadPath(final String fileId, final String fileTitle, final long fileSize) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The first candidate is the plain title path; the size-and-extension name is
                // tried only when that file has size 0.
                String filePath = FileDownloadEngine.getDownloadFilePath(fileId, fileTitle);
                long size = FileUtil.getFileSize(filePath);
                // 再尝试带文件大小和后缀的路径
                if (0 == size) {
                    filePath = FileDownloadEngine.getDownloadFilePath(fileId, FileDownloadEngine.joinFileSizeAndExtName(fileTitle, fileSize));
                    size = FileUtil.getFileSize(filePath);
                }

                WwLog.d(TAG, "openPreviewImmediately", "size", size, "fileSize", fileSize, "filePath", filePath);

                // A file is accepted when it exists and its size is 0, the plain size, or the
                // encrypted total for fileSize. For example, fileSize 1000 with 1000 bytes on disk
                // passes, while 1200 bytes on disk passes only if 1200 equals
                // getEncryptTotalSize(1000, true).
                if (fileSize < 1 || (size > 0 && size != fileSize && size != WwCrypto.getEncryptTotalSize(fileSize, true)) || !FileUtil.isFileExist(filePath)) {
                    subscriber.onNext(null);
                } else {
                    // Decryption runs even when the on-disk size already equals the plain size;
                    // the overload below skips it in that case.
                    String decryPath = WwCrypto.decriptFileAndUpdateEntry(fileId, filePath, true);
                    subscriber.onNext(decryPath);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same lookup and size rules as the overload above, but it decrypts only when needed. It emits
     * the cached decrypt path when the file already has the plain size or isDecry is false, and
     * otherwise decrypts and emits that result.
     */
    @NonNull
    public static Observable<String> getLocalDecryptDownloadPath(final String fileId, final String fileTitle, final long fileSize, boolean isDecry) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String filePath = FileDownloadEngine.getDownloadFilePath(fileId, fileTitle);
                long size = FileUtil.getFileSize(filePath);
                // 再尝试带文件大小和后缀的路径
                if (0 == size) {
                    filePath = FileDownloadEngine.getDownloadFilePath(fileId, FileDownloadEngine.joinFileSizeAndExtName(fileTitle, fileSize));
                    size = FileUtil.getFileSize(filePath);
                }

                WwLog.d(TAG, "openPreviewImmediately", "size", size, "fileSize", fileSize, "filePath", filePath);

                if (fileSize < 1 || (size > 0 && size != fileSize && size != WwCrypto.getEncryptTotalSize(fileSize, true)) || !FileUtil.isFileExist(filePath)) {
                    subscriber.onNext(null);
                } else {
                    // The cached decrypt path is computed inside the file cache directory before
                    // it is known whether decryption is needed.
                    String decryPath = WwCrypto.getFileDecryptPath(filePath, new String[]{FileUtil.getFileCacheDir()});
                    // Example: with fileSize 1000, a file of 1000 bytes, or any accepted file with
                    // isDecry false, yields the cached path; an encrypted-size file with isDecry
                    // true is decrypted now.
                    subscriber.onNext(size == fileSize || !isDecry ? decryPath : WwCrypto.decriptFileAndUpdateEntry(fileId, filePath, true));
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Finds the raw downloaded file without decrypting it, and emits its path or null.
     */
    public static Observable<String> getLocalDownloadPath(final String fileId, final String fileTitle, final long fileSize) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The first path comes from FileUpAndDownLoadEngine, while the fallback path below
                // comes from the common.controller engine.
                String filePath = FileUpAndDownLoadEngine.getDownloadFilePath(fileId, fileTitle, false);
                long size = FileUtil.getFileSize(filePath);
                // 再尝试带文件大小和后缀的路径
                if (0 == size) {
                    filePath = com.tencent.wework.common.controller.FileDownloadEngine.getDownloadFilePath(fileId, FileDownloadEngine.joinFileSizeAndExtName(fileTitle, fileSize));
                    size = FileUtil.getFileSize(filePath);
                }

                WwLog.d(TAG, "openPreviewImmediately", "size", size, "fileSize", fileSize, "filePath", filePath);

                // Only the plain size is accepted here; a file whose size is the encrypted total
                // is rejected, unlike in the decrypt variants.
                if (fileSize < 1 || (size > 0 && size != fileSize) || !FileUtil.isFileExist(filePath)) {
                    subscriber.onNext(null);
                } else {
                    subscriber.onNext(filePath);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * switch store file resource identifier to preview file resource identifier
     */
    public static int switchToPreviewResource(int fileTypeImageResource) {

        // Maps each message list icon to the matching larger preview icon. Any other id, including
        // 0, falls through to preview_file_others.
        switch (fileTypeImageResource) {
            case R.drawable.message_file_type_excel:
                return R.drawable.preview_file_excel;

            case R.drawable.message_file_type_ppt:
                return R.drawable.preview_file_ppt;

            case R.drawable.message_file_type_image:
                return R.drawable.preview_file_image;
            case R.drawable.message_file_type_video:
                return R.drawable.preview_file_video;
            case R.drawable.message_file_type_audio:
                return R.drawable.preview_file_audio;

            case R.drawable.message_file_type_txt:
                return R.drawable.preview_file_txt;

            case R.drawable.message_file_type_email:
                return R.drawable.preview_file_email;
            case R.drawable.message_file_type_compress:
                return R.drawable.preview_file_compress;


            case R.drawable.message_file_type_keynote:
                return R.drawable.preview_file_keynote;
            case R.drawable.message_file_type_numbers:
                return R.drawable.preview_file_numbers;
            case R.drawable.message_file_type_pages:
                return R.drawable.preview_file_pages;
            case R.drawable.message_file_type_word:
                return R.drawable.preview_file_word;
            case R.drawable.message_file_type_pdf:
                return R.drawable.preview_file_pdf;
            case R.drawable.message_file_type_psd:
                return R.drawable.preview_file_psd;
            case R.drawable.message_file_type_flash:
                return R.drawable.preview_file_flash;
            case R.drawable.message_file_type_html:
                return R.drawable.preview_file_html;
            // Unrecognized ids are not an error; they simply get the generic icon.
            default:
                return R.drawable.preview_file_others;
        }
    }


    /**
     * Picks a preview icon from a file name's type, with the same set of targets as
     * switchToPreviewResource, and falls back to the generic icon for any other type.
     */
    public static int getPreviewResourceWithFileName(String fileName) {
        // The choice depends only on what FileUtil.getFileType returns for the name.
        FileUtil.FileType fileType = FileUtil.getFileType(fileName);
        switch (fileType) {
            case pdf:
                return R.drawable.preview_file_pdf;
            case numbers:
                return R.drawable.preview_file_numbers;
            case pages:
                return R.drawable.preview_file_pages;
            case keynote:
                return R.drawable.preview_file_keynote;
            case word:
                return R.drawable.preview_file_word;
            case excel:
                return R.drawable.preview_file_excel;
            case ppt:
                return R.drawable.preview_file_ppt;
            case image:
                return R.drawable.preview_file_image;
            case video:
                return R.drawable.preview_file_video;
            case audio:
                return R.drawable.preview_file_audio;
            case psd:
                return R.drawable.preview_file_psd;
            case txt:
                return R.drawable.preview_file_txt;
            case email:
                return R.drawable.preview_file_email;
            case compress:
                return R.drawable.preview_file_compress;
            case flash:
                return R.drawable.preview_file_flash;
            case html:
                return R.drawable.preview_file_html;
            default:
                return R.drawable.preview_file_others;

        }
    }

    /**
     * Chooses the fragment from the launch Intent: a SaaS fragment when the Intent says so, or
     * when the stored message is a SaaS message and the from-type is not 3; otherwise the base
     * fragment. Subclasses may override it.
     */
    protected FileDownloadPreviewBaseFragment newFragment() {
        long conversationId = getIntent().getLongExtra(ExtraKey.EXTRA_KEY_CONVERSATION_ID, 0);
        long messageId = getIntent().getLongExtra(ExtraKey.EXTRA_KEY_MESSAGE_ID, 0);
        long messagieSubId = getIntent().getLongExtra(ExtraKey.EXTRA_KEY_MESSAGE_SUB_ID, 0);
        int fromType = getIntent().getIntExtra("image_message_from_type", 0);
        boolean isSaas = getIntent().getBooleanExtra("extra_is_saas_message", false);

        // This lookup uses the local ids only, without the remote id. An id missing from the
        // Intent reads as 0, which may find no message and lead to the base fragment.
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(conversationId, messageId, (int) messagieSubId);

        // The Intent flag alone is enough; the message check runs only when the flag is false and
        // all three parts are non-null.
        if (isSaas || (fromType != 3 && messageItem != null && messageItem.getMessage() != null && messageItem.getMessage().isSaasMessage())) {
            return new SaasFileDownloadPreviewFragment();
        }

        return new FileDownloadPreviewBaseFragment();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }

    /**
     * The container layout is set after the superclass has built its view, and the superclass's
     * root view is returned unchanged.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        View rootView = super.initLayout(inflater);

        // 这里初始化 layout
        setContentView(R.layout.fragment_container);

        return rootView;
    }

    /**
     * Creates the fragment from the Intent and shows it through changeToFragment, passing the same
     * Intent on as its arguments source.
     */
    @Override
    public void initView() {
        super.initView();


        if (null != getIntent()) {
            int fragmentType = getIntent().getIntExtra("extra_key_fragment_type", 0);
            // newFragment decides the fragment type from the Intent; extra_key_fragment_type is
            // read here but does not affect the choice.
            mFragment = newFragment();
        } else {
            Log.e(TAG, "intent == null");
            finish();
        }

        // The Intent is handed to the fragment, so every extra the launchers set must be readable
        // by both fragment types.
        changeToFragment(mFragment, getIntent());

    }

    /**
     * Results from activities this activity starts are passed to the hosted fragment as well, so
     * that it can react to them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lets the screen rotate according to the user's device rotation preference.
     */
    @Override
    public void updateOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * DEFAULT matches the 0 default used when extra_key_fragment_type is read in initView.
     */
    public static class FragmentType {
        public static final int DEFAULT = 0;
    }

    /**
     * Keys shared by the launchers and the fragments. Several keys are used as bare literals
     * elsewhere instead, such as image_message_from_type, extra_is_saas_message,
     * extra_key_sender_id and extra_key_check_code, and those must be kept in sync by hand.
     */
    public static class ExtraKey {
        public static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";
        public static final String EXTRA_KEY_MESSAGE_ID = "extra_key_message_id";
        public static final String EXTRA_KEY_MESSAGE_REMOTE_ID = "extra_key_message_remote_id";
        public static final String EXTRA_KEY_MESSAGE_SUB_ID = "extra_key_message_sub_id";
        /**
         * The constant's name says title, but its value is extra_key_file_name; readers must use
         * the value.
         */
        public static final String EXTRA_KEY_FILE_TITLE = "extra_key_file_name";
        public static final String EXTRA_KEY_FILE_MD5 = "extra_key_file_md5";
        public static final String EXTRA_KEY_FILE_SIZE = "extra_key_file_size";
        public static final String EXTRA_KEY_ENCRYPT_FILE_SIZE = "extra_key_encrypt_file_size";
        public static final String EXTRA_KEY_FILE_STATE = "extra_key_file_state";
        public static final String EXTRA_KEY_FILE_TIPS = "extra_key_file_tips";
        public static final String EXTRA_KEY_FILE_ID = "extra_key_file_id";
        public static final String EXTRA_KEY_FILE_AESKEY = "extra_key_file_aeskey";
        public static final String EXTRA_KEY_FILE_ENCRYPTKEY = "extra_key_file_encryptkey";
        public static final String EXTRA_KEY_FILE_RANDOM = "extra_key_file_random";
        public static final String EXTRA_KEY_FILE_SESSIONID = "extra_key_file_sessionid";
        public static final String EXTRA_KEY_FILE_ENTRY = "extra_key_file_entry";
        public static final String EXTRA_KEY_FILE_URL = "extra_key_file_url";
        public static final String EXTRA_KEY_FILE_URL_REFERER = "extra_key_file_url_referer";
        public static final String EXTRA_KEY_MSG_TYPE = "extra_key_msg_type";
        public static final String EXTRA_KEY_FILE_TYPE_RESOURCE = "extra_key_file_type_resource";
        public static final String EXTRA_KEY_SENDER_DEV_TYPE = "extra_key_sender_dev_type";
        /**
         * This key differs from the literal extra_key_sender_id that other launchers use, so the
         * sender id can arrive under either key.
         */
        public static final String EXTRA_KEY_MESSAGE_SENDER_ID = "extra_key_message_sender_id";
        public static final String EXTRA_KEY_ATTACHMENT_INDEX = "extra_key_attachment_index";
        public static final String EXTRA_KEY_DISALLOW_AUTO_PREVIEW = "extra_key_disallow_auto_preview";
        /**
         * Like EXTRA_KEY_IS_SECRET_FILE, this value has no extra_key_ prefix.
         */
        public static final String EXTRA_KEY_OPEN_WAtER_MASK = "open_water_mask";
        public static final String EXTRA_KEY_MAIL = "extra_key_mail";
        public static final String EXTRA_KEY_OBJECT_ID = "extra_key_object_id";
        public static final String EXTRA_KEY_COMMENT_COUNT = "extra_key_comment_count";
        public static final String EXTRA_KEY_IS_SECRET_FILE = "is_secret_file";
        public static final String EXTRA_SHOW_ONLINE_PREVIEW = "extra_show_online_preview";
        public static final String EXTRA_HIDE_PREVIEW_MENU_LIST = "extra_hide_preview_menu_list";
    }
}
