/*
 * Acts on one tap from a file-viewer menu and then closes in most cases. onCreate reads the
 * message ids and file path from the launching intent, then picks a branch by the menuId extra:
 * share to WeChat, open in another app, forward, attach to a mail draft, add to favorites, or
 * start a DLNA device search. Every branch except forward finishes at once. Forward opens a
 * contact selector and waits for onActivityResult, which sends the file to the chosen users or
 * items and then finishes. The branches share the path and ids stored in the fields.
 */
package com.tencent.wework.common.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.mail.controller.ComposeMailActivity;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.dlna.core.DlnaJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TbsClickListenerActivity extends SuperActivity {
    public static int TBS_MENU_ID_SHARE_WX = 0;
    public static int TBS_MENU_ID_OPEN_OTHER = 1;
    public static int TBS_MENU_ID_FORWARD = 2;
    public static int TBS_MENU_ID_SENDMAIL = 3;
    public static int TBS_MENU_ID_FAVORITE = 4;
    public static int TBS_MENU_ID_DLNA = 5;
    public static String TAG = "TbsClickListenerActivity";
    /**
     * These ids come from the thirdCtx extra. They stay 0 when that extra yields no object, and
     * handleFavoriteFile reads all three ids at 0 as having no message to point at.
     */
    long mConversationId;
    String mFilePath = "";
    int mFromType;
    long mMessageId;
    int mMessageSubId;
    String mOriginalPath = "";
    private Context mContext;

    public static class RequestCode {
        static final int FORWARD = 0;
    }

    public static class Params {
        public static String FROM_TYPE_KEY = "FromType";
    }

    /**
     * A result that is not RESULT_OK always closes the activity. Request code 0, the value of
     * RequestCode.FORWARD, sends the forward and then closes. Other codes go to the superclass,
     * and the activity stays open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == 0) {
            doFileForward(data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        Intent intent = getIntent();
        // When thirdCtx parses to an object, each of the four numeric keys must be present and
        // numeric. Long.parseLong and Integer.parseInt throw NumberFormatException on a null or
        // non-numeric string, and that would abort onCreate.
        JSONObject thirdCtxObj = JSONObject.parseObject(intent.getStringExtra("thirdCtx"));
        if (thirdCtxObj != null) {
            this.mOriginalPath = thirdCtxObj.getString("originalPath");
            this.mConversationId = Long.parseLong(thirdCtxObj.getString("conversationId"));
            this.mMessageId = Long.parseLong(thirdCtxObj.getString("messageId"));
            this.mMessageSubId = Integer.parseInt(thirdCtxObj.getString("messageSubId"));
            this.mFromType = Integer.parseInt(thirdCtxObj.getString(Params.FROM_TYPE_KEY));
        }
        // The original path wins only when a file exists there. Otherwise the filePath extra is
        // used, and every later branch reads mFilePath.
        if (FileUtil.isFileExist(this.mOriginalPath)) {
            this.mFilePath = this.mOriginalPath;
        } else {
            this.mFilePath = intent.getStringExtra("filePath");
        }
        // A missing menuId extra reads as -1, which matches no branch, so the activity stays open
        // and does nothing.
        int menuId = intent.getIntExtra("menuId", -1);
        if (menuId == TBS_MENU_ID_SHARE_WX) {
            shareToWeChat();
            finish();
        } else if (menuId == TBS_MENU_ID_OPEN_OTHER) {
            handleShareFile();
            finish();
        } else if (menuId == TBS_MENU_ID_FORWARD) {
            // No finish here, because the activity must live to receive the selector's result in
            // onActivityResult.
            handleForwardFile();
        } else if (menuId == TBS_MENU_ID_SENDMAIL) {
            if (AccountHelper.isCorpMailAvailabel()) {
                handleSendMail();
            } else {
                ToastUtil.showToast(WwUtil.getString(R.string.mail_info_please_bond), Toast.LENGTH_LONG);
            }
            finish();
        } else if (menuId == TBS_MENU_ID_FAVORITE) {
            handleFavoriteFile();
            finish();
        } else if (menuId == TBS_MENU_ID_DLNA) {
            DlnaJumper.INSTANCE.startDMRSearchListActivity(this.mContext, null, null, -1L, null);
            finish();
        }
    }

    @Override
    protected void updateOrientation() {
        setRequestedOrientation(2);
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }

    private void handleFavoriteFile() {
        WwLog.log(4, TAG, "handleFavoriteFile mConversationId " + this.mConversationId + ", mMessageId " + this.mMessageId + ", mMessageSubId " + this.mMessageSubId);
        // Only when all three ids are 0 is the file uploaded and favorited as a fresh message. If
        // any id is set, the existing message is favorited by its ids.
        if (this.mConversationId == 0 && this.mMessageId == 0 && this.mMessageSubId == 0) {
            handleNoIdFavorite();
        } else {
            CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(this.mConversationId, this.mMessageId, this.mMessageSubId, this);
        }
    }

    private void handleNoIdFavorite() {
        // The converted path is written back to the field, because the upload callback below reads
        // mFilePath for the name and size.
        this.mFilePath = FileUtil.changeToExternalPath(this.mFilePath);
        // A random UUID serves as the task id, so each tap starts a separate upload. Progress
        // updates are ignored; only completion matters.
        FileUpAndDownLoadEngine.getSingleInstance().startFtnFileUpload(UUID.randomUUID().toString(), 101, this.mFilePath, new FileUpAndDownLoadEngine.IFileUploadCallBack() {
            public void onUploadCompleted(String taskId, int errCode, String fileId, byte[] aesKey, String md5) {
                // Any nonzero error code ends with a failure toast, and no favorite is added.
                if (errCode != 0) {
                    ToastUtil.showToast(R.string.favorite_fail, 3);
                    return;
                }
                MessageItem msgItem = new MessageItem();
                msgItem.setSenderId(AccountHelper.getLoginUserId());
                // The send time is stored in whole seconds. For example, 1700000000123 ms becomes
                // 1700000000.
                msgItem.setSendTime((int) (System.currentTimeMillis() / 1000));
                msgItem.setContentType(20);
                WwRichmessage.FileMessage file = new WwRichmessage.FileMessage();
                file.fileName = FileUtil.getFileName(TbsClickListenerActivity.this.mFilePath).getBytes();
                file.fileId = fileId.getBytes();
                file.size = FileUtil.getFileSize(TbsClickListenerActivity.this.mFilePath);
                file.md5 = md5.getBytes();
                file.aesKey = aesKey;
                msgItem.setFileContent(file);
                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(msgItem, (Activity) TbsClickListenerActivity.this.mContext);
            }

            public void onProgressChanged(String taskId, int progress, int currentSize) {
            }
        });
    }

    private void handleSendMail() {
        // This takes the current compose-mail draft from the profile's mail service, attaches the
        // file, and opens the composer in DRAFT mode.
        Mail mail = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetComposeMail();
        WwMail.Mail mailInfo = mail.getInfo();
        // A new one-element array replaces any attachments the draft already had, so the file is
        // the only attachment. The subject is set from the file name without its extension.
        mailInfo.attachList = new WwMail.MailAttachment[1];
        new WwMail.MailAddress();
        WwMail.MailAttachment ma = new WwMail.MailAttachment();
        this.mFilePath = FileUtil.changeToExternalPath(this.mFilePath);
        ma.type = 0;
        ma.name = FileUtil.getFileName(this.mFilePath).getBytes();
        ma.url = this.mFilePath.getBytes();
        mailInfo.attachList[0] = ma;
        mailInfo.subject = FileUtil.getFileNameWithoutExt(this.mFilePath).getBytes();
        mail.setInfo(mailInfo);
        ComposeMailActivity.start(WwUtil.APPLICATION_CONTEXT, mail, ComposeMailActivity.ComposeType.DRAFT);
    }

    private void shareToWeChat() {
        long fileSize = FileUtil.getFileSize(this.mFilePath);
        // The activity returned for this instance hosts the oversize dialog. When it is null, an
        // oversize file is dropped with no message.
        Activity activity = WwActivityManager.getInstance().getFirstActivityWithoutInstance(this);
        // Files over 10 MB are not shared; a dialog tells the user when an activity can host it
        if (fileSize > 10485760) {
            if (activity != null) {
                // The 10 passed in fills the limit shown in the message. It matches the byte check
                // above: 10 × 1024 × 1024 = 10485760.
                DialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.file_preview_download_share_oversize, Long.valueOf(10)), null, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        }
                    }
                });
            }
            return;
        }
        String externalPath = FileUtil.changeToExternalPath(this.mFilePath);
        // The external path is what gets sent, but the display name is taken from mFilePath.
        WXSDKEngine.getSingleInstance().sendFileToWX(this, externalPath, FileUtil.getFileName(this.mFilePath), null, R.drawable.app_launcher, false, null);
    }

    private void handleShareFile() {
        WwUtil.startActivitySafely(getOpenIntent(this.mFilePath));
    }

    /**
     * Builds a VIEW intent aimed at the package and class that EnterpriseManagerEngine names. It
     * returns null after a toast when the external copy of the file does not exist.
     * handleShareFile hands the result straight to startActivitySafely.
     */
    public static Intent getOpenIntent(String filePath) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("ThirdPackage", WwUtil.APPLICATION_CONTEXT.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setClassName(EnterpriseManagerEngine.getOpenOtherAppPkgName(), EnterpriseManagerEngine.getOpenOtherAppClsName());
        String targetPath = FileUtil.changeToExternalPath(filePath);
        File file = new File(targetPath);
        if (file.exists()) {
            intent.setData(FileUtil.getShareUri(targetPath));
            // The data is a share URI rather than a raw path, so the target app needs these read
            // and write grants to open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtras(data);
            return intent;
        }
        ToastUtil.showToast("打开失败，文件不存在！", Toast.LENGTH_SHORT);
        return null;
    }

    private void handleForwardFile() {
        String msgSummary = WwUtil.getString(R.string.conversation_summary_default_file) + FileUtil.getFileName(this.mFilePath);
        // From type 3 adds a trailing argument of 4 to the selector call. All other arguments are
        // the same in both calls.
        if (this.mFromType == 3) {
            SelectFactory.openSelectForMsgForwardSurpportMulti(this, 0, 1, 0L, 0L, "", "", msgSummary, null, 4);
        } else {
            SelectFactory.openSelectForMsgForwardSurpportMulti(this, 0, 1, 0L, 0L, "", "", msgSummary, null);
        }
    }

    /**
     * A null result does nothing. Otherwise this builds one file message and sends it to each
     * selected contact or item.
     */
    private void doFileForward(Intent data) {
        if (data != null) {
            WwRichmessage.FileMessage file = MessageManager.buildFileMessage(this.mFilePath, 0, 0, 0);
            ContactItem[] contactItems = SelectFactory.getSelectedResultFromIntent(data);
            int opType = SelectFactory.getForwardOpTypeFromIntent(data);
            MessageItem msgItem = new MessageItem();
            msgItem.setContentType(8);
            msgItem.setFileContent(file);
            MessageManager.SendExtraInfo se = new MessageManager.SendExtraInfo();
            WwRichmessage.RichMessage parseRichMessage = MessageManager.parseRichMessage(data);
            if (parseRichMessage != null) {
                se.setRichMessage(parseRichMessage);
                se.setSerialSend(true);
            }
            // The original message is looked up only to copy its SaaS flag into the send info. If
            // it is missing, that flag keeps its default.
            MessageItem msg = MessageManager.getInstance().getMessageItem(this.mConversationId, this.mMessageId);
            if (!(msg == null || msg.getMessage() == null)) {
                se.isForwardFromSaas = msg.getMessage().isSaasMessage();
            }
            List<User> users = new ArrayList<>();
            boolean hasSentUser = false;
            // Type 1 contacts are gathered into users for a later send. Type 3 items are forwarded
            // one by one by item id, as they are met.
            for (ContactItem c : contactItems) {
                if (c.mType == 1) {
                    users.add(c.mUser);
                } else if (c.mType == 3) {
                    boolean hasCurUser = MessageManager.checkSelfExit(this, c.getItemId());
                    if (hasCurUser) {
                        // When checkSelfExit reports true for an item, the whole method returns.
                        // No later items are forwarded, and no collected users are sent.
                        return;
                    }
                    boolean hasSent = MessageManager.getInstance().forwardMessage(WwActivityManager.getInstance().getTopActivity(), c.getItemId(), msgItem, se);
                    // hasSentUser turns true on the first successful forward and stays true. For
                    // example, the outcomes false, true, false leave it true.
                    if (!hasSentUser && !hasSent) {
                        hasSentUser = false;
                    } else {
                        hasSentUser = true;
                    }
                }
            }
            if (!WwUtil.isEmpty(users)) {
                // Op types 0 and -1 send one batch to all users and always toast. Other op types
                // send a separate call per user and track success.
                if (opType == 0 || opType == -1) {
                    MessageManager.getInstance().forwardMessage((Activity) this, users.toArray(new User[users.size()]), msgItem);
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                } else {
                    // Forward to each user separately
                    for (User u : users) {
                        boolean hasSent = MessageManager.getInstance().forwardMessage(WwActivityManager.getInstance().getTopActivity(), new User[]{u}, msgItem);
                        if (!hasSentUser && !hasSent) {
                            hasSentUser = false;
                        } else {
                            hasSentUser = true;
                        }
                    }
                }
                // This toast sits inside the users check, so if only type 3 items were picked, no
                // sent toast appears.
                if (hasSentUser) {
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                }
            }
        }
    }
}
