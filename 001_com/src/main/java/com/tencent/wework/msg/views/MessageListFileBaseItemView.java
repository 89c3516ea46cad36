/*
 * Backs a message-list row that shows one file message and handles what happens when the user taps
 * or long-presses it. updateDataItem passes the message's file fields to setFileContent, which
 * caches them and fills the child MessageListFileView; preview, the action menu and the
 * enterprise-disk handling all read those cached fields later. A tap on the content view goes
 * through onClick, which for content type 0xdd first asks QyDiskEngine for the file's permission
 * state and otherwise calls previewFile directly. previewFile sets DLNA parameters, reports a
 * preview event, then calls doPreviewFile, which by default calls openPreview. A long press goes
 * through showMoreOperationList, which runs an asynchronous sensitive-word check and builds its
 * dialog from getMoreOperationAction.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.moai.platform.osslog.OSSLOG_PtoPFileMsgPreview;
import com.tencent.wework.clouddisk.controller.CloudDiskEngine;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwSetting;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.ICommonLoginCallback;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.MessageListWechatFileDownloadPreviewActivity;
import com.tencent.wework.msg.model.ClipboardHelper;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.WechatFileMessageItem;
import com.tencent.wework.qydisk.controller.QyDiskEngine;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.dlna.core.DlnaVideoParam;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.nio.charset.StandardCharsets;

public abstract class MessageListFileBaseItemView extends MessageListCommonItemView
        implements View.OnLongClickListener {
    private static final String TAG = "MsgListFileBaseItemView";
    /**
     * Static, so every instance shares it; openPreview sets it to the store fileId of an
     * enterprise-disk file just before opening the preview.
     */
    public static String sLongFileId;
    /**
     * mEncryptKey, mRamdomKey and mSessionId are set by setFileContent and passed to
     * FileDownloadPreviewActivity.openPreview exactly as received.
     */
    public byte[] mEncryptKey;
    protected WwRichmessage.FileMessage mFileMessage;
    /**
     * Set by updateDataItem after setFileContent, from MessageItem.isFileSecret; onClick passes it
     * to previewFile as isCrypt.
     */
    private boolean mIsSecretFile;
    public byte[] mRamdomKey;
    public byte[] mSessionId;
    /**
     * These cached file fields keep their zero or null defaults until setFileContent runs, and
     * every preview path reads them.
     */
    protected int mFileTypeResource = 0;
    protected String mFileTitle = null;
    protected long mFileSize = 0;
    protected long mFileEncryptSize = 0;
    protected String mFileId = null;
    protected byte[] mFileName = null;
    protected byte[] mAesKey = null;
    protected int mContentType = 0;
    public int mSenderDevType = 0;
    /**
     * Looked up lazily in getFileContentItemView and reused afterwards.
     */
    private MessageListFileView mFileItemView = null;

    /**
     * Id of the child MessageListFileView inside this row's layout.
     */
    public interface CustomResourceID extends MessageListBaseItemView.CommonResourceID {
        int FILE_ITEM_VIEW_ID = R.id.message_list_file_item;
    }

    public MessageListFileBaseItemView(Context context) {
        super(context);
    }

    /**
     * Picks the event name from the message's complex flag and the content type. Example: a
     * complex message with type 0xdd reports complex_offline_filemsg_preview, while a non-complex
     * message with that type reports nothing.
     */
    protected void reportFilemsgPreview() {
        OSSLOG_PtoPFileMsgPreview event = new OSSLOG_PtoPFileMsgPreview();
        event.setFileid(this.mFileId).setFile_size(this.mFileSize);
        MessageItem msgItem = MessageManager.getInstance().getMessageItem(this.mConversationId, this.mMessageId,
                this.mMessageSubId);
        // A missing message item follows the same path as a non-complex one, so only type 0x22 is
        // reported here.
        if (msgItem == null || !msgItem.isComplex()) {
            if (this.mContentType == 0x22) {
                event.setItemname("ptop_filemsg_preview").report();
            }
        } else if (this.mContentType == 0x22) {
            event.setItemname("complex_ptop_filemsg_preview").report();
        } else {
            event.setItemname("complex_offline_filemsg_preview").report();
        }
    }

    /**
     * Does nothing when item is null or the message is cross-network limited. Otherwise it starts
     * the wechat-file preview screen with the item's fields, and also puts the file URL and auth
     * key into the extra Intent passed along.
     */
    public void previewFile(Activity activity, WechatFileMessageItem item) {
        if (item != null && !isMessageCrossNetworkLimited()) {
            Intent data = new Intent();
            data.putExtra("extra_key_file_url", item.getFileUrl());
            data.putExtra("extra_key_auth_key", item.getAuthKey());
            MessageListWechatFileDownloadPreviewActivity.start(activity, item.getConversationId(), item.getId(),
                    item.getRemoteId(), item.getSubId(), item.getFileTypeImageId(),
                    StringUtil.toString(item.getContent()), item.getFileSize(), item.getFileUrl(), 1,
                    com.tencent.wework.common.utils.StringUtil.utf8String(item.getmAesKey()), item.getContentType(),
                    item.getAuthKey(), item.getMd5(), item.isFileSecret(), data);
        }
    }

    /**
     * Requires setFileContent to have run first: new String throws NullPointerException when
     * mFileName is null. DLNA parameters are set and the report is sent before doPreviewFile runs.
     */
    protected void previewFile(boolean isCrypt) {
        if (!isMessageCrossNetworkLimited()) {
            WwLog.i(TAG, "previewFile 96");
            DlnaVideoParam.INSTANCE.setDlnaVideoParam(this.mFileId, this.mAesKey,
                    new String(mFileName, StandardCharsets.UTF_8), this.mFileSize);
            reportFilemsgPreview();
            doPreviewFile(isCrypt);
        }
    }

    /**
     * Hook between previewFile and openPreview, so a subclass can change how the preview opens
     * while keeping the limit check and the reporting.
     */
    protected void doPreviewFile(boolean isCrypt) {
        openPreview(isCrypt);
    }

    /**
     * isSaasMessage falls back to false when there is no message.
     */
    protected void openPreview(boolean isCrypt) {
        boolean isSaasMessage = getMessage() == null ? false : getMessage().isSaasMessage();
        try {
            // For enterprise-disk files the forward-info bytes are parsed as QyFileForwardInfo. A
            // parse failure is only printed, and the preview still opens.
            if (isQyDiskFile()) {
                sLongFileId = new String(
                        QyDiskProto.QyFileForwardInfo.parseFrom(getMessageItem().getFileContent().qyFileForwardInfo).storeInfo.fileId);
            }
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        FileDownloadPreviewActivity.openPreview(getActivity(), this.mConversationId, this.mMessageId, 0,
                this.mMessageSubId, this.mFileTypeResource, this.mFileTitle, this.mFileSize, this.mFileEncryptSize,
                this.mFileId, 1, this.mAesKey, this.mContentType, this.mEncryptKey, this.mRamdomKey, this.mSessionId,
                this.mFileMessage, this.mSenderDevType, isCrypt, isSaasMessage);
    }

    /**
     * On the first call this finds the child view and registers this row as both the long-click
     * and the click listener of contentView(). Later calls return the cached view, so the
     * listeners are set only once.
     */
    protected final MessageListFileView getFileContentItemView() {
        if (this.mFileItemView == null) {
            this.mFileItemView = (MessageListFileView) findViewById(CustomResourceID.FILE_ITEM_VIEW_ID);
            contentView().setOnLongClickListener(this);
            contentView().setOnClickListener(this);
        }
        return this.mFileItemView;
    }

    /**
     * fileMessage must be non-null, because its fileName and fileState are read here. The child
     * view shows the title and the formatted fileSize, while mFileName comes from fileMessage
     * rather than from title.
     */
    public void setFileContent(int fileTypeImageResourceID, String title, long fileSize, long fileEncryptSize,
            String fileID, byte[] aesKey, int contentType, byte[] encryptKey, byte[] randomKey, byte[] sessionId,
            WwRichmessage.FileMessage fileMessage, int senderDevType) {
        this.mFileTypeResource = fileTypeImageResourceID;
        this.mFileTitle = title;
        this.mFileSize = fileSize;
        this.mFileEncryptSize = fileEncryptSize;
        this.mFileId = fileID;
        this.mFileName = fileMessage.fileName;
        this.mAesKey = aesKey;
        this.mContentType = contentType;
        this.mEncryptKey = encryptKey;
        this.mRamdomKey = randomKey;
        this.mSessionId = sessionId;
        this.mFileMessage = fileMessage;
        this.mSenderDevType = senderDevType;
        // Passed through to the child view's getter, so the first call also wires the click
        // listeners.
        Log.d(TAG, ("setFileContent, " + this.mFileMessage.fileState));
        getFileContentItemView().setFileTypeImage(fileTypeImageResourceID);
        getFileContentItemView().setFileTitle(title);
        getFileContentItemView().setFileDetail(FileUtil.formatFileSize(fileSize));
    }

    @Override
    protected void doCopy() {
        // After the base copy, also puts the message's media data on the clipboard.
        super.doCopy();
        ClipboardHelper.getInstance().copyMediaData(false, getMessageItem());
    }

    /**
     * True only when QyDiskEngine accepts the message item for forwarding and the message is not
     * cross-network limited.
     */
    private boolean canSaveToQyDisk() {
        return QyDiskEngine.getInstance().isCanForwardToCloudDisk(getMessageItem()) && !isMessageCrossNetworkLimited();
    }

    /**
     * Same rule as canSaveToQyDisk, but CloudDiskEngine decides from the content type alone.
     */
    protected boolean canSaveToCloudDisk() {
        return CloudDiskEngine.getInstance().isCanForwardToCloudDisk(getContentTypeSafely()) && !isMessageCrossNetworkLimited();
    }

    private void onSaveToQyDisk() {
        QyDiskEngine.getInstance().forwardToCloudDisk((Activity) getContext(), getMessageItem());
    }

    /**
     * Same 0xdd test that onClick and updateDataItem use directly.
     */
    private boolean isQyDiskFile() {
        return this.mContentType == 0xdd;
    }

    @Override
    protected void showMoreOperationList() {
        // Nothing is shown when the base class forbids more operations or there is no message
        // item.
        if (canShowMoreOperation()) {
            if (getMessageItem() == null) {
                return;
            }
            super.showMoreOperationList();
            // The dialog is built only in the callback, once the sensitive-word result is known,
            // so it opens asynchronously after the long press.
            ConversationEngine.getConversationService().CheckMessageMatchSensitiveWords(getMessageItem().getMessageInfo(), new ICommonBooleanCallback() {
                @Override
                public void onResult(boolean matchSensitiveWords) {
                    final DialogUtil.MoreOperationListData operationItemTitleList = getMoreOperationAction(matchSensitiveWords);
                    DialogUtil.showCommonListDialog(getContext(), null, operationItemTitleList.getTitleList(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row index; doOperation runs the Runnable stored
                            // at that position.
                            operationItemTitleList.doOperation(which);
                        }
                    });
                }
            });
        }
    }

    /**
     * Entries are added in this order. A sensitive-word match hides the Favorite and QyDisk save
     * entries.
     */
    private DialogUtil.MoreOperationListData getMoreOperationAction(boolean match) {
        // Alias for this, used inside the Favorite entry's Runnable and permission lambda.
        final MessageListFileBaseItemView view = this;
        DialogUtil.MoreOperationListData moreListData = new DialogUtil.MoreOperationListData();
        // Forward is hidden for secret files. For enterprise-disk files it flags the chooser as
        // wedrive and picks the folder tip from whether the conversation is external.
        if (canForward() && !isFileSecretMessage()) {
            moreListData.put(WwUtil.getString(R.string.common_forward), new Runnable() {
                public void run() {
                    Intent intent = new Intent();
                    if (MessageListFileBaseItemView.this.isQyDiskFile()) {
                        if (MessageListFileBaseItemView.this.getConversationItem().isExternalConversation()) {
                            intent.putExtra("select_extra_key_show_tips_external_forward_to_inner_folder", true);
                        } else {
                            intent.putExtra("select_extra_key_show_tips_forward_to_external_folder", true);
                        }
                        intent.putExtra("select_extra_key_is_wedrive", true);
                    }
                    MessageListFileBaseItemView.this.doSingleForward(intent);
                }
            });
        }
        // An enterprise-disk file is favorited only after checkPermission returns code 0; any
        // other code shows a no-permission toast instead.
        if (!match && isCanFavorite() && !isFileSecretMessage()) {
            moreListData.put(WwUtil.getString(R.string.make_favorite), new Runnable() {
                public void run() {
                    if (view.isQyDiskFile()) {
                        QyDiskEngine.getInstance().checkPermission(view.mFileMessage, (i, s, rsp) -> {
                            com.tencent.wework.common.utils.Log.w("MsgListFileBaseItemView", "getQyFtnDownUrl()", i, s,
                                    rsp.toString());
                            if (i == 0) {
                                view.doFavorite();
                            } else {
                                ToastUtil.showToast(WwUtil.getString(R.string.no_file_permission));
                            }
                        });
                    } else {
                        view.doFavorite();
                    }
                }

            });
        }
        // The cloud-disk entry does not depend on the sensitive-word result.
        if (canSaveToCloudDisk()) {
            moreListData.put(WwUtil.getString(R.string.cloud_disk_forward),
                    new Runnable() {
                        public void run() {
                            CloudDiskEngine.getInstance().forwardToCloudDisk(
                                    (Activity) MessageListFileBaseItemView.this.getContext(),
                                    MessageListFileBaseItemView.this.getMessageItem());
                        }
                    });
        }
        if (!match && canSaveToQyDisk()) {
            moreListData.put(WwUtil.getString(R.string.cloud_disk_forward_2),
                    new Runnable() {
                        @Override
                        public void run() {
                            // In external conversations this entry only shows a not-supported
                            // dialog and saves nothing.
                            if (getConversationItem().isExternalConversation()) {
                                DialogUtil.showCommonDialog(getContext(), (String)null, WwUtil.getString(R.string.wechat_on_save_to_qy_disk_not_support),
                                        WwUtil.getString(R.string.common_sure), null, null);
                            } else {
                                onSaveToQyDisk();
                            }
                        }
                    });
        }
        if (canRevoke()) {
            moreListData.put(WwUtil.getString(R.string.revoke), new Runnable() {
                public void run() {
                    MessageListFileBaseItemView.this.doRevoke();
                }
            });
        }

        // Tester-only entry: copies the downloaded file to temp_file_for_tester under the root
        // directory, then sends that path to the same conversation 100 times. A toast appears at
        // indexes 0, 20, 40, 60 and 80, five in all.
        if (WwConfig.IS_TESTER_MODE) {
            moreListData.put("群发测试", new Runnable() {
                @Override
                public void run() {
                    MessageItem messageItem = getMessageItem();
                    ConversationItem conversationItem = getConversationItem();
                    if (messageItem != null && conversationItem != null) {
                        String downloadFilePath = FileDownloadEngine.getDownloadFilePath(messageItem.getFileId(),
                                com.tencent.wework.common.utils.StringUtil.toString(messageItem.getContent()));
                        String dirPathCreateWhenNoExist = FileUtil.getRootDirPath() + "temp_file_for_tester";
                        FileUtil.copyFile(downloadFilePath, dirPathCreateWhenNoExist);
                        for (int index = 0; index < 100; index++) {
                            MessageManager.getInstance().sendFileMessage(conversationItem.getId(), dirPathCreateWhenNoExist,
                                    false);
                            if (index % 20 == 0) {
                                ToastUtil.showToastForTester("Send file：" + index);
                            }
                        }
                    }
                }
            });
        }

        // Multi-select is always added; it switches the list into edit mode.
        moreListData.put(WwUtil.getString(R.string.more_sel), new Runnable() {
            public void run() {
                MessageListFileBaseItemView.this.notifySwitchEditMode(true);
            }
        });
        if (canDelete()) {
            moreListData.put(WwUtil.getString(R.string.delete), new Runnable() {
                public void run() {
                    MessageListFileBaseItemView.this.deleteMessage();
                }
            });
        }

        // Debug info appears when either the build flag or the debug setting is on.
        if (WwUtil.APP_DEBUG || WwSetting.DEBUG_MODE.get()) {
            moreListData.put(WwUtil.getString(R.string.debug_info), new Runnable() {
                public void run() {
                    MessageListFileBaseItemView.this.showDebugInfo();
                }
            });
        }
        return moreListData;
    }

    @Override
    public void onClick(View v) {
        WwLog.i(TAG, "onClick 244");
        // The base handler runs first, even when the message is cross-network limited.
        super.onClick(v);
        if (!isMessageCrossNetworkLimited()) {
            if (v.getId() == R.id.message_list_content_view) {
                // Enterprise-disk files are previewed only after the asynchronous permission
                // check. With result 0, fileState 0 previews, 4 shows a deleted toast, and any
                // other state opens the no-permission screen; a non-zero result shows errMsg.
                if (this.mContentType == 0xdd) {
                    QyDiskEngine.getInstance().checkQyFilePermissonInfoByMessageItem(getMessageItem(),
                            new ICommonLoginCallback() {
                                @Override
                                public void onLogin(int result, int fileState, int protocolResult, String errMsg) {
                                    if (result == 0) {
                                        if (fileState == 0) {
                                            previewFile(mIsSecretFile);
                                        } else if (fileState == 4) {
                                            ToastUtil.showLongToastAtMainThread(R.string.common_qy_disk_file_has_been_deleted);
                                        } else {
                                            /**
                                             * 去无权限Activity
                                             */
                                            QyDiskEngine.getInstance().goQyDiskFileNoAuth(getActivity(),
                                                    mFileMessage);
                                        }
                                    } else {
                                        ToastUtil.showLongToastAtMainThread(errMsg);
                                    }
                                }
                            });
                    // Returning here stops the direct preview below from running before the
                    // permission callback arrives.
                    return;
                }
                previewFile(this.mIsSecretFile);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the content view is consumed and opens the action menu; any other view
        // goes to the base handler.
        boolean found = false;
        if (v.getId() == R.id.message_list_content_view) {
            found = true;
            showMoreOperationList();
        }
        return found || super.onLongClick(v);
    }

    @Override
    public void updateDataItem(ConversationItem cItem, MessageItem mItem) {
        super.updateDataItem(cItem, mItem);
        // getFileContent() must return non-null here, since it supplies both fileMessage and
        // senderDevType.
        setFileContent(mItem.getFileTypeImageId(), mItem.getContent().toString(), mItem.getFileSize(),
                mItem.getFileEncryptSize(), mItem.getFileId(), mItem.getmAesKey(), mItem.getContentType(),
                mItem.getFileEncryptKey(), mItem.getFileRandomKey(), mItem.getFileSessionId(), mItem.getFileContent(),
                mItem.getFileContent().senderDevType);
        this.mIsSecretFile = mItem.isFileSecret();
        // Only enterprise-disk files set the bottom bar; it gets the enterprise-disk icon and
        // label.
        if (this.mContentType == 0xdd) {
            getBottomBar(true).setContent(R.drawable.svg_item_icon_enterprise_disk,
                    getContext().getString(R.string.enterprise_disk));
        }
    }
}
