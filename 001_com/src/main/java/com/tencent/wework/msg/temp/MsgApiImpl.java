/*
 * Implements IMsg mostly by delegating to MessageItem, MessageManager, WechatMessageManager,
 * MessageListActivity and ShowImageController. It also reads fields from concrete item classes
 * such as WechatVideoMessageItem and WechatImageMessageItem after a type check or cast. It builds
 * viewer intents for images and videos, and a confirmation dialog for sending a document to a
 * conversation. getInstance hands out one lazily created instance, and the only other static field
 * is the log TAG.
 */
package com.tencent.wework.msg.temp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.CommonDialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.filescan.api.SendExtraInfo;
import com.tencent.wework.foundation.callback.ISendMessageCallback;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.wework.msg.api.IShowImageData;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.ShowImageEngine;
import com.tencent.wework.msg.model.VideoMessageShowImageData;
import com.tencent.wework.msg.model.WechatImageMessageItem;
import com.tencent.wework.msg.model.WechatMessageManager;
import com.tencent.wework.msg.model.WechatVideoMessageItem;
import com.tencent.wework.msg.utils.ForwardDialogUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import com.tencent.weworklocal.msg.api.HelpBarAddEditLinkData;

import java.util.ArrayList;
import java.util.List;

public class MsgApiImpl implements IMsg {

    private static MsgApiImpl mMsgApiImpl = null;

    private static String TAG = "MsgApiImpl";

    @Override
    public Class getMessageListActivityClass() {
        return null;
    }

    @Override
    public void startHelpBarAddEditActivityFromList(HelpBarAddEditLinkData addEditLinkData) {
    }

    @Override
    public boolean forwardMessage(Context context, long dstConversationLocalId, IMsgItem msgItem, long creator, SendExtraInfo sendExtraInfo, ISendMessageCallback callback) {
        return false;
    }

    /**
     * Returns the MessageManager singleton's result for the same three arguments unchanged.
     */
    @Override
    public boolean sendFileMessage(long localConversationId, String filePath, boolean deleteFile) {
        return MessageManager.getInstance().sendFileMessage(localConversationId, filePath, deleteFile);
    }

    @Override
    public String getFileTypeStr(MessageItem item) {
        return MessageItem.getFileTypeStr(item);
    }

    @Override
    public IMsgItem buildTemp(Message msg) {
        return MessageItem.buildTemp(msg);
    }

    @Override
    public IMsgItem initMsgItem() {
        return new MessageItem();
    }

    /**
     * Creates the instance on the first call, then returns that same instance on every later call.
     */
    public static MsgApiImpl getInstance() {
        if (mMsgApiImpl == null) {
            mMsgApiImpl = new MsgApiImpl();
        }
        return mMsgApiImpl;
    }

    public boolean forwardMessageSingle(Activity context, Intent intent, IMsgItem msgItem, boolean needKeepOriginal, int sendFileDirectly) {
        return MessageManager.forwardMessageSingle(context, intent, msgItem, needKeepOriginal, sendFileDirectly);
    }

