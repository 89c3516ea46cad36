package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.SlowEventCenter;
import com.tencent.wework.common.model.TextSpan;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.MessageListFragment;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICollectionGetMyFileListCallack;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IRevokeMessageCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@SuppressLint(value = "NewApi")
public class MessageManager implements Handler.Callback, ITPFEventListener {
    private static String TAG = "MessageManager";
    /**
     * Cached message items per conversation id. clearMessage and the refresh methods change items
     * in place.
     */
    private HashMap<Long, List<MessageItem>> mMessageCache = null; // key:convid

    private Message mLastMessage = null;

    public void clearMessage(long conversationId, Collection<Long> removeMsgIds) {
        WwLog.i(TAG, "clearMessage", conversationId, removeMsgIds);
        // An empty id collection returns before the cache is looked up, and no update event is
        // sent.
        if(WwUtil.isEmpty(removeMsgIds)) {
            return;
        }

        List<MessageItem> cachedItems = this.mMessageCache.get(Long.valueOf(conversationId));
        if(WwUtil.isEmpty(cachedItems)) {
            return;
        }

        // The iterator's remove is needed because removing through the list inside a for-each
        // would throw ConcurrentModificationException.
        for (Iterator<MessageItem> iterator = cachedItems.iterator(); iterator.hasNext();) {
            MessageItem item = iterator.next();
            if(removeMsgIds.contains(item.getId())) {
                iterator.remove();
            }
        }

        // Dispatched even when no cached item matched the ids.
        WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 100, 0, 0, Long.valueOf(conversationId));
    }

    public boolean deleteMesssageByMsgRemoteId(long conversationId, long remoteId) {
        // Remote-id lookup leaves the local id and sub id at 0.
        return this.deleteMesssage(conversationId, new IMessageItemDefine.MessageID(0L, remoteId, 0));
    }

    public boolean deleteMesssageByMsgLocalId(long conversationId, long localId) {
        return this.deleteMesssage(conversationId, new IMessageItemDefine.MessageID(localId, 0));
    }

    public boolean deleteMesssage(long conversationId, IMessageItemDefine.MessageID msgId) {
        WwLog.i(TAG, "deleteMesssage", conversationId, msgId);
        if(msgId != null) {
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
            if(null == conversationItem) {
                WwLog.i(TAG, "deleteMesssage", "ConversationItem is null");
                return false;
            }
            MessageItem messageItem = getMessageItem(conversationId, msgId.getRemoteId(), msgId.getLocalId(), msgId.getSubId());
            if(null == messageItem) {
                WwLog.i(TAG, "deleteMesssage", "MessageItem is null");
                return false;
            }
            WwLog.i(TAG, "DeleteMsg", ConversationItem.getConvsationId(conversationItem.getConversation()), MessageItem.getMessageId(messageItem.getOriginalMessage()));
            // A true result only means the delete request was handed to the service. The outcome
            // arrives later as an error code.
            return this.deleteMessage(null, conversationItem.getConversation(), messageItem.getOriginalMessage(), null);
        }

        return false;
    }

    public boolean deleteMessage(Context context, Conversation conversation, Collection<Message> messages, final ICommonResultCallback cb) {
        if(null == conversation) {
            return false;
        }

        if(WwUtil.isEmpty(messages)) {
            return false;
        }

        // The array is sized to the collection so toArray fills it without reallocating.
        getConversationService().DeleteMsg(conversation, messages.toArray(new Message[WwUtil.getSize(messages)]), new ICommonResultCallback() {
            @Override
            public void onResult(int errCode) {
                WwLog.i(MessageManager.TAG,
                        "deleteMessage",
                        "errorCode",
                        Integer.valueOf(errCode));
                if(cb != null) {
                    cb.onResult(errCode);
                }
            }
        });
        // True as soon as the request is issued. The real result is the errCode passed to cb.
        return true;
    }

    public boolean deleteMessage(Context context, Conversation conversation, Message msg, final ICommonResultCallback cb) {
        return this.deleteMessage(context, conversation, WwUtil.toList(msg), cb);
    }

    public boolean deleteMessage(Context context, ConversationItem conversationItem, Collection<MessageItem> messageItems, final ICommonResultCallback cb) {
        if((conversationItem == null)
                || (WwUtil.isEmpty(messageItems))) {
            return false;
        }

        // A HashSet, so messages that are equal by equals/hashCode are sent once.
        Collection<Message> messages = new HashSet<Message>();
        for (MessageItem item : messageItems) {
            messages.add(item.getOriginalMessage());
        }
        this.deleteMessage(context, conversationItem.getConversation(), messages, cb);
        // Returns true once the items are non-empty, whatever the inner call returns.
        return true;
    }

    public boolean deleteMessage(Context context, ConversationItem conversationItem, MessageItem messageItem) {
        return deleteMessage(context, conversationItem, WwUtil.toList(messageItem), null);
    }

    public boolean clearConversationMessage(Context context, ConversationItem conversationItem, final ICommonResultCallback cb) {
        if((conversationItem != null)
                && (conversationItem.getConversation() != null)) {
            final long remoteId = conversationItem.getRemoteId();
            // The key is built before the async calls so the nested callbacks capture fixed
            // values, not the item's later state.
            final LocalJNI.ConversationKey convKey = new LocalJNI.ConversationKey();
            convKey.remoteId = remoteId;
            convKey.type = conversationItem.getConversationType();

            WwLog.i(TAG, "clearConversationMessage", "conversationItem.getID", conversationItem.getID());

            getConversationService().ClearConvMsgs(conversationItem.getConversation(), new ICommonResultCallback() {
                @Override
                public void onResult(final int errCode) {
                    WwLog.i(MessageManager.TAG,
                            "clearConversationMessage",
                            "onResult",
                            "errCode1",
                            Integer.valueOf(errCode));
                    // Also remove the collected files that belong to the cleared conversation
                    CollectionFileEngine.getCollectionService().GetMyFileDataNextList2(convKey, 0, 0L, 32767, new ICollectionGetMyFileListCallack() {
                        @Override
                        public void onResult(int listErrorCode, int totalNumber, long nextKey, byte[] data) {
                            // Runs only after the conversation clear reports back. Its own
                            // listErrorCode is not checked, and cb always gets the clear's
                            // errCode, not this lookup's. That holds even when parsing fails, in
                            // which case no collected files are deleted.
                            WwCollection.WWCollectionItemList list = null;
                            try {
                                list = WwCollection.WWCollectionItemList.parseFrom(data);
                            } catch (Throwable e) {
                                WwLog.w(MessageManager.TAG,
                                        "clearConversationMessage",
                                        "onResult",
                                        e);
                            }

                            if ((list != null)
                                    && (!WwUtil.isEmpty(list.collectionItemList))) {
                                // A set, so a local id listed twice is passed to
                                // DeleteMyFileCollection once.
                                HashSet<Integer> localIdSet = new HashSet<Integer>();

                                for (WwCollection.WWCollectionItem collection : list.collectionItemList) {
                                    localIdSet.add(collection.localId);
                                }

                                WwLog.w(MessageManager.TAG,
                                        "clearConversationMessage",
                                        "onResult",
                                        "localIdSet",
                                        localIdSet);
                                CollectionFileEngine.getCollectionService().DeleteMyFileCollection(WwUtil.toIntArray(localIdSet));
                            }

                            if (cb != null) {
                                cb.onResult(errCode);
                            }
                        }
                    }, 1073741823);
                }
            });
            // True means the clear was requested. cb is reported only after the collected-file
            // cleanup step.
            return true;
        }

        WwLog.i(TAG, "clearConversationMessage", "arg is null");
        return false;
    }

    public static WwRichmessage.TextMessage buildTextMessage(String content) {
        WwRichmessage.TextMessage text = new WwRichmessage.TextMessage();
        // Content is stored as UTF-8 bytes.
        text.content = StringUtil.getUTF8Bytes(content);
        return text;
    }

    public static CharSequence formatAtMessageForEdit(long userId, ConversationItem.ConversationID conversationID, Paint paint) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Negative ids, including the -1 from getUserIdFromAtString, give an empty result. Because
        // of this check, the branch below only sees 0, which becomes the localized "all" name.
        if(userId < 0L) {
            return spannable;
        }

        String displayName;
        if(userId < 1L) {
            displayName = WwUtil.getString(R.string.all_person);
        } else {
            displayName = formatAtMessageName(userId, conversationID);
            // An unresolved name yields an empty builder, not a bare "@".
            if (TextUtils.isEmpty(displayName)) {
                WwLog.w(TAG, "formatAtMessageForEdit", "usrId", userId, paint == null);
                return spannable;
            }
        }

        spannable.append(WwUtil.getString(R.string.at_someone, new Object[]{displayName}));
        if(paint != null) {
            // Replace the text with an image span wrapping the encoded user id
            TextSpan span = new TextSpan(WwUtil.APPLICATION_CONTEXT, ImageUtils.createTextBitmap(spannable.toString(), paint));
            spannable.clear();
            spannable.append("\ufff3").append(String.valueOf(userId)).append("\ufff0");
            spannable.setSpan(span, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        WwLog.v(TAG, "formatAtMessageForEdit", spannable);
        return spannable;
    }

    /**
     * Returns empty when the user is unknown. A user with a full record is named using the
     * conversation nickname, otherwise the conversation-specific display name is used.
     */
    public static String formatAtMessageName(long userId, ConversationItem.ConversationID conversationID) {
        ConversationEngineDefine.UserAbstract user = ConversationEngine.getInstance().getUser(userId);
        String displayName = "";
        if(user != null) {
            if(user.getUser() != null) {
                displayName = user.getDisplayName(ConversationEngine.getInstance().getConversationNickName(user.getUserId(), conversationID)
                        , true, R.string.contact_concate_name, false);
            } else {
                displayName = user.getDisplayName(conversationID, false);
            }
        }

        return StringUtil.toString(displayName);
    }

    public static long getUserIdFromAtString(CharSequence at) {
        if((StringUtil.getLength(at) > 1)
                && (TextUtils.indexOf(at, '@') == 0)) {
            String userIdText = TextUtils.substring(at, 1, at.length());
            if(StringUtil.isNumeric(StringUtil.toString(userIdText))) {
                return Long.valueOf(StringUtil.toString(userIdText)).longValue();
            }
        }

        return -1L;
    }

    public static boolean canShowAddReceiptionEntry(long conversationId) {
        boolean isOpenApi = ConversationEngine.getInstance().isOpenApi(conversationId);
        boolean isFileAssistant = ConversationEngine.getInstance().isFileAssistantConversation(conversationId);
        boolean isFeedback = ConversationEngine.getInstance().isFeedbackConversation(conversationId);
        boolean canShow;
        // Open API, file-assistant and feedback conversations never show the entry. Otherwise the
        // system-config flag decides, and a missing config means false.
        if(!(isOpenApi || isFileAssistant || isFeedback)) {
            WwAllconfig.systemconfig systemConfig = SettingEngine.getSystemConfig();
            if(systemConfig != null) {
                canShow = systemConfig.canAddreceipt;
            } else {
                canShow = false;
            }
        } else {
            canShow = false;
        }

        return canShow;
    }

    public static void revokeMessageByReceiptMode(Message msg, IRevokeMessageCallback cb) {
        getConversationService().RevokeMessageByReceiptMode(msg, cb);
    }

    public static void showSendToExternalFriendNoPermissionWarning(Context context) {
        if(context == null) {
            return;
        }

        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.self_send_to_external_friend_no_permission_tips)
                , WwUtil.getString(R.string.common_ok), null);
    }

    public static boolean checkMessageSendValidity(Context context, long conversationId) {
        WwLog.i(TAG, "checkMessageSendValidity", "conversationId", conversationId);
        // Checks run in this order and stop at the first one that fails. Later checks, and any
        // prompt they would show, are not reached.
        if(checkSelfExit(context, conversationId)) {
            WwLog.i(TAG, "checkMessageSendValidity", "checkSelfExit false");
            return false;
        }

        if(OpenApiEngine.getInstance().checkCurrentInvalidCorpApp(context, conversationId)) {
            WwLog.i(TAG, "checkMessageSendValidity", "checkCurrentInvalidCorpApp false");
            return false;
        }

        if(!ConversationEngine.checkWholeStaffConversationValidity(context, conversationId)) {
            WwLog.i(TAG, "checkMessageSendValidity", "checkWholeStaffConversationValidity false");
            return false;
        }

        if(!ConversationEngine.checkDepartmentGroupValidity(context, conversationId
                , WwUtil.getString(R.string.message_send_in_close_department_room_conversation))) {
            WwLog.i(TAG, "checkMessageSendValidity", "checkDepartmentGroupValidity false");
            return false;
        }

        // All six conditions must hold before the external-friend warning is shown and sending is
        // refused.
        if(ConversationEngine.getInstance().isNormalConversation(conversationId)
                && !ConversationEngine.getInstance().isFeedbackConversation(conversationId)
                && (!EnterpriseManagerEngine.isCorpAllowOutFriend())
                && (ConversationEngine.getInstance().hasExtralMember(conversationId))
                && (ConversationEngine.getInstance().isPersonConversation(conversationId))
                && (!ConversationEngine.getInstance().isCircleFriendPersonalConversation(conversationId))) {
            showSendToExternalFriendNoPermissionWarning(context);
            WwLog.i(TAG, "checkMessageSendValidity", "isCorpAllowOutFriend false");
            return false;
        }

        if(!ConversationEngine.checkOtherMemberValidity(context, conversationId)) {
            WwLog.i(TAG, "checkMessageSendValidity", "checkOtherMemberValidity false");
            return false;
        }

        if(ConversationEngine.getInstance().checkShowMeberBanDialog(context, conversationId)) {
            WwLog.i(TAG, "checkMessageSendValidity", "checkShowMeberBanDialog");
            return false;
        }

        WwLog.i(TAG, "checkMessageSendValidity", "ret", true);
        return true;
    }

    public static boolean checkExternalFileMessageAvailable(Context context, long conversationId, CollectionEntity collection) {
        MessageItem item = null;
        // Items with content type 4 are resolved through filterVoiceMsg. Otherwise mFromType 1
        // uses the item itself and anything else uses the forwarded item. The collection must be
        // non-null.
        if((collection.mMsgItem != null) && (collection.mMsgItem.getContentType() == 4)) {
            item = CollectionFileEngine.getSingleInstance().filterVoiceMsg(collection);
        } else {
            if(collection.mFromType == 1) {
                item = collection.mMsgItem;
            } else {
                item = collection.mForwardMsg;
            }
        }

        long fileSize = 0L;
        boolean isLargeFile = false;
        boolean isLongVideo = false;
        boolean isHdVideo = false;
        // Chat-apply items, and items that are not new-user items, leave every flag false and
        // fileSize at 0.
        if((item != null) && !(item.isChatApplyMessageItem())) {
            if(item.isNewUserItem()) {
                switch(item.getContentType()) {
                    case 5:
                    case 17:
                    case 22:
                    case 23:
                    case 51: {
                        WwRichmessage.VideoMessage videoMsg = item.getVideoMessage();
                        if(videoMsg != null) {
                            // 20 MB
                            isHdVideo = videoMsg.size > 20971520L;
                        }
                        break;
                    }
                    case 7:
                    case 8:
                    case 14:
                    case 15:
                    case 19:
                    case 20:
                    case 48:
                    case 49: {
                        WwRichmessage.FileMessage fileMsg = item.getFileContent();
                        if(fileMsg != null) {
                            fileSize = fileMsg.size;
                            // 100 MB
                            isLargeFile = fileMsg.size > 104857600L;
                            int contentType = item.getContentType();
                            // 6 MB
                            isLongVideo = ((contentType == 7) || (contentType == 14)
                                    || (contentType == 19) || (contentType == 48)) && (fileMsg.size > 6291456L);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

        // External conversations are judged by the three flags. Others are judged by fileSize
        // alone, which stays 0 for the video cases above. A true result means the file may be
        // sent.
        if(ConversationEngine.getInstance().isExternal(conversationId)) {
            return !showExceedFileSizeDialog(context, isLargeFile, isHdVideo, isLongVideo);
        }

        return !MessageListFragment.isExceedMaxFileSize(context, fileSize);
    }

    public static void showDeleteMessageWarning(Context context, int requestCode, DialogInterface.OnClickListener clickListener) {
        // requestCode acts as a message count here: above 1 picks the multiple-message warning.
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(requestCode > 1 ? R.string.message_list_multiple_delete_message_warning
                : R.string.message_list_individual_delete_message_warning)
                , WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel), clickListener);
    }

    public static void showMessageDeletedPrompt(Context context) {
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.message_list_message_deleted_prompt)
                , WwUtil.getString(R.string.common_ok), null);
    }

    public static void showMessageRevokedPrompt(Context context) {
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.message_list_message_revoked_prompt),
                WwUtil.getString(R.string.common_ok), null);
    }

    public static long getReceiptEntryOutTimeSec() {
        // Seconds: 10 in tester mode, 120 otherwise.
        return WwConfig.IS_TESTER_MODE ? 10L : 120L;
    }

    /**
     * Resolved on every call from the current profile, so it follows a profile switch.
     */
    private static ConversationService getConversationService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetConversationService();
    }

    public void refreshMessageContent(long convId) {
        List<MessageItem> cachedItems = this.mMessageCache.get(Long.valueOf(convId));

        WwLog.i(TAG, "refreshMessageContent", convId, this.mMessageCache.size(), WwUtil.getSize(cachedItems));
        // Nothing is dispatched when the conversation has no cached items.
        if((cachedItems == null) || (cachedItems.size() < 1)) {
            return;
        }

        for (MessageItem item : cachedItems) {
            item.updateMessageExtra();
            item.refreshContent();
        }

        // Unlike clearMessage, this goes through SlowEventCenter with no conversation id attached.
        SlowEventCenter.getInstace().dispatchEvent("topic_message_list_update"
                , 100, 0, 0, null);
    }

    public void refreshCachedMessage() {
        // With no last message, remaining starts at 0. The loop then stops after the first
        // non-empty list. With a last message, it stops once the matching conversation is
        // refreshed. The update event is dispatched either way.
        int remaining = this.mLastMessage != null ? 1 : 0;
        // Empty lists are skipped before the remaining check, so they never end the loop.
        for (List<MessageItem> elem : this.mMessageCache.values()) {
            if(WwUtil.isEmpty(elem)) {
                continue;
            }

            MessageItem item = WwUtil.getFirstOne(elem);
            if(item != null
                    && item.getConversationID().equals(ConversationItem.ConversationID.getTemp(this.mLastMessage))) {

                for (MessageItem msgItem : elem) {
                    msgItem.updateMessageExtra();
                    msgItem.refreshContent();
                }

                --remaining;
                WwLog.v(TAG, "refreshCachedMessage", remaining);
            }

            if(remaining < 1) {
                break;
            }
        }

        SlowEventCenter.getInstace().dispatchEvent("topic_message_list_update"
                , 100, 0, 0, null);
    }

    public static EmojiInfo buildEmojiInfo(WwRichmessage.FileMessage file) {
        // Needs a non-empty md5 or url, otherwise the result is null. The md5 is preferred, and
        // when it is absent the MD5 of the url is used.
        if((file != null)
                && (((file.md5 != null) && (file.md5.length > 0))
                || ((file.url != null) && (file.url.length > 0)))) {
            EmojiInfo info = new EmojiInfo();
            info.setGroup(3);
            if((file.md5 != null) && (file.md5.length > 0)) {
                info.setMd5(StringUtil.getStringFromUTF8ByteString(file.md5));
            } else {
                info.setMd5(MD5Util.MD5Encode(file.url));
            }

            String name = StringUtil.getStringFromUTF8ByteString(file.fileName);
            info.setName(name);
            info.setEmoUrl(StringUtil.getStringFromUTF8ByteString(file.url));
            info.setDesc(name);
            // The long size is narrowed to int.
            info.setSize(((int) file.size));
            info.setFileId(StringUtil.getStringFromUTF8ByteString(file.fileId));
            info.setAeskey(file.aesKey);
            info.setState(0);
            Point size = new Point(file.width, file.height);
            // Scaled only when a side exceeds the dynamic-expression limit. Otherwise the original
            // width and height are kept.
            if((size.x > ExpressionManager.DYNAMIC_EXPRESSION_MAX_WRITE_PX_SIZE) || (size.y > ExpressionManager.DYNAMIC_EXPRESSION_MAX_WRITE_PX_SIZE)) {
                size = ImageUtils.getScaledSize(size.x, size.y, ExpressionManager.DYNAMIC_EXPRESSION_MAX_WRITE_PX_SIZE, true);
            }

            info.mWidth = size.x;
            info.mHeight = size.y;
            info.setCoverUrl(StringUtil.getStringFromUTF8ByteString(file.thumbnailFileId));
            WwLog.i(TAG, "buildEmojiInfo", info);
            return info;
        }

        return null;
    }

    public static WwRichmessage.FileMessage buildCloudDiskFileMessage(CloudDiskProto.ObjectID2FileIDItem objectID2FileIDItem, String fileName, long fileSize) {
        // Null when there is no item or no file id. The object id travels in extra as UTF-8.
        if ((objectID2FileIDItem == null) || (objectID2FileIDItem.fileid == null)) {
            return null;
        }

        WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
        fileMessage.fileId = objectID2FileIDItem.fileid;
        fileMessage.fileName = StringUtil.getUTF8Bytes(fileName);
        fileMessage.extra = StringUtil.getUTF8Bytes(objectID2FileIDItem.objectid);
        WwLog.i(TAG, "FileMsgSizeAssigned", "buildCloudDiskFileMessage size", fileSize);
        fileMessage.size = fileSize;
        return fileMessage;
    }

    public static Message buildFileMessage(String filePath) {
        // Width, height and length are 0 for a plain file. A null result means the path could not
        // be turned into a file message.
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, 0, 0, 0);
        if(fileMessage == null) {
            WwLog.w(TAG, "buildFileMessage return null and filePath is " + filePath);
            return null;
        }

        WwMessage.Message msg = new WwMessage.Message();
        // Content type 8, which is also in the file branch of checkExternalFileMessageAvailable.
        // The content is the serialized FileMessage bytes.
        msg.contentType = 8;
        msg.content = MessageNano.toByteArray(fileMessage);

        Message message = Message.NewMessage();
        message.setInfo(msg);
        return message;
    }

    public static WwRichmessage.FileMessage buildFileMessage(String filePath, int width, int height, int voideLength) {
        return MessageManager.buildFileMessage(filePath, width, height, voideLength, true);
    }
}
