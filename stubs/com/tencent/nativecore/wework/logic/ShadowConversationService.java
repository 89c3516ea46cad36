package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.DecryptConvMessageCallback;
import com.tencent.wework.foundation.callback.IAddMessageAlertCallback;
import com.tencent.wework.foundation.callback.ICancelMessageAlertCallback;
import com.tencent.wework.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.IConversationListCallback;
import com.tencent.wework.foundation.callback.ICoversationOperateCallback;
import com.tencent.wework.foundation.callback.ICreateConversationCallback;
import com.tencent.wework.foundation.callback.IDismissConversationCallback;
import com.tencent.wework.foundation.callback.IExitConversationCallback;
import com.tencent.wework.foundation.callback.IGetHistoryMessageCallback;
import com.tencent.wework.foundation.callback.IGetNewerMessageCallback;
import com.tencent.wework.foundation.callback.IHideConversationCallback;
import com.tencent.wework.foundation.callback.ILocalSendMessageCallback;
import com.tencent.wework.foundation.callback.IModifyConversationNameCallback;
import com.tencent.wework.foundation.callback.IPickMessageCallback;
import com.tencent.wework.foundation.callback.IRemoveMembersCallback;
import com.tencent.wework.foundation.callback.IRevokeMessageCallback;
import com.tencent.wework.foundation.callback.ISearchConversationCallback;
import com.tencent.wework.foundation.callback.ISearchMessageCallback;
import com.tencent.wework.foundation.callback.ISearchUserCallback;
import com.tencent.wework.foundation.callback.ISearchUserCallback2;
import com.tencent.wework.foundation.callback.ISendMessageCallback;
import com.tencent.wework.foundation.callback.ISetConversationTopCallback;
import com.tencent.wework.foundation.callback.ISetShieldCallback;
import com.tencent.wework.foundation.callback.SetConversationOpenCallback;
import com.tencent.wework.foundation.logic.ConversationService;
import com.tencent.wework.foundation.logic.ConversationService.IConversationAddMemberOperateCallback;
import com.tencent.wework.foundation.model.Conversation;
import com.tencent.wework.foundation.model.Message;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.model.pb.WwConversation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

/**
 * The native core's stand-in for the native methods of {@link ConversationService} (the SaaS core):
 * each answers plainly, as the core does with nothing to give (zero, false, an empty string, list
 * or message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back, and a conversation saved is kept under its
 * key (its type and remote id) and given back by that key.
 */
