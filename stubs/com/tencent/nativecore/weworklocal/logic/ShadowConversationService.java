package com.tencent.nativecore.weworklocal.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.DecryptConvMessageCallback;
import com.tencent.weworklocal.foundation.callback.DecryptMsgCallback;
import com.tencent.weworklocal.foundation.callback.GetConversationQRCodeCallback;
import com.tencent.weworklocal.foundation.callback.GetDlnaVideoUrlCallback;
import com.tencent.weworklocal.foundation.callback.IAddMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICancelMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICheckChatPermissionCallback;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IConversationListCallback;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICreateConversationCallback;
import com.tencent.weworklocal.foundation.callback.IDismissConversationCallback;
import com.tencent.weworklocal.foundation.callback.IExitConversationCallback;
import com.tencent.weworklocal.foundation.callback.IFtnDownloadCallback;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IGetCDNRuleCallback;
import com.tencent.weworklocal.foundation.callback.IGetHistoryMessageCallback;
import com.tencent.weworklocal.foundation.callback.IGetNewerMessageCallback;
import com.tencent.weworklocal.foundation.callback.IHideConversationCallback;
import com.tencent.weworklocal.foundation.callback.ILocalSendMessageCallback;
import com.tencent.weworklocal.foundation.callback.IModifyConversationNameCallback;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.callback.IRemoveMembersCallback;
import com.tencent.weworklocal.foundation.callback.IRevokeMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISearchConversationCallback;
import com.tencent.weworklocal.foundation.callback.ISearchMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback2;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISetConversationTopCallback;
import com.tencent.weworklocal.foundation.callback.ISetShieldCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.callback.IWWFileDownloadCallback;
import com.tencent.weworklocal.foundation.callback.IWWFileUploadCallback;
import com.tencent.weworklocal.foundation.callback.SetConversationOpenCallback;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.FtnTransmissionJob;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.observer.IConversationObserver;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Date;

/**
 * The native core's stand-in for the native methods of {@link ConversationService} (the local
 * core): each answers plainly, as the core does with nothing to give (zero, false, an empty string,
 * list or message, a new handle for an object it makes); a request calls its callback back once, on
 * the main thread, with the failure, as no server can be reached (a search of what the core holds,
 * with the empty result); a value set is kept and read back, and a conversation saved is kept under
 * its key (its type and remote id) and given back by that key. A single chat is made, as the core
 * makes it, without a server, and kept; a message stored or sent (alone, or in turn with others,
 * each answered as a single send) is kept in its conversation (the send then fails) and the
 * conversation's history gives it back. A setting of a conversation that fails (top,
 * do-not-disturb, name, flags) gives the conversation back as it was.
 */
