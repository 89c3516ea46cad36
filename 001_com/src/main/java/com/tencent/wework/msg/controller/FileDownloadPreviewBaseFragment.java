/*
 * Shows one file taken from a message, a mail attachment or a disk entry, and lets the user
 * download, open, share, forward, favorite or save it elsewhere. initData copies the fragment
 * arguments into fields, bindView finds the views, and initView may start an automatic download or
 * preview based on network type, file size and open type. Download progress and completion arrive
 * from FileDownloadEngine callbacks or from the mail observer and feed refreshView, which redraws
 * the screen from a file state between 256 and 259. Preview, share, delayed refresh and the
 * pseudo-progress poll are queued on a main-looper Handler and run in handleMessage.
 */
package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.veltevio.wxwork.R;
import com.veltevio.wxwork.wxapi.WXSDKEngine;
import com.tencent.android.support.app.ActivityRef;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.clouddisk.controller.CloudDiskCommentActivity;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.BaseDialogUtil;
import com.tencent.wework.common.utils.ClickFilter;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.DownloadProgressBar;
import com.tencent.wework.common.views.DropdownMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.menu.BaseActionObserver;
import com.tencent.wework.common.views.menu.ContextMenu;
import com.tencent.wework.common.views.menu.items.ForwardToCloudDiskBuilder;
import com.tencent.wework.common.views.menu.items.SendToConversationBuilder;
import com.tencent.wework.common.views.menu.items.UploadAndFavorBuilder;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.model.AuditManager;
import com.tencent.wework.msg.model.MessageForwardHelper;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.qydisk.api.IBuildQyDiskMessageItem;
import com.tencent.wework.qydisk.api.IQyDiskFile;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.BaseMessageEncryptUtil;
import com.tencent.wework.qydisk.util.QyDiskUtil;
import com.tencent.wework.statistics.SS;
import com.tencent.wework.wedoc.tcntdoc2.TcntDocPermissionMgrActivity;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.dlna.core.DlnaJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IFtnDownloadCallback;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwMail;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.observer.IMailObserver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/**
 * Acts as its own Handler.Callback for mHandler and as the click listener for the download,
 * online-preview and comment views. It is also the progress bar's listener, so a tap on the bar
 * pauses through onDownloadSuspend, and the top-bar listener for back and the more menu. The
 * download flags, file keys and mIDCFileState are mutable fields read by many methods, so changing
 * one affects menu building, state lookup and refresh together.
 */