    /**
     * Builds an intent for ShowImageController but does not start it. The four extras are stored
     * under plain string keys, so the receiving screen must read the same names. newTask adds
     * FLAG_ACTIVITY_NEW_TASK and showImageAction sets a fixed action string; with both false, the
     * intent carries only the component and the extras.
     */
    @Override
    public Intent obtainShowImageIntent(Activity starter, String imageId, int launchActionType, int imageMessageFromType, boolean hasTopBar, boolean newTask, boolean showImageAction) {
        Intent showIntent = new Intent(starter, ShowImageController.class);
        showIntent.putExtra("image_id", imageId);
        showIntent.putExtra("launch_action_type", launchActionType);
        showIntent.putExtra("image_message_from_type", imageMessageFromType);
        showIntent.putExtra("has_top_bar", hasTopBar);
        if (newTask) {
            showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (showImageAction) {
            showIntent.setAction("com.tencent.wework.showImage");
        }
        return showIntent;
    }

    /**
     * Returns true only when MessageItem.isWechatVideo accepts the content type and the object is
     * also a WechatVideoMessageItem, so a matching type code alone is not enough.
     * item.getContentType is evaluated first, so a null item throws NullPointerException.
     */
    @Override
    public boolean isWechatVideo(IMsgItem item) {
        return MessageItem.isWechatVideo(item.getContentType())
                && item instanceof WechatVideoMessageItem;
    }

    /**
     * Expects an item that isWechatVideo has already accepted. The castTo result is used directly
     * here, whereas the preview MD5 and key getters below fall back when it is null.
     */
    @Override
    public String getWechatVideoUrl(IMsgItem item) {
        WechatVideoMessageItem wechatVideoItem = WwUtil.castTo(item);
        return wechatVideoItem.getPreviewUrl();
    }

    /**
     * Forwards every argument in the same order to the static
     * MessageListActivity.startActivityById. requestCode and enterType pass through as boxed
     * Integers, null included.
     */
    public void startActivityById_MessageListActivity(Context context, long localConversationId, long remoteConversationId,
                                                      Message anchorMessage, boolean switchToNormal, boolean groupMallIcon,
                                                      boolean avoidInputMethod, boolean isCache, boolean bFromNotification, Integer requestCode, Integer enterType) {
        MessageListActivity.startActivityById(context, localConversationId, remoteConversationId, anchorMessage, switchToNormal, groupMallIcon, avoidInputMethod, isCache, bFromNotification, requestCode, enterType);
    }

    @Override
    public boolean isWechatUrl(String wechatUrl) {
        return WechatMessageManager.isWechatUrl(wechatUrl);
    }

    /**
     * Returns an empty string, not null, when castTo yields null.
     */
    @Override
    public String getWechatVideoPreviewMd5(IMsgItem item) {
        WechatVideoMessageItem wechatVideoItem = WwUtil.castTo(item);
        String previewMd5 = "";
        if (wechatVideoItem != null) {
            previewMd5 = wechatVideoItem.getPreviewMd5();
        }
        return previewMd5;
    }

    /**
     * Returns null, not an empty array, when castTo yields null, so callers must check before
     * reading the bytes. getWechatVideoPreviewImgAesKey below uses the same fallback.
     */
    @Override
    public byte[] getWechatVideoAuthKey(IMsgItem item) {
        WechatVideoMessageItem wechatVideoItem = WwUtil.castTo(item);
        byte[] wechatAuthKey = null;
        if (wechatVideoItem != null) {
            wechatAuthKey = wechatVideoItem.getWechatAuthKey();
        }
        return wechatAuthKey;
    }

    @Override
    public byte[] getWechatVideoPreviewImgAesKey(IMsgItem item) {
        WechatVideoMessageItem wechatVideoItem = WwUtil.castTo(item);
        byte[] previewImgAesKey = null;
        if (wechatVideoItem != null) {
            previewImgAesKey = wechatVideoItem.getPreviewImgAesKey();
        }
        return previewImgAesKey;
    }

    @Override
    public boolean isInstanceOfWechatImageMessageItem(IMsgItem item) {
        return item instanceof WechatImageMessageItem;
    }

    /**
     * Returns an empty string for null or for any item that is not a WechatImageMessageItem, and
     * otherwise the item's value. The three getters below follow the same pattern, each reading
     * its own field.
     */
    @Override
    public String getWechatCdnLdPicUrl(IMsgItem item) {
        String url = "";
        if (isInstanceOfWechatImageMessageItem(item)) {
            url = ((WechatImageMessageItem) item).getWechatCdnLdPicUrl();
        }
        return url;
    }

    @Override
    public String getWechatCdnLdPicMd5(IMsgItem item) {
        String url = "";
        if (isInstanceOfWechatImageMessageItem(item)) {
            url = ((WechatImageMessageItem) item).getWechatCdnLdPicMd5();
        }
        return url;
    }

    /**
     * Returns a String read from the image item, while getWechatVideoAuthKey returns bytes read
     * from the video item.
     */
    @Override
    public String getWechatAuthKey(IMsgItem item) {
        String url = "";
        if (isInstanceOfWechatImageMessageItem(item)) {
            url = ((WechatImageMessageItem) item).getWechatAuthKey();
        }
        return url;
    }

    @Override
    public String getWechatCdnLdPicAeskey(IMsgItem item) {
        String url = "";
        if (isInstanceOfWechatImageMessageItem(item)) {
            url = ((WechatImageMessageItem) item).getWechatCdnLdPicAeskey();
        }
        return url;
    }

    @Override
    public boolean isWechatAppMessage(int key) {
        return MessageItem.isWechatAppMessage(key);
    }

    /**
     * Casts directly to MessageItem, so any other IMsgItem throws ClassCastException and a null
     * item throws NullPointerException.
     */
    @Override
    public boolean isEncryptMessage(IMsgItem item) {
        return ((MessageItem) item).isEncryptMessage();
    }

    @Override
    public IMsgItem createCloudDiskMessageItemNew(WwRichmessage.FileMessage fileMessage, int contentType) {
        return MessageItem.createCloudDiskMessageItemNew(fileMessage, contentType);
    }

    /**
     * Passes ShowImageEngine a one-entry list describing this video, with its index, total and
     * mute flag. It then builds a video intent from the given URLs, signature, save target and
     * thumbnail flag, plus the message's size, encrypted size and keys.
     */
    @Override
    public void previewVideoForCollection(Context context, com.tencent.wework.foundation.model.pb.WwRichmessage.VideoMessage videoMessage,
                                          int index, int total, boolean isMute, String previewImgUrl,
                                          String videoUrl, String signature,
                                          String saveFileName, String saveFilePath, boolean usePreviewImgThum,
                                          int requestCode) {

        List<IShowImageData> showImageDataList = new ArrayList<>();
        VideoMessageShowImageData showImageData = new VideoMessageShowImageData(videoMessage, index, total);
        showImageData.setVideoSilentPlay(isMute);
        showImageDataList.add(showImageData);
        // This call comes before the intent is built and started, so the engine already holds the
        // entry when the viewer launches.
        ShowImageEngine.getInstance().updateImageDataList(showImageDataList);

        Intent videoViewIntent = ShowImageController.obtainVideoIntent(context, previewImgUrl,
                videoUrl, signature,
                saveFileName, videoMessage.size, MessageItem.getFileEncryptSize(videoMessage), saveFilePath,
                total, index,
                videoMessage.encryptKey, videoMessage.randomKey, videoMessage.sessionId,
                usePreviewImgThum);
        // A requestCode of 0 or below starts the viewer without expecting a result. A positive
        // code goes through WwUtil.startActivitySafely with that code.
        if (requestCode <= 0) {
            context.startActivity(videoViewIntent);
        } else {
            // a new task would not deliver the result back to the caller
            videoViewIntent.setFlags(videoViewIntent.getFlags() & (~Intent.FLAG_ACTIVITY_NEW_TASK));
            // The preceding AND with the complement clears only FLAG_ACTIVITY_NEW_TASK and keeps
            // every other flag already on the intent.
            WwUtil.startActivitySafely(context, requestCode, videoViewIntent);
        }
    }

    /**
     * Overload for the other package's Message type: converts it to the local model with
     * ModelConverterUtil, then builds exactly as buildTemp(Message) does.
     */
    @Override
    public IMsgItem buildTemp(com.tencent.wework.foundation.model.Message msg) {
        com.tencent.weworklocal.foundation.model.Message foundationModel = ModelConverterUtil.convertToLocalModelMessage(msg);
        return MessageItem.buildTemp(foundationModel);
    }

    /**
     * Returns null for anything that is not a MessageItem, including null, instead of throwing the
     * way isEncryptMessage does.
     */
    @Override
    public WwRichmessage.VideoMessage getPbVideoMessage(IMsgItem item) {
        if (item instanceof MessageItem) {
            return ((MessageItem) item).getVideoMessage();
        }
        return null;
    }

    /**
     * Shows a send-confirmation dialog for a document aimed at the given conversation. The
     * conversation's photos, id and name describe the target, and the text is a summary prefix
     * followed by docTitle. A null item only logs an error and shows nothing, so onOKCallBack is
     * never reached in that case.
     */
    public void doSelectToSend_WeDocListActivity(Activity activity, ConversationItem item, int type, String docTitle, final CommonDialogUtil.ICommonDialogCallback onOKCallBack) {
        CommonDialogUtil.Param param = new CommonDialogUtil.Param();

        if (item != null) {
            CommonDialogUtil.Param.PhotoImageKeys keys = new CommonDialogUtil.Param.PhotoImageKeys(item.getPhotoUrlList(), item.isGroup(), item.getDefaultPhotoResId());
            keys.setConversationID(item.getID());
            keys.setDesc(item.getName());
            param.addPhotoImages(keys);

            String OK_button = WwUtil.getString(R.string.collection_send_confirm);
            String Cancel_button = WwUtil.getString(R.string.collection_send_cancel);
            String title = WwUtil.getString(R.string.wwapi_share_title);
            String text;
            // type 1 selects a different prefix resource from every other value. For example,
            // docTitle "Q3" is appended directly after the prefix, because TextUtils.concat adds
            // no separator.
            if (type == 1) {
                text = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc_excel), docTitle).toString();
            } else {
                text = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc), docTitle).toString();
            }

            param.setOkText(OK_button);
            param.setCancelText(Cancel_button);
            param.setTitle(title);
            param.setTextInfo(text);
            // The callback is handed to ForwardDialogUtil.show; this method never invokes it
            // itself.
            ForwardDialogUtil.show(activity, param, onOKCallBack);
        } else {
            Log.e(TAG, "onItemClicked in select conversationItem == null");
        }
    }
}
