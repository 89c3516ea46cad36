package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.MessageNano;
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
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.Conversation;
import com.tencent.wework.foundation.model.Message;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.model.pb.LocalJNI;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import java.util.Date;

/**
 * Java facade of the native conversation service of the current profile: sending and reading
 * messages, members, search and conversation settings. Every call passes mNativeHandle and must run on the
 * main thread.
 */
public class ConversationService extends NativeHandleHolder {

    public interface IConversationAddMemberOperateCallback {
        void onResult(int result, Conversation conversation, String errDesc, WwRichmessage.MultiRoomTipsList subtipsList,
                      User[] mergedFriendsList);
    }

    protected ConversationService(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0L, "ConversationService init");
        mNativeHandle = nativeHandle;
    }

    public static ConversationService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
    }

    public void AddExternalChatWelcomeMsg(Conversation conversation) {
        Check.ensureInMainThread();
        nativeAddExternalChatWelcomeMsg(mNativeHandle, conversation);
    }

    /** Keeps msg as the conversation's draft; a null msg clears it. */
    public void SaveDraft(Conversation conv, Message msg) {
        Check.ensureInMainThread();
        nativeSaveDraft(mNativeHandle, conv, msg);
    }

    /**
     * Searches users, conversations and messages for keyword, reporting each part to its own
     * callback as soon as it is found, the local and the cloud results apart.
     */
    public void SearchConversationsAndUsersSliced(String keyword, ISearchUserCallback2 localUserCallback, ISearchUserCallback2 saasUserCallback, ISearchConversationCallback localConversationCallback, ISearchConversationCallback saasConversationCallback, ISearchMessageCallback localMessageCallback, ISearchMessageCallback saasMessageCallback) {
        Check.ensureInMainThread();
        nativeSearchConversationsAndUsersSliced(mNativeHandle, keyword, localUserCallback, saasUserCallback, localConversationCallback, saasConversationCallback, localMessageCallback, saasMessageCallback);
    }

    /** Drops the CDN rules the core holds, so they are fetched again. */
    public void ClearCdnRule() {
        nativeClearCdnRule(mNativeHandle);
    }

    public void AddLocalTextMessage(Conversation conversation, String text) {
        Check.ensureInMainThread();
        nativeAddLocalTextMessage(mNativeHandle, conversation, text);
    }

    public void AddMembers(Conversation conversation, User[] users, String str, byte[] data, IConversationAddMemberOperateCallback callback) {
        Check.ensureInMainThread();
        nativeAddMembers(mNativeHandle, conversation, users, str, data, callback);
    }

    public void AddMemebersMergeWxFriend(Conversation conversation, User[] users, User[] users2, String str, byte[] data, IConversationAddMemberOperateCallback callback) {
        Check.ensureInMainThread();
        nativeAddMemebersMergeWxFriend(mNativeHandle, conversation, users, users2, str, data, callback);
    }

    public void AddMessageAlert(Conversation conversation, Message message, Date date, String str, IAddMessageAlertCallback callback) {
        Check.ensureInMainThread();
        nativeAddMessageAlert(mNativeHandle, conversation, message, date, str, callback);
    }

    public void AllowAddMembers(Conversation conversation, User user, User[] users, Message message, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeAllowAddMembers(mNativeHandle, conversation, user, users, message, callback);
    }

    public void CancelMessageAlert(Message message, long id, ICancelMessageAlertCallback callback) {
        Check.ensureInMainThread();
        nativeCancelMessageAlert(mNativeHandle, message, id, callback);
    }

    public void ClearConfirmAddMember(Conversation conversation) {
        Check.ensureInMainThread();
        nativeClearConfirmAddMember(mNativeHandle, conversation);
    }

    public void ClearConvMsgs(Conversation conversation, ICommonResultCallback callback) {
        Check.ensureInMainThread();
        nativeClearConvMsgs(mNativeHandle, conversation, callback);
    }

    public void ClearConversationUnreadReachedClockCount(Conversation conversation) {
        Check.ensureInMainThread();
        nativeClearConversationUnreadReachedClockCount(mNativeHandle, conversation);
    }

    public void CollapseVoiceText(Message message, IPickMessageCallback callback) {
        Check.ensureInMainThread();
        nativeCollapseVoiceText(mNativeHandle, message, callback);
    }

    public boolean ConvSupportOfflineMsgAndDoHavePendingMember(Conversation conversation) {
        Check.ensureInMainThread();
        return nativeConvSupportOfflineMsgAndDoHavePendingMember(mNativeHandle, conversation);
    }

    public void CreateConversationWithoutCheck(String name, long id, User[] users, Conversation conversation, int value, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeCreateConversationWithoutCheck(mNativeHandle, name, id, users, conversation, value, callback);
    }

    public void DeleteMsg(Conversation conversation, Message message) {
        Check.ensureInMainThread();
        nativeDeleteMsg(mNativeHandle, conversation, message);
    }

    public void DeleteMsg(Conversation conversation, Message[] messages, ICommonResultCallback callback) {
        Check.ensureInMainThread();
        nativeDeleteMsg(mNativeHandle, conversation, messages, callback);
    }

    public void DismissConversation(Conversation conversation, IDismissConversationCallback callback) {
        Check.ensureInMainThread();
        nativeDismissConversation(mNativeHandle, conversation, callback);
    }

    public long EstimateCurrentServerTime() {
        Check.ensureInMainThread();
        return nativeEstimateCurrentServerTime(mNativeHandle);
    }

    public void ExitConversation(Conversation conversation, IExitConversationCallback callback) {
        Check.ensureInMainThread();
        nativeExitConversation(mNativeHandle, conversation, callback);
    }

    public void FirstEnterConversation(Conversation conversation) {
        Check.ensureInMainThread();
        nativeFirstEnterConversation(mNativeHandle, conversation);
    }

    public Conversation GetCacheConversationByKey(int value, long id) {
        Check.ensureInMainThread();
        return nativeGetCacheConversationByKey(mNativeHandle, value, id);
    }

    public Conversation[] GetCollectionConvList() {
        Check.ensureInMainThread();
        return nativeGetCollectionConvList(mNativeHandle);
    }

    public void GetConversationQRCode(Conversation conversation, ICommonResultDataISBsCallback callback) {
        Check.ensureInMainThread();
        nativeGetConversationQRCode(mNativeHandle, conversation, callback);
    }

    public void GetConversationQRCode(Conversation conversation, String inviterId, ICommonResultDataISBsCallback callback) {
        Check.ensureInMainThread();
        nativeGetConversationQRCode(mNativeHandle, conversation, inviterId, callback);
    }

    public void GetHistoryMessage(Conversation conversation, Message message, int value, boolean flag, IGetHistoryMessageCallback callback) {
        Check.ensureInMainThread();
        nativeGetHistoryMessage(mNativeHandle, conversation, message, value, flag, callback);
    }

    public void GetNewerMessageListByMsg(Conversation conversation, long id, long id2, IGetNewerMessageCallback callback) {
        Check.ensureInMainThread();
        nativeGetNewerMessageListByMsg(mNativeHandle, conversation, id, id2, callback);
    }

    public void HideConversation(Conversation conversation, IHideConversationCallback callback) {
        Check.ensureInMainThread();
        nativeHideConversation(mNativeHandle, conversation, callback);
    }

    public void IncrementMemberHotOfConversation(Conversation conversation) {
        Check.ensureInMainThread();
        nativeIncrementMemberHotOfConversation(mNativeHandle, conversation);
    }

    public void LocalSendMessagesSerial(Conversation conversation, Message[] messages, ILocalSendMessageCallback callback) {
        Check.ensureInMainThread();
        nativeLocalSendMessagesSerial(mNativeHandle, conversation, messages, callback);
    }

    public void LocalSendModelMessage(Conversation conversation, Message message, ILocalSendMessageCallback callback) {
        Check.ensureInMainThread();
        nativeLocalSendModelMessage(mNativeHandle, conversation, message, callback);
    }

    public void MarkMessageHandled(Conversation conversation, Message[] messages) {
        Check.ensureInMainThread();
        nativeMarkMessageHandled(mNativeHandle, conversation, messages);
    }

    public void MarkReaded(Conversation conversation, boolean flag) {
        Check.ensureInMainThread();
        nativeMarkReaded(mNativeHandle, conversation, flag);
    }

    public void ModifyConversationName(Conversation conversation, String name, IModifyConversationNameCallback callback) {
        Check.ensureInMainThread();
        nativeModifyConversationName(mNativeHandle, conversation, name, callback);
    }

    public void ModifyConversationNickName(Conversation conversation, String nickName, ICoversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeModifyConversationNickName(mNativeHandle, conversation, nickName, callback);
    }

    public void OperateConversationQRCode(int value, byte[] data, long id, ICommonStringCallback callback) {
        Check.ensureInMainThread();
        nativeOperateConversationQRCode(mNativeHandle, value, data, id, callback);
    }

    public void ReSendMessage(Conversation conversation, Message message, ISendMessageCallback callback) {
        Check.ensureInMainThread();
        nativeReSendMessage(mNativeHandle, conversation, message, callback);
    }

    public void RecordRecentSearch(Conversation conversation) {
        Check.ensureInMainThread();
        nativeRecordRecentSearch(mNativeHandle, conversation);
    }

    public void RemoveMembers(Conversation conversation, User[] users, IRemoveMembersCallback callback) {
        Check.ensureInMainThread();
        nativeRemoveMembers(mNativeHandle, conversation, users, callback);
    }

    public void RequestAddMemebers(Conversation conversation, User[] users, String str, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeRequestAddMemebers(mNativeHandle, conversation, users, str, callback);
    }

    public void RevokeMembers(Conversation conversation, User[] users, IRemoveMembersCallback callback) {
        Check.ensureInMainThread();
        nativeRevokeMembers(mNativeHandle, conversation, users, callback);
    }

    public void RevokeMessage(Message message, IRevokeMessageCallback callback) {
        Check.ensureInMainThread();
        nativeRevokeMessage(mNativeHandle, message, callback);
    }

    public void RevokeMessageByAck(Message message, IRevokeMessageCallback callback) {
        Check.ensureInMainThread();
        nativeRevokeMessageByAck(mNativeHandle, message, callback);
    }

    public void SaveConversation(Conversation conversation) {
        Check.ensureInMainThread();
        nativeSaveConversation(mNativeHandle, conversation);
    }

    public void SaveDraft(Conversation conversation, boolean flag) {
        Check.ensureInMainThread();
        nativeSaveDraft(mNativeHandle, conversation, flag);
    }

    public void SaveGroupConvToContactList(Conversation conversation, boolean flag, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeSaveGroupConvToContactList(mNativeHandle, conversation, flag, callback);
    }

    public void SearchCollectedConversations(String keyword, IConversationListCallback callback) {
        Check.ensureInMainThread();
        nativeSearchCollectedConversations(mNativeHandle, keyword, callback);
    }

    public void SearchConversationsAndUsers(String keyword, ISearchUserCallback2 callback, ISearchConversationCallback callback2, ISearchMessageCallback callback3) {
        Check.ensureInMainThread();
        nativeSearchConversationsAndUsers(mNativeHandle, keyword, callback, callback2, callback3);
    }

    public void SearchForbiddenMembersInConversation(String keyword, Conversation conversation, boolean flag, ISearchUserCallback callback) {
        Check.ensureInMainThread();
        nativeSearchForbiddenMembersInConversation(mNativeHandle, keyword, conversation, flag, callback);
    }

    public void SearchMembersInConversation(String keyword, Conversation conversation, ISearchUserCallback callback, boolean flag) {
        Check.ensureInMainThread();
        nativeSearchMembersInConversation(mNativeHandle, keyword, conversation, callback, flag);
    }

    public void SearchMessagesInConversation(String keyword, Conversation conversation, ISearchMessageCallback callback) {
        Check.ensureInMainThread();
        nativeSearchMessagesInConversation(mNativeHandle, keyword, conversation, callback);
    }

    public void SendAck(Message message) {
        Check.ensureInMainThread();
        nativeSendAck(mNativeHandle, message);
    }

    public void SendMessage(Conversation conversation, Message message, ISendMessageCallback callback) {
        Check.ensureInMainThread();
        nativeSendMessage(mNativeHandle, conversation, message, callback);
    }

    public void SendMessagesSerial(Conversation conversation, Message[] messages, ISendMessageCallback callback) {
        Check.ensureInMainThread();
        nativeSendMessagesSerial(mNativeHandle, conversation, messages, callback);
    }

    public void SetConfirmAddMember(Conversation conversation, boolean flag, ICoversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeSetConfirmAddMember(mNativeHandle, conversation, flag, callback);
    }

    public void SetConversationFlags(Conversation conversation, int[][] intss, ICreateConversationCallback callback) {
        Check.ensureInMainThread();
        nativeSetConversationFlags(mNativeHandle, conversation, intss, callback);
    }

    public void SetConversationRoomNewFlag(Conversation conversation, long id, ICoversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeSetConversationRoomNewFlag(mNativeHandle, conversation, id, callback);
    }

    public void SetGroupNotification(Conversation conversation, WwRichmessage.RichMessage richMessage, boolean flag, ICoversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeSetGroupNotification(mNativeHandle, conversation, MessageNano.toByteArray(richMessage), flag, callback);
    }

    public void SetGroupSubAdmin(int value, Conversation conversation, User[] users, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeSetGroupSubAdmin(mNativeHandle, value, conversation, users, callback);
    }

    public void SetRoomOwner(Conversation conversation, User user, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        nativeSetRoomOwner(mNativeHandle, conversation, user, callback);
    }

    public void SetShield(Conversation conversation, boolean flag, ISetShieldCallback callback) {
        Check.ensureInMainThread();
        nativeSetShield(mNativeHandle, conversation, flag, callback);
    }

    public void SetShieldWithRemainTime(Conversation conversation, int value, ISetShieldCallback callback) {
        Check.ensureInMainThread();
        nativeSetShieldWithRemainTime(mNativeHandle, conversation, value, callback);
    }

    public void SetTop(Conversation conversation, boolean flag, ISetConversationTopCallback callback) {
        Check.ensureInMainThread();
        nativeSetTop(mNativeHandle, conversation, flag, callback);
    }

    public void Sync() {
        Check.ensureInMainThread();
        nativeSync(mNativeHandle);
    }

    public void TranslateVoiceText(Message message, boolean flag, IPickMessageCallback callback) {
        Check.ensureInMainThread();
        nativeTranslateVoiceText(mNativeHandle, message, flag, callback);
    }

    public void UpdateConversationsFromSvr(LocalJNI.ConversationKeyList conversationKeyList, IConversationListCallback callback) {
        Check.ensureInMainThread();
        nativeUpdateConversationsFromSvr(mNativeHandle, MessageNano.toByteArray(conversationKeyList), callback);
    }

    public void decryptMessage(Conversation conversation, Message message, DecryptConvMessageCallback callback) {
        Check.ensureInMainThread();
        nativeDecryptMessage(mNativeHandle, conversation, message, callback);
    }

    public void setConversationOpen(Conversation conversation, boolean flag, SetConversationOpenCallback callback) {
        Check.ensureInMainThread();
        nativeSetConversationOpen(mNativeHandle, conversation, flag, callback);
    }

    private native void nativeAddExternalChatWelcomeMsg(long handle, Conversation conversation);

    private native void nativeClearCdnRule(long handle);

    private native void nativeSaveDraft(long handle, Conversation conv, Message msg);

    private native void nativeSearchConversationsAndUsersSliced(long handle, String keyword, ISearchUserCallback2 localUserCallback, ISearchUserCallback2 saasUserCallback, ISearchConversationCallback localConversationCallback, ISearchConversationCallback saasConversationCallback, ISearchMessageCallback localMessageCallback, ISearchMessageCallback saasMessageCallback);

    private native void nativeAddLocalTextMessage(long handle, Conversation conversation, String str);

    private native void nativeAddMembers(long handle, Conversation conversation, User[] users, String str, byte[] data, IConversationAddMemberOperateCallback callback);

    private native void nativeAddMemebersMergeWxFriend(long handle, Conversation conversation, User[] users, User[] users2, String str, byte[] data, IConversationAddMemberOperateCallback callback);

    private native void nativeAddMessageAlert(long handle, Conversation conversation, Message message, Date date, String str, IAddMessageAlertCallback callback);

    private native void nativeAllowAddMembers(long handle, Conversation conversation, User user, User[] users, Message message, ICommonConversationOperateCallback callback);

    private native void nativeCancelMessageAlert(long handle, Message message, long id, ICancelMessageAlertCallback callback);

    private native void nativeClearConfirmAddMember(long handle, Conversation conversation);

    private native void nativeClearConvMsgs(long handle, Conversation conversation, ICommonResultCallback callback);

    private native void nativeClearConversationUnreadReachedClockCount(long handle, Conversation conversation);

    private native void nativeCollapseVoiceText(long handle, Message message, IPickMessageCallback callback);

    private native boolean nativeConvSupportOfflineMsgAndDoHavePendingMember(long handle, Conversation conversation);

    private native void nativeCreateConversationWithoutCheck(long handle, String str, long id, User[] users, Conversation conversation, int value, ICommonConversationOperateCallback callback);

    private native void nativeDeleteMsg(long handle, Conversation conversation, Message message);

    private native void nativeDeleteMsg(long handle, Conversation conversation, Message[] messages, ICommonResultCallback callback);

    private native void nativeDismissConversation(long handle, Conversation conversation, IDismissConversationCallback callback);

    private native long nativeEstimateCurrentServerTime(long handle);

    private native void nativeExitConversation(long handle, Conversation conversation, IExitConversationCallback callback);

    private native void nativeFirstEnterConversation(long handle, Conversation conversation);

    private native Conversation nativeGetCacheConversationByKey(long handle, int value, long id);

    private native Conversation[] nativeGetCollectionConvList(long handle);

    private native void nativeGetConversationQRCode(long handle, Conversation conversation, ICommonResultDataISBsCallback callback);

    private native void nativeGetConversationQRCode(long handle, Conversation conversation, String str, ICommonResultDataISBsCallback callback);

    private native void nativeGetHistoryMessage(long handle, Conversation conversation, Message message, int value, boolean flag, IGetHistoryMessageCallback callback);

    private native void nativeGetNewerMessageListByMsg(long handle, Conversation conversation, long id, long id2, IGetNewerMessageCallback callback);

    private native void nativeHideConversation(long handle, Conversation conversation, IHideConversationCallback callback);

    private native void nativeIncrementMemberHotOfConversation(long handle, Conversation conversation);

    private native void nativeLocalSendMessagesSerial(long handle, Conversation conversation, Message[] messages, ILocalSendMessageCallback callback);

    private native void nativeLocalSendModelMessage(long handle, Conversation conversation, Message message, ILocalSendMessageCallback callback);

    private native void nativeMarkMessageHandled(long handle, Conversation conversation, Message[] messages);

    private native void nativeMarkReaded(long handle, Conversation conversation, boolean flag);

    private native void nativeModifyConversationName(long handle, Conversation conversation, String str, IModifyConversationNameCallback callback);

    private native void nativeModifyConversationNickName(long handle, Conversation conversation, String str, ICoversationOperateCallback callback);

    private native void nativeOperateConversationQRCode(long handle, int value, byte[] data, long id, ICommonStringCallback callback);

    private native void nativeReSendMessage(long handle, Conversation conversation, Message message, ISendMessageCallback callback);

    private native void nativeRecordRecentSearch(long handle, Conversation conversation);

    private native void nativeRemoveMembers(long handle, Conversation conversation, User[] users, IRemoveMembersCallback callback);

    private native void nativeRequestAddMemebers(long handle, Conversation conversation, User[] users, String str, ICommonConversationOperateCallback callback);

    private native void nativeRevokeMembers(long handle, Conversation conversation, User[] users, IRemoveMembersCallback callback);

    private native void nativeRevokeMessage(long handle, Message message, IRevokeMessageCallback callback);

    private native void nativeRevokeMessageByAck(long handle, Message message, IRevokeMessageCallback callback);

    private native void nativeSaveConversation(long handle, Conversation conversation);

    private native void nativeSaveDraft(long handle, Conversation conversation, boolean flag);

    private native void nativeSaveGroupConvToContactList(long handle, Conversation conversation, boolean flag, ICommonConversationOperateCallback callback);

    private native void nativeSearchCollectedConversations(long handle, String str, IConversationListCallback callback);

    private native void nativeSearchConversationsAndUsers(long handle, String str, ISearchUserCallback2 callback, ISearchConversationCallback callback2, ISearchMessageCallback callback3);

    private native void nativeSearchForbiddenMembersInConversation(long handle, String str, Conversation conversation, boolean flag, ISearchUserCallback callback);

    private native void nativeSearchMembersInConversation(long handle, String str, Conversation conversation, ISearchUserCallback callback, boolean flag);

    private native void nativeSearchMessagesInConversation(long handle, String str, Conversation conversation, ISearchMessageCallback callback);

    private native void nativeSendAck(long handle, Message message);

    private native void nativeSendMessage(long handle, Conversation conversation, Message message, ISendMessageCallback callback);

    private native void nativeSendMessagesSerial(long handle, Conversation conversation, Message[] messages, ISendMessageCallback callback);

    private native void nativeSetConfirmAddMember(long handle, Conversation conversation, boolean flag, ICoversationOperateCallback callback);

    private native void nativeSetConversationFlags(long handle, Conversation conversation, int[][] intss, ICreateConversationCallback callback);

    private native void nativeSetConversationRoomNewFlag(long handle, Conversation conversation, long id, ICoversationOperateCallback callback);

    private native void nativeSetGroupNotification(long handle, Conversation conversation, byte[] richMessage, boolean flag, ICoversationOperateCallback callback);

    private native void nativeSetGroupSubAdmin(long handle, int value, Conversation conversation, User[] users, ICommonConversationOperateCallback callback);

    private native void nativeSetRoomOwner(long handle, Conversation conversation, User user, ICommonConversationOperateCallback callback);

    private native void nativeSetShield(long handle, Conversation conversation, boolean flag, ISetShieldCallback callback);

    private native void nativeSetShieldWithRemainTime(long handle, Conversation conversation, int value, ISetShieldCallback callback);

    private native void nativeSetTop(long handle, Conversation conversation, boolean flag, ISetConversationTopCallback callback);

    private native void nativeSync(long handle);

    private native void nativeTranslateVoiceText(long handle, Message message, boolean flag, IPickMessageCallback callback);

    private native void nativeUpdateConversationsFromSvr(long handle, byte[] conversationKeyList, IConversationListCallback callback);

    private native void nativeDecryptMessage(long handle, Conversation conversation, Message message, DecryptConvMessageCallback callback);

    private native void nativeSetConversationOpen(long handle, Conversation conversation, boolean flag, SetConversationOpenCallback callback);
}