@Implements(ConversationService.class)
public class ShadowConversationService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeCreateConversationWithCustomUserList(
            long nativeHandle,
            String name,
            User[] users,
            byte[] customUserList,
            boolean openNickName,
            boolean saveToContact,
            int systemTagId,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeCreateConversation(
            long nativeHandle,
            String name,
            User[] getSize,
            Conversation conv,
            byte[] msgData,
            boolean isCorp,
            boolean lookForwardToSaas,
            int roomSource,
            ICommonConversationOperateCallback callback) {
        if (conv == null && getSize.length <= 2) {
            // A single chat (a user and oneself, or oneself alone) the core makes itself, without a
            // server: it keeps it under its key and gives back the one it keeps.
            Conversation single = nativeGetCacheConversationByKey(nativeHandle, 0, getSize[0].getRemoteId());
            if (single == null) {
                single = NativeCore.newObject(Conversation.class);
                WwConversation.Conversation info = new WwConversation.Conversation();
                info.id = single.getNativeHandle();
                info.remoteId = getSize[0].getRemoteId();
                info.name = name;
                info.memberList = new WwConversation.ConvMember[getSize.length];
                for (int i = 0; i < getSize.length; ++i) {
                    info.memberList[i] = new WwConversation.ConvMember();
                    info.memberList[i].userRemoteId = getSize[i].getRemoteId();
                }
                NativeCore.put(single.getNativeHandle(), "Info", MessageNano.toByteArray(info));
                nativeSaveConversation(nativeHandle, single);
            }
            Conversation made = single;
            NativeCore.callBack(callback, () -> callback.onResult(0, made, ""));
            return;
        }
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeOnCreateConversation(
            long nativeHandle,
            String name,
            User[] getSize,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeAddLocalMessage(long nativeHandle, Conversation conv, Message msg) {
        keepMessage(conv, msg);
    }

    /**
     * Keeps a message stored or sent in the conversation, as the core does: with its local id,
     * conversation, sender and time; the conversation's history gives it back, and its observers
     * are told of it.
     */
    private static void keepMessage(Conversation conv, Message msg) {
        WwMessage.Message info = msg.getInfo();
        info.id = msg.getNativeHandle();
        info.conversationId = conv.getInfo().id;
        info.sender = NativeCore.account().vid;
        info.sendTime = (int) (System.currentTimeMillis() / 1000);
        msg.setInfo(info);
        ArrayList<Message> messages = NativeCore.get(conv.getNativeHandle(), "Messages", new ArrayList<>());
        messages.add(msg);
        NativeCore.put(conv.getNativeHandle(), "Messages", messages);
        for (Object observer : NativeCore.get(conv.getNativeHandle(), "Observers", new ArrayList<>())) {
            NativeCore.callBack(observer,
                    () -> ((IConversationObserver) observer).onAddMessages(conv, new Message[]{msg}, false));
        }
    }

    @Implementation
    protected void nativeSendMessage(
            long nativeHandle,
            Conversation conv,
            Message msg,
            ISendMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeSendMessage(
            long nativeHandle,
            Conversation conv,
            Message msg,
            ILocalSendMessageCallback callback) {
        // No server can be reached: the message is kept, failed (state 3).
        WwMessage.Message info = msg.getInfo();
        info.state = 3;
        msg.setInfo(info);
        keepMessage(conv, msg);
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, conv, msg));
    }

    @Implementation
    protected void nativeReSendMessage(
            long nativeHandle,
            Conversation conv,
            Message msg,
            ISendMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeGetNewerMessageListByMsg(
            long nativeHandle,
            Conversation conv,
            long seq,
            long count,
            IGetNewerMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Message[0]));
    }

    @Implementation
    protected void nativeGetHistoryMessage(
            long nativeHandle,
            Conversation conv,
            Message msg,
            int count,
            boolean isNext,
            IGetHistoryMessageCallback callback) {
        // The messages the core keeps before the one given, newest first; older ones need the
        // server.
        ArrayList<Message> kept = NativeCore.get(conv.getNativeHandle(), "Messages", new ArrayList<>());
        ArrayList<Message> history = new ArrayList<>();
        for (int i = (msg == null ? kept.size() : kept.indexOf(msg)) - 1; i >= 0 && history.size() < count; --i) {
            history.add(kept.get(i));
        }
        int error = history.isEmpty() ? NativeCore.ERROR_NO_NETWORK : 0;
        NativeCore.callBack(callback, () -> callback.onResult(error, history.toArray(new Message[0])));
    }

    @Implementation
    protected void nativeIncrementMemberHotOfConversation(long nativeHandle, Conversation conv) {
    }

    @Implementation
    protected void nativeDeleteMsg(long nativeHandle, Conversation conv, Message msg) {
    }

    @Implementation
    protected void nativeDeleteMsg(
            long nativeHandle,
            Conversation conv,
            Message[] msgs,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeClearConvMsgs(
            long nativeHandle,
            Conversation conv,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeClearConversationUnreadReachedClockCount(
            long nativeHandle,
            Conversation conv) {
    }

    @Implementation
    protected Conversation nativeGetCacheConversationByKey(
            long nativeHandle,
            int conversationKeyType,
            long uniKey) {
        return NativeCore.get(nativeHandle, "Conversation/" + conversationKeyType + "/" + uniKey, null);
    }

    @Implementation
    protected void nativeDismissConversation(
            long nativeHandle,
            Conversation conv,
            IDismissConversationCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSetConversationOpen(
            long nativeHandle,
            Conversation conv,
            boolean that,
            SetConversationOpenCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected boolean nativeConvSupportOfflineMsgAndDoHavePendingMember(
            long nativeHandle,
            Conversation conv) {
        return false;
    }

    @Implementation
    protected void nativeFirstEnterConversation(long nativeHandle, Conversation conv) {
    }

    @Implementation
    protected void nativeShowConversation(long nativeHandle, Conversation conv) {
    }

    @Implementation
    protected void nativeUpdateConversationsFromSvr(
            long nativeHandle,
            Conversation conv,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeDecryptMessage(
            long nativeHandle,
            Conversation conv,
            Message msg,
            DecryptConvMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeSearchCollectedConversations(
            long nativeHandle,
            String keyword,
            IConversationListCallback conversationCallback) {
        NativeCore.callBack(conversationCallback,
                () -> conversationCallback.onResult(0, new Conversation[0]));
    }

    @Implementation
    protected void nativeSendMessagesSerial(
            long nativeHandle,
            Conversation conv,
            Message[] msgs,
            ISendMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeSendMessagesSerial(
            long nativeHandle,
            Conversation conv,
            Message[] msgs,
            ILocalSendMessageCallback callback) {
        // Each is sent in turn, as a single send is.
        for (Message msg : msgs) {
            nativeSendMessage(nativeHandle, conv, msg, callback);
        }
    }

    @Implementation
    protected void nativeMarkReaded(
            long nativeHandle,
            Conversation conv,
            boolean includeSmartAlert) {
    }

    @Implementation
    protected void nativeMarkReaded(long nativeHandle, Conversation conv) {
    }

    @Implementation
    protected void nativeMarkMessageHandled(long nativeHandle, Conversation conv, Message[] msgs) {
    }

    @Implementation
    protected void nativeSetTop(
            long nativeHandle,
            Conversation conv,
            boolean that,
            ISetConversationTopCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, conv));
    }

    @Implementation
    protected void nativeAddMembers(
            long nativeHandle,
            Conversation conv,
            User[] newMems,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeAddMembersWithoutCheck(
            long nativeHandle,
            Conversation conv,
            User[] newMems,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeRemoveMembers(
            long nativeHandle,
            Conversation conv,
            User[] removeMems,
            IRemoveMembersCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeAddMessageAlert(
            long nativeHandle,
            Conversation conv,
            Message msg,
            Date date,
            String activityId,
            IAddMessageAlertCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeCancelMessageAlert(
            long nativeHandle,
            Message msg,
            long seq,
            ICancelMessageAlertCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeRevokeMessage(
            long nativeHandle,
            Message msg,
            IRevokeMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeRevokeMessageByAck(
            long nativeHandle,
            Message msg,
            IRevokeMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSendAck(long nativeHandle, Message msg) {
    }

    @Implementation
    protected void nativeSearchMessagesInConversation(
            long nativeHandle,
            String keyword,
            Conversation lastconv,
            ISearchMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeSearchForbiddenMembersInConversation(
            long nativeHandle,
            String keyword,
            Conversation conversation,
            boolean onlyAdmin,
            ISearchUserCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeModifyConversationName(
            long nativeHandle,
            Conversation conversation,
            String newName,
            IModifyConversationNameCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, conversation, ""));
    }

    @Implementation
    protected void nativeSetRoomOwner(
            long nativeHandle,
            Conversation conversation,
            User newOwner,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeExitConversation(
            long nativeHandle,
            Conversation conv,
            IExitConversationCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeSetConfirmAddMember(
            long nativeHandle,
            Conversation conv,
            boolean that,
            ICreateConversationCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeClearConfirmAddMember(long nativeHandle, Conversation conv) {
    }

    @Implementation
    protected void nativeHideConversation(
            long nativeHandle,
            Conversation conv,
            IHideConversationCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeGetConversationQRCode(
            long nativeHandle,
            Conversation conv,
            GetConversationQRCodeCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeGetConversationQRCode(
            long nativeHandle,
            Conversation conv,
            String inviterId,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeOperateConversationQRCode(
            long nativeHandle,
            Conversation conv,
            int operate,
            byte[] qrCodeInfo,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeRevokeMembers(
            long nativeHandle,
            Conversation conv,
            User[] users,
            IRemoveMembersCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeModifyConversationNickName(
            long nativeHandle,
            Conversation conv,
            String nickName,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeResendOutFileMsg(
            long nativeHandle,
            long msgId,
            byte[] homeworkBaseUrl,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeManualSortMembers(
            long nativeHandle,
            Conversation conv,
            User[] users,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeTranslateVoiceText(
            long nativeHandle,
            Message msg,
            boolean translate,
            IPickMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeTranslateVoiceText(
            long nativeHandle,
            String voiceText,
            byte[] accesstoken,
            long msgId,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeCollapseVoiceText(
            long nativeHandle,
            Message msg,
            IPickMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSetConversationFlags(
            long nativeHandle,
            Conversation conv,
            int[][] flags,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, conv, ""));
    }

    @Implementation
    protected void nativeSetConversationRoomNewFlag(
            long nativeHandle,
            Conversation conv,
            long roomNewFlag,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSaveDraft(long nativeHandle, Conversation conv, Message msg) {
    }

    @Implementation
    protected void nativeSetShield(
            long nativeHandle,
            Conversation conv,
            boolean isShield,
            ISetShieldCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, conv));
    }

    @Implementation
    protected void nativeSetShieldWithRemainTime(
            long nativeHandle,
            Conversation conv,
            int remainTime,
            ISetShieldCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, conv));
    }

    @Implementation
    protected void nativeSaveGroupConvToContactList(
            long nativeHandle,
            Conversation conv,
            boolean isCollect,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected Conversation[] nativeGetCollectionConvList(long nativeHandle) {
        return new Conversation[0];
    }

    @Implementation
    protected void nativeSetGroupSubAdmin(
            long nativeHandle,
            int action,
            Conversation base,
            User[] users,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeSaveConversation(long nativeHandle, Conversation conv) {
        WwConversation.Conversation info = conv.getInfo();
        NativeCore.put(nativeHandle, "Conversation/" + info.type + "/" + info.remoteId, conv);
    }

    @Implementation
    protected void nativeRequestAddMemebers(
            long nativeHandle,
            Conversation base,
            User[] users,
            String refusalReason,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeAllowAddMembers(
            long nativeHandle,
            Conversation base,
            User fromUser,
            User[] allowAddUsers,
            Message msg,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeAddMemebersMergeWxFriend(
            long nativeHandle,
            Conversation conversation,
            User[] needAddMembers,
            User[] allContacts,
            String extra,
            byte[] shareMessagesData,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeSetGroupNotification(
            long nativeHandle,
            Conversation base,
            byte[] notification,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSearchConversationsAndUsers(
            long nativeHandle,
            String keyword,
            ISearchUserCallback2 userCallback,
            ISearchConversationCallback conversationCallback,
            ISearchMessageCallback messageCallback) {
        NativeCore.callBack(userCallback, () -> userCallback.onResult(0, "", null));
        NativeCore.callBack(conversationCallback, () -> conversationCallback.onResult(0, null));
        NativeCore.callBack(messageCallback, () -> messageCallback.onResult(0, null));
    }

    @Implementation
    protected void nativeSearchConversationsAndUsersSliced(
            long nativeHandle,
            String keyword,
            ISearchUserCallback2 localUserCallback,
            ISearchUserCallback2 saasUserCallback,
            ISearchConversationCallback localConversationCallback,
            ISearchConversationCallback saasConversationCallback,
            ISearchMessageCallback localMessageCallback,
            ISearchMessageCallback saasMessageCallback,
            boolean hasMoreData) {
        NativeCore.callBack(localUserCallback, () -> localUserCallback.onResult(0, "", null));
        NativeCore.callBack(saasUserCallback, () -> saasUserCallback.onResult(0, "", null));
        NativeCore.callBack(localConversationCallback,
                () -> localConversationCallback.onResult(0, null));
        NativeCore.callBack(saasConversationCallback,
                () -> saasConversationCallback.onResult(0, null));
        NativeCore.callBack(localMessageCallback, () -> localMessageCallback.onResult(0, null));
        NativeCore.callBack(saasMessageCallback, () -> saasMessageCallback.onResult(0, null));
    }

    @Implementation
    protected void nativeSearchMembersInConversation(
            long nativeHandle,
            String keyword,
            Conversation conversation,
            ISearchUserCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeRecordRecentSearch(long nativeHandle, Conversation conversation) {
    }

    @Implementation
    protected static void ChatTaskOnUploadCdnBinComplete(
            long chatTaskPointer,
            int errorCode,
            String fileid,
            String str,
            String md5) {
    }

    @Implementation
    protected static void ChatTaskOnRenewCdnBinComplete(
            long chatTaskPointer,
            int errorCode,
            String[] fileIds,
            int[] existFlags) {
    }

    @Implementation
    protected static void ChatTaskOnUploadCdnBinProgress(
            long chatTaskPointer,
            String filekey,
            int i,
            int i1) {
    }

    @Implementation
    protected void nativeCheckChatPermission(
            long nativeHandle,
            ArrayList<User> users,
            int opType,
            ICheckChatPermissionCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new User[0]));
    }

    @Implementation
    protected void nativePickMessage(
            long nativeHandle,
            long messageId,
            IPickMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSendMessageToSingle(
            long nativeHandle,
            long conversationId,
            Message iMsg,
            ISendMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeNewReadBurnMessage(
            long nativeHandle,
            Message message,
            int type,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeCheckReadBurnMessageHasRead(long nativeHandle, Message message) {
    }

    @Implementation
    protected void nativeRevokeMessageByReceiptMode(
            long nativeHandle,
            Message msg,
            IRevokeMessageCallback cb) {
        NativeCore.callBack(cb, () -> cb.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSearchConversationsAndUsersLocal(
            long nativeHandle,
            String searchKey,
            ISearchUserCallback2 callback,
            ISearchConversationCallback callback2,
            ISearchMessageCallback callback3) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", null));
        NativeCore.callBack(callback2, () -> callback2.onResult(0, null));
        NativeCore.callBack(callback3, () -> callback3.onResult(0, null));
    }

    @Implementation
    protected boolean nativeCheckUserNeedChatApply(long nativeHandle, User mailUser) {
        return false;
    }

    @Implementation
    protected void nativeCheckUserSendMsgRight(
            long nativeHandle,
            User mailUser,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeGetCdnRule(long nativeHandle, IGetCDNRuleCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], false));
    }

    @Implementation
    protected void nativeFtnUploadFileOnPath(
            long nativeHandle,
            boolean flag,
            String filePath,
            IFtnUploadCallback callback,
            IFtnProgressCallback callback2) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0], ""));
        NativeCore.callBack(callback2,
                () -> callback2.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeFtnStopDownloadFile(long nativeHandle, String fileId) {
    }

    @Implementation
    protected void nativeClearCdnRule(long nativeHandle) {
    }

    @Implementation
    protected void nativeGetAttachMessagesInAllConv(
            long nativeHandle,
            IGetNewerMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Message[0]));
    }

    @Implementation
    protected byte[] nativeConvertToProtocolMessage(long nativeHandle, Message message) {
        return new byte[0];
    }

    @Implementation
    protected void nativeSetOwnerManagerOnly(
            long nativeHandle,
            Conversation conversaton,
            boolean ownerOnly,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSetAllForbidden(
            long nativeHandle,
            Conversation conversaton,
            boolean forbidden,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeCreateFeedbackConversation(
            long nativeHandle,
            ICreateConversationCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected long nativeEstimateCurrentServerTime(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeApproveChatApplication(
            long nativeHandle,
            long vid,
            String content,
            int ctime,
            long messageId,
            ISuccessCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected String nativeGetDownloadTemporaryPath(long nativeHandle, String decriptPath) {
        return "";
    }

    @Implementation
    protected FtnTransmissionJob nativeFtnQueryDownload(long nativeHandle, String fileId) {
        return null;
    }

    @Implementation
    protected void nativeFtnStopUploadFile(long nativeHandle, String filePath) {
    }

    @Implementation
    protected boolean nativeConversationNeedEncrypt(long nativeHandle, Conversation conversation) {
        return false;
    }

    @Implementation
    protected void nativeReportDownFileAudit(
            long nativeHandle,
            String md5,
            int value,
            long senderId,
            long msgId) {
    }

    @Implementation
    protected void nativeReportSendFileAudit(
            long nativeHandle,
            String md5,
            long msgId,
            int value,
            long id,
            String str) {
    }

    @Implementation
    protected int nativeGetSyncState(long nativeHandle) {
        return 0;
    }

    @Implementation
    protected void nativeReportUnreadCount(long nativeHandle) {
    }

    @Implementation
    protected void nativeFetchSessionList(long nativeHandle, ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeSync(long nativeHandle) {
    }

    @Implementation
    protected void nativeGetRecentSearchDatas(
            long nativeHandle,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, new byte[0]));
    }

    @Implementation
    protected void nativeCreateSpecialConversation(
            long nativeHandle,
            int value,
            long businessId,
            ICreateConversationCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeWWFileUploadFileOnPath(
            long nativeHandle,
            byte[] request,
            IWWFileUploadCallback callback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeWWFtnUploadFileOnPath(
            long nativeHandle,
            boolean isImage,
            String filePath,
            IFtnUploadCallback callback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0], ""));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeGetDlnaVideoUrl(
            long nativeHandle,
            String fileId,
            byte[] aesKey,
            long fileSize,
            String fileName,
            GetDlnaVideoUrlCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeFtnDownloadFileToPath(
            long nativeHandle,
            String fileId,
            String fileName,
            String url,
            boolean isImage,
            long fileSize,
            String downloadFilePath,
            byte[] encryptKey,
            byte[] randomKey,
            byte[] sessionId,
            IFtnDownloadCallback callback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeDecryptMessage(
            long nativeHandle,
            byte[] sessionId,
            Message message,
            DecryptMsgCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeWWFileDownloadFileToPath(
            long nativeHandle,
            byte[] request,
            IWWFileDownloadCallback callback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeGetConversationListByKey(
            long nativeHandle,
            byte[] keyList,
            IConversationListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Conversation[0]));
    }

    @Implementation
    protected void nativeCheckMessageMatchSensitiveWords(
            long nativeHandle,
            byte[] message,
            ICommonBooleanCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(false));
    }

    @Implementation
    protected void nativeSetMembersForbiddenState(
            long nativeHandle,
            Conversation conversation,
            User[] users,
            int state,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeReportStateAppTask(
            long nativeHandle,
            Conversation conversation,
            byte[] clickTaskcardBtn,
            Message message,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeCompleteNetworkDetect(
            long nativeHandle,
            ICommonResultCallback processCallback,
            ICommonResultCallback resultCallback) {
        NativeCore.callBack(processCallback,
                () -> processCallback.onResult(NativeCore.ERROR_NO_NETWORK));
        NativeCore.callBack(resultCallback,
                () -> resultCallback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeReportNetworkDetectLog(long nativeHandle) {
    }

    @Implementation
    protected void nativeReportCrashLog(long nativeHandle) {
    }

    @Implementation
    protected void nativeGetFileCode(
            long nativeHandle,
            byte[] appId,
            byte[] fileRecKey,
            byte[] fileTitle,
            byte[] fileMd5,
            byte[] ticket,
            long fileSize,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeGetDLManifest(
            long nativeHandle,
            String currentVersion,
            boolean fromServer,
            ICommonResultDataCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0]));
    }

    @Implementation
    protected void nativeAddConversationListObserver(
            long nativeHandle,
            @ClassName("com.tencent.weworklocal.foundation.logic.ConversationService$ConversationListObserverInternal") Object observer) {
    }
}