@Implements(ConversationService.class)
public class ShadowConversationService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeAddExternalChatWelcomeMsg(long handle, Conversation conversation) {
    }

    @Implementation
    protected void nativeClearCdnRule(long handle) {
    }

    @Implementation
    protected void nativeSaveDraft(long handle, Conversation conv, Message msg) {
    }

    @Implementation
    protected void nativeSearchConversationsAndUsersSliced(
            long handle,
            String keyword,
            ISearchUserCallback2 localUserCallback,
            ISearchUserCallback2 saasUserCallback,
            ISearchConversationCallback localConversationCallback,
            ISearchConversationCallback saasConversationCallback,
            ISearchMessageCallback localMessageCallback,
            ISearchMessageCallback saasMessageCallback) {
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
    protected void nativeAddLocalTextMessage(long handle, Conversation conversation, String str) {
    }

    @Implementation
    protected void nativeAddMembers(
            long handle,
            Conversation conversation,
            User[] users,
            String str,
            byte[] data,
            IConversationAddMemberOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, "", null, new User[0]));
    }

    @Implementation
    protected void nativeAddMemebersMergeWxFriend(
            long handle,
            Conversation conversation,
            User[] users,
            User[] users2,
            String str,
            byte[] data,
            IConversationAddMemberOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, "", null, new User[0]));
    }

    @Implementation
    protected void nativeAddMessageAlert(
            long handle,
            Conversation conversation,
            Message message,
            Date date,
            String str,
            IAddMessageAlertCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeAllowAddMembers(
            long handle,
            Conversation conversation,
            User user,
            User[] users,
            Message message,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeCancelMessageAlert(
            long handle,
            Message message,
            long id,
            ICancelMessageAlertCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeClearConfirmAddMember(long handle, Conversation conversation) {
    }

    @Implementation
    protected void nativeClearConvMsgs(
            long handle,
            Conversation conversation,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeClearConversationUnreadReachedClockCount(
            long handle,
            Conversation conversation) {
    }

    @Implementation
    protected void nativeCollapseVoiceText(
            long handle,
            Message message,
            IPickMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected boolean nativeConvSupportOfflineMsgAndDoHavePendingMember(
            long handle,
            Conversation conversation) {
        return false;
    }

    @Implementation
    protected void nativeCreateConversationWithoutCheck(
            long handle,
            String str,
            long id,
            User[] users,
            Conversation conversation,
            int value,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeDeleteMsg(long handle, Conversation conversation, Message message) {
    }

    @Implementation
    protected void nativeDeleteMsg(
            long handle,
            Conversation conversation,
            Message[] messages,
            ICommonResultCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected void nativeDismissConversation(
            long handle,
            Conversation conversation,
            IDismissConversationCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }

    @Implementation
    protected long nativeEstimateCurrentServerTime(long handle) {
        return 0;
    }

    @Implementation
    protected void nativeExitConversation(
            long handle,
            Conversation conversation,
            IExitConversationCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeFirstEnterConversation(long handle, Conversation conversation) {
    }

    @Implementation
    protected Conversation nativeGetCacheConversationByKey(long handle, int value, long id) {
        return NativeCore.get(handle, "Conversation/" + value + "/" + id, null);
    }

    @Implementation
    protected Conversation[] nativeGetCollectionConvList(long handle) {
        return new Conversation[0];
    }

    @Implementation
    protected void nativeGetConversationQRCode(
            long handle,
            Conversation conversation,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetConversationQRCode(
            long handle,
            Conversation conversation,
            String str,
            ICommonResultDataISBsCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0]));
    }

    @Implementation
    protected void nativeGetHistoryMessage(
            long handle,
            Conversation conversation,
            Message message,
            int value,
            boolean flag,
            IGetHistoryMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new Message[0]));
    }

    @Implementation
    protected void nativeGetNewerMessageListByMsg(
            long handle,
            Conversation conversation,
            long id,
            long id2,
            IGetNewerMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new com.tencent.wework.foundation.model.Message[0]));
    }

    @Implementation
    protected void nativeHideConversation(
            long handle,
            Conversation conversation,
            IHideConversationCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeIncrementMemberHotOfConversation(long handle, Conversation conversation) {
    }

    @Implementation
    protected void nativeLocalSendMessagesSerial(
            long handle,
            Conversation conversation,
            Message[] messages,
            ILocalSendMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null, null));
    }

    @Implementation
    protected void nativeLocalSendModelMessage(
            long handle,
            Conversation conversation,
            Message message,
            ILocalSendMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null, null));
    }

    @Implementation
    protected void nativeMarkMessageHandled(
            long handle,
            Conversation conversation,
            Message[] messages) {
    }

    @Implementation
    protected void nativeMarkReaded(long handle, Conversation conversation, boolean flag) {
    }

    @Implementation
    protected void nativeModifyConversationName(
            long handle,
            Conversation conversation,
            String str,
            IModifyConversationNameCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeModifyConversationNickName(
            long handle,
            Conversation conversation,
            String str,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeOperateConversationQRCode(
            long handle,
            int value,
            byte[] data,
            long id,
            ICommonStringCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
    }

    @Implementation
    protected void nativeReSendMessage(
            long handle,
            Conversation conversation,
            Message message,
            ISendMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeRecordRecentSearch(long handle, Conversation conversation) {
    }

    @Implementation
    protected void nativeRemoveMembers(
            long handle,
            Conversation conversation,
            User[] users,
            IRemoveMembersCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeRequestAddMemebers(
            long handle,
            Conversation conversation,
            User[] users,
            String str,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeRevokeMembers(
            long handle,
            Conversation conversation,
            User[] users,
            IRemoveMembersCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeRevokeMessage(
            long handle,
            Message message,
            IRevokeMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeRevokeMessageByAck(
            long handle,
            Message message,
            IRevokeMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSaveConversation(long handle, Conversation conversation) {
        WwConversation.Conversation info = conversation.getInfo();
        NativeCore.put(handle, "Conversation/" + info.type + "/" + info.remoteId, conversation);
    }

    @Implementation
    protected void nativeSaveDraft(long handle, Conversation conversation, boolean flag) {
    }

    @Implementation
    protected void nativeSaveGroupConvToContactList(
            long handle,
            Conversation conversation,
            boolean flag,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeSearchCollectedConversations(
            long handle,
            String str,
            IConversationListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(0, new com.tencent.wework.foundation.model.Conversation[0]));
    }

    @Implementation
    protected void nativeSearchConversationsAndUsers(
            long handle,
            String str,
            ISearchUserCallback2 callback,
            ISearchConversationCallback callback2,
            ISearchMessageCallback callback3) {
        NativeCore.callBack(callback, () -> callback.onResult(0, "", null));
        NativeCore.callBack(callback2, () -> callback2.onResult(0, null));
        NativeCore.callBack(callback3, () -> callback3.onResult(0, null));
    }

    @Implementation
    protected void nativeSearchForbiddenMembersInConversation(
            long handle,
            String str,
            Conversation conversation,
            boolean flag,
            ISearchUserCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeSearchMembersInConversation(
            long handle,
            String str,
            Conversation conversation,
            ISearchUserCallback callback,
            boolean flag) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeSearchMessagesInConversation(
            long handle,
            String str,
            Conversation conversation,
            ISearchMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(0, null));
    }

    @Implementation
    protected void nativeSendAck(long handle, Message message) {
    }

    @Implementation
    protected void nativeSendMessage(
            long handle,
            Conversation conversation,
            Message message,
            ISendMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeSendMessagesSerial(
            long handle,
            Conversation conversation,
            Message[] messages,
            ISendMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeSetConfirmAddMember(
            long handle,
            Conversation conversation,
            boolean flag,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSetConversationFlags(
            long handle,
            Conversation conversation,
            int[][] intss,
            ICreateConversationCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSetConversationRoomNewFlag(
            long handle,
            Conversation conversation,
            long id,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSetGroupNotification(
            long handle,
            Conversation conversation,
            byte[] richMessage,
            boolean flag,
            ICoversationOperateCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSetGroupSubAdmin(
            long handle,
            int value,
            Conversation conversation,
            User[] users,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeSetRoomOwner(
            long handle,
            Conversation conversation,
            User user,
            ICommonConversationOperateCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, ""));
    }

    @Implementation
    protected void nativeSetShield(
            long handle,
            Conversation conversation,
            boolean flag,
            ISetShieldCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSetShieldWithRemainTime(
            long handle,
            Conversation conversation,
            int value,
            ISetShieldCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSetTop(
            long handle,
            Conversation conversation,
            boolean flag,
            ISetConversationTopCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeSync(long handle) {
    }

    @Implementation
    protected void nativeTranslateVoiceText(
            long handle,
            Message message,
            boolean flag,
            IPickMessageCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null));
    }

    @Implementation
    protected void nativeUpdateConversationsFromSvr(
            long handle,
            byte[] conversationKeyList,
            IConversationListCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new com.tencent.wework.foundation.model.Conversation[0]));
    }

    @Implementation
    protected void nativeDecryptMessage(
            long handle,
            Conversation conversation,
            Message message,
            DecryptConvMessageCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, null, null));
    }

    @Implementation
    protected void nativeSetConversationOpen(
            long handle,
            Conversation conversation,
            boolean flag,
            SetConversationOpenCallback callback) {
        NativeCore.callBack(callback, () -> callback.onResult(NativeCore.ERROR_NO_NETWORK));
    }
}
