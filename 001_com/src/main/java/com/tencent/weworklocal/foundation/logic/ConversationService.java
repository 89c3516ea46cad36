package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.weworklocal.foundation.callback.DecryptConvMessageCallback;
import com.tencent.weworklocal.foundation.callback.DecryptMsgCallback;
import com.tencent.weworklocal.foundation.callback.GetConversationQRCodeCallback;
import com.tencent.weworklocal.foundation.callback.GetDlnaVideoUrlCallback;
import com.tencent.weworklocal.foundation.callback.IAddMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICancelMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICheckChatPermissionCallback;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback;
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
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback2;
import com.tencent.weworklocal.foundation.callback.ISearchUserCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISetConversationTopCallback;
import com.tencent.weworklocal.foundation.callback.ISetShieldCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.callback.IWWFileUploadCallback;
import com.tencent.weworklocal.foundation.callback.SetConversationOpenCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.FtnTransmissionJob;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

import java.util.ArrayList;
import java.util.Date;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;
import com.tencent.weworklocal.foundation.callback.IWWFileDownloadCallback;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.WeakObserverList;
import com.tencent.weworklocal.foundation.observer.IConversationListObserver;

public class ConversationService extends NativeHandleHolder {
    private static final String TAG = "ConversationService";

    protected ConversationService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static ConversationService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
    }

    public void CreateConversation(String name, User[] getSize, Conversation conv, byte[] msgData, boolean isCorp, boolean lookForwardToSaas, int roomSource, ICommonConversationOperateCallback callback) {
        nativeCreateConversation(mNativeHandle, name, getSize, conv, msgData, isCorp, lookForwardToSaas, roomSource, callback);
    }

    /** Creates a group of the users with a custom member list (a Crtxcgi.CustomUserList's bytes) under a system tag. */
    public void CreateConversationWithCustomUserList(String name, User[] users, byte[] customUserList, boolean openNickName, boolean saveToContact, int systemTagId, ICommonConversationOperateCallback callback) {
        nativeCreateConversationWithCustomUserList(mNativeHandle, name, users, customUserList, openNickName, saveToContact, systemTagId, callback);
    }

    public void OnCreateConversation(String name, User[] getSize, ICommonConversationOperateCallback callback) {
        nativeOnCreateConversation(mNativeHandle, name, getSize, callback);
    }

    public void addLocalMessage(Conversation conv, Message msg) {
        nativeAddLocalMessage(mNativeHandle, conv, msg);
    }

    public void SendMessage(Conversation conv, Message msg, ISendMessageCallback callback) {
        nativeSendMessage(mNativeHandle, conv, msg, callback);
    }

    public void SendMessage(Conversation conv, Message msg, ILocalSendMessageCallback callback) {
        nativeSendMessage(mNativeHandle, conv, msg, callback);
    }

    public void ReSendMessage(Conversation conv, Message msg, ISendMessageCallback callback) {
        nativeReSendMessage(mNativeHandle, conv, msg, callback);
    }

    public void GetNewerMessageListByMsg(Conversation conv, long seq, long count, IGetNewerMessageCallback callback) {
        nativeGetNewerMessageListByMsg(mNativeHandle, conv, seq, count, callback);
    }

    public void GetHistoryMessage(Conversation conv, Message msg, int count, boolean isNext, IGetHistoryMessageCallback callback) {
        nativeGetHistoryMessage(mNativeHandle, conv, msg, count, isNext, callback);
    }

    public void IncrementMemberHotOfConversation(Conversation conv) {
        nativeIncrementMemberHotOfConversation(mNativeHandle, conv);
    }

    public void DeleteMsg(Conversation conv, Message msg) {
        nativeDeleteMsg(mNativeHandle, conv, msg);
    }

    public void DeleteMsg(Conversation conv, Message[] msgs, ICommonResultCallback callback) {
        nativeDeleteMsg(mNativeHandle, conv, msgs, callback);
    }

    public void ClearConvMsgs(Conversation conv, ICommonResultCallback callback) {
        nativeClearConvMsgs(mNativeHandle, conv, callback);
    }

    public void ClearConversationUnreadReachedClockCount(Conversation conv) {
        nativeClearConversationUnreadReachedClockCount(mNativeHandle, conv);
    }

    public Conversation GetCacheConversationByKey(int conversationKeyType, long uniKey) {
        return nativeGetCacheConversationByKey(mNativeHandle, conversationKeyType, uniKey);
    }

    public void DismissConversation(Conversation conv, IDismissConversationCallback callback) {
        nativeDismissConversation(mNativeHandle, conv, callback);
    }

    public void setConversationOpen(Conversation conv, boolean that, SetConversationOpenCallback callback) {
        nativeSetConversationOpen(mNativeHandle, conv, that, callback);
    }

    public boolean ConvSupportOfflineMsgAndDoHavePendingMember(Conversation conv) {
        return nativeConvSupportOfflineMsgAndDoHavePendingMember(mNativeHandle, conv);
    }

    public void FirstEnterConversation(Conversation conv) {
        nativeFirstEnterConversation(mNativeHandle, conv);
    }

    public void ShowConversation(Conversation conv) {
        nativeShowConversation(mNativeHandle, conv);
    }

    public void UpdateConversationsFromSvr(Conversation conv, ICoversationOperateCallback callback) {
        nativeUpdateConversationsFromSvr(mNativeHandle, conv, callback);
    }

    public void decryptMessage(Conversation conv, Message msg, DecryptConvMessageCallback callback) {
        nativeDecryptMessage(mNativeHandle, conv, msg, callback);
    }

    public void SearchCollectedConversations(String keyword, IConversationListCallback conversationCallback) {
        nativeSearchCollectedConversations(mNativeHandle, keyword, conversationCallback);
    }

    public void SendMessagesSerial(Conversation conv, Message[] msgs, ISendMessageCallback callback) {
        nativeSendMessagesSerial(mNativeHandle, conv, msgs, callback);
    }

    public void SendMessagesSerial(Conversation conv, Message[] msgs, ILocalSendMessageCallback callback) {
        nativeSendMessagesSerial(mNativeHandle, conv, msgs, callback);
    }

    public void MarkReaded(Conversation conv, boolean includeSmartAlert) {
        nativeMarkReaded(mNativeHandle, conv, includeSmartAlert);
    }

    public void MarkReaded(Conversation conv) {
        nativeMarkReaded(mNativeHandle, conv);
    }

    public void MarkMessageHandled(Conversation conv, Message[] msgs) {
        nativeMarkMessageHandled(mNativeHandle, conv, msgs);
    }

    public void SetTop(Conversation conv, boolean that, ISetConversationTopCallback callback) {
        nativeSetTop(mNativeHandle, conv, that, callback);
    }

    public void AddMembers(Conversation conv, User[] newMems, ICommonConversationOperateCallback callback) {
        nativeAddMembers(mNativeHandle, conv, newMems, callback);
    }

    public void AddMembersWithoutCheck(Conversation conv, User[] newMems, ICommonConversationOperateCallback callback) {
        nativeAddMembersWithoutCheck(mNativeHandle, conv, newMems, callback);
    }

    public void RemoveMembers(Conversation conv, User[] removeMems, IRemoveMembersCallback callback) {
        nativeRemoveMembers(mNativeHandle, conv, removeMems, callback);
    }

    public void AddMessageAlert(Conversation conv, Message msg, Date date, String activityId, IAddMessageAlertCallback callback) {
        nativeAddMessageAlert(mNativeHandle, conv, msg, date, activityId, callback);
    }

    public void CancelMessageAlert(Message msg, long seq, ICancelMessageAlertCallback callback) {
        nativeCancelMessageAlert(mNativeHandle, msg, seq, callback);
    }

    public void RevokeMessage(Message msg, IRevokeMessageCallback callback) {
        nativeRevokeMessage(mNativeHandle, msg, callback);
    }

    public void RevokeMessageByAck(Message msg, IRevokeMessageCallback callback) {
        nativeRevokeMessageByAck(mNativeHandle, msg, callback);
    }

    public void SendAck(Message msg) {
        nativeSendAck(mNativeHandle, msg);
    }

    public void SearchMessagesInConversation(String keyword, Conversation lastconv, ISearchMessageCallback callback) {
        nativeSearchMessagesInConversation(mNativeHandle, keyword, lastconv, callback);
    }

    public void SearchForbiddenMembersInConversation(String keyword, Conversation conversation, boolean onlyAdmin, ISearchUserCallback callback) {
        nativeSearchForbiddenMembersInConversation(mNativeHandle, keyword, conversation, onlyAdmin, callback);
    }

    public void ModifyConversationName(Conversation conversation, String newName, IModifyConversationNameCallback callback) {
        nativeModifyConversationName(mNativeHandle, conversation, newName, callback);
    }

    public void SetRoomOwner(Conversation conversation, User newOwner, ICoversationOperateCallback callback) {
        nativeSetRoomOwner(mNativeHandle, conversation, newOwner, callback);
    }

    public void ExitConversation(Conversation conv, IExitConversationCallback callback) {
        nativeExitConversation(mNativeHandle, conv, callback);
    }

    public void SetConfirmAddMember(Conversation conv, boolean that, ICreateConversationCallback callback) {
        nativeSetConfirmAddMember(mNativeHandle, conv, that, callback);
    }

    public void ClearConfirmAddMember(Conversation conv) {
        nativeClearConfirmAddMember(mNativeHandle, conv);
    }

    public void HideConversation(Conversation conv, IHideConversationCallback callback) {
        nativeHideConversation(mNativeHandle, conv, callback);
    }

    public void GetConversationQRCode(Conversation conv, GetConversationQRCodeCallback callback) {
        nativeGetConversationQRCode(mNativeHandle, conv, callback);
    }

    public void GetConversationQRCode(Conversation conv, String inviterId, ICommonResultDataISBsCallback callback) {
        nativeGetConversationQRCode(mNativeHandle, conv, inviterId, callback);
    }

    public void OperateConversationQRCode(Conversation conv, int operate, byte[] qrCodeInfo, ISuccessCallback callback) {
        nativeOperateConversationQRCode(mNativeHandle, conv, operate, qrCodeInfo, callback);
    }

    public void RevokeMembers(Conversation conv, User[] users, IRemoveMembersCallback callback) {
        nativeRevokeMembers(mNativeHandle, conv, users, callback);
    }

    public void ModifyConversationNickName(Conversation conv, String nickName, ICoversationOperateCallback callback) {
        nativeModifyConversationNickName(mNativeHandle, conv, nickName, callback);
    }

    public void ResendOutFileMsg(long msgId, WwRichmessage.OutFileSendFailMsg homeworkBaseUrl, ISuccessCallback callback) {
        nativeResendOutFileMsg(mNativeHandle, msgId, MessageNano.toByteArray(homeworkBaseUrl), callback);
    }

    public void ManualSortMembers(Conversation conv, User[] users, ICoversationOperateCallback callback) {
        nativeManualSortMembers(mNativeHandle, conv, users, callback);
    }

    public void TranslateVoiceText(Message msg, boolean translate, IPickMessageCallback callback) {
        nativeTranslateVoiceText(mNativeHandle, msg, translate, callback);
    }

    public void TranslateVoiceText(String voiceText, byte[] accesstoken, long msgId, ICommonResultDataCallback callback) {
        nativeTranslateVoiceText(mNativeHandle, voiceText, accesstoken, msgId, callback);
    }

    public void CollapseVoiceText(Message msg, IPickMessageCallback callback) {
        nativeCollapseVoiceText(mNativeHandle, msg, callback);
    }

    public void SetConversationFlags(Conversation conv, int[][] flags, ICommonConversationOperateCallback callback) {
        nativeSetConversationFlags(mNativeHandle, conv, flags, callback);
    }

    public void SetConversationRoomNewFlag(Conversation conv, long roomNewFlag, ICoversationOperateCallback callback) {
        nativeSetConversationRoomNewFlag(mNativeHandle, conv, roomNewFlag, callback);
    }

    public void SaveDraft(Conversation conv, Message msg) {
        nativeSaveDraft(mNativeHandle, conv, msg);
    }

    public void SetShield(Conversation conv, boolean isShield, ISetShieldCallback callback) {
        nativeSetShield(mNativeHandle, conv, isShield, callback);
    }

    public void SetShieldWithRemainTime(Conversation conv, int remainTime, ISetShieldCallback callback) {
        nativeSetShieldWithRemainTime(mNativeHandle, conv, remainTime, callback);
    }

    public void SaveGroupConvToContactList(Conversation conv, boolean isCollect, ICommonConversationOperateCallback callback) {
        nativeSaveGroupConvToContactList(mNativeHandle, conv, isCollect, callback);
    }

    public Conversation[] GetCollectionConvList() {
        return nativeGetCollectionConvList(mNativeHandle);
    }

    public void SetGroupSubAdmin(int action, Conversation base, User[] users, ICommonConversationOperateCallback callback) {
        nativeSetGroupSubAdmin(mNativeHandle, action, base, users, callback);
    }

    public void SaveConversation(Conversation conv) {
        nativeSaveConversation(mNativeHandle, conv);
    }

    public void RequestAddMemebers(Conversation base, User[] users, String refusalReason, ICommonConversationOperateCallback callback) {
        nativeRequestAddMemebers(mNativeHandle, base, users, refusalReason, callback);
    }

    public void AllowAddMembers(Conversation base, User fromUser, User[] allowAddUsers, Message msg, ICommonConversationOperateCallback callback) {
        nativeAllowAddMembers(mNativeHandle, base, fromUser, allowAddUsers, msg, callback);
    }

    public void AddMemebersMergeWxFriend(Conversation conversation, User[] needAddMembers, User[] allContacts, String extra, byte[] shareMessagesData, ICommonConversationOperateCallback callback) {
        nativeAddMemebersMergeWxFriend(mNativeHandle, conversation, needAddMembers, allContacts, extra, shareMessagesData, callback);
    }

    public void SetGroupNotification(Conversation base, WwRichmessage.RichMessage notification, ICoversationOperateCallback callback) {
        nativeSetGroupNotification(mNativeHandle, base, MessageNano.toByteArray(notification), callback);
    }

    public void SearchConversationsAndUsers(String keyword, ISearchUserCallback2 userCallback, ISearchConversationCallback conversationCallback, ISearchMessageCallback messageCallback) {
        nativeSearchConversationsAndUsers(mNativeHandle, keyword, userCallback, conversationCallback, messageCallback);
    }

    public void SearchConversationsAndUsersSliced(String keyword, ISearchUserCallback2 localUserCallback, ISearchUserCallback2 saasUserCallback, ISearchConversationCallback localConversationCallback, ISearchConversationCallback saasConversationCallback, ISearchMessageCallback localMessageCallback, ISearchMessageCallback saasMessageCallback, boolean hasMoreData) {
        nativeSearchConversationsAndUsersSliced(mNativeHandle, keyword, localUserCallback, saasUserCallback, localConversationCallback, saasConversationCallback, localMessageCallback, saasMessageCallback, hasMoreData);
    }

    public void SearchMembersInConversation(String keyword, Conversation conversation, ISearchUserCallback callback) {
        nativeSearchMembersInConversation(mNativeHandle, keyword, conversation, callback);
    }

    public void RecordRecentSearch(Conversation conversation) {
        nativeRecordRecentSearch(mNativeHandle, conversation);
    }

    private native void nativeCreateConversationWithCustomUserList(long nativeHandle, String name, User[] users, byte[] customUserList, boolean openNickName, boolean saveToContact, int systemTagId, ICommonConversationOperateCallback callback);

    private native void nativeCreateConversation(long nativeHandle, String name, User[] getSize, Conversation conv, byte[] msgData, boolean isCorp, boolean lookForwardToSaas, int roomSource, ICommonConversationOperateCallback callback);

    private native void nativeOnCreateConversation(long nativeHandle, String name, User[] getSize, ICommonConversationOperateCallback callback);

    private native void nativeAddLocalMessage(long nativeHandle, Conversation conv, Message msg);

    private native void nativeSendMessage(long nativeHandle, Conversation conv, Message msg, ISendMessageCallback callback);

    private native void nativeSendMessage(long nativeHandle, Conversation conv, Message msg, ILocalSendMessageCallback callback);

    private native void nativeReSendMessage(long nativeHandle, Conversation conv, Message msg, ISendMessageCallback callback);

    private native void nativeGetNewerMessageListByMsg(long nativeHandle, Conversation conv, long seq, long count, IGetNewerMessageCallback callback);

    private native void nativeGetHistoryMessage(long nativeHandle, Conversation conv, Message msg, int count, boolean isNext, IGetHistoryMessageCallback callback);

    private native void nativeIncrementMemberHotOfConversation(long nativeHandle, Conversation conv);

    private native void nativeDeleteMsg(long nativeHandle, Conversation conv, Message msg);

    private native void nativeDeleteMsg(long nativeHandle, Conversation conv, Message[] msgs, ICommonResultCallback callback);

    private native void nativeClearConvMsgs(long nativeHandle, Conversation conv, ICommonResultCallback callback);

    private native void nativeClearConversationUnreadReachedClockCount(long nativeHandle, Conversation conv);

    private native Conversation nativeGetCacheConversationByKey(long nativeHandle, int conversationKeyType, long uniKey);

    private native void nativeDismissConversation(long nativeHandle, Conversation conv, IDismissConversationCallback callback);

    private native void nativeSetConversationOpen(long nativeHandle, Conversation conv, boolean that, SetConversationOpenCallback callback);

    private native boolean nativeConvSupportOfflineMsgAndDoHavePendingMember(long nativeHandle, Conversation conv);

    private native void nativeFirstEnterConversation(long nativeHandle, Conversation conv);

    private native void nativeShowConversation(long nativeHandle, Conversation conv);

    private native void nativeUpdateConversationsFromSvr(long nativeHandle, Conversation conv, ICoversationOperateCallback callback);

    private native void nativeDecryptMessage(long nativeHandle, Conversation conv, Message msg, DecryptConvMessageCallback callback);

    private native void nativeSearchCollectedConversations(long nativeHandle, String keyword, IConversationListCallback conversationCallback);

    private native void nativeSendMessagesSerial(long nativeHandle, Conversation conv, Message[] msgs, ISendMessageCallback callback);

    private native void nativeSendMessagesSerial(long nativeHandle, Conversation conv, Message[] msgs, ILocalSendMessageCallback callback);

    private native void nativeMarkReaded(long nativeHandle, Conversation conv, boolean includeSmartAlert);

    private native void nativeMarkReaded(long nativeHandle, Conversation conv);

    private native void nativeMarkMessageHandled(long nativeHandle, Conversation conv, Message[] msgs);

    private native void nativeSetTop(long nativeHandle, Conversation conv, boolean that, ISetConversationTopCallback callback);

    private native void nativeAddMembers(long nativeHandle, Conversation conv, User[] newMems, ICommonConversationOperateCallback callback);

    private native void nativeAddMembersWithoutCheck(long nativeHandle, Conversation conv, User[] newMems, ICommonConversationOperateCallback callback);

    private native void nativeRemoveMembers(long nativeHandle, Conversation conv, User[] removeMems, IRemoveMembersCallback callback);

    private native void nativeAddMessageAlert(long nativeHandle, Conversation conv, Message msg, Date date, String activityId, IAddMessageAlertCallback callback);

    private native void nativeCancelMessageAlert(long nativeHandle, Message msg, long seq, ICancelMessageAlertCallback callback);

    private native void nativeRevokeMessage(long nativeHandle, Message msg, IRevokeMessageCallback callback);

    private native void nativeRevokeMessageByAck(long nativeHandle, Message msg, IRevokeMessageCallback callback);

    private native void nativeSendAck(long nativeHandle, Message msg);

    private native void nativeSearchMessagesInConversation(long nativeHandle, String keyword, Conversation lastconv, ISearchMessageCallback callback);

    private native void nativeSearchForbiddenMembersInConversation(long nativeHandle, String keyword, Conversation conversation, boolean onlyAdmin, ISearchUserCallback callback);

    private native void nativeModifyConversationName(long nativeHandle, Conversation conversation, String newName, IModifyConversationNameCallback callback);

    private native void nativeSetRoomOwner(long nativeHandle, Conversation conversation, User newOwner, ICoversationOperateCallback callback);

    private native void nativeExitConversation(long nativeHandle, Conversation conv, IExitConversationCallback callback);

    private native void nativeSetConfirmAddMember(long nativeHandle, Conversation conv, boolean that, ICreateConversationCallback callback);

    private native void nativeClearConfirmAddMember(long nativeHandle, Conversation conv);

    private native void nativeHideConversation(long nativeHandle, Conversation conv, IHideConversationCallback callback);

    private native void nativeGetConversationQRCode(long nativeHandle, Conversation conv, GetConversationQRCodeCallback callback);

    private native void nativeGetConversationQRCode(long nativeHandle, Conversation conv, String inviterId, ICommonResultDataISBsCallback callback);

    private native void nativeOperateConversationQRCode(long nativeHandle, Conversation conv, int operate, byte[] qrCodeInfo, ISuccessCallback callback);

    private native void nativeRevokeMembers(long nativeHandle, Conversation conv, User[] users, IRemoveMembersCallback callback);

    private native void nativeModifyConversationNickName(long nativeHandle, Conversation conv, String nickName, ICoversationOperateCallback callback);

    private native void nativeResendOutFileMsg(long nativeHandle, long msgId, byte[] homeworkBaseUrl, ISuccessCallback callback);

    private native void nativeManualSortMembers(long nativeHandle, Conversation conv, User[] users, ICoversationOperateCallback callback);

    private native void nativeTranslateVoiceText(long nativeHandle, Message msg, boolean translate, IPickMessageCallback callback);

    private native void nativeTranslateVoiceText(long nativeHandle, String voiceText, byte[] accesstoken, long msgId, ICommonResultDataCallback callback);

    private native void nativeCollapseVoiceText(long nativeHandle, Message msg, IPickMessageCallback callback);

    private native void nativeSetConversationFlags(long nativeHandle, Conversation conv, int[][] flags, ICommonConversationOperateCallback callback);

    private native void nativeSetConversationRoomNewFlag(long nativeHandle, Conversation conv, long roomNewFlag, ICoversationOperateCallback callback);

    private native void nativeSaveDraft(long nativeHandle, Conversation conv, Message msg);

    private native void nativeSetShield(long nativeHandle, Conversation conv, boolean isShield, ISetShieldCallback callback);

    private native void nativeSetShieldWithRemainTime(long nativeHandle, Conversation conv, int remainTime, ISetShieldCallback callback);

    private native void nativeSaveGroupConvToContactList(long nativeHandle, Conversation conv, boolean isCollect, ICommonConversationOperateCallback callback);

    private native Conversation[] nativeGetCollectionConvList(long nativeHandle);

    private native void nativeSetGroupSubAdmin(long nativeHandle, int action, Conversation base, User[] users, ICommonConversationOperateCallback callback);

    private native void nativeSaveConversation(long nativeHandle, Conversation conv);

    private native void nativeRequestAddMemebers(long nativeHandle, Conversation base, User[] users, String refusalReason, ICommonConversationOperateCallback callback);

    private native void nativeAllowAddMembers(long nativeHandle, Conversation base, User fromUser, User[] allowAddUsers, Message msg, ICommonConversationOperateCallback callback);

    private native void nativeAddMemebersMergeWxFriend(long nativeHandle, Conversation conversation, User[] needAddMembers, User[] allContacts, String extra, byte[] shareMessagesData, ICommonConversationOperateCallback callback);

    private native void nativeSetGroupNotification(long nativeHandle, Conversation base, byte[] notification, ICoversationOperateCallback callback);

    private native void nativeSearchConversationsAndUsers(long nativeHandle, String keyword, ISearchUserCallback2 userCallback, ISearchConversationCallback conversationCallback, ISearchMessageCallback messageCallback);

    private native void nativeSearchConversationsAndUsersSliced(long nativeHandle, String keyword, ISearchUserCallback2 localUserCallback, ISearchUserCallback2 saasUserCallback, ISearchConversationCallback localConversationCallback, ISearchConversationCallback saasConversationCallback, ISearchMessageCallback localMessageCallback, ISearchMessageCallback saasMessageCallback, boolean hasMoreData);

    private native void nativeSearchMembersInConversation(long nativeHandle, String keyword, Conversation conversation, ISearchUserCallback callback);

    private native void nativeRecordRecentSearch(long nativeHandle, Conversation conversation);

    public void checkChatPermission(ArrayList<User> users, int opType, ICheckChatPermissionCallback callback) {
        nativeCheckChatPermission(mNativeHandle, users, opType, callback);
    }

    public void PickMessage(long messageId, IPickMessageCallback callback) {
        nativePickMessage(mNativeHandle, messageId, callback);
    }

    public void SendMessageToSingle(long conversationId, Message iMsg, ISendMessageCallback callback) {
        nativeSendMessageToSingle(mNativeHandle, conversationId, iMsg, callback);
    }

    public void NewReadBurnMessage(Message message, int type, ICommonResultCallback callback) {
        nativeNewReadBurnMessage(mNativeHandle, message, type, callback);
    }

    public void CheckReadBurnMessageHasRead(Message message) {
        nativeCheckReadBurnMessageHasRead(mNativeHandle, message);
    }

    public void RevokeMessageByReceiptMode(Message msg, IRevokeMessageCallback cb) {
        nativeRevokeMessageByReceiptMode(mNativeHandle, msg, cb);
    }

    public void SearchConversationsAndUsersLocal(String searchKey, ISearchUserCallback2 callback, ISearchConversationCallback callback2, ISearchMessageCallback callback3) {
        nativeSearchConversationsAndUsersLocal(mNativeHandle, searchKey, callback, callback2, callback3);
    }

    public boolean CheckUserNeedChatApply(User mailUser) {
        return nativeCheckUserNeedChatApply(mNativeHandle, mailUser);
    }

    public void CheckUserSendMsgRight(User mailUser, ICommonResultCallback callback) {
        nativeCheckUserSendMsgRight(mNativeHandle, mailUser, callback);
    }

    public void GetCdnRule(IGetCDNRuleCallback callback) {
        nativeGetCdnRule(mNativeHandle, callback);
    }

    public void FtnUploadFileOnPath(boolean flag, String filePath, IFtnUploadCallback callback, IFtnProgressCallback callback2) {
        nativeFtnUploadFileOnPath(mNativeHandle, flag, filePath, callback, callback2);
    }

    public void FtnStopDownloadFile(String fileId) {
        nativeFtnStopDownloadFile(mNativeHandle, fileId);
    }

    public void ClearCdnRule() {
        nativeClearCdnRule(mNativeHandle);
    }

    public void getAttachMessagesInAllConv(IGetNewerMessageCallback callback) {
        nativeGetAttachMessagesInAllConv(mNativeHandle, callback);
    }

    public byte[] convertToProtocolMessage(Message message) {
        return nativeConvertToProtocolMessage(mNativeHandle, message);
    }

    public void SetOwnerManagerOnly(Conversation conversaton, boolean ownerOnly, ICoversationOperateCallback callback) {
        nativeSetOwnerManagerOnly(mNativeHandle, conversaton, ownerOnly, callback);
    }

    public void SetAllForbidden(Conversation conversaton, boolean forbidden, ICoversationOperateCallback callback) {
        nativeSetAllForbidden(mNativeHandle, conversaton, forbidden, callback);
    }

    public void CreateFeedbackConversation(ICreateConversationCallback callback) {
        nativeCreateFeedbackConversation(mNativeHandle, callback);
    }

    public long EstimateCurrentServerTime() {
        return nativeEstimateCurrentServerTime(mNativeHandle);
    }

    public static native void ChatTaskOnUploadCdnBinComplete(long chatTaskPointer, int errorCode, String fileid, String str, String md5);

    /**
     * Answers a chat task's file id check: the file ids to use now and whether each still exists.
     */
    public static native void ChatTaskOnRenewCdnBinComplete(long chatTaskPointer, int errorCode, String[] fileIds, int[] existFlags);

    public static native void ChatTaskOnUploadCdnBinProgress(long chatTaskPointer, String filekey, int i, int i1);

    public void approveChatApplication(long vid, String content, int ctime, long messageId, ISuccessCallback callback) {
        nativeApproveChatApplication(mNativeHandle, vid, content, ctime, messageId, callback);
    }

    public String getDownloadTemporaryPath(String decriptPath) {
        return nativeGetDownloadTemporaryPath(mNativeHandle, decriptPath);
    }

    public FtnTransmissionJob FtnQueryDownload(String fileId) {
        return nativeFtnQueryDownload(mNativeHandle, fileId);
    }

    public void FtnStopUploadFile(String filePath) {
        nativeFtnStopUploadFile(mNativeHandle, filePath);
    }

    public boolean conversationNeedEncrypt(Conversation conversation) {
        return nativeConversationNeedEncrypt(mNativeHandle, conversation);
    }

    public void reportDownFileAudit(String md5, int value, long senderId, long msgId) {
        nativeReportDownFileAudit(mNativeHandle, md5, value, senderId, msgId);
    }

    public void reportSendFileAudit(String md5, long msgId, int value, long id, String str) {
        nativeReportSendFileAudit(mNativeHandle, md5, msgId, value, id, str);
    }

    public int GetSyncState() {
        return nativeGetSyncState(mNativeHandle);
    }

    public void ReportUnreadCount() {
        nativeReportUnreadCount(mNativeHandle);
    }

    public void FetchSessionList(ICommonResultCallback callback) {
        nativeFetchSessionList(mNativeHandle, callback);
    }

    public void Sync() {
        nativeSync(mNativeHandle);
    }

    public void GetRecentSearchDatas(ICommonResultDataCallback callback) {
        nativeGetRecentSearchDatas(mNativeHandle, callback);
    }

    public void CreateSpecialConversation(int value, long businessId, ICreateConversationCallback callback) {
        nativeCreateSpecialConversation(mNativeHandle, value, businessId, callback);
    }

    private native void nativeCheckChatPermission(long nativeHandle, ArrayList<User> users, int opType, ICheckChatPermissionCallback callback);

    private native void nativePickMessage(long nativeHandle, long messageId, IPickMessageCallback callback);

    private native void nativeSendMessageToSingle(long nativeHandle, long conversationId, Message iMsg, ISendMessageCallback callback);

    private native void nativeNewReadBurnMessage(long nativeHandle, Message message, int type, ICommonResultCallback callback);

    private native void nativeCheckReadBurnMessageHasRead(long nativeHandle, Message message);

    private native void nativeRevokeMessageByReceiptMode(long nativeHandle, Message msg, IRevokeMessageCallback cb);

    private native void nativeSearchConversationsAndUsersLocal(long nativeHandle, String searchKey, ISearchUserCallback2 callback, ISearchConversationCallback callback2, ISearchMessageCallback callback3);

    private native boolean nativeCheckUserNeedChatApply(long nativeHandle, User mailUser);

    private native void nativeCheckUserSendMsgRight(long nativeHandle, User mailUser, ICommonResultCallback callback);

    private native void nativeGetCdnRule(long nativeHandle, IGetCDNRuleCallback callback);

    private native void nativeFtnUploadFileOnPath(long nativeHandle, boolean flag, String filePath, IFtnUploadCallback callback, IFtnProgressCallback callback2);

    private native void nativeFtnStopDownloadFile(long nativeHandle, String fileId);

    private native void nativeClearCdnRule(long nativeHandle);

    private native void nativeGetAttachMessagesInAllConv(long nativeHandle, IGetNewerMessageCallback callback);

    private native byte[] nativeConvertToProtocolMessage(long nativeHandle, Message message);

    private native void nativeSetOwnerManagerOnly(long nativeHandle, Conversation conversaton, boolean ownerOnly, ICoversationOperateCallback callback);

    private native void nativeSetAllForbidden(long nativeHandle, Conversation conversaton, boolean forbidden, ICoversationOperateCallback callback);

    private native void nativeCreateFeedbackConversation(long nativeHandle, ICreateConversationCallback callback);

    private native long nativeEstimateCurrentServerTime(long nativeHandle);

    private native void nativeApproveChatApplication(long nativeHandle, long vid, String content, int ctime, long messageId, ISuccessCallback callback);

    private native String nativeGetDownloadTemporaryPath(long nativeHandle, String decriptPath);

    private native FtnTransmissionJob nativeFtnQueryDownload(long nativeHandle, String fileId);

    private native void nativeFtnStopUploadFile(long nativeHandle, String filePath);

    private native boolean nativeConversationNeedEncrypt(long nativeHandle, Conversation conversation);

    private native void nativeReportDownFileAudit(long nativeHandle, String md5, int value, long senderId, long msgId);

    private native void nativeReportSendFileAudit(long nativeHandle, String md5, long msgId, int value, long id, String str);

    private native int nativeGetSyncState(long nativeHandle);

    private native void nativeReportUnreadCount(long nativeHandle);

    private native void nativeFetchSessionList(long nativeHandle, ICommonResultCallback callback);

    private native void nativeSync(long nativeHandle);

    private native void nativeGetRecentSearchDatas(long nativeHandle, ICommonResultDataCallback callback);

    private native void nativeCreateSpecialConversation(long nativeHandle, int value, long businessId, ICreateConversationCallback callback);

    /**
     * Uploads a file described by the serialized WwFile request; the callback gets the
     * serialized WWFileParam of the uploaded file.
     */
    public void WWFileUploadFileOnPath(byte[] request, IWWFileUploadCallback callback, IFtnProgressCallback progressCallback) {
        nativeWWFileUploadFileOnPath(mNativeHandle, request, callback, progressCallback);
    }

    private native void nativeWWFileUploadFileOnPath(long nativeHandle, byte[] request, IWWFileUploadCallback callback, IFtnProgressCallback progressCallback);

    public void WWFtnUploadFileOnPath(boolean isImage, String filePath, IFtnUploadCallback callback, IFtnProgressCallback progressCallback) {
        nativeWWFtnUploadFileOnPath(mNativeHandle, isImage, filePath, callback, progressCallback);
    }

    private native void nativeWWFtnUploadFileOnPath(long nativeHandle, boolean isImage, String filePath, IFtnUploadCallback callback, IFtnProgressCallback progressCallback);

    /**
     * The URL a screen-casting device can play the video file from.
     */
    public void GetDlnaVideoUrl(String fileId, byte[] aesKey, long fileSize, String fileName, GetDlnaVideoUrlCallback callback) {
        nativeGetDlnaVideoUrl(mNativeHandle, fileId, aesKey, fileSize, fileName, callback);
    }

    private native void nativeGetDlnaVideoUrl(long nativeHandle, String fileId, byte[] aesKey, long fileSize, String fileName, GetDlnaVideoUrlCallback callback);

    /**
     * Downloads an FTN file to downloadFilePath; encrypted files are decrypted with the keys.
     */
    public void FtnDownloadFileToPath(String fileId, String fileName, String url, boolean isImage, long fileSize, String downloadFilePath,
                                      byte[] encryptKey, byte[] randomKey, byte[] sessionId, IFtnDownloadCallback callback, IFtnProgressCallback progressCallback) {
        nativeFtnDownloadFileToPath(mNativeHandle, fileId, fileName, url, isImage, fileSize, downloadFilePath, encryptKey, randomKey, sessionId, callback, progressCallback);
    }

    private native void nativeFtnDownloadFileToPath(long nativeHandle, String fileId, String fileName, String url, boolean isImage, long fileSize, String downloadFilePath,
                                                    byte[] encryptKey, byte[] randomKey, byte[] sessionId, IFtnDownloadCallback callback, IFtnProgressCallback progressCallback);

    /**
     * Searches the local core only; see the overload for the SaaS paging.
     */
    public void SearchConversationsAndUsersSliced(String keyword, ISearchUserCallback2 localUserCallback, ISearchUserCallback2 saasUserCallback, ISearchConversationCallback localConversationCallback, ISearchConversationCallback saasConversationCallback, ISearchMessageCallback localMessageCallback, ISearchMessageCallback saasMessageCallback) {
        SearchConversationsAndUsersSliced(keyword, localUserCallback, saasUserCallback, localConversationCallback, saasConversationCallback, localMessageCallback, saasMessageCallback, false);
    }

    public void decryptMessage(byte[] sessionId, Message message, DecryptMsgCallback callback) {
        nativeDecryptMessage(mNativeHandle, sessionId, message, callback);
    }

    private native void nativeDecryptMessage(long nativeHandle, byte[] sessionId, Message message, DecryptMsgCallback callback);

    public void WWFileDownloadFileToPath(byte[] request, IWWFileDownloadCallback callback, IFtnProgressCallback progressCallback) {
        nativeWWFileDownloadFileToPath(mNativeHandle, request, callback, progressCallback);
    }

    public void GetConversationListByKey(LocalJNI.ConversationKeyList keyList, IConversationListCallback callback) {
        nativeGetConversationListByKey(mNativeHandle, LocalJNI.ConversationKeyList.toByteArray(keyList), callback);
    }

    public void CheckMessageMatchSensitiveWords(WwMessage.Message message, ICommonBooleanCallback callback) {
        nativeCheckMessageMatchSensitiveWords(mNativeHandle, WwMessage.Message.toByteArray(message), callback);
    }

    public void SetMembersForbiddenState(Conversation conversation, User[] users, int state, ICoversationOperateCallback callback) {
        nativeSetMembersForbiddenState(mNativeHandle, conversation, users, state, callback);
    }

    public void ReportStateAppTask(Conversation conversation, byte[] clickTaskcardBtn, Message message, ICommonStringCallback callback) {
        nativeReportStateAppTask(mNativeHandle, conversation, clickTaskcardBtn, message, callback);
    }

    public void CompleteNetworkDetect(ICommonResultCallback processCallback, ICommonResultCallback resultCallback) {
        nativeCompleteNetworkDetect(mNativeHandle, processCallback, resultCallback);
    }

    public void ReportNetworkDetectLog() {
        nativeReportNetworkDetectLog(mNativeHandle);
    }

    public void ReportCrashLog() {
        nativeReportCrashLog(mNativeHandle);
    }

    public void getFileCode(byte[] appId, byte[] fileRecKey, byte[] fileTitle, byte[] fileMd5, byte[] ticket, long fileSize, ICommonStringCallback callback) {
        nativeGetFileCode(mNativeHandle, appId, fileRecKey, fileTitle, fileMd5, ticket, fileSize, callback);
    }

    private native void nativeWWFileDownloadFileToPath(long nativeHandle, byte[] request, IWWFileDownloadCallback callback, IFtnProgressCallback progressCallback);

    private native void nativeGetConversationListByKey(long nativeHandle, byte[] keyList, IConversationListCallback callback);

    private native void nativeCheckMessageMatchSensitiveWords(long nativeHandle, byte[] message, ICommonBooleanCallback callback);

    private native void nativeSetMembersForbiddenState(long nativeHandle, Conversation conversation, User[] users, int state, ICoversationOperateCallback callback);

    private native void nativeReportStateAppTask(long nativeHandle, Conversation conversation, byte[] clickTaskcardBtn, Message message, ICommonStringCallback callback);

    private native void nativeCompleteNetworkDetect(long nativeHandle, ICommonResultCallback processCallback, ICommonResultCallback resultCallback);

    private native void nativeReportNetworkDetectLog(long nativeHandle);

    private native void nativeReportCrashLog(long nativeHandle);

    private native void nativeGetFileCode(long nativeHandle, byte[] appId, byte[] fileRecKey, byte[] fileTitle, byte[] fileMd5, byte[] ticket, long fileSize, ICommonStringCallback callback);

    /**
     * Fetches the manifest of the dynamically loaded modules (Crtxcgi DL manifest bytes) newer than
     * the given version.
     */
    public void getDLManifest(String currentVersion, boolean fromServer, ICommonResultDataCallback callback) {
        nativeGetDLManifest(mNativeHandle, currentVersion, fromServer, callback);
    }

    private native void nativeGetDLManifest(long nativeHandle, String currentVersion, boolean fromServer, ICommonResultDataCallback callback);

    private final WeakObserverList<IConversationListObserver> mListObservers = new WeakObserverList<>();
    private ConversationListObserverInternal mInternalListObserver;

    /**
     * The one observer the native core calls with conversation list changes; it hands each event
     * on to the outer observers.
     */
    abstract class ConversationListObserverInternal extends NativeHandleHolder implements IConversationListObserver {
        private ConversationListObserverInternal() {
        }
    }

    /**
     * Observes the conversation list: conversations added at sync, reloaded properties, exits and
     * sync state changes.
     */
    public void AddObserver(IConversationListObserver observer) {
        Check.ensureInMainThread();

        // Changes to the list and the native install happen under one lock, so concurrent add and
        // remove cannot install two internal observers.
        synchronized (mListObservers) {
            mListObservers.addObserver(observer);
            if (mInternalListObserver == null) {
                mInternalListObserver = newInternalListObserver();
                nativeAddConversationListObserver(mNativeHandle, mInternalListObserver);
            }
        }
    }

    public void RemoveObserver(IConversationListObserver observer) {
        Check.ensureInMainThread();

        synchronized (mListObservers) {
            mListObservers.removeObserver(observer);
        }
    }

    private ConversationListObserverInternal newInternalListObserver() {
        return new ConversationListObserverInternal() {
            @Override
            public void OnReloadConvsProperty() {
                mListObservers.Notify("OnReloadConvsProperty");
            }

            @Override
            public void OnSyncStateChanged(int oldState, int newState) {
                mListObservers.Notify("OnSyncStateChanged", oldState, newState);
            }

            @Override
            public void onAddConversations(Conversation[] conversations) {
                // The array is wrapped in Object[] so it reaches observers as one argument instead
                // of being spread as varargs.
                mListObservers.Notify("onAddConversations", new Object[]{conversations});
            }

            @Override
            public void onExitConversation(Conversation conversation) {
                mListObservers.Notify("onExitConversation", conversation);
            }
        };
    }

    private native void nativeAddConversationListObserver(long nativeHandle, ConversationListObserverInternal observer);
}
