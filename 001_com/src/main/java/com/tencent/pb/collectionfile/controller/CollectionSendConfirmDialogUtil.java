/*
 * Builds and shows the confirmation dialog the user sees before sending shared or favorited
 * content into a chat, and produces the short chat-record preview lines used inside it. Both show
 * methods map a numeric content type to a layout and a typed data holder, fill that holder from
 * the source object, hand it to a `CustomInfoDialog`, and call `show()`. Every dialog is created
 * through `getCustomedResInfoDialog`, which first cancels the dialog tracked in the static soft
 * reference and then tracks the new one, so at most one dialog is tracked at a time. Button
 * presses go back to the caller through a `ConfirmCallBack` as a true/false flag.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.model.CollectionSimpleForwordMsg;
import com.tencent.wework.common.utils.CommonDialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomInfoDialog;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.launch.AppInteractHelper;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.ExpressionManager;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CollectionSendConfirmDialogUtil {
    /**
     * Caps how many forwarded messages `getChatBriefString` turns into preview lines; a prefix
     * line, when given, is extra to this cap.
     */
    private static final int FORWARD_MSG_MAX_COUNT = 2;

    /**
     * Holds the one dialog most recently built by `getCustomedResInfoDialog`, shared by both show
     * methods. It is a soft reference, so the dialog may be garbage-collected and `get()` can then
     * return null. It is public and static, so any code can read or clear it.
     */
    public static SoftReference<CustomInfoDialog> mCustomDialogRef;

    /**
     * Receives true when the positive button was pressed and false for any other button.
     */
    public interface ConfirmCallBack {
        void onCallBack(boolean confirm);
    }

    /**
     * Like `ConfirmCallBack`, but also carries a `CommonDialogUtil.ResultData` with the confirm
     * flag.
     */
    public interface ConfirmCallBack2 {
        void onCallBack(boolean confirm, CommonDialogUtil.ResultData data);
    }

    /**
     * Cancels any tracked dialog, then builds a new one with the given content layout and button
     * labels. Both buttons share one listener, which tells them apart by the `which` argument. A
     * null title hides the title area. The new dialog is stored in `mCustomDialogRef` but not
     * shown; callers fill its data and call `show()` themselves.
     */
    public static CustomInfoDialog getCustomedResInfoDialog(Context context, CharSequence title,
            String confirmStr, String cancelStr,
            int resId, DialogInterface.OnClickListener onClickListener) {
        // This must run before the new dialog is stored in the reference, or the new dialog itself
        // would be cancelled.
        cancelDialog();

        CustomInfoDialog dialog = new CustomInfoDialog(context);
        dialog.setContentResId(resId);
        dialog.setPositiveButton(confirmStr, onClickListener);
        dialog.setNegativeButton(cancelStr, onClickListener);
        dialog.setDialogWidthAndHeight(240, 100);
        // Touching outside does not dismiss it, so the dialog closes only through its buttons or a
        // later `cancelDialog`.
        dialog.setCanceledOnTouchOutside(false);

        if (null != title) {
            dialog.setCustomTitle(title);
        } else {
            dialog.hideTitle();
        }

        mCustomDialogRef = new SoftReference<CustomInfoDialog>(dialog);

        return dialog;
    }

    /**
     * Returns false only when nothing was ever tracked or the reference was already cleared. If
     * the soft reference exists but its dialog has been collected, it returns true and leaves the
     * reference in place.
     */
    public static boolean cancelDialog() {

        if (null == mCustomDialogRef) {
            return false;
        }

        CustomInfoDialog dialog = mCustomDialogRef.get();
        if (null != dialog) {
            try {
                // Any exception from `cancel()` is swallowed. The `finally` block still clears the
                // reference, so a failing dialog is never retried.
                dialog.cancel();
            } catch (Exception e) {

            } finally {
                mCustomDialogRef = null;
            }
        }

        return true;
    }

    /**
     * Shows the confirm dialog for content shared in from another app, described by a `ShareItem`.
     * The conversation id and the member list are used only for the header title and avatars.
     * Returns false for a null item or an unknown `mShareType`, without showing anything.
     * Otherwise it returns true, even if `show()` throws.
     */
    public static boolean showThirdShareDialog(final Context context,
            long conversationId,
            ContactItem[] targetMembers,
            final AppInteractHelper.ShareItem shareItem,
            final ConfirmCallBack callback) {
        if (null == shareItem) {
            return false;
        }
        // Sentinel for an unsupported share type. Each handled case sets it to a layout id, and it
        // is then only tested against -1.
        int whichDlg = -1;
        String confirmStr = WwUtil.getString(R.string.collection_send_confirm);
        String cancelStr = WwUtil.getString(R.string.collection_send_cancel);

        // Any button other than positive, including negative, reports false. A null callback is
        // ignored.
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (null != callback) {
                        callback.onCallBack(true);
                    }

                } else {
                    if (null != callback) {
                        callback.onCallBack(false);
                    }
                }
            }
        };

        CustomInfoDialog customInfoDialog = null;

        // Every handled case sets this to the same holder it fills, so the shared header block
        // below can add the title and avatars whatever the content type.
        CustomInfoDialog.CollectionSendBaseData baseData = null;

        switch (shareItem.mShareType) {
            case 1:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_single_text_layout;
                customInfoDialog = getCustomedResInfoDialog(context,
                        WwUtil.getString(R.string.wwapi_share_title),
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_single_text_layout,
                        onClickListener);
                CustomInfoDialog.CollectionSendTxtData txtData = new CustomInfoDialog.CollectionSendTxtData();
                baseData = txtData;
                // Text shares are run through the expression formatter before display, rather than
                // shown as raw text.
                txtData.txtStr = ExpressionManager.formatExpressionText(shareItem.mShareContent);
                customInfoDialog.setCollectionSendTxt(txtData);
                break;

            case 2:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_single_text_layout;
                customInfoDialog = getCustomedResInfoDialog(context,
                        WwUtil.getString(R.string.wwapi_share_title),
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_single_text_layout,
                        onClickListener);
                CustomInfoDialog.CollectionSendTxtData txtData1 = new CustomInfoDialog.CollectionSendTxtData();
                baseData = txtData1;

                String videoName = null;
                // Uses the description as the display name when one is given, and falls back to
                // the file name taken from the shared path.
                if (TextUtils.isEmpty(shareItem.mDesc)) {
                    videoName = FileUtil.getFileName(shareItem.mSharePath);
                } else {
                    videoName = shareItem.mDesc;
                }

                txtData1.txtStr =
                        WwUtil.getString(R.string.conversation_summary_video);

                // 判断是否已存在冠词
                if (videoName != null && videoName.startsWith(txtData1.txtStr.toString())) {
                    txtData1.txtStr = videoName;
                } else {
                    txtData1.txtStr = txtData1.txtStr.toString() + videoName;
                }

                customInfoDialog.setCollectionSendTxt(txtData1);
                break;

            case 3:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_image_layout;
                StringBuilder title = new StringBuilder();
                title.append("\u037c\u01ac");
                // The count in parentheses is added only for more than one path: with three paths
                // it appends "(3)"; with one it appends nothing.
                if (shareItem.mSharePathList.size() > 1) {
                    title.append("(").append(shareItem.mSharePathList.size()).append(")");
                }
                customInfoDialog = getCustomedResInfoDialog(context,
                        WwUtil.getString(R.string.wwapi_share_title),
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_image_layout,
                        onClickListener);
                CustomInfoDialog.CollectionSendImgData imgData = new CustomInfoDialog.CollectionSendImgData();
                baseData = imgData;
                imgData.imageRes = shareItem.mSharePath;
                imgData.fileid = shareItem.mFileId;
                imgData.midThumbnailFileId = shareItem.mMidThumbnailFileId;
                imgData.thumbnailFileId = shareItem.mThumbnailFileId;
                imgData.filesize = shareItem.mFileSize;
                imgData.fileEncryptSize = shareItem.mFileEncryptSize;
                imgData.aeskey = shareItem.mAesKey;
                imgData.encryptKey = shareItem.mEncryptKey;
                imgData.ramdomKey = shareItem.mRandomKey;
                imgData.sessionId = shareItem.mSessionId;
                // A recorded size below 1 (zero or negative) is treated as unknown, and the size
                // is read from the file at the shared path instead. For example, `mFileSize` 0
                // makes it format `getFileSize(mSharePath)`, while 2048 is formatted directly.
                imgData.sizeStr =
                        FileUtil.formatFileSize(shareItem.mFileSize < 1 ? FileUtil.getFileSize(
                                shareItem.mSharePath) : shareItem.mFileSize);
                imgData.titleStr = FileUtil.getFileName(shareItem.mSharePath);
                // The content type is copied only when a file id is present; otherwise the holder
                // keeps its default type.
                if (!TextUtils.isEmpty(imgData.fileid)) {
                    imgData.type = shareItem.mContentType;
                }
                customInfoDialog.setCollectionSendImg(imgData);
                break;
            case 4:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_single_text_layout;
                customInfoDialog = getCustomedResInfoDialog(context,
                        WwUtil.getString(R.string.wwapi_share_title),
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_single_text_layout,
                        onClickListener);
                CustomInfoDialog.CollectionSendTxtData txtData2 = new CustomInfoDialog.CollectionSendTxtData();
                baseData = txtData2;
                String fileName = null;
                // Uses the same description-first, file-name-fallback rule as the video case, but
                // with the default-file summary label as the prefix.
                if (TextUtils.isEmpty(shareItem.mDesc)) {
                    fileName = FileUtil.getFileName(shareItem.mSharePath);
                } else {
                    fileName = shareItem.mDesc;
                }

                txtData2.txtStr = WwUtil.getString(
                        R.string.conversation_summary_default_file);

                if (fileName != null && fileName.startsWith(txtData2.txtStr.toString())) {
                    txtData2.txtStr = fileName;
                } else {
                    txtData2.txtStr = txtData2.txtStr.toString() + fileName;
                }

                customInfoDialog.setCollectionSendTxt(txtData2);
                break;
            case 5:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_single_text_layout;
                customInfoDialog = getCustomedResInfoDialog(context,
                        WwUtil.getString(R.string.wwapi_share_title),
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_single_text_layout,
                        onClickListener);
                CustomInfoDialog.CollectionSendTxtData txtData3 = new CustomInfoDialog.CollectionSendTxtData();
                baseData = txtData3;
                // Link and location shares take their text from `mTitle` only, with no file-name
                // fallback.
                String linkTitle = shareItem.mTitle;

                txtData3.txtStr = WwUtil.getString(
                        R.string.conversation_summary_link);

                // 判断是否已存在冠词
                if (linkTitle != null && linkTitle.startsWith(txtData3.txtStr.toString())) {
                    txtData3.txtStr = linkTitle;
                } else {
                    txtData3.txtStr = txtData3.txtStr.toString() + linkTitle;
                }

                customInfoDialog.setCollectionSendTxt(txtData3);
                break;
            case 6:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_chat_layout;
                customInfoDialog = getCustomedResInfoDialog(context,
                        WwUtil.getString(R.string.wwapi_share_title),
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_chat_layout,
                        onClickListener);
                CustomInfoDialog.CollectionSendChatData chatData = new CustomInfoDialog.CollectionSendChatData();

                // The chat title gets the reference label at its start unless it is already there,
                // and the chat-record suffix at its end unless it is already there. So a title
                // already starting with the label and ending with the suffix is used unchanged.
                String chatTitle = shareItem.mTitle;
                String formatFullStr = WwUtil.getString(R.string.conversation_summary_reference);

                // 判断是否已存在冠词
                if (chatTitle != null && chatTitle.startsWith(formatFullStr)) {
                    formatFullStr = chatTitle;
                } else {
                    formatFullStr += chatTitle;
                }
                if (!formatFullStr.endsWith(WwUtil.getString(R.string.common_chat_record_suffix))) {
                    formatFullStr = formatFullStr
                            + WwUtil.getString(R.string.common_chat_record_suffix);
                }
                // Without forwarded messages `chatData.text` stays unset. With them, the built
                // title becomes the first preview line, and sender names are forced even for a
                // single message.
                if (null != shareItem.fms) {
                    chatData.text = getChatBriefString(CollectionEntity.getCollectionSimpleForwordMsg(
                            shareItem.fms.toArray(new WwRichmessage.ForwardMessage[0]), null),
                            formatFullStr, true);
                }
                customInfoDialog.setCollectionSendChat(chatData);
                baseData = chatData;
                break;
            case 7:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_single_text_layout;
                customInfoDialog = getCustomedResInfoDialog(context,
                        WwUtil.getString(R.string.wwapi_share_title),
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_single_text_layout,
                        onClickListener);

                CustomInfoDialog.CollectionSendTxtData txtData4 = new CustomInfoDialog.CollectionSendTxtData();
                baseData = txtData4;
                String locationTitle = shareItem.mTitle;
                txtData4.txtStr = WwUtil.getString(R.string.conversation_summary_location);

                // 判断是否已存在冠词
                if (locationTitle != null && locationTitle.startsWith(txtData4.txtStr.toString())) {
                    txtData4.txtStr = locationTitle;
                } else {
                    txtData4.txtStr = txtData4.txtStr.toString() + locationTitle;
                }

                customInfoDialog.setCollectionSendTxt(txtData4);
                break;

            default:
                break;
        }

        // An unknown share type returns here. No dialog was built, so the dialog already tracked
        // in `mCustomDialogRef` has not been cancelled.
        if (whichDlg == -1) {
            return false;
        }

        if (baseData != null) {
            // The header comes from the conversation when it is known locally: its name, photo
            // URLs and default photo. Otherwise `updateMemberCache` is given the target members,
            // an empty name builder and the URL list, and the builder's text becomes the title. In
            // that branch the avatar resource stays the default contact avatar.
            final ConversationItem conversationItem = ConversationEngine.getInstance()
                    .getConversationItem(conversationId);
            String titleHead = null;
            int headImgResId = R.drawable.contact_avatar_default;
            List<String> headImgUrls = new ArrayList<>();
            if (conversationItem != null) {
                titleHead = conversationItem.getName();
                headImgUrls = conversationItem.getPhotoUrlList();
                headImgResId = conversationItem.getDefaultPhotoResId();
            } else {
                final StringBuilder membersName = new StringBuilder();
                ConversationItem.updateMemberCache(targetMembers, membersName, headImgUrls);
                titleHead = membersName.toString();
            }
            baseData.headTitle = titleHead;
            baseData.headImgs = headImgUrls;
            baseData.headResId = headImgResId;
        }

        // A failing `show()` is only logged. The method still returns true and the callback is
        // never invoked.
        try {
            customInfoDialog.show();
        } catch (Exception e) {
            WwLog.w("CollectionSendConfirmDialogUtil", "showthirdDialog", e);
        }
        return true;
    }

    /**
     * Shows the confirm dialog for forwarding a favorited item, taking all content from
     * `entity.mMsgItem` and its related messages. Null or empty `confirmParam` and `cancelParam`
     * fall back to the default send and cancel strings. Returns false for an unsupported
     * `mContentType`, and true once a dialog was built, even if `show()` throws.
     */
    public static boolean showCollectionSendDialog(final Context context,
            CollectionEntity entity,
            final ConfirmCallBack callback,
            String confirmParam, String cancelParam) {
        int whichDlg = -1;
        String confirmStr = StringUtil.isNullOrEmpty(confirmParam) ?
                WwUtil.getString(R.string.collection_send_confirm) :
                confirmParam;
        String cancelStr = StringUtil.isNullOrEmpty(cancelParam) ?
                WwUtil.getString(R.string.collection_send_cancel) :
                cancelParam;

        // Same button mapping as in `showThirdShareDialog`, written with an early return: positive
        // reports true, and anything else reports false.
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (null != callback) {
                        callback.onCallBack(true);
                    }
                    return;
                }

                if (null != callback) {
                    callback.onCallBack(false);
                }
            }
        };

        CustomInfoDialog customInfoDialog = null;

        // These content-type numbers are separate from the `mShareType` numbers used for
        // third-party shares. For example, 4 is video here but a file share there.
        switch (entity.mContentType) {
            case 1:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_single_text_layout;
                // Plain text, file, link, video and location dialogs pass a null title, so
                // `getCustomedResInfoDialog` hides the title area.
                customInfoDialog = getCustomedResInfoDialog(context,
                        null,
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_single_text_layout,
                        onClickListener);

                CustomInfoDialog.CollectionSendTxtData textContentData = new CustomInfoDialog.CollectionSendTxtData();
                textContentData.txtStr = entity.mMsgItem.getContent();
                customInfoDialog.setCollectionSendTxt(textContentData);

                break;

            case 2:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_image_layout;
                customInfoDialog = getCustomedResInfoDialog(context,
                        WwUtil.getString(R.string.fav_forward_img),
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_image_layout,
                        onClickListener);

                CustomInfoDialog.CollectionSendImgData imgData = new CustomInfoDialog.CollectionSendImgData();
                // The file content's fields are protobuf-style byte strings, each decoded to a
                // Java string through the UTF-8 helper. The keys and the session id are copied as
                // they are.
                imgData.imageRes =
                        StringUtil.getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().url);
                imgData.sizeStr = FileUtil.formatFileSize(entity.mMsgItem.getFileContent().size);
                imgData.titleStr = StringUtil
                        .getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().fileName);
                imgData.type = entity.mMsgItem.getContentType();
                imgData.fileid = StringUtil
                        .getStringFromUTF8ByteString(entity.mMsgItem.getFileContent().fileId);
                imgData.midThumbnailFileId = StringUtil
                        .getStringFromUTF8ByteString(
                                entity.mMsgItem.getFileContent().midThumbnailFileId);
                imgData.thumbnailFileId = StringUtil
                        .getStringFromUTF8ByteString(
                                entity.mMsgItem.getFileContent().thumbnailFileId);
                imgData.aeskey = entity.mMsgItem.getFileContent().aesKey;
                imgData.encryptKey = entity.mMsgItem.getFileEncryptKey();
                imgData.ramdomKey = entity.mMsgItem.getFileRandomKey();
                imgData.sessionId = entity.mMsgItem.getFileSessionId();
                imgData.filesize = entity.mMsgItem.getFileContent().size;
                imgData.fileEncryptSize = entity.mMsgItem.getFileEncryptSize();
                // The md5 and the authorization key are filled only for images the message item
                // classifies as wechat images; other images leave both unset.
                if (MessageItem.isWechatImage(imgData.type)) {
                    imgData.md5 = entity.mMsgItem.getMd5();
                    imgData.authKey = entity.mMsgItem.getFileContent().wechatAuthKey;
                }
                // `invisible` follows the message item's cross-network limit flag, and the video
                // case does the same.
                imgData.invisible = entity.mMsgItem.isCrossNetworkLimited();
                customInfoDialog.setCollectionSendImg(imgData);
                break;

            case 5:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_file_layout;

                CustomInfoDialog.CollectionSendFileData fileData = new CustomInfoDialog.CollectionSendFileData();
                fileData.fileId = StringUtil.getStringFromUTF8ByteString(
                        entity.mMsgItem.getFileContent().fileId);
                fileData.fileName = StringUtil.getStringFromUTF8ByteString(
                        entity.mMsgItem.getFileContent().fileName);
                fileData.fileSize =
                        FileUtil.formatFileSize(entity.mMsgItem.getFileContent().size);

                String fileResString = StringUtil.getStringFromUTF8ByteString(
                        entity.mMsgItem.getFileContent().fileName);
                // The file-type icon is looked up from the decoded file name.
                int fileIcon = CollectionEntity.getFileTypeImageResource(fileResString);

                customInfoDialog = getCustomedResInfoDialog(context,
                        null,
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_file_layout,
                        onClickListener);

                customInfoDialog.setCollectionSendFile(fileData);
                break;

            case 8:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_link_layout;
                customInfoDialog = getCustomedResInfoDialog(context,
                        null,
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_link_layout,
                        onClickListener);
                CustomInfoDialog.CollectionSendLinkData linkData = new CustomInfoDialog.CollectionSendLinkData();
                // All four link fields are decoded from the message item's link message.
                linkData.imageUrl = StringUtil
                        .getStringFromUTF8ByteString(entity.mMsgItem.getLinkMessage().imageUrl);
                linkData.targetUrl = StringUtil
                        .getStringFromUTF8ByteString(entity.mMsgItem.getLinkMessage().linkUrl);
                linkData.title = StringUtil
                        .getStringFromUTF8ByteString(entity.mMsgItem.getLinkMessage().title);
                linkData.description = StringUtil
                        .getStringFromUTF8ByteString(entity.mMsgItem.getLinkMessage().description);
                customInfoDialog.setCollectionSendLink(linkData);
                break;

            case 4:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_single_video_layout;
                customInfoDialog = getCustomedResInfoDialog(context,
                        null,
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_single_video_layout,
                        onClickListener);

                CustomInfoDialog.CollectionSendVideoData videoData = new CustomInfoDialog.CollectionSendVideoData();
                videoData.fileUrl = StringUtil
                        .getStringFromUTF8ByteString(entity.mMsgItem.getVideoMessage().previewImgUrl);
                videoData.fileId = StringUtil
                        .getStringFromUTF8ByteString(entity.mMsgItem.getVideoMessage().videoId);
                videoData.thumbnailFileId = StringUtil
                        .getStringFromUTF8ByteString(
                                entity.mMsgItem.getVideoMessage().thumbnailFileId);
                videoData.type = entity.mMsgItem.getContentType();
                // The duration shown is the message item's time description. The size is read from
                // `entity.mVideoMsg`, not from the message item's video message like the other
                // fields.
                videoData.videoDuration = entity.mMsgItem.getTimeDesc();
                videoData.videoSize = FileUtil.formatFileSize(entity.mVideoMsg.size);
                videoData.aesKey = entity.mMsgItem.getVideoMessage().aesKey;
                videoData.encryptKey = entity.mMsgItem.getVideoMessage().encryptKey;
                videoData.randomKey = entity.mMsgItem.getVideoMessage().randomKey;
                videoData.sessionId = entity.mMsgItem.getVideoMessage().sessionId;
                videoData.authKey = entity.mMsgItem.getVideoMessage().wechatAuthKey;
                videoData.md5 = entity.mMsgItem.getMd5();
                videoData.invisible = entity.mMsgItem.isCrossNetworkLimited();
                customInfoDialog.setCollectionSendVideo(videoData);
                break;

            case 6:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_chat_layout;
                // The dialog title is the merge-forward name of the source conversation, or
                // `entity.mAdditionalConvName` when that name is null or empty, formatted by
                // `getForwardMessageTitle` together with the history-forward flag.
                final long conversationId = entity.mMsgItem.getConversationId();
                final String convName = MessageManager
                        .getMergeForwardMessageName(conversationId);
                customInfoDialog = getCustomedResInfoDialog(context,
                        MessageItem.getForwardMessageTitle(
                                StringUtil.isNullOrEmpty(convName)
                                        ? entity.mAdditionalConvName : convName,
                                entity.mMsgItem.isHistoryForwarMessages()),
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_chat_layout,
                        onClickListener);
                CustomInfoDialog.CollectionSendChatData chatData = new CustomInfoDialog.CollectionSendChatData();
                // There is no prefix line and sender names are not forced, so a single forwarded
                // message is previewed as its bare content.
                chatData.text = getChatBriefString(entity.mSimpleForwordMsgs, null, false);
                customInfoDialog.setCollectionSendChat(chatData);
                break;

            case 7:
                whichDlg = R.layout.sdk_collection_favorite_pop_detail_location_layout;

                CustomInfoDialog.CollectionSendLocationData locationData = new CustomInfoDialog.CollectionSendLocationData();
                locationData.title = StringUtil
                        .getStringFromUTF8ByteString(entity.mMsgItem.getLocationMessage().title);
                locationData.address = StringUtil
                        .getStringFromUTF8ByteString(
                                entity.mMsgItem.getLocationMessage().address);
                customInfoDialog = getCustomedResInfoDialog(context,
                        null,
                        confirmStr,
                        cancelStr,
                        R.layout.sdk_collection_favorite_pop_detail_location_layout,
                        onClickListener);
                customInfoDialog.setCollectionSendLocation(locationData);
                break;

            default:
                break;
        }

        // An unsupported content type returns here. No dialog was created, so the previously
        // tracked dialog is left open.
        if (whichDlg == -1) {
            return false;
        }

        try {
            customInfoDialog.show();
        } catch (Exception e) {
            WwLog.w("CollectionSendComfirmDialogUtil", "showcollectionsendDlg", e);
        }
        return true;
    }

    /**
     * prefixedStr 不为空时作为第一条显示。
     * 只有一条消息且 insistSenderName 为 false 时，只显示该消息内容；
     * 否则最多显示 FORWARD_MSG_MAX_COUNT 条 "发送者: 摘要"。
     */
    public static CharSequence[] getChatBriefString(CollectionSimpleForwordMsg[] fmsgs,
            String prefixedStr, boolean insistSenderName) {
        // With no messages the preview is the generic other-chat string, preceded by `prefixedStr`
        // when that is non-empty. This gives one or two lines.
        if (fmsgs == null || fmsgs.length <= 0) {
            return TextUtils.isEmpty(prefixedStr) ? new CharSequence[]{
                    WwUtil.APPLICATION_CONTEXT.getResources().getString(
                            R.string.favorite_chat_other)}
                    : new CharSequence[]{
                    prefixedStr,
                    WwUtil.APPLICATION_CONTEXT.getResources().getString(
                            R.string.favorite_chat_other)};
        }

        int prefixOffset = TextUtils.isEmpty(prefixedStr) ? 0 : 1;
        // The array size is the prefix slot plus at most `FORWARD_MSG_MAX_COUNT` message lines.
        // For example, a prefix with 5 messages gives 1 + min(5, 2) = 3 slots; no prefix with 1
        // message gives 1.
        int virtualLength = prefixOffset + Math.min(fmsgs.length, FORWARD_MSG_MAX_COUNT);
        CharSequence[] ret = new CharSequence[virtualLength];

        int pos = 0;
        if (prefixOffset != 0) {
            SpannableStringBuilder first = new SpannableStringBuilder(prefixedStr);
            ret[pos++] = first;
        }

        // A single message without forced sender names fills the one remaining slot with its
        // detail text cut to 60 characters. A detail of 75 characters keeps the first 60, and one
        // of 40 is kept whole. `mSendDetail` must not be null here.
        if (!insistSenderName && fmsgs.length == 1) {
            int length = fmsgs[0].mSendDetail.length() > 60 ? 60 : fmsgs[0].mSendDetail.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(fmsgs[0].mSendDetail.subSequence(0, length));
            ret[pos] = ssb;

            return ret;
        }

        for (CollectionSimpleForwordMsg msg : fmsgs) {
            // Stops once every slot is filled. With a prefix and 3 messages, slots 0, 1 and 2 are
            // taken, and the third message finds `pos` 3 > 2 and ends the loop.
            if (pos > virtualLength - 1) {
                return ret;
            }

            // A name resolved through the conversation engine is preferred. When that comes back
            // empty, the name stored in the forwarded message is used instead.
            String sendName = ConversationEngine
                    .getInstance()
                    .getUserNameWithoutUpdate(msg.mSendId, 9, 0, true);
            if (TextUtils.isEmpty(sendName)) {
                sendName = msg.mSendName;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(sendName);
            ssb.append(": ");
            // Type 2 messages show their detail text, cut to 60 characters like the single-message
            // case. Every other type shows a label from `getTypeStr` after the sender name.
            if (msg.mType == 2) {
                int length =
                        msg.mSendDetail.length() > 60 ? 60 : msg.mSendDetail.length();
                ssb.append(msg.mSendDetail.subSequence(0, length));
            } else {
                ssb.append(getTypeStr(msg.mType));
            }

            ret[pos++] = ssb;
        }

        return ret;
    }

    /**
     * Maps a forwarded message's numeric type to a label string. Several type numbers share each
     * label, and any unlisted type gets the generic other label.
     */
    private static String getTypeStr(int type) {
        String result = "";
        int typeStrResId = R.string.favorite_type_other;
        switch (type) {

            case 9:
            case 16:
            case 21:
            case 50: {
                typeStrResId = R.string.favorite_type_voice;
                break;
            }
            case 5:
            case 17:
            case 22:
            case 23:
            case 51: {
                typeStrResId = R.string.favorite_type_video;
                break;
            }
            case 7:
            case 14:
            case 19:
            case 48: {
                typeStrResId = R.string.favorite_type_img;
                break;
            }
            case 8:
            case 15:
            case 20:
            case 49: {
                typeStrResId = R.string.favorite_type_file;
                break;
            }
            case 13: {
                typeStrResId = R.string.favorite_type_link;
                break;
            }
            // Types 4 and 36 use the reference summary string directly instead of a favorite-type
            // resource. It is stored in `result`, and the return statement below returns it
            // whenever it is not empty.
            case 4:
            case 36: {
                result = WwUtil.getString(R.string.conversation_summary_reference);
                break;
            }
            case 6: {
                typeStrResId = R.string.favorite_type_loc;
                break;
            }
            default:
                break;
        }

        return TextUtils.isEmpty(result) ? WwUtil.APPLICATION_CONTEXT.getResources().getString(
                typeStrResId) : result;
    }
}