public class FileDownloadPreviewBaseFragment extends SuperFragment
        implements Handler.Callback, View.OnClickListener, IUIInitialization,
        DownloadProgressBar.IDownloadProgressBarListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "FilePreviewFragment";
    /**
     * Registered in initData and unregistered in onDestroyView; onTPFEvent does nothing for the
     * forward topic and reacts only to two update codes on the second.
     */
    private static final String[] TOPICS = {
            "topic_message_list_message_forward",
            "topic_message_list_update"};
    /**
     * Set from the arguments. When true, updateButton shows the online-preview button and restyles
     * the download button as the secondary white one; when false, it hides that button and uses
     * the blue style.
     */
    private boolean isShowOnlinePreview;
    protected byte[] mAuthKey;
    /**
     * Sender device bits read from the arguments; enableMobileFileDownloadLimit treats either of
     * the low two bits being set as a limited download.
     */
    private int mSenderDevType;
    /**
     * Open type from FileDownloadEngine, set in checkFileOpenType. Types 1 and 2 allow auto open
     * and show Open once downloaded, 5 shows the install label, and the default 3 falls to the
     * unsupported-file label.
     */
    protected int mFileOpenType = 3;
    /**
     * 0 offline, 1 wifi, 2 another connection, as set by checkNetworkState; user-triggered
     * downloads run that check again so the value is current.
     */
    private int mNetworkState = 0;
    /**
     * Size bucket from checkFileSize: 1 below 2 MiB, 2 below 10 MiB, 3 otherwise and for every
     * mail attachment. openFileOrDownloadInNetwork uses it to decide whether to download without a
     * tap.
     */
    private int mFileSizeType = 3;
    private TopBarView mTopBarView = null;
    private ImageView mFileTypeIV = null;
    private TextView mFileNameTV = null;
    private TextView mFileSizeTV = null;
    private TextView mSeeCommentTV = null;
    private TextView mFileTipTV = null;
    private View mOperationView = null;
    private TextView mDownLoadBtn = null;
    private TextView mOnlinePreviewBtn = null;

    private TextView mFilePreviewWording = null;
    private TextView mFilePreviewWordingSuffix = null;
    private TextView mFileStateTips = null;
    private DropdownMenu mDropdownMenu = null;

    private long mConversationId = 0;
    private long mMessageId = 0;
    private long mMessageRemoteId = 0;
    private long mMessageSubId = 0;
    private long mSenderId = 0;      //消息SenderId
    protected long mFileSize = 0;
    protected long mFileEncryptSize = 0;
    private String mFileSizeDesc = null; //邮件附件的大小描述，附件大小未知时使用
    protected String mFileTitle = null;
    private int mFileTypeResource = 0;
    protected String mFileId = null;
    private String mFileIdForPermissionManagement = null;
    protected String mFileUrl = null;
    protected String mFileReferer = null; //文件Url对应的Referer
    /**
     * Key material read from the arguments and passed unchanged to FileDownloadEngine for
     * download, state lookup and suspend. mAesKey is also part of the getFileState lookup and is
     * replaced from the message in refreashP2Pprogress.
     */
    protected byte[] mAesKey = null;
    protected byte[] mMd5 = null;
    protected byte[] mEncryptKey = null;
    protected byte[] mRamdomKey = null;
    protected byte[] mSessionId = null;
    protected int mMsgType = 0;
    private DownloadProgressBar mProgressBar = null;
    /**
     * Created in initData; suspendDownloadFile removes pending pseudo-progress polls from it, and
     * the notify helpers replace pending messages of the same code.
     */
    private Handler mHandler = null;
    /**
     * Read from the arguments. When true, doPreviewFile drops every call whose isFirst is false,
     * so only a user tap opens the file, and the automatic paths leave isAutoPreView false.
     */
    protected boolean disallowAutoPreView = false;
    /**
     * True when a preview was started automatically. previewCommonFile and previewEmlMailFile then
     * open the viewer for result with REQUEST_CODE_FILE_PREVIEW_KNOWING, and onActivityResult
     * finishes this screen when it returns. A tap on the download button resets it.
     */
    private boolean isAutoPreView = false;
    /**
     * Both flags are read when a download completes. callbackDownloadCompletion checks downToShare
     * before downToQyDisk, so handleDownAndSaveToQyDisk clears downToShare to make the save win;
     * the mail observer checks only downToShare.
     */
    private boolean downToShare = false; // 下载完成后分享到微信
    private boolean downToQyDisk = false;// 下载完成后保存到文档

    protected String mCheckCode = "";

    /**
     * Completion callbacks must match this id or mFileUrl to be accepted. It starts as mFileId and
     * is reset by the cloud disk download and by the pseudo-progress poll when that switches to a
     * real download.
     */
    protected String mCurrentDownloadFileId = null; //下载的fileid

    /**
     * Value 1 sets downToShare in initData and makes checkFileTransmittingState start goShareToWX
     * instead of checkFile.
     */
    private int mActionType = 0;

    /**
     * Non-null for a mail attachment. State, progress, download, suspend, forward, favorite and
     * share then go through the mail service and mAttachmentIndex.
     */
    private Mail mMail = null;
    private int mAttachmentIndex = 0;
    /**
     * Built once by configMailObserver, attached to mMail only when downloadFile starts a mail
     * download, and removed on suspend and in onDestroyView.
     */
    private IMailObserver mDownloadMailAttachmentObserver = null;

    /**
     * Source type from the arguments, default 1. The menu, the forward request code, favorite
     * behavior and save-to-disk support all branch on its numeric value.
     */
    protected int mFromType = 1; // 文件来源类型
    protected String mObjectId = null;
    private boolean mIsSecretFile;
    /**
     * Checked as a substring of Arrays.toString of the array. A null array prints as "null", so
     * every item stays visible. previewCommonFile replaces null with an empty array.
     */
    private String[] mHidePreviewMenuList;
    private int mCommentCount = 0;

    private CloudDiskProto.CloudObjectEntry mCloudObjectEntry = null;

    private String mIDCTips = "";
    /**
     * File state from the arguments. It gates downloading, the more button and the transmitting
     * tips through MessageItem helpers, and onTPFEvent replaces it when the message list reports a
     * change.
     */
    private int mIDCFileState;
    /**
     * Throttles repeated taps on the online-preview button in onClick.
     */
    private ClickFilter clickFilter = new ClickFilter();
    /**
     * Loaded only when mFromType is 17; isCloudDiskFile and isQyDiskFile both return false while
     * it is null.
     */
    private QyDiskFile mQyDiskFile = null;

    /**
     * Favorite state looked up in initData. For source type 3, true turns the menu item into
     * cancel and makes goCollection remove the favorite.
     */
    private boolean mHasFavorite = false;
    private boolean mOpenWaterMask;

    /**
     * Request codes passed to SelectFactory and to the preview and comment screens, and matched in
     * onActivityResult.
     */
    public static class RequestCode {

        public static final int REQUEST_CODE_FILE_FORWARD = 257;
        public static final int REQUEST_CODE_FILE_FORWARD_FROM_COLLECTION = 258;
        public static final int REQUEST_CODE_FILE_FORWARD_FROM_MULTI_COLLECTION = 259;
        public static final int REQUEST_CODE_FILE_PREVIEW_KNOWING = 260;
        public static final int REQUEST_CODE_FILE_FORWARD_FROM_FAVORITOR = 261;
        public static final int REQUEST_CODE_FILE_FORWARD_FROM_MAIL = 262;
        public static final int REQUEST_CODE_FILE_SEE_COMMENT = 263;
    }

    /**
     * Ids of dropdown items. initDropdownMenu puts them into DropdownMenu.ItemData, and its click
     * listener switches on the item id cast to int. TO_CONVERSATION is also the request code for
     * the send-to-conversation binding.
     */
    public static class ShowMoreItem {
        public static final int TO_FORWARD = 256;
        public static final int TO_CONVERSATION = 257;
        public static final int TO_COLLECTION = 258;
        public static final int TO_OPEN = 259;
        public static final int TO_SHARE_WX= 260;
        public static final int TO_SAVE_TO_CLOUD_DISK= 261;

        public static final int TO_DLNA = 22;

        public static final int TO_GET_SHARE_URL = 268;
        public static final int TO_FILE_MANAGE_PERMISSION = 269;
        public static final int TO_SAVE_TO_QY_DISK = 267;
    }

    /**
     * Pseudo progress used while refreashP2Pprogress polls the message. mTotalProgress is (60000 /
     * 1000) * 10 = 600 and mPartProgress is 600 / 10 = 60, so one step is added per second and the
     * fraction stops at 60 / 600, a bar at 10 percent.
     */
    int mProgress = 0;
    int mTotalTime = 60 * 1000; //60s
    int mDelayTime = 1000; //1s
    int mTotalProgress = (mTotalTime / mDelayTime) * 10;//伪进度
    int mPartProgress = mTotalProgress / 10;

    /**
     * Back icon and title on the left. The more button is added only for non-secret files and is
     * disabled when the message type is P2P or MessageItem.enableMoreOperation rejects
     * mIDCFileState.
     */
    private void initTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
                mFileTitle);
        mTopBarView.setButtonMiddleEllipsize(TopBarView.ButtonID.LEFT_BUTTON2);
        if (!mIsSecretFile) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1,
                    R.drawable.top_bar_btn_more, 0);
        }
        if (isP2P() || !MessageItem.enableMoreOperation(mIDCFileState)) {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1, false);
        }
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initDownloadButton() {
        mDownLoadBtn.setOnClickListener(this);
    }

    private void initOnlinePreviewButton() {
        mOnlinePreviewBtn.setOnClickListener(this);
    }

    /**
     * Restyles the download button and the operation view's top margin according to
     * isShowOnlinePreview. Without a context it logs and returns, because setTextAppearance needs
     * one.
     */
    private void updateButton() {
        Context context = getContext();
        if (context == null) {
            WwLog.log(5, TAG, "updateButton context is null");
            return;
        }
        if (isShowOnlinePreview) {
            ViewUtil.setViewVisible(mOnlinePreviewBtn);
            mDownLoadBtn.setTextAppearance(context, R.style.white_button_style);
            mDownLoadBtn.setTextColor(getResources()
                    .getColor(R.color.common_blue_text_color));
            mDownLoadBtn.setBackgroundResource(R.drawable.white_button_background);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOperationView.getLayoutParams();
            layoutParams.topMargin = WwUtil.getDimen(R.dimen.file_preview_download_button_margin_top_small);
            mOperationView.setLayoutParams(layoutParams);
        } else {
            ViewUtil.setViewGone(mOnlinePreviewBtn);
            mDownLoadBtn.setTextAppearance(context, R.style.blue_button_style);
            mDownLoadBtn.setTextColor(getResources()
                    .getColor(R.color.btn_login_text_color));
            mDownLoadBtn.setBackgroundResource(R.drawable.blue_button_background);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOperationView.getLayoutParams();
            layoutParams.topMargin = WwUtil.getDimen(R.dimen.file_preview_download_button_margin_top);
            mOperationView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 消息 code定义
     */
    static class MsgCode {
        /**
         * Message what-codes handled in handleMessage. The notify helpers remove any pending
         * message with the same code before sending, so at most one of each is queued.
         */
        public static final int MSG_CODE_PREVIEW = 256;
        public static final int MSG_CODE_DELAY_REFRESH = 257;
        public static final int MSG_CODE_SHARE = 258;
        public static final int MSG_CODE_REFREASH_P2P_PROGRESS = 259;

        private MsgCode() {
        }
    }

    /**
     * True only for a compressed type, judged by file name, larger than 100 * 1024 * 1024 =
     * 104,857,600 bytes, so a file of exactly 100 MiB still counts as openable. Such files skip
     * auto preview on completion and get a disabled Open button.
     */
    private boolean isTooBigCompressFile() {
        return FileDownloadEngine.isSupportedCompressedFileWithFileName(mFileTitle) &&
                mFileSize > 100 * 1024 * 1024;
    }

    /**
     * Any state other than downloaded (257) pauses the transfer so it does not go on after the
     * view is gone. The mail observer is detached and cleared, and the event listeners are
     * unregistered before the superclass teardown.
     */
    @Override
    public void onDestroyView() {
        if (getFileState() != 257) { //未下载完成时暂停传输
            suspendDownloadFile(false);
        }
        if (mDownloadMailAttachmentObserver != null && mMail != null) {
            mMail.RemoveObserver(mDownloadMailAttachmentObserver);
            mDownloadMailAttachmentObserver = null;
        }
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
        super.onDestroyView();
    }

    /**
     * 文件状态：256 未下载，257 已下载，258 下载中，259 已暂停
     */
    protected int getFileState() {
        // For mail attachments the state comes from the saved file and the attachment's
        // downloadState. No path or no file on disk gives 256, state 1 gives paused 259, state 4
        // gives downloaded 257, and anything else gives 256, so an existing file with state 0
        // still reads as not downloaded.
        if (mMail != null) {
            WwMail.MailAttachment[] attachments = mMail.getInfo().attachList;
            WwMail.MailAttachment mailAttachment = null;
            if (attachments != null && attachments.length > mAttachmentIndex) {
                mailAttachment = attachments[mAttachmentIndex];
            }

            String path = getMailService().GetMailAttachmentSavePath(mailAttachment);

            if (TextUtils.isEmpty(path) || !FileUtil.isFileExist(path)) {
                return 256;
            }

            switch (mailAttachment.downloadState) {
                case 1:
                    return 259;
                case 4:
                    return 257;
            }

            return 256;
        }
        // Other files are looked up in FileDownloadEngine by file id, title, size and AES key,
        // whether or not they are cloud disk files.
        if (isCloudDiskFile()) {
            return FileDownloadEngine.getInstance().getFileState(mFileId,
                    mFileTitle, mFileSize, mAesKey);
        } else {
            return FileDownloadEngine.getInstance().getFileState(mFileId,
                    mFileTitle, mFileSize, mAesKey);
        }
    }

    /**
     * Engine lookup by mFileId with no mail branch.
     */
    protected int getFileStateGeneral() {
        return FileDownloadEngine.getInstance().getFileState(mFileId,
                    mFileTitle, mFileSize, mAesKey);
    }

    /**
     * 判断文件下载是否受限
     * 1、按发送方设备类型判断
     * 2、按消息中的文件内容判断
     */
    private boolean enableMobileFileDownloadLimit() {
        // The limit applies only when the enterprise flag is on and a low bit is set, either in
        // the sender device bits from the arguments or in the stored message's file content. For
        // example, senderDevType 2 gives 2 & 3 = 2 and is limited, while 4 gives 0. A missing
        // message item counts as not limited.
        if (EnterpriseManagerEngine.isFileDownloadLimitEnable()) {
            if ((mSenderDevType & 3) > 0) {
                return true;
            }
            MessageItem msgItem = MessageManager.getInstance()
                    .getMessageItem(mConversationId, mMessageId,
                            (int) mMessageSubId);
            if (msgItem != null) {
                WwRichmessage.FileMessage fileMsg = msgItem.getFileContent();
                if (fileMsg != null && (fileMsg.senderDevType & 3) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the items right before showing, so changes since the last tap to file state,
     * favorite flag or settings are reflected.
     */
    private void doMore(View v) {
        initDropdownMenu();
        mDropdownMenu.show(v);
    }

    /**
     * Replaces the click listener and the item list on each call. Items are added in a fixed
     * order, each under its own condition: forward or send, favorite, DLNA, save to cloud disk,
     * share, open, share URL, permissions, jump to conversation, save to disk.
     */
    private void initDropdownMenu() {
        mDropdownMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                WwLog.v(TAG, "onItemClick", position);
                // The item id is a ShowMoreItem code. Open and share are refused with a toast when
                // MessageItem.isExceedIDCFileSizeLimit holds for mIDCFileState.
                switch ((int) id) {
                    case ShowMoreItem.TO_FORWARD:
                        goForward();
                        break;
                    case ShowMoreItem.TO_CONVERSATION:
                        goConversation();
                        break;
                    case ShowMoreItem.TO_COLLECTION:
                        goCollection();
                        break;
                    case ShowMoreItem.TO_OPEN:
                        if (MessageItem.isExceedIDCFileSizeLimit(mIDCFileState)) {
                            ToastUtil.showToast(R.string.file_preview_download_unable_open_file,
                                    Toast.LENGTH_LONG);
                        } else {
                            // Passing true makes an already downloaded file open at once through
                            // doPreviewFile instead of the handler path.
                            openFileOrDownload(true);
                        }
                        break;
                    case ShowMoreItem.TO_SHARE_WX:
                        if (MessageItem.isExceedIDCFileSizeLimit(mIDCFileState)) {
                            ToastUtil.showToast(R.string.file_preview_download_unable_share_wx,
                                    Toast.LENGTH_LONG);
                        } else {
                            goShareToWX();
                        }
                        break;
                    case ShowMoreItem.TO_DLNA:
                        Context context = getContext();
                        if (context != null) {
                            DlnaJumper dlnaJumper = DlnaJumper.INSTANCE;
                            dlnaJumper.startDMRSearchListActivity(context, mFileId, mAesKey, mFileSize, mFileTitle);
                        }
                        break;
                    case ShowMoreItem.TO_GET_SHARE_URL:
                        onGetShareUrl();

                        break;
                    case ShowMoreItem.TO_FILE_MANAGE_PERMISSION:
                        onFileManagePermission();
                        break;
                    case ShowMoreItem.TO_SAVE_TO_QY_DISK:
                        onSaveToQyDiskClicked();
                        break;
                }
            }
        });

        List<DropdownMenu.ItemData> data = new ArrayList<DropdownMenu.ItemData>();

        // Mail attachments offer forward only once downloaded; mail forwarding in onActivityResult
        // sends the saved attachment path. Non-mail sources other than 6 offer it too, and source
        // 11 uses the send-to-conversation builder with the local download path.
        if (mMail != null  && getFileState() == 257) {
            data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding, WwUtil
                    .getString(R.string.file_preview_forward), ShowMoreItem.TO_FORWARD));
        } else if (mMail == null && mFromType != 6) {
            if (mFromType == 11) {
                if (!Arrays.toString(mHidePreviewMenuList).contains("previewMenuItem:share:appMessage")) {
                    data.add(ContextMenu.addDropdownMenuItem(ContextMenu.MENU_ITEM_SEND_TO_CONVERSATION,
                            new MenuItemCallbacks<SendToConversationBuilder.DataBinding>() {
                                @Override
                                public void onBind(SendToConversationBuilder.DataBinding d) {
                                    d.setActionObserver(new BaseActionObserver<Void>() {
                                        @Override
                                        public void onError(int errCode, Throwable error) {
                                            // Only a 404 error is reported to the user; other
                                            // errors from the send action produce no toast.
                                            if (404 == errCode) {
                                                ToastUtil.showImageToast(WwUtil.getString(R.string.file_preview_forward_file_not_found),
                                                        com.tencent.R.drawable.icon_fail);
                                            }
                                        }
                                    });
                                    d.activityRef = new ActivityRef<>((SuperActivity) getActivity());
                                    d.requestCode = ShowMoreItem.TO_CONVERSATION;
                                    d.path = getDownloadFilePath(mFileId, mFileTitle, mFileSize);
                                    d.sendToTarget();
                                }
                            }));
                }
            } else {
                data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_forwarding, WwUtil
                        .getString(R.string.file_preview_forward), ShowMoreItem.TO_FORWARD));
            }
        }

        // Favorite is left out for mail attachments of type 2, for SaasFileDownloadPreviewFragment
        // and for source 4. Source 3 with an existing favorite offers cancel, source 11 uploads
        // then favors with progress and result toasts, and other sources except 6 offer add.
        if ((mMail != null && mMail.getInfo().attachList[mAttachmentIndex].type == 2)
                || this instanceof SaasFileDownloadPreviewFragment) {
            //云附件 暂时不支持收藏
        } else if (mFromType != 4) {
            if (mFromType == 3 && mHasFavorite) {
                if (!Arrays.toString(mHidePreviewMenuList).contains("previewMenuItem:favorite")) {
                    data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item,
                            WwUtil.getString(R.string.cancel_favorite),
                            ShowMoreItem.TO_COLLECTION));
                }
            } else if (mFromType == 11) {
                if (!Arrays.toString(mHidePreviewMenuList).contains("previewMenuItem:favorite")) {
                    data.add(ContextMenu.addDropdownMenuItem(ContextMenu.MENU_ITEM_UPLOAD_AND_FAVOR,
                            new MenuItemCallbacks<UploadAndFavorBuilder.DataBinding>() {
                                @Override
                                public void onBind(UploadAndFavorBuilder.DataBinding d) {
                                    d.setActionObserver(new BaseActionObserver<MessageItem>() {
                                        @Override
                                        public void onStart() {
                                            showProgress(null);
                                        }

                                        @Override
                                        public void onError(int errCode, Throwable error) {
                                            dissmissProgress();
                                            if (404 == errCode) {
                                                ToastUtil.showImageToast(WwUtil.getString(R.string.favorite_fail_web_file_not_found),
                                                        com.tencent.R.drawable.icon_fail);
                                            } else {
                                                ToastUtil.showImageToast(WwUtil.getString(R.string.favorite_fail_comm),
                                                        com.tencent.R.drawable.icon_fail);
                                            }
                                        }

                                        @Override
                                        public void onComplete(MessageItem result) {
                                            dissmissProgress();
                                            ToastUtil.showImageToast(WwUtil.getString(R.string.favorite_suc),
                                                    com.tencent.R.drawable.icon_success);
                                        }
                                    });
                                    d.activityRef = new WeakReference<>(getActivity());
                                    d.path = getDownloadFilePath(mFileId, mFileTitle, mFileSize);
                                    d.sendToTarget();
                                }
                            }));

                }
            } else if (mFromType != 6) {
                data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_favorite_item,
                        WwUtil.getString(R.string.make_favorite),
                        ShowMoreItem.TO_COLLECTION));
            }
        }

        //判断支不支持DLNA
        if (WwUtil.IWWUTIL_DELEGATE.isSupportWw220Dlna() && mFileTypeResource == R.drawable.preview_file_video) {
            data.add(new DropdownMenu.ItemData(R.drawable.dlna_drop_menu_icon, WwUtil
                    .getString(R.string.dlna_menu_title), ShowMoreItem.TO_DLNA));
        }

        // Save to cloud disk is offered only when the feature is on, the file is not already a
        // cloud disk file and the source type is 1 or 2; the builder receives the stored message
        // item.
        if (WwConfig.IS_CLOUD_DISK_ENABLED && !isCloudDiskFile()) {
            if (mFromType == 2 || mFromType == 1) {
                data.add(ContextMenu.addDropdownMenuItem(ContextMenu.MENU_ITEM_SAVE_TO_CLOUD_DISK,
                        new MenuItemCallbacks<ForwardToCloudDiskBuilder.DataBinding>() {
                            @Override
                            public void onBind(ForwardToCloudDiskBuilder.DataBinding d) {
                                d.activityRef = new WeakReference<>(getActivity());
                                d.messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mMessageSubId);
                                d.sendToTarget();
                            }
                        }));
            }
        }
        // Share to WX needs the app installed, the security setting allowing it, and no hide entry
        // for it.
        if (WXSDKEngine.getSingleInstance().isWXInstalled() && EnterpriseManagerEngine.isSecureAllowShareToWx() && !Arrays.toString(mHidePreviewMenuList).contains("previewMenuItem:share:wechat")) {
            data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_wechat_item, WwUtil
                    .getString(R.string.common_share_to_wx), ShowMoreItem.TO_SHARE_WX));
        }

        // Open is the one item added with no condition.
        data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_save, WwUtil
                .getString(R.string.file_preview_open_file), ShowMoreItem.TO_OPEN));

        if (isQyDiskFile()) {
            data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_get_share_url_item, WwUtil
                    .getString(R.string.enterpris_get_share_url), ShowMoreItem.TO_GET_SHARE_URL));
        }

        if (isQyDiskFile()) {
            data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_manage_permission, WwUtil
                    .getString(R.string.enterprise_permission_manage), ShowMoreItem.TO_FILE_MANAGE_PERMISSION));
        }

        if (mFromType == 2) {
            data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_send_message_item, WwUtil
                    .getString(R.string.jump_to_conversation), ShowMoreItem.TO_CONVERSATION));
        }

        // canSaveToQyDisk also hides this item for files already in the disk and for SaaS
        // messages.
        if (canSaveToQyDisk()) {
            data.add(new DropdownMenu.ItemData(R.drawable.drop_down_list_qy_disk_save_item,
                    WwUtil.getString(R.string.qy_disk_file_save), ShowMoreItem.TO_SAVE_TO_QY_DISK));
        }

        mDropdownMenu.setData(data);
    }

    /**
     * Asks the stored message item; false when it cannot be found.
     */
    private boolean isQyDiskFileMessage() {
        MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mMessageSubId);
        if (messageItem != null) {
            return messageItem.isFromQyDiskFileMessage();
        }
        return false;
    }

    /**
     * True only for source 17 with an object id and a loaded mQyDiskFile. This is stricter than
     * isCloudDiskFile, which also accepts source 11 or any object id.
     */
    private boolean isQyDiskFile() {
        return mFromType == 17
                && !StringUtil.isNullOrEmpty(mObjectId) && mQyDiskFile != null;
    }

    /**
     * Refreshes open type, network state and size bucket. For open types 1 and 2 it then either
     * opens an existing cloud disk file (sources 12 and 14) or decides on auto download. The
     * refresh at the end is skipped when isAutoPreView was set; initView refreshes again after
     * checkFileTransmittingState either way.
     */
    private void checkFile() {
        checkFileOpenType();
        checkNetworkState();
        checkFileSize();
        switch (mFileOpenType) {
            case 1:
                // fall down
            case 2:
                if (mFromType == 12
                        || mFromType == 14) {
                    openCloudDiskFileWhenExist();
                } else {
                    openFileOrDownloadInNetwork(mNetworkState);
                }
                break;
            default:
                break;
        }
        if (!isAutoPreView) {
            refreshView();
        }
    }

    /**
     * 根据网络状态和文件大小决定是否自动打开文件
     *
     * @param state
     */
    private void openFileOrDownloadInNetwork(int state) {
        // On wifi (1), buckets 1 and 2 (under 10 MiB) are handled without a tap; on another
        // connection (2), only bucket 1 (under 2 MiB); offline (0), nothing happens. For example,
        // a 5 MiB file downloads by itself on wifi but waits for a tap on another connection.
        switch (state) {
            case 1:
                switch (mFileSizeType) {
                    case 1:
                        // fall down
                    case 2:
                        // isAutoPreView is set before the limit check, so a limited download
                        // clears it again. Otherwise openFileOrDownload(false) downloads or queues
                        // a preview.
                        isAutoPreView = !disallowAutoPreView;
                        //下载受限时不自动打开
                        if (enableMobileFileDownloadLimit()) {
                            isAutoPreView = false;
                        } else {
                            openFileOrDownload(false);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (mFileSizeType) {
                    case 1:
                        isAutoPreView = !disallowAutoPreView;
                        //下载受限时不自动打开
                        if (enableMobileFileDownloadLimit()) {
                            isAutoPreView = false;
                        } else {
                            openFileOrDownload(false);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Derived from the file title alone.
     */
    protected void checkFileOpenType() {
        mFileOpenType = FileDownloadEngine.getInstance().getFileOpenType(
                mFileTitle);
    }

    /**
     * The wifi check runs only when connected, so a disconnected device reads as 0.
     */
    private void checkNetworkState() {
        if (NetworkUtil.isNetworkConnected()) {
            if (NetworkUtil.checkWifi()) {
                mNetworkState = 1;
            } else {
                mNetworkState = 2;
            }
        } else {
            mNetworkState = 0;
        }
    }

    /**
     * Mail attachments go to bucket 3 so they never download by themselves. Sizes are truncated to
     * whole MiB: 1,572,864 bytes is 1 and lands in bucket 1, 5,242,880 bytes is 5 and lands in
     * bucket 2, and 10,485,760 bytes is 10 and lands in bucket 3.
     */
    private void checkFileSize() {
        if (mMail != null) {
            mFileSizeType = 3;
            return;
        }

        final int sizeM = (int) (mFileSize / (1024 * 1024));
        if (sizeM < 2) {
            mFileSizeType = 1;
        } else if (sizeM >= 2 && sizeM < 10) {
            mFileSizeType = 2;
        } else {
            mFileSizeType = 3;
        }
    }

    /**
     * Enables the top-bar button with id 8 in every listed state except downloading (258). P2P
     * messages keep RIGHT_BUTTON1 disabled whatever the state.
     */
    private void setMoreOperation(int filestate) {
        switch (filestate) {
            case 256:
                // fall down
            case 257:
                mTopBarView.setButtonEnabled(
                        8, true);
                break;
            case 258:
                mTopBarView.setButtonEnabled(
                        8, false);
                break;
            case 259:
                mTopBarView.setButtonEnabled(
                        8, true);
                break;
        }
        if (isP2P()) {
            mTopBarView.setButtonEnabled(TopBarView.ButtonID.RIGHT_BUTTON1,
                    false);
        }
    }

    /**
     * Once downloaded (257), the tip shows only for too-big compressed files, with the 100 MiB
     * notice. Before that, it is hidden for open types 1, 2 and 5 and shown for the others.
     */
    private void setFileTipView(int filestate, int openType) {
        if (filestate == 257) {
            if (isTooBigCompressFile()) {
                ViewUtil.setViewVisibility(mFileTipTV, true);
                mFileTipTV.setText(R.string.only_support_100m_zip_file);
            } else {
                ViewUtil.setViewGone(mFileTipTV);
            }
            return;
        }
        switch (openType) {
            case 1:
                // fall down
            case 2:
                // fall down
            case 5:
                ViewUtil.setViewGone(mFileTipTV);
                break;
            default:
                ViewUtil.setViewVisible(mFileTipTV);
                break;
        }
    }

    /**
     * Picks a transport. Mail attachments load through the mail service with the observer
     * attached. Files with no URL, or whose id is not an http URL, go through the P2P poll, the
     * cloud disk path or the general download. Everything else downloads from mFileUrl. Each
     * non-limited case then shows the downloading view with the stored progress.
     */
    private void downloadFile() {
        Log.v(TAG, "downloadFile");
        if (enableMobileFileDownloadLimit()) {
            //文件下载受限
            DialogUtil.showCommonDialog(getContext(), null,
                    WwUtil.getString(R.string.notice_mobile_file_dl_limit),
                    WwUtil.getString(R.string.common_ok),
                    null);
            return;
        }

        if (mMail != null) {
            mMail.AddObserver(mDownloadMailAttachmentObserver);
            getMailService().LoadMailAttachment(mAttachmentIndex, mMail);
        } else if (TextUtils.isEmpty(mFileUrl) || canUseFileIdDownload()){
            // For a P2P message no real download starts yet; refreashP2Pprogress calls
            // downloadFile again once the message carries one of the downloadable content types.
            if (isP2PNow()) {
                mProgress = 0;
                mHandler.sendEmptyMessageDelayed(
                        MsgCode.MSG_CODE_REFREASH_P2P_PROGRESS, mDelayTime);
            } else if (isCloudDiskFile()) {
                QyDiskService.getService().QyDiskReport(
                        6,
                        new String[]{mQyDiskFile.getFileId()});
                SS.addCommonRecordByVid(78502971,
                        "file_download_clicked", 1);
                handleDowloadCloudDiskFile(mFileId);
            } else {
                doGeneralDownload();
            }
        } else {
            doDownloadFile();
        }

        refreshView(258, getInitFileDownloadProgress());
    }

    /**
     * Records the id so completion callbacks from this download are accepted, then downloads
     * through the cloud disk path with the encrypted size and keys. Both callbacks forward to the
     * shared progress and completion handlers.
     */
    private void handleDowloadCloudDiskFile(String fileId) {
        WwLog.d(TAG, "handleDowloadCloudDiskFile()", fileId);

        mCurrentDownloadFileId = fileId;

        FileDownloadEngine.getInstance().downloadFileForCloudDisk(fileId, mFileId,
                mFileTitle, FileUpAndDownLoadEngine.getFileTypeByContentType(mMsgType),
                mFileEncryptSize, mAesKey, mEncryptKey,
                mRamdomKey, mSessionId, new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                    @Override
                    public void onProgressChanged(String url, int nowInfo, int totalInfo) {
                        callbackDownloadProgress(url, nowInfo, totalInfo);
                    }

                    @Override
                    public void onDownloadCompleted(String url, int errcode) {
                        callbackDownloadCompletion(url, errcode);
                        // Failures for source types 3 and 4 are also logged with the url.
                        if (errcode != 0
                                && (mFromType == 3 || mFromType == 4)) {
                            WwLog.e(TAG,
                                    "FILE_LOAD_OR_DOWNLOAD File item error, callback null, and src key",
                                    url);
                        }
                    }
                });
    }

    /**
     * Downloads from mFileUrl with its referer. The IFtnDownloadCallback and IFtnProgressCallback
     * report the url, which the completion and progress handlers accept by comparing it with
     * mFileUrl.
     */
    protected void doDownloadFile() {
        FileDownloadEngine.getInstance().downloadFile(mFileId,
                mFileTitle, mFileUrl, null, mFileReferer, mFileEncryptSize, mEncryptKey,
                mRamdomKey, mSessionId,
                new IFtnDownloadCallback() {
                    @Override
                    public void onResult(int errcode, String url) {
                        callbackDownloadCompletion(url, errcode);
                    }
                },
                new IFtnProgressCallback() {
                    @Override
                    public void onProgress(String url, int nowInfo,
                                           int totalInfo) {
                        callbackDownloadProgress(url, nowInfo, totalInfo);
                    }
                });
    }

    /**
     * Downloads by file id, with the content type derived from mMsgType and with the encrypted
     * size and keys. The completion is logged either way and forwarded to
     * callbackDownloadCompletion.
     */
    protected void doGeneralDownload() {
        FileDownloadEngine.getInstance().downloadAndEncriptFile(mFileId,
                mFileTitle, FileUpAndDownLoadEngine.getFileTypeByContentType(mMsgType),
                mFileEncryptSize, mAesKey, mEncryptKey,
                mRamdomKey, mSessionId,
                new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                    @Override
                    public void onProgressChanged(String url, int nowInfo,
                                                  int totalInfo) {
                        callbackDownloadProgress(url, nowInfo, totalInfo);
                    }

                    @Override
                    public void onDownloadCompleted(String url, int errcode) {
                        callbackDownloadCompletion(url, errcode);
                        if (errcode != 0
                                && (mFromType == 3 || mFromType == 4)) {
                            WwLog.e(TAG,
                                    "FILE_LOAD_OR_DOWNLOAD File item error, callback null, and src key",
                                    url);
                        } else {
                            WwLog.e(TAG,
                                    "FILE_LOAD_OR_DOWNLOAD File item success, callback null, and src key",
                                    url);
                        }
                    }
                });
    }

    /**
     * A non-empty id that is not an http-scheme string can be downloaded by id; an id that is
     * itself a URL cannot.
     */
    private boolean canUseFileIdDownload() {
        if (TextUtils.isEmpty(mFileId)) {
            return false;
        }
        return !StringUtil.isHttpSchema(mFileId);
    }

    /**
     * Reads the arguments into fields, then sets up favorite state, the handler, the dropdown menu
     * and event registration. Mail data overrides the title and size read earlier in this method.
     * Without arguments the fields keep their defaults, but the handler, menu and registration are
     * still set up.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        final Bundle args = getArguments();
        if (args != null) {
            mConversationId = args.getLong(
                    "extra_key_conversation_id",
                    0);
            mMessageId = args.getLong(
                    "extra_key_message_id",
                    0);
            mMessageRemoteId = args
                    .getLong(
                            "extra_key_message_remote_id",
                            0);
            mMessageSubId = args.getLong(
                    "extra_key_message_sub_id", 0);
            mSenderId = args
                    .getLong(
                            "extra_key_message_sender_id",
                            0);
            mFileTitle = args
                    .getString("extra_key_file_name");
            mFileSize = args
                    .getLong("extra_key_file_size",
                            0);
            mFileEncryptSize = args
                    .getLong("extra_key_encrypt_file_size",
                            0);
            // A zero encrypted size falls back to the plain size, so the engine gets mFileSize
            // when no encrypted size was given.
            if (mFileEncryptSize == 0) {
                mFileEncryptSize = mFileSize;
            }
            mFileTypeResource = args
                    .getInt("extra_key_file_type_resource",
                            0);
            mFileId = args
                    .getString("extra_key_file_id");
            // Completion callbacks are matched against this copy, which later paths may move away
            // from mFileId.
            mCurrentDownloadFileId = mFileId;
            mFromType = args.getInt(
                    "image_message_from_type",
                    1);
            mFileUrl = args.getString(
                    "extra_key_file_url", null);
            mFileReferer = args.getString(
                    "extra_key_file_url_referer", null);
            mAesKey = args
                    .getByteArray("extra_key_file_aeskey");
            mEncryptKey = args
                    .getByteArray("extra_key_file_encryptkey");
            mRamdomKey = args
                    .getByteArray("extra_key_file_random");
            mSessionId = args
                    .getByteArray("extra_key_file_sessionid");
            mMsgType = args
                    .getInt("extra_key_msg_type",
                            0);
            disallowAutoPreView = args.getBoolean(
                    "extra_key_disallow_auto_preview",
                    disallowAutoPreView);

            mObjectId = args
                    .getString("extra_key_object_id");
            // With no object id in the arguments, it is parsed from the stored message's forward
            // info; any exception is logged and leaves it empty.
            if (StringUtil.isNullOrEmpty(mObjectId)) {
                try {
                    MessageItem msgItem = MessageManager
                            .getInstance().getMessageItem(mConversationId,
                                    mMessageRemoteId, mMessageId, (int)mMessageSubId);
                    QyDiskProto.QyFileForwardInfo forwardInfo = QyDiskProto.QyFileForwardInfo
                            .parseFrom(msgItem.getFileContent().qyFileForwardInfo);
                    mObjectId = StringUtil.getStringFromUTF8ByteString(forwardInfo.storeInfo.fileId);
                } catch (Exception e) {
                    Log.e(TAG, "ParserFromFile error", e);
                }
            }

            mCommentCount = args.getInt("extra_key_comment_count", 0);
            mIDCFileState = args.getInt("extra_key_file_state",
                    0);
            mIDCTips = args.getString("extra_key_file_tips");

            mOpenWaterMask = args.getBoolean("open_water_mask", false);
            mIsSecretFile = args.getBoolean("is_secret_file", false);
            mHidePreviewMenuList = args.getStringArray("extra_hide_preview_menu_list");

            isShowOnlinePreview = args.getBoolean("extra_show_online_preview", false);
            mMd5 = args.getByteArray("extra_key_file_md5");
            mAuthKey = args.getByteArray("extra_key_auth_key");
            mSenderDevType = args.getInt("extra_key_sender_dev_type", 0);

            if (args.containsKey("extra_key_file_entry")) {
                try {
                    mCloudObjectEntry = CloudDiskProto.CloudObjectEntry.parseFrom(args.getByteArray("extra_key_file_entry"));
                } catch (Exception e) {
                    WwLog.e(TAG, "get CloudObjectEntry error");
                }
            }

            mMail = args.getParcelable("extra_key_mail");
            mAttachmentIndex = args.getInt("extra_key_attachment_index");

            // For a valid attachment index, the attachment name replaces the title and a positive
            // size replaces mFileSize; otherwise the size text goes to mFileSizeDesc for display.
            // The observer is prepared here but attached only when a download starts.
            if (mMail != null && mMail.getInfo() != null
                    && mMail.getInfo().attachList != null && mMail.getInfo().attachList.length > mAttachmentIndex) {
                WwMail.MailAttachment attachment = mMail.getInfo().attachList[mAttachmentIndex];
                if (attachment != null) {
                    mFileTitle = StringUtil.getStringFromUTF8ByteString(attachment.name);
                    if(attachment.attachSize > 0){
                        mFileSize = attachment.attachSize;
                    } else {
                        mFileSizeDesc = StringUtil.getStringFromUTF8ByteString(attachment.size);
                    }
                    configMailObserver();
                }
            }
            // Source types 1 and 2 bind this screen to the message through setRelativeMessageID.
            if (1 == mFromType
                    || 2 == mFromType) {
                setRelativeMessageID(mMessageId, (int) mMessageSubId);
            }

            mActionType = args.getInt(
                    "extra_key_file_action_type", 0);
            if (mActionType == 1) {
                downToShare = true;
            }
            WwLog.log(
                    Log.DEBUG,
                    TAG,
                    "FilePreviewFragmentinitData, mConversationId: " + mConversationId
                            + ", mMessageRemoteId: " + mMessageRemoteId
                            + ", mFileId: " + mFileId + ", " + mMsgType
                            + ", " + mFileSize + ", " + mFileEncryptSize
                            + ", " + mFromType + ", " + mFileUrl + ", "
                            + mFileTitle + ", " + mConversationId + ", " + mIDCFileState);

            // Source 17 takes the currently selected disk file from QyDiskEngine; failures are
            // logged and leave it null.
            if (mFromType == 17) {
                try{
                    mQyDiskFile = QyDiskEngine.getInstance().getSelectCloudDiskFile();
                } catch (Exception e){
                    Log.e(TAG, "get CloudObjectEntry error");
                }
            }
        }

        // Runs even without arguments, and then uses message id 0.
        mHasFavorite = CollectionFileEngine.getSingleInstance().checkSelectMessageFavoriteState(mMessageId);

        // Main looper, so everything dispatched by handleMessage runs on the UI thread whichever
        // thread queued it.
        mHandler = new Handler(Looper.getMainLooper(), this);

        isAutoPreView = false;
        mDropdownMenu = new DropdownMenu(getActivity(), WwUtil.dip2px(195));

        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }


    /**
     * Observer for the attachment at mAttachmentIndex only; events for other indexes are ignored.
     * downloadState 0 shows downloading and schedules a refresh in 500 ms, 4 completes with share
     * or preview and a refresh to 257, and 3 shows a failure toast and the paused view.
     */
    private void configMailObserver() {
        if (mDownloadMailAttachmentObserver == null) {
            mDownloadMailAttachmentObserver = new IMailObserver() {
                @Override
                public void onSendMailStateChanged(Mail mail, String recv,
                                                   String cc) {
                    // do nothing
                }

                @Override
                public void onSendMailProgressChanged(Mail mail) {
                    // do nothing
                }

                @Override
                public void onAttachmentDownloadStateChanged(Mail mail,
                                                             int index) {
                    if (index != mAttachmentIndex) {
                        return;
                    }
                    WwMail.MailAttachment attachment = mail.getInfo().attachList[index];
                    WwLog.e("DEBUGTEST", "onAttachmentDownloadStateChanged, state = " + attachment.downloadState);
                    if (attachment.downloadState == 0) {
                        refreshView(258, attachment.now / attachment.total);
                        notifyDelayRefresh(500, 258);
                    } else if (attachment.downloadState == 4) {
                        if (downToShare) {
                            notifyFileShareWx(true);
                        } else {
                            notifyFilePreview(true);
                        }
                        // The bar is set to full before the delayed refresh to 257 hides it.
                        mProgressBar.setProgress(1f);
                        notifyDelayRefresh(500, 257);

                    } else if (attachment.downloadState == 3) {
                        ToastUtil.showToast(R.string.file_preview_download_fail,
                                Toast.LENGTH_LONG);
                        refreshView(259);
                    }
                }

                @Override
                public void onAttacheDownloadProgressChanged(Mail mail,
                                                             int index) {
                    if (index != mAttachmentIndex) {
                        return;
                    }
                    WwMail.MailAttachment attachment = mail.getInfo().attachList[index];
                    refreshView(258, attachment.now / attachment.total);
                }
            };
        }
    }

    /**
     * Mail service of the current profile, resolved again on each call.
     */
    private MailService getMailService() {
        return Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetMailService();
    }

    /**
     * A progress of -1 leaves the bar as it is, because refreshView applies only values from 0 up
     * to but not including 1.
     */
    private void refreshView(int filestate) {
        refreshView(filestate, -1);
    }

    /**
     * Applies a file state to the views. A download limit overrides everything and shows only the
     * size and a limit tip. If MessageItem.enableDownload rejects mIDCFileState, the views stay as
     * checkFileTransmittingState left them. Otherwise it sets the more button and tip, then shows
     * the button and size for 256, 257 and 259, or the progress text and bar for 258.
     */
    private void refreshView(int filestate, float progress) {
        Log.v(TAG, "refreshView fileState: " + filestate + " progress: " + progress
                + " mProgress/mTotalProgress: " + (float) mProgress / mTotalProgress
        + " isP2PNow: " + isP2PNow() + ", mIDCFileState: " + mIDCFileState);

        if (enableMobileFileDownloadLimit()) {
            mFileSizeTV.setText(FileUtil.formatFileSize(mFileSize));
            ViewUtil.setViewGone(mDownLoadBtn);
            ViewUtil.setViewGone(mProgressBar);
            ViewUtil.setViewGone(mFilePreviewWording);
            ViewUtil.setViewGone(mFilePreviewWordingSuffix);
            ViewUtil.setViewGone(mOperationView);
            //显示提示
            ViewUtil.setViewVisible(mFileTipTV);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFileTipTV
                    .getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin,
                    WwUtil.dip2px(8),
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);
            mFileTipTV.setLayoutParams(layoutParams);
            mFileTipTV.setText(R.string.notice_mobile_file_dl_limit);
            return;
        } else {
            ViewUtil.setViewGone(mFileTipTV);
        }

        if (!MessageItem.enableDownload(mIDCFileState)) {
            return;
        }

        setMoreOperation(filestate);
        setFileTipView(filestate, mFileOpenType);
        int textID = R.string.file_preview_start_download;
        switch (filestate) {
            case 256:
                mFileSizeTV.setText(FileUtil.formatFileSize(mFileSize));
                mDownLoadBtn.setText(R.string.file_preview_start_download);
                ViewUtil.setViewVisible(mDownLoadBtn);
                updateButton();
                ViewUtil.setViewGone(mProgressBar);
                break;
            case 257:
                mFileSizeTV.setText(FileUtil.formatFileSize(mFileSize));
                switch (mFileOpenType) {
                    case 5: // 对于安装包来说，绕过打开文件，加上installapk
                        mDownLoadBtn.setText(R.string.install_app);
                        break;
                    case 1:
                        // fall down
                    case 2:
                        mDownLoadBtn.setText(R.string.file_preview_open_file);
                        if (isTooBigCompressFile()) {
                            mDownLoadBtn.setEnabled(false);
                        } else {
                            mDownLoadBtn.setEnabled(true);
                        }
                        break;
                    default:
                        mDownLoadBtn
                                .setText(R.string.file_preview_open_unsupport_file);
                        break;
                }
                ViewUtil.setViewVisible(mDownLoadBtn);
                updateButton();
                ViewUtil.setViewGone(mProgressBar);
                break;
            case 258:
                // The text shows mFileSize * progress out of mFileSize; for example, 0.25 of an 8
                // MiB file reads as 2 MiB downloaded.
                mFileSizeTV.setText(WwUtil.getString(R.string.file_preview_downloading,
                                FileUtil.formatFileSize(mFileSize * progress) ,
                                FileUtil.formatFileSize(mFileSize)));
                ViewUtil.setViewGone(mDownLoadBtn);
                ViewUtil.setViewGone(mOnlinePreviewBtn);
                ViewUtil.setViewVisible(mProgressBar);
                // Only fractions from 0 up to but not including 1 move the bar, and except for P2P
                // the bar never moves backwards; completion sets it to 1 directly elsewhere.
                if (progress >= 0 && progress < 1) {
                    if (isP2PNow() || progress >= mProgressBar.getProgress()) {
                        mProgressBar.setProgress(progress);
                    }
                }
                break;
            case 259:
                mFileSizeTV.setText(FileUtil.formatFileSize(mFileSize));
                // Pseudo progress restarts from 0 on pause, so a paused P2P message offers start
                // rather than continue.
                mProgress = 0;
                if (isP2PNow()) {
                    textID = R.string.file_preview_start_download;
                } else {
                    textID = R.string.file_preview_download_continue;
                }
                mDownLoadBtn.setText(textID);
                ViewUtil.setViewVisible(mDownLoadBtn);
                updateButton();
                ViewUtil.setViewGone(mProgressBar);
                break;
            default:
                break;
        }
    }

    /**
     * Delay 0 when isNow, else 500 ms. arg1 carries isNow, and handleMessage passes it to
     * doPreviewFile as its before flag, which enables the unsupported-file fallback.
     */
    private void notifyFilePreview(boolean isNow) {
        Message message = mHandler.obtainMessage();
        message.what = MsgCode.MSG_CODE_PREVIEW;
        message.arg1 = isNow ? 1 : 0;
        mHandler.removeMessages(message.what);
        mHandler.sendMessageDelayed(message, isNow ? 0 : 500);
    }

    /**
     * Uses the same replacement rule as notifyFilePreview; handleMessage ignores arg1 and shares
     * right away.
     */
    private void notifyFileShareWx(boolean isNow) {
        Message message = mHandler.obtainMessage();
        message.what = MsgCode.MSG_CODE_SHARE;
        message.arg1 = isNow ? 1 : 0;
        mHandler.removeMessages(message.what);
        mHandler.sendMessageDelayed(message, isNow ? 0 : 500);
    }

    /**
     * arg1 carries the file state to apply. A newer request replaces a pending one, so the last
     * state wins.
     */
    private void notifyDelayRefresh(long delay, int arg1) {
        Message message = mHandler.obtainMessage();
        message.what = MsgCode.MSG_CODE_DELAY_REFRESH;
        message.arg1 = arg1;
        mHandler.removeMessages(message.what);
        mHandler.sendMessageDelayed(message, delay);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.file_preview_layout, null);
    }

    /**
     * Must run before initView, which uses all these views without null checks.
     */
    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mFileTypeIV = (ImageView) mRootView
                .findViewById(R.id.file_preview_type_iv);
        mFileNameTV = (TextView) mRootView
                .findViewById(R.id.file_preview_name_tv);
        mFileSizeTV = (TextView) mRootView
                .findViewById(R.id.file_preview_size_tv);
        mSeeCommentTV = (TextView) mRootView
                .findViewById(R.id.file_preview_see_comment);
        mFileTipTV = (TextView) mRootView.findViewById(R.id.file_preview_tip_tv);
        mOperationView = mRootView.findViewById(R.id.operation_view);
        mDownLoadBtn = (TextView) mRootView
                .findViewById(R.id.file_preview_download_btn);
        mProgressBar = (DownloadProgressBar) mRootView
                .findViewById(R.id.file_preview_download_progress_bar);
        mFilePreviewWording = (TextView) mRootView.findViewById(R.id.file_preview_wording);
        mFilePreviewWordingSuffix = (TextView)  mRootView.findViewById(R.id.file_preview_wording_suffix);
        mFileStateTips = (TextView) mRootView.findViewById(R.id.file_state_tips);
        mOnlinePreviewBtn = (TextView) mRootView.findViewById(R.id.file_preview_online_btn);
    }

    /**
     * Checks the type given in the arguments, while isP2PNow reads the stored message, whose type
     * refreashP2Pprogress watches for a change.
     */
    private boolean isP2P() {
        return mMsgType == 34;
    }

    private boolean isP2PNow() {
        MessageItem item = MessageManager
                .getInstance().getMessageItem(mConversationId,
                        mMessageId, (int) mMessageSubId);
        int type = -1;
        if (item != null) {
            type = item.getContentType();
        }
        Log.d(TAG, "isP2PNow type: " + type);
        return type == 34;
    }

    /**
     * Needs mQyDiskFile plus either an object id or source type 11. It makes progress and share
     * use mObjectId instead of mFileId and changes the path lookup in getDownloadFilePath.
     */
    protected boolean isCloudDiskFile() {
        if (mQyDiskFile == null) {
            return false;
        }
        return !StringUtil.isNullOrEmpty(mObjectId) || (mFromType == 11);
    }

    /**
     * For a non-complex P2P message, replaces the operation area with send or receive wording
     * depending on direction, hiding the buttons and tip.
     */
    private void refreshFilePreviewView() {
        MessageItem item = MessageManager
                .getInstance().getMessageItem(mConversationId,
                        mMessageId, (int) mMessageSubId);
        if (isP2P() && item != null && !item.isComplex()) {
            if (item.isOutgoing()) {
                mFilePreviewWording.setText(WwUtil.getString(R.string.file_preview_wording_send));
                mFilePreviewWordingSuffix.setText(WwUtil.getString(R.string.file_preview_wording_send_suffix));
            } else {
                mFilePreviewWording.setText(WwUtil.getString(R.string.file_preview_wording_receive));
                mFilePreviewWordingSuffix.setText(WwUtil.getString(R.string.file_preview_wording_receive_suffix));
            }
            ViewUtil.setViewVisible(mFilePreviewWording);
            ViewUtil.setViewVisible(mFilePreviewWordingSuffix);
            ViewUtil.setViewGone(mOperationView);
            ViewUtil.setViewGone(mFileTipTV);
        }
    }

    /**
     * Top bar and buttons come first, then static labels, then checkFileTransmittingState, which
     * may start a share or auto download. A full refresh and the P2P wording, which hides the
     * controls again, come last.
     */
    @Override
    public void initView() {
        super.initView();
        initTopBar();
        initDownloadButton();
        initOnlinePreviewButton();
        updateButton();
        mFileNameTV.setText(mFileTitle);
        mFileSizeTV.setText(null == mFileSizeDesc ? FileUtil.formatFileSize(mFileSize) : mFileSizeDesc);
        updateCommentView();
        mFileTypeIV.setImageResource(mFileTypeResource);
        mProgressBar.setProgressBarListener(this);
        checkFileTransmittingState();
        refreshView();
        refreshFilePreviewView();
    }

    /**
     * When downloading is allowed, the state tip is hidden and the screen either starts sharing
     * (action type 1) or runs checkFile. Otherwise the download button becomes invisible and the
     * tip shows in-transmitting, a red transmitting error, or the argument tip in red.
     */
    private void checkFileTransmittingState() {
        if (MessageItem.enableDownload(mIDCFileState)) {
            ViewUtil.setViewVisibility(mFileStateTips, View.INVISIBLE);
            if (mActionType == 1) {
                goShareToWX();
            } else {
                checkFile();
            }
        } else {
            ViewUtil.setViewVisibility(mDownLoadBtn, View.INVISIBLE);
            ViewUtil.setViewVisibility(mFileStateTips, View.VISIBLE);
        }
        if (MessageItem.isInTransmitting(mIDCFileState)) {
            mFileStateTips.setText(getString(R.string.file_preview_in_transmitting));
        } else if (MessageItem.isTransmittingError(mIDCFileState)) {
            mFileStateTips.setText(getString(R.string.file_preview_transmitting_error));
            mFileStateTips.setTextColor(WwUtil.getColor(R.color.common_warning_red_color));
        } else if (!TextUtils.isEmpty(mIDCTips)) {
            mFileStateTips.setText(mIDCTips);
            mFileStateTips.setTextColor(WwUtil.getColor(R.color.common_warning_red_color));
        }
    }


    /**
     * Returns early when the fragment is not attached, then applies the current file state with
     * the stored progress.
     */
    @Override
    public void refreshView() {
        super.refreshView();
        if (!isAdded()) {
            return;
        }
        float progress = getInitFileDownloadProgress();
        refreshView(getFileState(), progress);
    }

    /**
     * Only for cloud disk files with the feature on. The cached comment count wins over the
     * argument count. Called on resume and after the comment screen returns, so the number follows
     * edits.
     */
    private void updateCommentView() {
        if (isCloudDiskFile() && WwConfig.IS_CLOUD_DISK_ENABLED) {
            mSeeCommentTV.setVisibility(View.VISIBLE);
            long count = 0;
            if (CloudDiskEngine.getInstance().checkCommentCache(mObjectId)) {
                count = CloudDiskEngine.getInstance().getCommentInCache(mObjectId);
            } else {
                count = mCommentCount;
            }
            mSeeCommentTV.setText(String.format(WwUtil.getString(R.string.cloud_disk_file_list_comment_count), count));
            mSeeCommentTV.setOnClickListener(this);
        }
    }

    /**
     * Mail: now / total when total is positive, else 0. Others: stored engine progress, keyed by
     * mObjectId for cloud disk files and by mFileId otherwise.
     */
    private float getInitFileDownloadProgress() {
        if (mMail != null) {
            WwMail.MailAttachment attachment = mMail.getInfo().attachList[mAttachmentIndex];

            if (attachment.total > 0) {
                return attachment.now / attachment.total;
            } else {
                return 0f;
            }
        } else {
            if (isCloudDiskFile()) {
                return FileDownloadEngine.getInstance().getDownloadFileProgress(mObjectId,
                        mFileTitle, mFileSize);
            } else {
                return FileDownloadEngine.getInstance().getDownloadFileProgress(mFileId,
                        mFileTitle, mFileSize);
            }
        }
    }

    /**
     * Same engine lookup with no mail branch.
     */
    protected float getDownloadFileProgress() {
        if (isCloudDiskFile()) {
            return FileDownloadEngine.getInstance().getDownloadFileProgress(mObjectId,
                    mFileTitle, mFileSize);
        } else {
            return FileDownloadEngine.getInstance().getDownloadFileProgress(mFileId,
                    mFileTitle, mFileSize);
        }
    }

    /**
     * Mail downloads detach the observer and stop the attachment. Other downloads cancel pending
     * pseudo-progress polls, so a paused P2P poll does not restart, then suspend the engine
     * download. Both end in the paused view (259).
     */
    private void suspendDownloadFile(boolean isUser) {
        WwLog.d(TAG, "onDownloadInterupt onBackClick");
        if (mMail != null) {
            mMail.RemoveObserver(mDownloadMailAttachmentObserver);
            getMailService().StopDownloadingAttachment(mAttachmentIndex, mMail, null);
            refreshView(259);
        } else {

            mHandler.removeMessages(MsgCode.MSG_CODE_REFREASH_P2P_PROGRESS);

            FileDownloadEngine.getInstance().suspendDownload(mFileId,
                    FileUpAndDownLoadEngine.getFileTypeByContentType(mMsgType), mAesKey);
            refreshView(259);
        }
    }

    protected void doSuspendDownloadFile(boolean isUser) {
        FileDownloadEngine.getInstance().suspendDownload(mFileId,
                        FileUpAndDownLoadEngine.getFileTypeByContentType(mMsgType), mAesKey);
    }

    /**
     * A download limit shows a notice and stops. Not downloaded or paused: checks the network
     * again and downloads, or shows a toast when offline. Downloaded: a user tap opens the file at
     * once; the automatic path queues a preview unless the file is a compressed type.
     */
    private void openFileOrDownload(boolean isUser) {
        if (enableMobileFileDownloadLimit()) {
            //文件下载受限
            DialogUtil.showCommonDialog(getContext(), null,
                    WwUtil.getString(R.string.notice_mobile_file_dl_limit),
                    WwUtil.getString(R.string.common_ok),
                    null);
            return;
        }
        switch (getFileState()) {
            case 256:
                // fall down
            case 259:
                checkNetworkState();
                if (mNetworkState != 0) {
                    downloadFile();
                } else {
                    ToastUtil.showToast(R.string.file_preview_not_connected,
                            Toast.LENGTH_LONG);
                }
                break;
            case 257:
                if(isUser == true) {
                    doPreviewFile(true, true);
                } else if (!FileDownloadEngine.isSupportedCompressedFileWithFileName(mFileTitle)) {
                    notifyFilePreview(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the forward summary and picks a selector by source. Mail uses the mail request code,
     * sources 3, 2 and 4 use their own request codes, source 17 first builds a disk message item,
     * and others forward the stored message. Disk files and disk messages add the external-folder
     * tip extra.
     */
    private void goForward() {
        CharSequence summary = getSummaryTips();
        Intent forwardInfo = new Intent();

        if (isQyDiskFile() || isQyDiskFileMessage()) {
            forwardInfo.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
        }

        if (mMail != null) {
            SelectFactory.openSelectForMsgForward(getActivity(),
                    RequestCode.REQUEST_CODE_FILE_FORWARD_FROM_MAIL, mConversationId,
                    mMessageId, String.valueOf(mMessageSubId));
        } else {
            if (mFromType == 3) {
                SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                        RequestCode.REQUEST_CODE_FILE_FORWARD_FROM_FAVORITOR,
                        1, 0, mMessageId,
                        null, "", summary, forwardInfo, 4);
            } else if (mFromType == 2) {
                SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                        RequestCode.REQUEST_CODE_FILE_FORWARD_FROM_COLLECTION,
                        1, 0, mMessageId,
                        null, "", summary, forwardInfo);
            } else if (mFromType == 4) {
                SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                        RequestCode.REQUEST_CODE_FILE_FORWARD_FROM_MULTI_COLLECTION,
                        1, 0, mMessageId,
                        null, "", summary, forwardInfo);
            } else if (mFromType == 17 && mQyDiskFile != null) {
                // isSecret is true when auth-mode checking is off or encryption is on; the builder
                // receives its negation.
                boolean isSecret = !WwConfig.IS_QY_DISK_MESSAGE_CHECK_AUTH_MODE || BaseMessageEncryptUtil.IsEncryptEnable();
                QyDiskEngine.buildCloudDiskMessageItem(getActivity(), mQyDiskFile, !isSecret, new IBuildQyDiskMessageItem() {
                    @Override
                    public void onBuildCloudDiskMessageItem(int resultCode, String resultMessage, List<IMsgItem> result) {
                        // The first built item, or the stored message when the build returned
                        // nothing, becomes the message to forward before the selector opens.
                        MessageItem msgItem = !WwUtil.isEmpty(result) ? MessageItem.safeCast(result.get(0))
                                : MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mMessageSubId);
                        MessageForwardHelper.getInstance().setForwardMessage(msgItem);

                        SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                                RequestCode.REQUEST_CODE_FILE_FORWARD,
                                1, mConversationId, mMessageId,
                                String.valueOf(mMessageSubId), "", summary, forwardInfo);
                    }
                });
            } else {
                SelectFactory.openSelectForMsgForwardSurpportMulti(getActivity(),
                        RequestCode.REQUEST_CODE_FILE_FORWARD,
                        1, mConversationId,
                        mMessageId, String.valueOf(mMessageSubId),
                        "", summary, forwardInfo);
            }
        }
    }

    private CharSequence getSummaryTips() {
        MessageItem item = MessageManager
                .getInstance().getMessageItem(mConversationId,
                        mMessageId, (int) mMessageSubId);

        return MessageItem.generateSingleForwardMessageSummaryForMulti(item);
    }

    /**
     * Mail attachments are collected by MailUtil. Source 3 toggles the selected favorite entity,
     * and cancelling finishes the activity. Cloud disk files add their entry; others add the
     * stored message as a favorite.
     */
    private void goCollection() {
        if (mMail != null) {
            MailUtil.collectMailAttach(getActivity(), mMail,
                    mAttachmentIndex);
        } else {
            if (mFromType == 3) {
                CollectionEntity entity = CollectionFileEngine.getSingleInstance()
                        .getSelectedMessageEntity();
                if (entity == null) {
                    WwLog.w(TAG, "invalid entity!");
                    return;
                }
                if (mHasFavorite) {
                    CollectionFileEngine.getSingleInstance()
                            .cancelFavoriteByLocalId(entity.mLocalId);
                    if (mFromType == 3) {
                        getActivity().finish();
                    }
                } else {
                    CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(entity, 1, getActivity());
                }
            } else if (isCloudDiskFile()) {
                CloudDiskEngine.getInstance().addCloudDiksFileToCollection(mCloudObjectEntry);
            } else {
                CollectionFileEngine.getSingleInstance().addSingleFavoriteItem(
                        mConversationId, mMessageId, (int) mMessageSubId, null);
            }
        }
    }

    private void goConversation() {
        MessageListActivity.startActivityByIdWithoutClearTop(mConversationId,
                mMessageId, mMessageRemoteId, false);
    }

    /**
     * Checks in order: download limit, the 10 MiB cap (10,485,760 bytes, matching the 10 in the
     * message), then whether the file is downloaded. An undownloaded file asks for confirmation;
     * accepting checks the network again, starts the download and sets downToShare so that
     * completion shares it.
     */
    private void goShareToWX() {
        if (enableMobileFileDownloadLimit()) {
            //文件下载受限
            DialogUtil.showCommonDialog(getContext(), null,
                    WwUtil.getString(R.string.file_preview_file_not_exists_cannt_share),
                    WwUtil.getString(R.string.common_cancel),
                    null);
            return;
        }

        if (mFileSize > 10485760L) {
            DialogUtil.showCommonDialog(getActivity(),
                    WwUtil.getString(R.string.file_preview_download_share_oversize,
                            10L),
                    null, WwUtil.getString(R.string.common_ok), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            return;
        }

        if (getFileState() != 257) {
            DialogUtil
                    .showCommonDialog(
                            getActivity(),
                            WwUtil.getString(R.string.file_preview_download_share_after_download),
                            null,
                            WwUtil.getString(R.string.file_preview_download_share_download),
                            WwUtil.getString(R.string.common_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkNetworkState();
                                            if (mNetworkState != 0) {
                                                downloadFile();
                                                downToShare = true;
                                            } else {
                                                ToastUtil.showToast(R.string.file_preview_not_connected,
                                                        Toast.LENGTH_LONG);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
        } else {
            doShareToWx();
        }
    }

    /**
     * Same limit and size checks as goShareToWX without the confirmation dialog, then downloads.
     */
    private void autoDownloadAndShareToWx() {
        if (enableMobileFileDownloadLimit()) {
            //文件下载受限
            DialogUtil.showCommonDialog(getContext(), null,
                    WwUtil.getString(R.string.file_preview_file_not_exists_cannt_share),
                    WwUtil.getString(R.string.common_cancel),
                    null);
            return;
        }
        if (mFileSize > 10485760L) {
            DialogUtil.showCommonDialog(getActivity(),
                    WwUtil.getString(R.string.file_preview_download_share_oversize,
                            10L),
                    null, WwUtil.getString(R.string.common_ok), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            return;
        }
        downloadFile();
    }

    /**
     * Mail attachments are copied to a temp cache and shared from there with the copy's size.
     * Other files are shared from the external form of their download path, keyed by mObjectId for
     * cloud disk files. An audit record is added only when the send call returns true.
     */
    private void doShareToWx() {
        boolean checkInvoker = false;
        if (mMail != null) {
            String copyedPath = FileDownloadEngine.copyFileToTempFileCache(FileDownloadEngine.getMailAttachmentPath(mMail, mAttachmentIndex));
            checkInvoker = WXSDKEngine.getSingleInstance().sendFileToWX(getActivity(),
                    copyedPath,
                    mFileTitle,
                    null == mFileSizeDesc ? FileUtil.formatFileSize(FileUtil.getFileSize(copyedPath)) : mFileSizeDesc,
                    switchToMsgResource(mFileTypeResource),
                    false, null);
        } else {
            StatisticsUtil.addCommonRecordWithCurrVid(78502564,
                    "share_file_wx");
            String path = FileUtil.changeToExternalPath(getDownloadFilePath(isCloudDiskFile()? mObjectId : mFileId,
                    mFileTitle, mFileSize));
            checkInvoker = WXSDKEngine.getSingleInstance().sendFileToWX(getActivity(),
                    path,
                    mFileTitle,
                    null == mFileSizeDesc ? FileUtil.formatFileSize(mFileSize) : mFileSizeDesc,
                    switchToMsgResource(mFileTypeResource),
                    false, null);
        }
        // 上报审计
        if (checkInvoker) {
            AuditManager
                    .reportSendFileInShareWx(mFileTitle, mMessageRemoteId);
        }
    }

    /**
     * Like openFileOrDownload but without the network check, and a downloaded file goes through
     * the immediate handler preview.
     */
    private void goOpenFile() {
        if (enableMobileFileDownloadLimit()) {
            //文件下载受限
            DialogUtil.showCommonDialog(getContext(), null,
                    WwUtil.getString(R.string.notice_mobile_file_dl_limit),
                    WwUtil.getString(R.string.common_ok),
                    null);
            return;
        }
        switch (getFileState()) {
            case 256:
                // fall down
            case 259:
                downloadFile();
                break;
            case 257:
                notifyFilePreview(true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the comments with a request code so onActivityResult can refresh the count.
     */
    private void goSeeComment() {
        Intent intent = CloudDiskCommentActivity.obtainIntent(getActivity(), mObjectId);
        WwUtil.startActivitySafely(getActivity(), RequestCode.REQUEST_CODE_FILE_SEE_COMMENT, intent);
    }

    /**
     * A revoked message closes the screen.
     */
    @Override
    public void doWhenMessageRevoked(long messageId) {
        super.doWhenMessageRevoked(messageId);
        finish();
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                // Back dispatches a static event before finishing.
                WwUtil.getEventCenter().dispatchEvent("TOPIC_STATIC_EVENT", 1000,0,0,null);
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doMore(view);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_preview_download_btn:
                // Clearing isAutoPreView means any preview this tap opens is not tied to finishing
                // the screen.
                isAutoPreView = false;
                openFileOrDownload(true);
                break;
            case R.id.file_preview_online_btn:
                // Extra taps within the filter's window are logged and ignored.
                if (clickFilter != null && !clickFilter.canClick()) {
                    WwLog.d(TAG, "预览按钮重复点击");
                    break;
                }
                onlinePreview();
                break;
            case R.id.file_preview_see_comment:
                goSeeComment();
            default:
                break;
        }
    }

    @Override
    public void onDownloadSuspend() {
        suspendDownloadFile(true);
    }

    /**
     * Ignores completions of other downloads by matching the id against mCurrentDownloadFileId or
     * mFileUrl. On success it runs the follow-up action, fills the bar, refreshes to downloaded
     * after 500 ms and adds an audit record. Two error codes show the expired toast; other
     * failures show a toast only when offline, and both failure branches show the paused view.
     */
    protected void callbackDownloadCompletion(String fileId, int errcode) {
        WwLog.i(TAG, "callbackCompletion fileId", fileId, " errorCode: ", errcode);
        if (!TextUtils.equals(fileId, mCurrentDownloadFileId) && !TextUtils.equals(fileId, mFileUrl)) {
            return;
        }

        // On success, share and then saving to the disk take priority over preview. Compressed
        // files over 100 MiB are not auto-opened, because they cannot be opened.
        if (errcode == 0) {
            if (downToShare) {
                notifyFileShareWx(true);
            } else if (downToQyDisk) {
                handleSavaAttachToQyDiskByPath();
            } else if (!isTooBigCompressFile()) {
                notifyFilePreview(true);
            }
            mProgressBar.setProgress(1);
            notifyDelayRefresh(500, 257);
            AuditManager.reportDownFile(mFileTitle, mSenderId, mMessageRemoteId);
        } else if (errcode == -5103059 || 3000 == errcode) {
            // 校验码过期
            ToastUtil.showToast(R.string.file_preview_download_file_exprired,
                    Toast.LENGTH_LONG);
            refreshView(259);
        } else {
            // 下载失败
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtil.showToast(R.string.file_preview_download_fail,
                        Toast.LENGTH_LONG);
            }
            refreshView(259);
        }
    }

    /**
     * Accepts progress for mFileId or mFileUrl. A total of -1 means unknown and mFileSize is used
     * instead: 512 of 2048 gives 0.25, and 3 MiB with total -1 on an 8 MiB file gives 0.375.
     */
    protected void callbackDownloadProgress(String fileId, long nowInfo,
                                            long totalInfo) {
        if(!TextUtils.equals(fileId, mFileId) && !TextUtils.equals(fileId, mFileUrl)) {
            return;
        }
        Log.v(TAG, "callbackDownloadProgress fileId: " + fileId
                + " progress: " + nowInfo + " total: " + totalInfo);
        float progress = (float) nowInfo / (totalInfo == -1 ? mFileSize : totalInfo);
        refreshView(258, progress);
    }

    /**
     * Synchronous lookup; the third engine argument is true for files that are not cloud disk
     * files.
     */
    @Deprecated
    private String getDownloadFilePath(String fileId, String fileName,
            long fileSize) {
        // 优先使用带文件大小的文件名查找
        String saveFileName = FileDownloadEngine.joinFileSizeAndExtName(fileName, fileSize);

        String path = FileDownloadEngine.getDownloadFilePath(fileId, saveFileName, !isCloudDiskFile());

        if (FileUtil.isFileExist(path)) {
            return path;
        }
        // 找不到时回退到原文件名
        return FileDownloadEngine.getDownloadFilePath(fileId, fileName, !isCloudDiskFile());
    }

    /**
     * Same two-step lookup as getDownloadFilePath through Action1 callbacks; the result of the
     * second lookup goes to callback whether or not that file exists.
     */
    protected void getDownloadFilePathAsync(String fileid, String filename,
            long fileSize, final Action1<String> callback) {
        // 优先使用带文件大小的文件名查找
        String saveFileName = FileDownloadEngine.joinFileSizeAndExtName(filename, fileSize);


        FileDownloadEngine.getDownloadFilePathAsync(fileid, saveFileName, !isCloudDiskFile(), new Action1<String>() {
            @Override
            public void call(String path) {
                if (FileUtil.isFileExist(path)) {
                    callback.call(path);
                } else {
                    // 找不到时回退到原文件名
                    FileDownloadEngine.getDownloadFilePathAsync(fileid, filename, !isCloudDiskFile(), callback);
                }
            }
        });
    }

    /**
     * Returns false for unknown codes so that the Handler's own handleMessage can run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = true;
        switch (msg.what) {
            case MsgCode.MSG_CODE_REFREASH_P2P_PROGRESS:
                refreashP2Pprogress();
                break;
            case MsgCode.MSG_CODE_PREVIEW:
                doPreviewFile(msg.arg1 > 0, false);
                break;
            case MsgCode.MSG_CODE_SHARE:
                doShareToWx();
                break;
            case MsgCode.MSG_CODE_DELAY_REFRESH:
                refreshView(msg.arg1);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Picks a viewer by file kind: eml attachments, other mail attachments, cloud disk files, then
     * by extension TIF (converted asynchronously and counted as opened), WPS (converted, then
     * previewed with the original path), APK (installed) and everything else. If nothing opened
     * and before is set, a known MIME type tries the generic opener and shows a toast on failure;
     * an unknown MIME type shows the toast directly.
     */
    private void doPreviewFileWithDecriptFilePath(String filePath, boolean before) {
        String mimeType = FileDownloadEngine.getMimeTypeFromFile(FileUtil
                .getFileExtName(filePath));
        boolean fileOpen = false;
        if(isMailEmlFile()){
            fileOpen = previewEmlMailFile(mMail, mAttachmentIndex);
        }else {
            if (mMail != null) {
                // 如果是邮件预览，那么直接调用自己的接口，这里不去解析FilePath
                fileOpen = FileDownloadEngine.previewMailAttachment(
                        getActivity(), mMail, mAttachmentIndex, "",
                        EnterpriseManagerEngine.isMailboxWatermarkEnabled());
            } else if(isCloudDiskFile()) {
                fileOpen = previewCloudDiskFile(filePath);
            } else {
                if (FileDownloadEngine.isTifFileType(FileUtil
                        .getFileExtName(filePath))) {
                    FileDownloadEngine
                            .previewTifFile(getActivity(), filePath)
                            .doOnNext(new Action1<String>() {

                                @Override
                                public void call(String fileOpen) {
                                    previewCommonFile(fileOpen, filePath);
                                }
                            }).subscribe();
                    fileOpen = true;
                } else if (FileDownloadEngine.isWps(FileUtil
                        .getFileExtName(filePath))) {
                    String convertedPath = FileDownloadEngine.convertWpsFile(
                            filePath, FileUtil.getFileExtName(filePath));
                    fileOpen = previewCommonFile(convertedPath, filePath);
                } else if (FileDownloadEngine.isApk(FileUtil
                        .getFileExtName(filePath))) {
                    WwUtil.installApk(filePath);
                    fileOpen = true;
                } else {
                    fileOpen = previewCommonFile(filePath);
                }
            }
        }

        // Cleared before the fallback so that a later manual open is not treated as automatic.
        isAutoPreView = false;
        // 如果预览失败
        if (!fileOpen && before) {

            if (mimeType != null) {
                FragmentActivity act = getActivity();
                if (act != null) {
                    boolean result = FileDownloadEngine.previewUnknownFile(
                            act, filePath, 0L, 0, 0L);
                    if (!result) {
                        WwLog.w(TAG, "file_preview_none_support_toast 2",
                                fileOpen, before);
                        ToastUtil.showToast(R.string.file_preview_none_support_toast,
                                Toast.LENGTH_LONG);
                    }
                }
            } else {
                WwLog.w(TAG, "file_preview_none_support_toast 3", fileOpen,
                        before);
                ToastUtil.showToast(R.string.file_preview_none_support_toast,
                        Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Automatic calls (isFirst false) are dropped when auto preview is disallowed. Install
     * packages (open type 5) proceed only on a user tap and skip the progress dialog otherwise;
     * the dialog is dismissed when the path lookup returns.
     */
    private void doPreviewFile(final boolean before, final boolean isFirst) {
        if (disallowAutoPreView && !isFirst) {
            return;
        }
        if (mFileOpenType != 5 || isFirst) {
            showProgress(WwUtil.getString(R.string.progressing));
        }
        getDownloadFilePathAsync(mFileId, mFileTitle, mFileSize, new Action1<String>() {
            @Override
            public void call(String filePath) {
                dissmissProgress();
                if (mFileOpenType == 5) {
                    if (isFirst) {
                        doPreviewFileWithDecriptFilePath(filePath, before);
                    }
                } else {
                    doPreviewFileWithDecriptFilePath(filePath, before);
                }
            }
        });
    }

    /**
     * Path by file id, title and size, used when saving to the disk.
     */
    protected String getDownloadPath() {
        String path = FileDownloadEngine.getDownloadFilePath(mFileId, mFileTitle, mFileSize);
        return path;
    }

    /**
     * An attachment with no file id uses the mail service save path; otherwise the engine path is
     * used. An empty path returns false. A ready mail file opens in the mail viewer, for result
     * when automatic; otherwise it opens as a common file.
     */
    private boolean previewEmlMailFile(Mail mail, int attachmentIndex) {
        boolean fileOpen= false;
        String emlPath = null;
        MailService service = Application.getInstance().GetProfileManager()
                .GetCurrentProfile().getServiceManager().GetMailService();
        if(StringUtil.isNullOrEmpty(mFileId) && attachmentIndex >= 0){
            emlPath = service.GetMailAttachmentSavePath(mail.getInfo().attachList[attachmentIndex]);
        } else {
            emlPath = FileDownloadEngine.getDownloadFilePath(mFileId, mFileTitle, mFileSize);
        }

        if(StringUtil.isNullOrEmpty(emlPath)){
            return false;
        }

        String mailExtName = FileUtil.getFileExtName(emlPath);
        boolean isMailReady = FileDownloadEngine.isMailFileTypeReady(mailExtName, emlPath);
        if(isMailReady){
            if(isAutoPreView){
                fileOpen = FileDownloadEngine.previewEmailEmlFile(emlPath, mMessageId, getActivity(),
                        RequestCode.REQUEST_CODE_FILE_PREVIEW_KNOWING, mConversationId);
            } else {
                fileOpen = FileDownloadEngine.previewEmailEmlFile(emlPath, getActivity(), mMessageId, mConversationId);
            }
        } else {
            fileOpen = previewCommonFile(emlPath);

        }
        return fileOpen;

    }

    /**
     * Checks only the extension of the generated path, which follows the title.
     */
    private boolean isMailEmlFile(){
        String mailExtName = FileUtil.getFileExtName(FileDownloadEngine.generateDownloadFilePath(mObjectId, mFileTitle, mFileSize));
        if(FileDownloadEngine.isMailFileType(mailExtName)){
            return true;
        }
        return false;
    }

    /**
     * Polls the stored message once per second. While it is missing or not of content type 8, 15,
     * 20 or 49, it advances the pseudo progress, or shows a toast and pauses when offline. Once
     * the type matches, file id, auth info as AES key and message type are copied from the message
     * and downloadFile runs again, now on the real path because isP2PNow is false.
     */
    private void refreashP2Pprogress() {

        MessageItem item = MessageManager
                .getInstance().getMessageItem(mConversationId,
                        mMessageId, (int) mMessageSubId);

        if (item == null
                || !(item.getContentType() == 8
                || item.getContentType() == 15
                || item.getContentType() == 20 || item
                .getContentType() == 49)) {

            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtil.showToast(R.string.file_preview_download_fail,
                        Toast.LENGTH_LONG);
                refreshView(259);
                return;
            }

            // Each tick adds one step up to mPartProgress. After 5 ticks the fraction is 5 / 600,
            // about 0.8 percent, and from the 60th tick on the bar stays at 10 percent.
            mProgress += 1;
            if (mProgress >= mPartProgress) {
                mProgress = mPartProgress;
            }
            callbackDownloadProgress(mFileId, mProgress, mTotalProgress);
            mHandler.sendEmptyMessageDelayed(
                    MsgCode.MSG_CODE_REFREASH_P2P_PROGRESS, mDelayTime);
            return;
        }

        mFileId = item.getFileId();
        mCurrentDownloadFileId = mFileId;
        mAesKey = item.getAuthInfo();
        mMsgType = item.getContentType();
        WwLog.d(TAG, "refreashP2Pprogress mMsgType:", mMsgType, " mFileId: ",
                mFileId, " mAesKey: ", mAesKey);
        downloadFile();
    }

    @Override
    public void onResume() {
        super.onResume();
        //处理当前页面的评论数
        updateCommentView();
    }

    /**
     * Returning from an automatic preview finishes this screen whatever the result code. The other
     * results act only on RESULT_OK, and only then is the superclass called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.REQUEST_CODE_FILE_PREVIEW_KNOWING) {
            WwLog.d(TAG, "onActivityResult from " + "previewKnownFileForResult");
            finish();
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case RequestCode.REQUEST_CODE_FILE_FORWARD: {
                // Disk files are forwarded through QyDiskUtil after a report. Error -999 offers to
                // download first, and other nonzero errors show their description. Other messages
                // are forwarded with the operation type from the selector.
                if(isQyDiskFile()){
                    QyDiskService.getService().QyDiskReport(4, new String[]{mQyDiskFile.getFileId()});
                    QyDiskUtil.forwardCloudDiskFile(FileDownloadPreviewBaseFragment.this, mQyDiskFile, data, new IQyDiskFile.IDiskFileCallback() {
                        @Override
                        public void onResult(int errorcode, String desc, IQyDiskFile result) {
                            com.tencent.wework.common.utils.Log.w(TAG, "forwardCloudDiskFile()->onResult:", errorcode, desc);
                            if (errorcode == -999) {
                                BaseDialogUtil.showCommonDialog(getActivity(),
                                        WwUtil.getString(R.string.cloud_disk_file_encrypted_forward_after_download),
                                        null,
                                        WwUtil.getString(R.string.cloud_disk_goto_download),
                                        WwUtil.getString(R.string.common_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        checkNetworkState();
                                                        if (mNetworkState != 0) {
                                                            downloadFile();
                                                        } else {
                                                            ToastUtil.showToast(R.string.file_preview_not_connected,
                                                                    Toast.LENGTH_LONG);
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                            } else if (errorcode != 0) {
                                BaseDialogUtil.showCommonDialog(getActivity(), null,
                                        desc, WwUtil.getString(R.string.common_ok), null);
                            }
                        }
                    });
                } else {
                    int rType = SelectFactory.getForwardOpTypeFromIntent(data);
                    MessageManager.forwardMessage(getActivity(), data, null, false, rType);
                }
                break;
            }
            case RequestCode.REQUEST_CODE_FILE_FORWARD_FROM_MULTI_COLLECTION:
                // The favorite forward codes need the selector's data; without it nothing is
                // forwarded.
                if (data == null) {
                    break;
                }
                CollectionFileEngine.getSingleInstance().forwardMessage(data, true);
                break;
            case RequestCode.REQUEST_CODE_FILE_FORWARD_FROM_COLLECTION:
                if (data == null) {
                    break;
                }

                CollectionFileEngine.getSingleInstance().forwardMessage(data, true);
                break;
            case RequestCode.REQUEST_CODE_FILE_FORWARD_FROM_FAVORITOR:
                if (data == null) {
                    break;
                }

                CollectionFileEngine.getSingleInstance().forwardMessage(data);
                break;
            // Sends the saved attachment file to the first selected contact.
            case RequestCode.REQUEST_CODE_FILE_FORWARD_FROM_MAIL:
                ContactItem[] selectItems = SelectFactory.getSelectedResultFromIntent(data);
                if (selectItems != null && selectItems.length > 0) {
                    ContactItem select = selectItems[0];
                    //选择文件,加入上下文
                    String path = getMailService().GetMailAttachmentSavePath(
                            mMail.getInfo().attachList[mAttachmentIndex]);
                    MessageManager.getInstance().sendFileMessage(select.getItemId(),
                            path, false);
                    ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                }
                break;
            case RequestCode.REQUEST_CODE_FILE_SEE_COMMENT:
                if (data == null) {
                    break;
                }
                // 取得更新的评论数
                updateCommentView();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compares the expected size with the length on disk; any difference counts as encrypted.
     */
    private boolean isEncryptedFile(String path, long fileSize) {
        return (fileSize != new File(path).length());
    }

    /**
     * Resolves the download path. If the given file's length differs from mFileSize, it decrypts
     * through WwCrypto and uses the returned path. A path with no extension returns false.
     */
    private boolean previewCloudDiskFile(String path) {
        WwLog.d(TAG, "previewCloudDiskFile", path);
        String originPath = getDownloadFilePath(mFileId, mFileTitle, mFileSize);
        if (isEncryptedFile(path, mFileSize)) {
            originPath = WwCrypto.decriptFileAndUpdateEntry(mFileId, originPath, true);
        }
        if (TextUtils.isEmpty(FileUtil.getFileExtName(originPath))) {
            return false;
        }

        return previewCommonFile(originPath);
    }

    /**
     * 能预览的文件 需要统一走预览类
     */
    private boolean previewCommonFile(String filePath) {
        return previewCommonFile(filePath, "");
    }

    /**
     * Fills the preview parameters from message, watermark, secret and source data. Returns false
     * with no activity. Automatic previews open for result, so returning from them closes this
     * screen.
     */
    private boolean previewCommonFile(String filePath, String originFilePath) {
        PreviewFileUsingSDKActivity.Param params = new PreviewFileUsingSDKActivity.Param();
        params.filePath = filePath;
        params.originalPath = originFilePath;
        params.messageId = mMessageId;
        params.messageRemoteId = mMessageRemoteId;
        params.messageSubId = mMessageSubId;
        params.conversationId = mConversationId;
        params.openWaterMask = mOpenWaterMask;
        params.isSecretFile = mIsSecretFile;
        params.fromType = mFromType;
        params.isQyCloudDiskFile = isCloudDiskFile();
        params.imageId = mFileId;
        if (null == mHidePreviewMenuList) {
            mHidePreviewMenuList = new String[0];
        }
        params.hidePreviewMenuList = mHidePreviewMenuList;
        if (getActivity() == null) {
            return false;
        }
        boolean fileOpen = false;
        if (isAutoPreView) {
            fileOpen = FileDownloadEngine.previewKnownFileForResult(getActivity(),
                    RequestCode.REQUEST_CODE_FILE_PREVIEW_KNOWING, params);
        } else {
            fileOpen = FileDownloadEngine.previewKnownFile(getActivity(), true, params);
        }
        return fileOpen;
    }

    /**
     * Opens only when the file is already downloaded; otherwise sources 12 and 14 wait for a tap.
     */
    private void openCloudDiskFileWhenExist() {
        if (getFileState() == 257) { //文件存在则打开
            isAutoPreView = !disallowAutoPreView;
            notifyFilePreview(true);
        }
    }


    /**
     * Reacts to update codes 100 and 116 for this conversation, or when the event carries no
     * positive id. A message with the same remote id but a new file state and a different file id
     * updates both fields, redraws and runs checkFileTransmittingState again, which may start
     * checkFile.
     */
    @Override
    public void onTPFEvent(String topic, int code, int arg1, int arg2,
                           Object obj) {
        super.onTPFEvent(topic, code, arg1, arg2, obj);
        if (TextUtils.equals(topic, "topic_message_list_message_forward")) {
        } else if (TextUtils.equals(topic, "topic_message_list_update")){
            if (code == 100 || code == 116) {
                long cid = 0;
                if (obj instanceof Long) {
                    cid = (Long) obj;
                }

                //不是当前的会话
                if (cid > 0 && cid != mConversationId) {
                    WwLog.d(TAG, "onTPFEvent", "Not current conversation");
                    return;
                }

                List<MessageItem> msgLists = MessageManager.getInstance().getMessageList(mConversationId);
                for (MessageItem item : msgLists) {
                    //State和RemoteId同时满足才能刷新
                    if (item.getRemoteId() == mMessageRemoteId && item.getFileState() != mIDCFileState && !item.getFileId().equals(mFileId)) {
                        mIDCFileState = item.getFileState();
                        mFileId = item.getFileId();
                        WwLog.log(Log.INFO, TAG, "update message file state: " + mIDCFileState + ", " +
                                mFileId);
                        refreshView();
                        checkFileTransmittingState();
                    }
                }
            }
        }
    }

    /**
     * Sends the UTF-8 bytes of id and title with the AES key, MD5 and size.
     */
    private void onlinePreview() {
        OnlineFilePreviewUtil.onlinePreviewFile(com.tencent.android.support.util.StringUtil.utf8Bytes(mFileId),
                com.tencent.android.support.util.StringUtil.utf8Bytes(mFileTitle), mAesKey, mMd5, mFileSize);
    }

    /**
     * Disk files are selected in QyDiskEngine before their share URL is requested; otherwise the
     * URL is requested by file id with an empty store id.
     */
    private void onGetShareUrl() {
        if (isQyDiskFile()) {
            QyDiskEngine.getInstance().setSelectCloudDiskFile(mQyDiskFile);
            QyDiskEngine.getInstance().getFileShareUrl(mQyDiskFile);
        } else {
            Log.i(TAG, "onGetShareUrl mFileId " + mFileId + mObjectId);
            QyDiskEngine.getInstance().getFileShareUrlByFileIdAndStoreId("", mFileId);
        }
    }

    /**
     * Opens permission management with the disk file's id and creator, or with mFileId and creator
     * 0.
     */
    private void onFileManagePermission() {
        if (isQyDiskFile()) {
            TcntDocPermissionMgrActivity.startWithFileId(getActivity(), mQyDiskFile.getFileId(),
                    mQyDiskFile.getCreatorVid(), 1);
        } else {
            Log.i(TAG, "onFilePermissionManage mFileId " + mFileId + mObjectId);
            TcntDocPermissionMgrActivity.startWithFileId(getActivity(), mFileId, 0L, 1);
        }
    }

    /**
     * False when the disk app is off, for disk files and for SaaS messages; otherwise
     * isSupportToDisk decides.
     */
    private boolean canSaveToQyDisk() {
        if (!QyDiskEngine.isCloudDiskAppEnabled() || isQyDiskFile()) {
            return false;
        }

        MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mMessageSubId);
        if (messageItem != null && messageItem.getMessage().isSaasMessage()){
            return false;
        }

        return isSupportToDisk();
    }

    /**
     * Sources 1, 2 and 7 are allowed only without message encryption; 3, 4, 13, 9 and 11 are
     * always allowed, and every other source is refused.
     */
    private boolean isSupportToDisk() {
        if (mFromType == 2 || mFromType == 1 || mFromType == 7) {
            return !BaseMessageEncryptUtil.IsEncryptEnable();
        }
        return mFromType == 3
                || mFromType == 4
                || mFromType == 13
                || mFromType == 9
                || mFromType == 11;
    }

    /**
     * Disk messages are forwarded as messages. Source 9 must be downloaded first: a confirmation
     * starts the download with downToQyDisk set, otherwise the saved path is forwarded. Other
     * sources forward the download path when it is non-empty.
     */
    private void onSaveToQyDiskClicked() {
        if (isQyDiskFileMessage()) {
            MessageItem messageItem = MessageManager.getInstance().getMessageItem(mConversationId, mMessageId, (int) mMessageSubId);
            if (messageItem != null) {
                QyDiskEngine.getInstance().forwardToCloudDisk(getActivity(), messageItem);
            } else {
                ToastUtil.showLongToastAtMainThread(WwUtil.getString(R.string.common_failed));
            }
            return;
        }

        if (mFromType == 9) {
            // 如果附件未下载，先下载，再保存到文档
            if (getFileState() != 257) {
                BaseDialogUtil.showCommonDialog(getActivity(),
                        WwUtil.getString(R.string.file_preview_download_save_to_qy_disk_after_download),
                        null, WwUtil.getString(R.string.common_download),
                        WwUtil.getString(R.string.common_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        handleDownAndSaveToQyDisk();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                return;
            } else {
                handleSavaAttachToQyDiskByPath();
            }
            return;
        }

        if (!StringUtil.isNullOrEmpty(getDownloadPath())) {
            QyDiskEngine.getInstance().forwardToCloudDisk(getActivity(), getDownloadPath(), "");
        }
    }

    /**
     * The flags are set after downloadFile so that completion saves instead of sharing; offline,
     * it only shows a toast.
     */
    private void handleDownAndSaveToQyDisk() {
        checkNetworkState();
        if (mNetworkState != 0) {
            downloadFile();
            downToShare = false;
            downToQyDisk = true;
        } else {
            ToastUtil.showToast(R.string.file_preview_not_connected, Toast.LENGTH_LONG);
        }
    }

    private void handleSavaAttachToQyDiskByPath() {
        QyDiskEngine.getInstance().forwardToCloudDisk(getActivity(), getDownloadPath(), "");
    }

    /**
     * Maps a preview icon to the matching message icon for the share card; unknown icons get the
     * generic one.
     */
    private static int switchToMsgResource(int previewResource) {
        switch (previewResource) {
            case R.drawable.preview_file_audio:
                return R.drawable.message_file_type_audio;
            case R.drawable.preview_file_compress:
                return R.drawable.message_file_type_compress;
            case R.drawable.preview_file_email:
                return R.drawable.message_file_type_email;
            case R.drawable.preview_file_excel:
                return R.drawable.message_file_type_excel;
            case R.drawable.preview_file_flash:
                return R.drawable.message_file_type_flash;
            case R.drawable.preview_file_html:
                return R.drawable.message_file_type_html;
            case R.drawable.preview_file_image:
                return R.drawable.message_file_type_image;
            case R.drawable.preview_file_keynote:
                return R.drawable.message_file_type_keynote;
            case R.drawable.preview_file_numbers:
                return R.drawable.message_file_type_numbers;
            case R.drawable.preview_file_pages:
                return R.drawable.message_file_type_pages;
            case R.drawable.preview_file_pdf:
                return R.drawable.message_file_type_pdf;
            case R.drawable.preview_file_ppt:
                return R.drawable.message_file_type_ppt;
            case R.drawable.preview_file_psd:
                return R.drawable.message_file_type_psd;
            case R.drawable.preview_file_txt:
                return R.drawable.message_file_type_txt;
            case R.drawable.preview_file_video:
                return R.drawable.message_file_type_video;
            case R.drawable.preview_file_word:
                return R.drawable.message_file_type_word;
            default:
                return R.drawable.message_file_type_others;
        }
    }

}
