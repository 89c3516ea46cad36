/*
 * Routes conversation and message operations either to the local service this class extends or to
 * a saas ConversationService that is looked up on every call. Most overrides test
 * isSaasConversation or isSaasMessage. Saas items are converted with ModelConverterUtil or
 * toSaasConversation and passed to the saas operation of the same name, and the caller's callback
 * is wrapped in an adapter that converts results back to local models. Other items go to the
 * superclass. Adding saas members, and creating rooms that hold external users, first run a
 * chat-permission check on local users and fetch any missing saas user models. Collection lists
 * and collected-conversation searches merge local and saas results.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.common.primitives.Longs;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.ICommonResultDataISBsCallback;
import com.tencent.wework.foundation.callback.ICommonStringCallback;
import com.tencent.wework.foundation.callback.IConversationListCallback;
import com.tencent.wework.foundation.callback.IGetUserByIdCallback;
import com.tencent.wework.foundation.logic.search.SearchConversationResult;
import com.tencent.wework.foundation.logic.search.SearchMessageResult;
import com.tencent.wework.foundation.logic.search.SearchUserResult;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.callback.DecryptConvMessageCallback;
import com.tencent.weworklocal.foundation.callback.GetConversationQRCodeCallback;
import com.tencent.weworklocal.foundation.callback.IAddMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICancelMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICheckChatPermissionCallback;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ICoversationOperateCallback;
import com.tencent.weworklocal.foundation.callback.ICreateConversationCallback;
import com.tencent.weworklocal.foundation.callback.IDismissConversationCallback;
import com.tencent.weworklocal.foundation.callback.IExitConversationCallback;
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
import com.tencent.weworklocal.foundation.callback.SetConversationOpenCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The class keeps no saas state in fields. Each saas call resolves the service again through
 * getSaasService, so which saas service a call reaches depends on the profile that is current at
 * that moment.
 */
public class ConversationServiceDispacher extends ConversationService {

    private static final String TAG = "ConversationServiceDispacher";

    /**
     * Hands the native handle straight to ConversationService and does no setup of its own.
     */
    protected ConversationServiceDispacher(long nativeHandler) {
        super(nativeHandler);
    }

    /**
     * Walks from the Application instance to the current profile, then to its service manager and
     * its conversation service, on every call. Any Throwable thrown anywhere along that chain is
     * caught and dropped, and the method then returns null rather than propagating it.
     */
    public static com.tencent.wework.foundation.logic.ConversationService getSaasService() {
        com.tencent.wework.foundation.logic.ConversationService conversationService = null;
        try {
            conversationService = com.tencent.wework.foundation.logic.Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
        } catch (Throwable ignore) {
        }
        return conversationService;
    }

    /**
     * Only a member list that holds an external user, as judged by CloudServiceUtil.hasExtUser,
     * takes the saas route. Every other call goes to the superclass with all of its arguments. The
     * saas route does not forward msgData, isCorp, lookForwardToSaas or roomSource; it passes 0L
     * and 0 in their place to CreateConversationWithoutCheck.
     */
    @Override
    public void CreateConversation(String name, User[] getSize, Conversation conv, byte[] msgData, boolean isCorp, boolean lookForwardToSaas, int roomSource, final ICommonConversationOperateCallback callback) {
        // The main-thread check runs first, before the member scan, the logging or any routing.
        Check.ensureInMainThread();
        boolean hasExtUser = CloudServiceUtil.hasExtUser(getSize);
        {
            WwLog.log(4, TAG, "CreateConversation name: " + name + ", getSize: " + WwUtil.getSize(getSize) + ", hasExtUser: " + hasExtUser);
        }
        if (hasExtUser) {
            // The permission helper reports back the users to put in the room. These are the
            // original users that passed the local check plus every user that needs no local
            // check, with saas models attached where the lookup found them.
            convertUsersAndCheckChatPermission(getSize, new ICheckChatPermissionCallback() {
                @Override
                public void onResult(int result, String errDesc, final User[] needSyncTrustKeyUsers) {
                    if (result == 0) {
                        // The caller's users are never used directly on this path; only the list
                        // that the permission helper produced is converted to saas models.
                        com.tencent.wework.foundation.model.User[] saasUsers = ModelConverterUtil.convertToSaasModelUserList(needSyncTrustKeyUsers);
                        // One null saas model in the converted list aborts creation. The caller
                        // gets result 2 and its own conv, and no saas call is made.
                        for (com.tencent.wework.foundation.model.User user : saasUsers) {
                            if (user == null) {
                                WwLog.i(TAG, "exist saasUser is null, can not create conversation through saas");
                                callback.onResult(2, conv, "saasUser is null, can not create conversation");
                                return;
                            }
                        }

                        // A null conv stays null, so the saas side gets no template conversation.
                        // A conv that toSaasConversation cannot convert is rebuilt below as a
                        // temporary saas conversation from its protobuf info.
                        com.tencent.wework.foundation.model.Conversation conversation = conv == null ? null : conv.toSaasConversation();
                        if (conv != null && conversation == null) {
                            conversation = com.tencent.wework.foundation.model.Conversation.getTemp();
                            WwConversation.Conversation sampleConversation = conv.getInfo();
                            // The remote id is passed through handleIdFromLocal before the
                            // protobuf conversion, which sets its top bit. For example, id 5
                            // becomes 0x8000000000000005, which reads as a negative long.
                            sampleConversation.remoteId = handleIdFromLocal(sampleConversation.remoteId);
                            conversation.setInfo(ModelConverterUtil.covertToSaasPbConversation(sampleConversation));
                        }

                        // The saas result code and errDesc reach the caller unchanged. The saas
                        // conversation is converted to a local model first, so the caller never
                        // sees a saas type.
                        getSaasService().CreateConversationWithoutCheck(name, 0L, saasUsers, conversation, 0, new com.tencent.wework.foundation.callback.ICommonConversationOperateCallback() {
                            @Override
                            public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, String errDesc) {
                                callback.onResult(result, ModelConverterUtil.convertToLocalModelConversation(conversation), errDesc);
                            }
                        });
                    } else {
                        // When the check fails, the caller gets the check's own code and
                        // description together with the conv it passed in.
                        WwLog.log(4, TAG, "convertUsersAndCheckChatPermission fail, errorCode: " + result);
                        callback.onResult(result, conv, errDesc);
                    }
                }
            });
        } else {
            super.CreateConversation(name, getSize, conv, msgData, isCorp, lookForwardToSaas, roomSource, callback);
        }
    }

    /**
     * Uses the same external-user test as CreateConversation, but the saas route skips the
     * permission helper and passes no template conversation. The users are converted directly with
     * convertToSaasModelUserList and sent with fixed values 0L and 0.
     */
    @Override
    public void OnCreateConversation(String name, User[] getSize, final ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        boolean hasExtUser = CloudServiceUtil.hasExtUser(getSize);
        {
            WwLog.log(4, TAG, "OnCreateConversation name: " + name + ", getSize: " + WwUtil.getSize(getSize) + ", hasExtUser: " + hasExtUser);
        }
        if (hasExtUser) {
            com.tencent.wework.foundation.model.User[] newMems = ModelConverterUtil.convertToSaasModelUserList(getSize);
            getSaasService().CreateConversationWithoutCheck(name,
                    0L, newMems, null, 0,
                    new com.tencent.wework.foundation.callback.ICommonConversationOperateCallback() {
                        @Override
                        public void onResult(int result,
                                             com.tencent.wework.foundation.model.Conversation conversation,
                                             String errDesc) {
                            callback.onResult(result, ModelConverterUtil
                                    .convertToLocalModelConversation(conversation), errDesc);
                        }
                    });
        } else {
            super.OnCreateConversation(name, getSize, callback);
        }
    }

    /**
     * For a saas conversation only the message's raw content is forwarded, as text built by new
     * String(content) with the platform default charset. A message that is null, or that lacks
     * info or content, is dropped without a callback, and no other message field reaches the saas
     * side.
     */
    @Override
    public void addLocalMessage(Conversation conv, Message msg) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            if (msg != null && msg.getInfo() != null && msg.getInfo().content != null) {
                WwLog.i(TAG, "saas conversation, add local text message");
                getSaasService().AddLocalTextMessage(ModelConverterUtil.convertToSaasModelConversation(conv),
                        new String(msg.getInfo().content));
            }
        } else {
            super.addLocalMessage(conv, msg);
        }
    }

    /**
     * Both callbacks are adapted. Every saas Message or Conversation passed back is converted to
     * the local model before it reaches the caller, while sentSize and totalSize pass through
     * unchanged.
     */
    @Override
    public void SendMessage(Conversation conv, Message msg, final ISendMessageCallback callback) {
        Check.ensureInMainThread();
        if(conv.isSaasConversation()){
            getSaasService().SendMessage(ModelConverterUtil.convertToSaasModelConversation(conv), ModelConverterUtil.convertToSaasModelMessage(msg),
                    new com.tencent.wework.foundation.callback.ISendMessageCallback() {
                        @Override
                        public void onProgress(com.tencent.wework.foundation.model.Message message, long sentSize, long totalSize) {
                            callback.onProgress(ModelConverterUtil.convertToLocalModelMessage(message), sentSize, totalSize);
                        }

                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, com.tencent.wework.foundation.model.Message message) {
                            callback.onResult(result, ModelConverterUtil.convertToLocalModelConversation(conversation), ModelConverterUtil.convertToLocalModelMessage(message));
                        }
                    });
        }else{
            super.SendMessage(conv,msg,callback);
        }
    }

    /**
     * The saas side is reached through LocalSendModelMessage, whose callback adds onBeforeNet
     * ahead of the network step. Progress and the final result are converted in the same way as in
     * the ISendMessageCallback variant.
     */
    @Override
    public void SendMessage(Conversation conv, Message msg, final ILocalSendMessageCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            getSaasService().LocalSendModelMessage(ModelConverterUtil.convertToSaasModelConversation(conv), ModelConverterUtil.convertToSaasModelMessage(msg),
                    new com.tencent.wework.foundation.callback.ILocalSendMessageCallback() {

                        @Override
                        public void onBeforeNet(int result, com.tencent.wework.foundation.model.Conversation saasConversation,
                                                com.tencent.wework.foundation.model.Message saasMessage, com.tencent.wework.foundation.logic.CommonNativeCallback saasCallback) {
                            // Here the conversion uses toLocalConversation and toLocalMessage on
                            // the saas objects. The saas CommonNativeCallback is wrapped in a
                            // local CommonNativeCallback so that the caller's callback receives
                            // local types only.
                            Conversation conversation = saasConversation.toLocalConversation();
                            Message message = saasMessage.toLocalMessage();
                            CommonNativeCallback commonNativeCallback = new CommonNativeCallback(saasCallback);
                            callback.onBeforeNet(result, conversation, message, commonNativeCallback);
                        }

                        @Override
                        public void onProgress(com.tencent.wework.foundation.model.Message message, long sentSize, long totalSize) {
                            callback.onProgress(ModelConverterUtil.convertToLocalModelMessage(message), sentSize, totalSize);
                        }

                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, com.tencent.wework.foundation.model.Message message) {
                            callback.onResult(result, ModelConverterUtil.convertToLocalModelConversation(conversation), ModelConverterUtil.convertToLocalModelMessage(message));
                        }
                    });
        } else {
            super.SendMessage(conv, msg, callback);
        }
    }

    /**
     * Follows the same adapter pattern as SendMessage. The conversation and message are converted
     * before the call, and every saas object in progress or result updates is converted back.
     */
    @Override
    public void ReSendMessage(Conversation conv, Message msg, final ISendMessageCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            getSaasService().ReSendMessage(ModelConverterUtil.convertToSaasModelConversation(conv), ModelConverterUtil.convertToSaasModelMessage(msg),
                    new com.tencent.wework.foundation.callback.ISendMessageCallback() {
                        @Override
                        public void onProgress(com.tencent.wework.foundation.model.Message message, long sentSize, long totalSize) {
                            callback.onProgress(ModelConverterUtil.convertToLocalModelMessage(message), sentSize, totalSize);
                        }

                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, com.tencent.wework.foundation.model.Message message) {
                            callback.onResult(result, ModelConverterUtil.convertToLocalModelConversation(conversation), ModelConverterUtil.convertToLocalModelMessage(message));
                        }
                    });
        } else {
            super.ReSendMessage(conv, msg, callback);
        }
    }

    /**
     * The conversation is converted with toSaasConversation, and seq and count are forwarded
     * unchanged. The returned saas array is converted element by element into a local array for
     * the caller.
     */
    @Override
    public void GetNewerMessageListByMsg(Conversation conv, long seq, long count, final IGetNewerMessageCallback callback) {
        if (conv.isSaasConversation()) {
            getSaasService().GetNewerMessageListByMsg(conv.toSaasConversation(), seq, count, new com.tencent.wework.foundation.callback.IGetNewerMessageCallback() {
                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Message[] saasMessages) {
                    callback.onResult(result, ModelConverterUtil.convertToLocalModelMessageList(saasMessages));
                }
            });
        } else {
            super.GetNewerMessageListByMsg(conv, seq, count, callback);
        }
    }

    @Override
    public void GetHistoryMessage(Conversation conv, Message msg, int count, boolean isNext, final IGetHistoryMessageCallback callback) {
        // The history request forwards count and isNext as given. The message is converted so that
        // the saas side gets its own model of the anchor message passed in.
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            getSaasService().GetHistoryMessage(ModelConverterUtil.convertToSaasModelConversation(conv), ModelConverterUtil.convertToSaasModelMessage(msg),
                    count, isNext, (result, saasMessages) -> callback.onResult(result, ModelConverterUtil.convertToLocalModelMessageList(saasMessages)));
        } else {
            super.GetHistoryMessage(conv, msg, count, isNext, callback);
        }
    }

    /**
     * This is a one-way call with no callback or return value, so neither path tells the caller
     * whether it succeeded.
     */
    @Override
    public void IncrementMemberHotOfConversation(Conversation conv) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            getSaasService().IncrementMemberHotOfConversation(ModelConverterUtil.convertToSaasModelConversation(conv));
        } else {
            super.IncrementMemberHotOfConversation(conv);
        }
    }


    /**
     * The single-message delete gives no result on either path. The array overload below reports a
     * result code through its callback.
     */
    @Override
    public void DeleteMsg(Conversation conv, Message msg) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            getSaasService().DeleteMsg(ModelConverterUtil.convertToSaasModelConversation(conv), ModelConverterUtil.convertToSaasModelMessage(msg));
        } else {
            super.DeleteMsg(conv, msg);
        }
    }

    @Override
    public void DeleteMsg(Conversation conv, Message[] msgs, final ICommonResultCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // The saas result code is forwarded as is. The adapter exists only because the saas
            // and local ICommonResultCallback are different types.
            getSaasService().DeleteMsg(ModelConverterUtil.convertToSaasModelConversation(conv), ModelConverterUtil.convertToSaasModelMessageList(msgs), new com.tencent.wework.foundation.callback.ICommonResultCallback() {
                @Override
                public void onResult(int result) {
                    callback.onResult(result);
                }
            });
        } else {
            super.DeleteMsg(conv, msgs, callback);
        }
    }

    @Override
    public void ClearConvMsgs(Conversation conv, final ICommonResultCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // Clearing works on the whole converted conversation, and the saas result code passes
            // straight through to the caller.
            getSaasService().ClearConvMsgs(ModelConverterUtil.convertToSaasModelConversation(conv),
                    new com.tencent.wework.foundation.callback.ICommonResultCallback() {
                        @Override
                        public void onResult(int result) {
                            callback.onResult(result);
                        }
                    });
        } else {
            super.ClearConvMsgs(conv, callback);
        }

    }

    @Override
    public void ClearConversationUnreadReachedClockCount(Conversation conv) {
        // This routing runs without a main-thread check and returns nothing, so neither path
        // reports completion.
        if (conv.isSaasConversation()) {
            getSaasService().ClearConversationUnreadReachedClockCount(ModelConverterUtil.convertToSaasModelConversation(conv));
        } else {
            super.ClearConversationUnreadReachedClockCount(conv);
        }
    }

    /**
     * The lookup order is the local cache first, then the saas cache only on a miss. A local hit
     * hides any saas conversation with the same key type and key. If both caches miss, the result
     * is null.
     */
    @Override
    public Conversation GetCacheConversationByKey(int conversationKeyType, long uniKey) {
        Conversation cacheConversation = super.GetCacheConversationByKey(conversationKeyType, uniKey);
        if (cacheConversation == null) {
            com.tencent.wework.foundation.model.Conversation saasConversation = getSaasService().GetCacheConversationByKey(conversationKeyType, uniKey);
            if (saasConversation != null) {
                // A saas hit is converted with toLocalConversation so that callers always get the
                // local model type.
                cacheConversation = saasConversation.toLocalConversation();
            }
        }
        return cacheConversation;
    }

    /**
     * Dismissing a saas conversation reports only a result code. The adapter passes that code on
     * with no conversation attached.
     */
    @Override
    public void DismissConversation(Conversation conv, final IDismissConversationCallback callback) {
        if (conv.isSaasConversation()) {
            getSaasService().DismissConversation(ModelConverterUtil.convertToSaasModelConversation(conv),
                    new com.tencent.wework.foundation.callback.IDismissConversationCallback() {
                        @Override
                        public void onResult(int result) {
                            callback.onResult(result);
                        }
                    });
        } else {
            super.DismissConversation(conv, callback);
        }
    }


    /**
     * The boolean named that is forwarded unchanged on both paths, and the saas callback's result
     * code reaches the caller as is.
     */
    @Override
    public void setConversationOpen(Conversation conv, boolean that, final SetConversationOpenCallback callback) {
        if (conv.isSaasConversation()) {
            getSaasService().setConversationOpen(ModelConverterUtil.convertToSaasModelConversation(conv), that, new com.tencent.wework.foundation.callback.SetConversationOpenCallback() {
                @Override
                public void onResult(int result) {
                    callback.onResult(result);
                }
            });
        } else {
            super.setConversationOpen(conv, that, callback);
        }
    }

    /**
     * This is synchronous: the boolean from whichever service handles the conversation is returned
     * directly.
     */
    @Override
    public boolean ConvSupportOfflineMsgAndDoHavePendingMember(Conversation conv) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            return getSaasService().ConvSupportOfflineMsgAndDoHavePendingMember(ModelConverterUtil.convertToSaasModelConversation(conv));
        } else {
            return super.ConvSupportOfflineMsgAndDoHavePendingMember(conv);
        }
    }

    /**
     * Has the same main-thread check and routing as its neighbours, and returns no result on
     * either path.
     */
    @Override
    public void FirstEnterConversation(Conversation conv) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            getSaasService().FirstEnterConversation(ModelConverterUtil.convertToSaasModelConversation(conv));
        } else {
            super.FirstEnterConversation(conv);
        }
    }

    /**
     * A saas conversation produces only a warning log here; no saas call is made. Only local
     * conversations reach the superclass.
     */
    @Override
    public void ShowConversation(Conversation conv) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            WwLog.w(TAG, "ShowConversation isSaasConversation do nothing");
        } else {
            super.ShowConversation(conv);
        }
    }

    @Override
    public void UpdateConversationsFromSvr(Conversation conv, final ICoversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // The single conversation is turned into a key list by
            // CloudServiceUtil.conversationToKeyList for the list-based saas refresh.
            getSaasService().UpdateConversationsFromSvr(CloudServiceUtil.conversationToKeyList(conv),
                    new IConversationListCallback() {
                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Conversation[] conversations) {
                            if (callback != null) {
                                // Only element 0 of the converted reply reaches the caller, and
                                // any further entries are dropped. A null callback is allowed on
                                // the saas path, and then the reply is discarded.
                                callback.onResult(result, ModelConverterUtil.convertToLocalModelConversationList(conversations)[0]);
                            }
                        }
                    });
        } else {
            super.UpdateConversationsFromSvr(conv, callback);
        }
    }

    /**
     * Decryption converts both the conversation and the message and returns both to the caller as
     * local models. Like several other methods it runs without a main-thread check.
     */
    @Override
    public void decryptMessage(Conversation conv, Message msg, final DecryptConvMessageCallback callback) {
        if (conv.isSaasConversation()) {
            getSaasService().decryptMessage(ModelConverterUtil.convertToSaasModelConversation(conv), ModelConverterUtil.convertToSaasModelMessage(msg),
                    new com.tencent.wework.foundation.callback.DecryptConvMessageCallback() {
                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Conversation saasConversation, com.tencent.wework.foundation.model.Message saasMessage) {
                            callback.onResult(result, ModelConverterUtil.convertToLocalModelConversation(saasConversation), ModelConverterUtil.convertToLocalModelMessage(saasMessage));
                        }
                    });
        } else {
            super.decryptMessage(conv, msg, callback);
        }
    }

    /**
     * The two searches run one after the other. The saas search starts only from inside the local
     * callback. Local hits are kept only when the local errorCode is 0 and the array is non-empty,
     * and saas hits are appended after them. The caller receives the saas errorCode, so a local
     * failure followed by a saas success reports 0. For example, 2 local hits and 3 saas hits give
     * 5 entries, with the local ones first.
     */
    @Override
    public void SearchCollectedConversations(String keyword, final com.tencent.weworklocal.foundation.callback.IConversationListCallback conversationCallback) {
        // The cloud-service flag is read once, when the call starts, and decides whether the saas
        // search runs at all.
        final boolean hasCloudService = WwUtil.IWWUTIL_DELEGATE.ww248CloudService();
        if (hasCloudService) { // merge local results with the saas collected conversations
            super.SearchCollectedConversations(keyword, new com.tencent.weworklocal.foundation.callback.IConversationListCallback() {
                @Override
                public void onResult(final int errorCode, Conversation[] conversations) {
                    WwLog.i(TAG, "SearchCollectedConversations CloudService local errorCode: " + errorCode + " conversations length: " + (conversations == null ? 0 : conversations.length));
                    // The list is created inside the local callback and captured by the saas
                    // callback, so the two result sets join in a single list.
                    final List<Conversation> conversationList = new ArrayList<>();
                    if (errorCode == 0 && conversations != null && conversations.length > 0) {
                        conversationList.addAll(Arrays.asList(conversations));
                    }
                    getSaasService().SearchCollectedConversations(keyword
                            , new com.tencent.wework.foundation.callback.IConversationListCallback() {
                                @Override
                                public void onResult(int errorCode, com.tencent.wework.foundation.model.Conversation[] conversations) {
                                    WwLog.i(TAG, "SearchCollectedConversations CloudService saas errorCode: " + errorCode + " conversations length: " + (conversations == null ? 0 : conversations.length));
                                    if (errorCode == 0 && conversations != null && conversations.length > 0) {
                                        for (com.tencent.wework.foundation.model.Conversation conversation : conversations) {
                                            conversationList.add(conversation.toLocalConversation());
                                        }
                                    }
                                    // A saas failure still delivers whatever local hits were
                                    // collected. The array is never null, though it may be empty.
                                    conversationCallback.onResult(errorCode, conversationList.toArray(new Conversation[0]));
                                }
                            });
                }
            });
        } else {
            super.SearchCollectedConversations(keyword, conversationCallback);
        }
    }

    @Override
    public void SendMessagesSerial(Conversation conv, Message[] msgs, final ISendMessageCallback callback) {
        if (conv.isSaasConversation()) {
            // The conversation and the message array are converted before the saas call, so the
            // saas side sends the same messages in the caller's order.
            com.tencent.wework.foundation.model.Conversation conversation = ModelConverterUtil.convertToSaasModelConversation(conv);
            com.tencent.wework.foundation.model.Message[] messages = ModelConverterUtil.convertToSaasModelMessageList(msgs);
            getSaasService().SendMessagesSerial(conversation, messages, new com.tencent.wework.foundation.callback.ISendMessageCallback() {
                @Override
                public void onProgress(com.tencent.wework.foundation.model.Message message, long sentSize, long totalSize) {
                    callback.onProgress(ModelConverterUtil.convertToLocalModelMessage(message), sentSize, totalSize);
                }

                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, com.tencent.wework.foundation.model.Message message) {
                    callback.onResult(result, ModelConverterUtil.convertToLocalModelConversation(conversation), ModelConverterUtil.convertToLocalModelMessage(message));
                }
            });
        } else {
            super.SendMessagesSerial(conv, msgs, callback);
        }
    }

    @Override
    public void SendMessagesSerial(Conversation conv, Message[] msgs, final ILocalSendMessageCallback callback) {
        if (conv.isSaasConversation()) {
            com.tencent.wework.foundation.model.Conversation conversation = ModelConverterUtil.convertToSaasModelConversation(conv);
            com.tencent.wework.foundation.model.Message[] messages = ModelConverterUtil.convertToSaasModelMessageList(msgs);
            // LocalSendMessagesSerial provides the onBeforeNet step, which is adapted just as in
            // the single-message ILocalSendMessageCallback path.
            getSaasService().LocalSendMessagesSerial(conversation, messages, new com.tencent.wework.foundation.callback.ILocalSendMessageCallback() {
                @Override
                public void onProgress(com.tencent.wework.foundation.model.Message message, long sentSize, long totalSize) {
                    callback.onProgress(ModelConverterUtil.convertToLocalModelMessage(message), sentSize, totalSize);
                }

                @Override
                public void onBeforeNet(int result, com.tencent.wework.foundation.model.Conversation saasConversation, com.tencent.wework.foundation.model.Message saasMessage, com.tencent.wework.foundation.logic.CommonNativeCallback saasCallback) {
                    Conversation conversation = saasConversation.toLocalConversation();
                    Message message = saasMessage.toLocalMessage();
                    // The saas native callback is wrapped for each message that reaches
                    // onBeforeNet, so the caller only ever handles the local CommonNativeCallback
                    // type.
                    CommonNativeCallback commonNativeCallback = new CommonNativeCallback(saasCallback);
                    callback.onBeforeNet(result, conversation, message, commonNativeCallback);
                }

                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, com.tencent.wework.foundation.model.Message message) {
                    callback.onResult(result, ModelConverterUtil.convertToLocalModelConversation(conversation), ModelConverterUtil.convertToLocalModelMessage(message));
                }
            });
        } else {
            super.SendMessagesSerial(conv, msgs, callback);
        }

    }

    /**
     * Only the saas path forwards includeSmartAlert. The local path calls the one-argument form on
     * the superclass. Because super calls are not virtual, that call does not loop back into the
     * one-argument override below.
     */
    @Override
    public void MarkReaded(Conversation conv, boolean includeSmartAlert) {
        Check.ensureInMainThread();
        conv.getInfo();
        if (conv.isSaasConversation()) {
            getSaasService().MarkReaded(conv.toSaasConversation(), includeSmartAlert);
        } else {
            super.MarkReaded(conv);
        }
    }

    /**
     * Every one-argument call is routed through the two-argument form with includeSmartAlert
     * false, so both paths share one place for the main-thread check and the routing.
     */
    @Override
    public void MarkReaded(Conversation conv) {
        MarkReaded(conv, false);
    }

    @Override
    public void MarkMessageHandled(Conversation conv, Message[] msgs) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // The message array is converted with convertToSaasModelMessageList so that the saas
            // side marks its own models of the same messages.
            getSaasService().MarkMessageHandled(conv.toSaasConversation(), ModelConverterUtil.convertToSaasModelMessageList(msgs));
        } else {
            super.MarkMessageHandled(conv, msgs);
        }
    }

    @Override
    public void SetTop(Conversation conv, boolean that, final ISetConversationTopCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // The saas reply conversation is converted with toLocalConversation before it reaches
            // the caller, together with the result code.
            getSaasService().SetTop(conv.toSaasConversation(), that, new com.tencent.wework.foundation.callback.ISetConversationTopCallback() {
                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation) {
                    callback.onResult(result, conversation.toLocalConversation());
                }
            });
        } else {
            super.SetTop(conv, that, callback);
        }
    }

    /**
     * For a saas conversation the new members first pass convertUsersAndCheckChatPermission, and
     * only the users it returns are added. The saas call gets an empty string and an empty byte
     * array as its extra arguments. A saas result of 47 is reported to the caller as 0; every
     * other code passes through unchanged.
     */
    @Override
    public void AddMembers(final Conversation conv, User[] newMems, final ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            convertUsersAndCheckChatPermission(newMems, new ICheckChatPermissionCallback() {
                @Override
                public void onResult(int result, String errDesc, final User[] needSyncTrustKeyUsers) {
                    if (result == 0) {
                        com.tencent.wework.foundation.model.User[] saasUsers = ModelConverterUtil.convertToSaasModelUserList(needSyncTrustKeyUsers);
                        getSaasService().AddMembers(conv.toSaasConversation(), saasUsers, "", new byte[0], new com.tencent.wework.foundation.logic.ConversationService.IConversationAddMemberOperateCallback() {
                            @Override
                            public void onResult(int result,
                                                 com.tencent.wework.foundation.model.Conversation conversation,
                                                 String errDesc,
                                                 WwRichmessage.MultiRoomTipsList subtipsList,
                                                 com.tencent.wework.foundation.model.User[] mergedFriendsList) {
                                // subtipsList and mergedFriendsList from the saas reply are
                                // ignored; only the code, the converted conversation and errDesc
                                // are forwarded.
                                int errCode = result;
                                if (result == 47) {
                                    errCode = 0;
                                }

                                callback.onResult(errCode, conversation.toLocalConversation(), errDesc);
                            }
                        });
                    } else {
                        // When the check fails, the caller gets the check's code and description
                        // with its own conv, and no saas call is made.
                        callback.onResult(result, conv, errDesc);
                    }
                }
            });
        } else {
            super.AddMembers(conv, newMems, callback);
        }
    }

    /**
     * Saas conversations are sent to AddMembers above, so the permission check still runs for
     * them. Only local conversations reach the superclass's unchecked variant.
     */
    @Override
    public void AddMembersWithoutCheck(Conversation conv, User[] newMems, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            AddMembers(conv, newMems, callback);
        } else {
            super.AddMembersWithoutCheck(conv, newMems, callback);
        }
    }

    /**
     * Only users for which shouldCheckByLocal holds go to the local checkChatPermission. If there
     * are none, the callback fires at once with 0, an empty description and the original array,
     * and no saas user lookup happens. For example, with A (local, not self), B (not local) and
     * self, only A is checked. A passing check yields [A, B, self], then missing saas models are
     * fetched.
     */
    private void convertUsersAndCheckChatPermission(final User[] users, final ICheckChatPermissionCallback callback) {
        ArrayList<User> filteredUsers = filterLocalUsers(users);

        if (filteredUsers.size() == 0) {
            callback.onResult(0, "", users);
            return;
        }
        // The filtered list and the fixed argument 0 go to the superclass check. The anonymous
        // callback then continues the chain asynchronously.
        super.checkChatPermission(filteredUsers, 0, new ICheckChatPermissionCallback() {
            @Override
            public void onResult(int result, String errDesc, User[] needSyncTrustKeyUsers) {
                WwLog.i(TAG, "convertUsersAndCheckChatPermission()", result, errDesc, needSyncTrustKeyUsers == null ? "null" : needSyncTrustKeyUsers.length);
                if (result == 0) {
                    // The users confirmed by the check are mapped back to the caller's own User
                    // objects. Users that skipped the check are then appended in their original
                    // order.
                    final ArrayList<User> checkedSaasUsers = findCheckedOriginalUsers(needSyncTrustKeyUsers, users);
                    addSaasUserToList(checkedSaasUsers, users);
                    WwLog.i(TAG, "checkedSaasUsers nums : ", checkedSaasUsers.size());
                    fillSaasUserToLocalUsers(checkedSaasUsers, new ICommonResultCallback() {
                        @Override
                        public void onResult(int result) {
                            // The final code is the saas lookup's errCode, while errDesc comes
                            // from the permission check. So a failed lookup after a passed check
                            // reports the lookup's failure with the check's text.
                            callback.onResult(result, errDesc, User.convertList2Array(checkedSaasUsers));
                        }
                    });
                } else {
                    // When the check fails, the caller gets an empty array, not null, together
                    // with the check's code.
                    callback.onResult(result, errDesc, new User[0]);
                }
            }

        });
    }

    /**
     * Collects the saasVid of each user that has no saas model and requests them all in one
     * GetUserByIdWithScene call on the department saas service. The call is made even when that
     * list is empty. Returned users are matched by comparing saasVid with the returned remoteId.
     * For example, vids [101, 205] with only 205 returned fill only the second user, and the other
     * keeps a null saas model.
     */
    private static void fillSaasUserToLocalUsers(final ArrayList<User> checkedSaasUsers, final ICommonResultCallback callback) {
        final ArrayList<Long> needRefreshSaasUsers = new ArrayList<>();
        for (User user : checkedSaasUsers) {
            if (user.getSaasUser() == null) {
                needRefreshSaasUsers.add(user.getInfo().saasVid);
            }
        }
        WwLog.i(TAG, "fillSaasUserToLocalUsers needRefreshSaasUsers nums : ", needRefreshSaasUsers.size());
        // Guava's Longs.toArray unboxes the collected ids into the primitive long array that the
        // saas call takes.
        long[] vids = Longs.toArray(needRefreshSaasUsers);
        DepartmentServiceDispacher.getSaasService().GetUserByIdWithScene(vids, 4, 0L, "", new IGetUserByIdCallback() {
            @Override
            public void onResult(int errCode, com.tencent.wework.foundation.model.User[] saasUsers) {
                WwLog.i(TAG, "GetUserByIdWithScene errCode : ", errCode, " saasUsers : ", saasUsers == null ? "null" : saasUsers.length);
                if (errCode == 0 && saasUsers != null) {
                    for (com.tencent.wework.foundation.model.User saasUser : saasUsers) {
                        for (User checkedSaasUser : checkedSaasUsers) {
                            // The inner loop stops at the first user with a matching saasVid, so
                            // when two checked users share a vid only the earlier one receives
                            // this saas model.
                            if (checkedSaasUser.getInfo().saasVid == saasUser.getInfo().remoteId) {
                                checkedSaasUser.setSaasUser(saasUser);
                                break;
                            }
                        }
                    }
                }
                // The callback is optional here. When it is present it always runs, and it gets
                // the lookup's errCode whether or not any users were filled.
                if (callback != null) {
                    callback.onResult(errCode);
                }
            }
        });
    }

    /**
     * Appends, in place and in array order, every user for which shouldCheckByLocal is false,
     * which includes the logged-in user.
     */
    private void addSaasUserToList(ArrayList<User> checkedSaasUsers, final User[] users) {
        for (User user : users) {
            if (!shouldCheckByLocal(user)) {
                checkedSaasUsers.add(user);
            }
        }
    }

    /**
     * Nested remote-id match; the cost is length × length. An original user is added once per
     * matching checked entry, so duplicate checked ids yield duplicates. A null checked array
     * returns an empty list.
     */
    @NotNull
    private ArrayList<User> findCheckedOriginalUsers(User[] checkedSaasUsers, final User[] allUsers) {
        if (checkedSaasUsers == null) {
            return new ArrayList<>();
        }

        ArrayList<User> checkedSaasUsersList = new ArrayList<>();
        for (int i = 0; i < checkedSaasUsers.length; i++) {
            for (int j = 0; j < allUsers.length; j++) {
                // The checked entry's info remoteId is compared with the original's getRemoteId(),
                // so the list holds the caller's own User instances rather than those returned by
                // the check.
                if (checkedSaasUsers[i].getInfo().remoteId == allUsers[j].getRemoteId())
                    checkedSaasUsersList.add(allUsers[j]);
            }
        }
        return checkedSaasUsersList;
    }

    /**
     * Keeps the users that pass shouldCheckByLocal, in array order. The result may be empty, and
     * the caller then skips the permission check entirely.
     */
    @NotNull
    private ArrayList<User> filterLocalUsers(User[] users) {
        ArrayList<User> localUsers = new ArrayList<>();

        for (User user : users) {
            if (shouldCheckByLocal(user)) {
                localUsers.add(user);
            }
        }
        return localUsers;
    }

    /**
     * True only for a non-null local user whose remote id differs from the logged-in user's vid,
     * so the current user is never sent to the local check.
     */
    private boolean shouldCheckByLocal(User user) {
        return user != null && user.isLocalUser() && user.getRemoteId() != WwUtil.IWWUTIL_DELEGATE.getLoginUserVid();
    }

    @Override
    public void RemoveMembers(Conversation conv, User[] removeMems, final IRemoveMembersCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // Removal has no permission step. The users are converted directly, and the saas reply
            // conversation is converted back for the caller.
            com.tencent.wework.foundation.model.User[] saasUsers = ModelConverterUtil.convertToSaasModelUserList(removeMems);
            getSaasService().RemoveMembers(conv.toSaasConversation(), saasUsers, new com.tencent.wework.foundation.callback.IRemoveMembersCallback() {
                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, String errDesc) {
                    callback.onResult(result, conversation.toLocalConversation(), errDesc);
                }
            });
        } else {
            super.RemoveMembers(conv, removeMems, callback);
        }
    }

    @Override
    public void AddMessageAlert(Conversation conv, Message msg, Date date, String activityId, final IAddMessageAlertCallback callback) {
        // Routing is by conversation. The converted message, date and activityId are forwarded
        // unchanged, and only a result code comes back.
        if (conv.isSaasConversation()) {
            getSaasService().AddMessageAlert(ModelConverterUtil.convertToSaasModelConversation(conv),
                    ModelConverterUtil.convertToSaasModelMessage(msg),
                    date,
                    activityId,
                    new com.tencent.wework.foundation.callback.IAddMessageAlertCallback() {
                        @Override
                        public void onResult(int result) {
                            callback.onResult(result);
                        }
                    });
        } else {
            super.AddMessageAlert(conv, msg, date, activityId, callback);
        }
    }


    @Override
    public void CancelMessageAlert(Message msg, long seq, final ICancelMessageAlertCallback callback) {
        // Routing here is by the message alone, because no conversation is passed in. seq is
        // forwarded unchanged on both paths.
        if (msg.isSaasMessage()) {
            getSaasService().CancelMessageAlert(ModelConverterUtil.convertToSaasModelMessage(msg),
                    seq,
                    new com.tencent.wework.foundation.callback.ICancelMessageAlertCallback() {
                        @Override
                        public void onResult(int result) {
                            callback.onResult(result);
                        }
                    });
        } else {
            super.CancelMessageAlert(msg, seq, callback);
        }
    }

    @Override
    public void RevokeMessage(final Message msg, final IRevokeMessageCallback callback) {
        // The saas message in the reply is ignored. The caller gets back its own msg object
        // together with the saas result code.
        if (msg.isSaasMessage()) {
            getSaasService().RevokeMessage(ModelConverterUtil.convertToSaasModelMessage(msg),
                    new com.tencent.wework.foundation.callback.IRevokeMessageCallback() {
                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Message saasMessage) {
                            callback.onResult(result, msg);
                        }
                    });
        } else {
            super.RevokeMessage(msg, callback);
        }
    }

    @Override
    public void RevokeMessageByAck(final Message msg, final IRevokeMessageCallback callback) {
        if (msg.isSaasMessage()) {
            // Follows the same routing and reply handling as RevokeMessage: the original local msg
            // is returned, not a converted saas reply.
            getSaasService().RevokeMessageByAck(ModelConverterUtil.convertToSaasModelMessage(msg),
                    new com.tencent.wework.foundation.callback.IRevokeMessageCallback() {
                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Message saasMessage) {
                            callback.onResult(result, msg);
                        }
                    });
        } else {
            super.RevokeMessageByAck(msg, callback);
        }
    }

    @Override
    public void SendAck(Message msg) {
        // Routed by the message's own saas flag and fire-and-forget on both paths.
        if (msg.isSaasMessage()) {
            getSaasService().SendAck(ModelConverterUtil.convertToSaasModelMessage(msg));
        } else {
            super.SendAck(msg);
        }
    }

    @Override
    public void SearchMessagesInConversation(String keyword, Conversation lastconv, final ISearchMessageCallback callback) {
        // A null lastconv is allowed and goes to the superclass. Only a non-null saas conversation
        // is searched on the saas side.
        if (lastconv != null && lastconv.isSaasConversation()) {
            getSaasService().SearchMessagesInConversation(keyword,
                    lastconv.toSaasConversation(),
                    new com.tencent.wework.foundation.callback.ISearchMessageCallback() {
                        @Override
                        public void onResult(int result, SearchMessageResult data) {
                            if (data != null) {
                                com.tencent.weworklocal.foundation.logic.search.SearchMessageResult localSearchMessageResult =
                                        ModelConverterUtil.convertToLocalModelSearchMessageResult(data);
                                // The local result keeps a reference to the saas result as well as
                                // the converted fields. A null saas result reaches the caller as
                                // null.
                                localSearchMessageResult.setSaasSearchMessageResult(data);
                                callback.onResult(result, localSearchMessageResult);
                            } else {
                                callback.onResult(result, null);
                            }
                        }
                    });
        } else {
            super.SearchMessagesInConversation(keyword, lastconv, callback);
        }
    }

    @Override
    public void SearchForbiddenMembersInConversation(String keyword, Conversation conversation, boolean onlyAdmin, final ISearchUserCallback callback) {
        // A null conversation goes to the superclass. onlyAdmin is forwarded unchanged, and the
        // converted local result keeps a link to the saas result.
        if (conversation != null && conversation.isSaasConversation()) {
            getSaasService().SearchForbiddenMembersInConversation(keyword, conversation.toSaasConversation(), onlyAdmin,
                    new com.tencent.wework.foundation.callback.ISearchUserCallback() {
                        @Override
                        public void onResult(int result, SearchUserResult data) {
                            if (data != null) {
                                com.tencent.weworklocal.foundation.logic.search.SearchUserResult searchUserResult =
                                        ModelConverterUtil.convertToLocalSearchResult(data);
                                searchUserResult.setSaasSearchUserResult(data);
                                callback.onResult(result, searchUserResult);
                            } else {
                                callback.onResult(result, null);
                            }
                        }
                    });
        } else {
            super.SearchForbiddenMembersInConversation(keyword, conversation, onlyAdmin, callback);
        }
    }

    @Override
    public void ModifyConversationName(Conversation conversation, String newName, IModifyConversationNameCallback callback) {
        Check.ensureInMainThread();
        if (conversation.isSaasConversation()) {
            // Inside onResult the parameter named conversation is the saas reply and hides the
            // outer local argument; it is converted before it is handed on.
            getSaasService().ModifyConversationName(conversation.toSaasConversation(),
                    newName,
                    new com.tencent.wework.foundation.callback.IModifyConversationNameCallback() {
                        @Override
                        public void onResult(int result,
                                             com.tencent.wework.foundation.model.Conversation conversation,
                                             String errDesc) {
                            callback.onResult(result, conversation.toLocalConversation(), errDesc);
                        }
                    });
        } else {
            super.ModifyConversationName(conversation, newName, callback);
        }
    }

    @Override
    public void SetRoomOwner(Conversation conversation, User newOwner, final ICoversationOperateCallback callback) {
        if (conversation.isSaasConversation()) {
            // The owner's attached saas model is used directly rather than converted through
            // ModelConverterUtil.
            com.tencent.wework.foundation.model.User saasUser = newOwner.getSaasUser();
            getSaasService().SetRoomOwner(conversation.toSaasConversation(), saasUser,
                    new com.tencent.wework.foundation.callback.ICommonConversationOperateCallback() {
                        @Override
                        public void onResult(int result,
                                             com.tencent.wework.foundation.model.Conversation conversation,
                                             String errDesc) {
                            // The saas callback type carries errDesc, but the local
                            // ICoversationOperateCallback has no slot for it, so the description
                            // is dropped.
                            callback.onResult(result, conversation.toLocalConversation());
                        }
                    });
        } else {
            super.SetRoomOwner(conversation, newOwner, callback);
        }
    }

    @Override
    public void ExitConversation(final Conversation conv, final IExitConversationCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // Leaving a saas conversation returns the converted conversation and errDesc together
            // with the saas result code.
            getSaasService().ExitConversation(conv.toSaasConversation(), new com.tencent.wework.foundation.callback.IExitConversationCallback() {
                @Override
                public void onResult(int result,
                                     com.tencent.wework.foundation.model.Conversation conversation,
                                     String errDesc) {
                    callback.onResult(result, conversation.toLocalConversation(), errDesc);
                }
            });
        } else {
            super.ExitConversation(conv, callback);
        }
    }


    @Override
    public void SetConfirmAddMember(Conversation conv, boolean that, final ICreateConversationCallback callback) {
        if (conv.isSaasConversation()) {
            // This method uses getSaasConversation where many others call toSaasConversation. The
            // lambda converts the reply conversation to a local model.
            getSaasService().SetConfirmAddMember(conv.getSaasConversation(), that,
                    ((result, conversation) -> callback.onResult(result, conversation.toLocalConversation())));
        } else {
            super.SetConfirmAddMember(conv, that, callback);
        }
    }

    @Override
    public void ClearConfirmAddMember(Conversation conv) {
        if (conv.isSaasConversation()) {
            // One-way call on the conversation's saas model, with no result on either path.
            getSaasService().ClearConfirmAddMember(conv.getSaasConversation());
        } else {
            super.ClearConfirmAddMember(conv);
        }
    }

    @Override
    public void HideConversation(Conversation conv, final IHideConversationCallback callback) {
        if (conv.isSaasConversation()) {
            // The saas reply conversation is converted with toLocalConversation before it reaches
            // the caller.
            getSaasService().HideConversation(conv.toSaasConversation(),
                    new com.tencent.wework.foundation.callback.IHideConversationCallback() {
                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation) {
                            callback.onResult(result, conversation.toLocalConversation());
                        }
                    });
        } else {
            super.HideConversation(conv, callback);
        }
    }

    @Override
    public void GetConversationQRCode(Conversation conv, final GetConversationQRCodeCallback callback) {
        Check.ensureInMainThread();
        // A null conv goes to the superclass. On the saas path errDesc is dropped, because the
        // local callback takes only the code and the QR bytes.
        if (conv != null && conv.isSaasConversation()) {
            getSaasService().GetConversationQRCode(conv.toSaasConversation(), new ICommonResultDataISBsCallback() {
                @Override
                public void onResult(int errorCode, String errDesc, byte[] qrCode) {
                    callback.onResult(errorCode, qrCode);
                }
            });
        } else {
            super.GetConversationQRCode(conv, callback);
        }
    }

    @Override
    public void GetConversationQRCode(final Conversation conv, String inviterId, final com.tencent.weworklocal.foundation.callback.ICommonResultDataISBsCallback callback) {
        Check.ensureInMainThread();
        // Unlike the overload above, this one forwards inviterId and passes errDesc through to the
        // caller.
        if (conv != null && conv.isSaasConversation()) {
            getSaasService().GetConversationQRCode(conv.toSaasConversation(), inviterId, new ICommonResultDataISBsCallback() {
                @Override
                public void onResult(int errorCode, String errDesc, byte[] qrCode) {
                    callback.onResult(errorCode, errDesc, qrCode);
                }
            });
        } else {
            super.GetConversationQRCode(conv, inviterId, callback);
        }
    }

    @Override
    public void OperateConversationQRCode(final Conversation conv, int operate, byte[] qrCodeInfo, final ISuccessCallback callback) {
        Check.ensureInMainThread();
        if (conv != null && conv.isSaasConversation()) {
            // The saas call takes the remote id read from the conversation's saas model instead of
            // a conversation object. operate and qrCodeInfo are forwarded unchanged, and only the
            // error code reaches the caller.
            getSaasService().OperateConversationQRCode(operate, qrCodeInfo, conv.getSaasConversation().getInfo().remoteId,
                new ICommonStringCallback() {
                    @Override
                    public void onResult(int errorCode, String errDesc) {
                        callback.onResult(errorCode);
                    }
                });
        } else {
            super.OperateConversationQRCode(conv, operate, qrCodeInfo, callback);
        }
    }

    @Override
    public void RevokeMembers(final Conversation conv, User[] users, IRemoveMembersCallback callback) {
        if (conv != null && conv.isSaasConversation()) {
            WwLog.d(TAG, "conversation.isSaasConversation() todo", CloudServiceUtil.getCurrentMethodName());
            // The users are mapped with User.getSaasUsers, and the saas reply conversation is
            // converted back to a local model for the caller.
            com.tencent.wework.foundation.model.User[] saasUsers = User.getSaasUsers(users);
            getSaasService().RevokeMembers(conv.getSaasConversation(), saasUsers, new com.tencent.wework.foundation.callback.IRemoveMembersCallback() {
                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation, String errDesc) {
                    callback.onResult(result, conversation.toLocalConversation(), errDesc);
                }
            });
        } else {
            super.RevokeMembers(conv, users, callback);
        }

    }

    @Override
    public void ModifyConversationNickName(Conversation conv, String nickName, ICoversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // The lambda converts the saas reply conversation; nickName is forwarded unchanged.
            getSaasService().ModifyConversationNickName(conv.toSaasConversation(), nickName,
                    (result, conversation) -> callback.onResult(result, conversation.toLocalConversation()));
        } else {
            super.ModifyConversationNickName(conv, nickName, callback);
        }
    }

    /**
     * Every call goes to the superclass; this method does no saas routing.
     */
    @Override
    public void ResendOutFileMsg(long msgId, com.tencent.weworklocal.foundation.model.pb.WwRichmessage.OutFileSendFailMsg homeworkBaseUrl, ISuccessCallback callback) {
        super.ResendOutFileMsg(msgId, homeworkBaseUrl, callback);
    }

    /**
     * The superclass handles every conversation, saas or not. The saas test only adds a debug log.
     */
    @Override
    public void ManualSortMembers(Conversation conv, User[] users, ICoversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            WwLog.d(TAG, "conversation.isSaasConversation() todo", CloudServiceUtil.getCurrentMethodName());
        }
        super.ManualSortMembers(conv, users, callback);
    }

    @Override
    public void TranslateVoiceText(Message msg, boolean translate, final IPickMessageCallback callback) {
        // Routed by the message alone. translate is forwarded unchanged, and the reply message is
        // converted to the local model.
        if (msg.isSaasMessage()) {
            getSaasService().TranslateVoiceText(ModelConverterUtil.convertToSaasModelMessage(msg),
                    translate,
                    new com.tencent.wework.foundation.callback.IPickMessageCallback() {
                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Message saasMessage) {
                            callback.onResult(result, ModelConverterUtil.convertToLocalModelMessage(saasMessage));
                        }
                    });
        } else {
            super.TranslateVoiceText(msg, translate, callback);
        }
    }

    /**
     * This form carries no conversation or message to route by, so every call goes to the
     * superclass.
     */
    @Override
    public void TranslateVoiceText(String voiceText, byte[] accesstoken, long msgId, ICommonResultDataCallback callback) {
        super.TranslateVoiceText(voiceText, accesstoken, msgId, callback);
    }

    @Override
    public void CollapseVoiceText(Message msg, final IPickMessageCallback callback) {
        // Has the same message-based routing and reply conversion as TranslateVoiceText for a
        // message.
        if (msg.isSaasMessage()) {
            getSaasService().CollapseVoiceText(ModelConverterUtil.convertToSaasModelMessage(msg),
                    new com.tencent.wework.foundation.callback.IPickMessageCallback() {
                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Message saasMessage) {
                            callback.onResult(result, ModelConverterUtil.convertToLocalModelMessage(saasMessage));
                        }
                    });
        } else {
            super.CollapseVoiceText(msg, callback);
        }
    }

    @Override
    public void SetConversationFlags(Conversation conv, int[][] flags, final ICommonConversationOperateCallback callback) {
        if (conv.isSaasConversation()) {
            // The saas side replies through ICreateConversationCallback, which has no description,
            // so the caller gets an empty string as errDesc. flags is forwarded unchanged.
            getSaasService().SetConversationFlags(ModelConverterUtil.convertToSaasModelConversation(conv), flags,
                    new com.tencent.wework.foundation.callback.ICreateConversationCallback() {
                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation) {
                            callback.onResult(result, ModelConverterUtil.convertToLocalModelConversation(conversation), "");
                        }
                    });
        } else {
            super.SetConversationFlags(conv, flags, callback);
        }
    }

    @Override
    public void SetConversationRoomNewFlag(final Conversation conv, long roomNewFlag, final ICoversationOperateCallback callback) {
        Check.ensureInMainThread();
        // A null conv goes to the superclass. roomNewFlag is forwarded unchanged, and the reply
        // conversation is converted.
        if (conv != null && conv.isSaasConversation()) {
            getSaasService().SetConversationRoomNewFlag(conv.toSaasConversation(), roomNewFlag
                    , new com.tencent.wework.foundation.callback.ICoversationOperateCallback() {
                        @Override
                        public void onResult(int result, com.tencent.wework.foundation.model.Conversation conversation) {
                            callback.onResult(result, conversation.toLocalConversation());
                        }
                    });
        } else {
            super.SetConversationRoomNewFlag(conv, roomNewFlag, callback);
        }
    }

    @Override
    public void SaveDraft(Conversation conv, Message msg) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // A null msg is passed to the saas side as a null draft rather than being converted.
            getSaasService().SaveDraft(conv.toSaasConversation(), msg == null ? null : msg.toSaasMessage());
        } else {
            super.SaveDraft(conv, msg);
        }
    }

    @Override
    public void SetShield(Conversation conv, boolean isShield, final ISetShieldCallback callback) {
        Check.ensureInMainThread();
        // A null conv goes to the superclass. The saas reply conversation is converted before it
        // reaches the caller.
        if (conv != null && conv.isSaasConversation()) {
            getSaasService().SetShield(conv.toSaasConversation(), isShield, new com.tencent.wework.foundation.callback.ISetShieldCallback() {
                @Override
                public void onResult(int errorCode, com.tencent.wework.foundation.model.Conversation conversation) {
                    callback.onResult(errorCode, conversation.toLocalConversation());
                }
            });
        } else {
            super.SetShield(conv, isShield, callback);
        }

    }

    @Override
    public void SetShieldWithRemainTime(Conversation conv, int remainTime, final ISetShieldCallback callback) {
        Check.ensureInMainThread();
        // Uses the same routing as SetShield, with remainTime forwarded unchanged in place of the
        // boolean.
        if (conv != null && conv.isSaasConversation()) {
            getSaasService().SetShieldWithRemainTime(conv.toSaasConversation(), remainTime, new com.tencent.wework.foundation.callback.ISetShieldCallback() {
                @Override
                public void onResult(int errorCode, com.tencent.wework.foundation.model.Conversation conversation) {
                    callback.onResult(errorCode, conversation.toLocalConversation());
                }
            });
        } else {
            super.SetShieldWithRemainTime(conv, remainTime, callback);
        }
    }

    @Override
    public void SaveGroupConvToContactList(Conversation conv, boolean isCollect, final ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (conv != null && conv.isSaasConversation()) {
            // After the caller is answered, a successful change updates the saas collect flag in
            // ProfileSettings. Collecting always sets it to true. Uncollecting sets it to false
            // only when the saas collection list is now null or empty. For example, if 2 collected
            // saas conversations remain the flag is left unchanged, and with 0 remaining it
            // becomes false.
            getSaasService().SaveGroupConvToContactList(conv.getSaasConversation(), isCollect, new com.tencent.wework.foundation.callback.ICommonConversationOperateCallback() {
                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation saasConversation, String errDesc) {
                    // The caller's callback runs before the profile flag is written, so code
                    // inside it still sees the previous flag value.
                    callback.onResult(result, saasConversation.toLocalConversation(), errDesc);
                    if(result == 0) {
                        boolean hasSaasConversations = false;
                        if(!isCollect) {
                            com.tencent.wework.foundation.model.Conversation[] saasConversations = getSaasService().GetCollectionConvList();
                            hasSaasConversations = saasConversations != null && saasConversations.length > 0;
                        }
                        if (!hasSaasConversations) {
                            ProfileSettings.getService().setSaasCollectConversation(isCollect);
                        }
                    }
                }
            });
        } else {
            super.SaveGroupConvToContactList(conv, isCollect, callback);
        }

    }

    /**
     * Local collected conversations come first. Saas ones are appended only when all three
     * delegate flags hold. The result is never null, though it may be empty; for example, 1 local
     * and 2 saas give 3 entries with the local one first.
     */
    @Override
    public Conversation[] GetCollectionConvList() {
        List<Conversation> allConversationList = new ArrayList<>();
        Conversation[] conversations = super.GetCollectionConvList();
        if (conversations != null && conversations.length > 0) {
            allConversationList.addAll(Arrays.asList(conversations));
        }
        if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && WwUtil.IWWUTIL_DELEGATE.isCloudServiceOpenOutContact() && WwUtil.IWWUTIL_DELEGATE.isSaasLogin()) {
            com.tencent.wework.foundation.model.Conversation[] saasConversations = getSaasService().GetCollectionConvList();
            if (saasConversations != null && saasConversations.length > 0) {
                for (com.tencent.wework.foundation.model.Conversation saasConversation : saasConversations) {
                    allConversationList.add(saasConversation.toLocalConversation());
                }
            }
        }
        return allConversationList.toArray(new Conversation[0]);
    }

    @Override
    public void SetGroupSubAdmin(int action, Conversation base, User[] users, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (base != null && base.isSaasConversation()) {
            // Each user is mapped one to one through getSaasUser into an array of the same length,
            // so a user with no saas model leaves null in its slot.
            com.tencent.wework.foundation.model.User[] saasUsers = new com.tencent.wework.foundation.model.User[users.length];
            for (int i = 0; i < users.length; i++) {
                saasUsers[i] = users[i].getSaasUser();
            }
            // action is forwarded unchanged. The saas reply conversation is converted with
            // toLocalConversation for the caller.
            getSaasService().SetGroupSubAdmin(action, base.toSaasConversation(), saasUsers, new com.tencent.wework.foundation.callback.ICommonConversationOperateCallback() {
                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation saasConversation, String errDesc) {
                    callback.onResult(result, saasConversation.toLocalConversation(), errDesc);
                }
            });
        } else {
            super.SetGroupSubAdmin(action, base, users, callback);
        }
    }

    @Override
    public void SaveConversation(Conversation conv) {
        Check.ensureInMainThread();
        if (conv.isSaasConversation()) {
            // Saving is one-way on both paths and gives no result.
            getSaasService().SaveConversation(conv.toSaasConversation());
        } else {
            super.SaveConversation(conv);
        }
    }

    @Override
    public void RequestAddMemebers(Conversation base, User[] users, String refusalReason, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (base.isSaasConversation()) {
            // Unlike AddMembers, requesting members runs no permission check; the users' attached
            // saas models are sent as they are, with refusalReason.
            com.tencent.wework.foundation.model.User[] saasUsers = new com.tencent.wework.foundation.model.User[users.length];
            for (int i = 0; i < users.length; i++) {
                saasUsers[i] = users[i].getSaasUser();
            }
            getSaasService().RequestAddMemebers(base.getSaasConversation(), saasUsers, refusalReason, new com.tencent.wework.foundation.callback.ICommonConversationOperateCallback() {
                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation saasConversation, String errDesc) {
                    callback.onResult(result, saasConversation.toLocalConversation(), errDesc);
                }
            });
        } else {
            super.RequestAddMemebers(base, users, refusalReason, callback);
        }
    }

    @Override
    public void AllowAddMembers(Conversation base, User fromUser, User[] allowAddUsers, Message msg, ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (base.isSaasConversation()) {
            com.tencent.wework.foundation.model.User[] saasUsers = new com.tencent.wework.foundation.model.User[allowAddUsers.length];
            for (int i = 0; i < allowAddUsers.length; i++) {
                saasUsers[i] = allowAddUsers[i].getSaasUser();
            }

            // The sender and the message are also passed as their attached saas models, through
            // getSaasUser and getSaasMessage, alongside the mapped user array.
            getSaasService().AllowAddMembers(base.getSaasConversation(), fromUser.getSaasUser(), saasUsers, msg.getSaasMessage(), new com.tencent.wework.foundation.callback.ICommonConversationOperateCallback() {
                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation saasConversation, String errDesc) {
                    callback.onResult(result, saasConversation.toLocalConversation(), errDesc);
                }
            });
        } else {
            super.AllowAddMembers(base, fromUser, allowAddUsers, msg, callback);
        }
    }

    @Override
    public void AddMemebersMergeWxFriend(Conversation conversation, User[] needAddMembers, User[] allContacts, String extra, byte[] shareMessagesData, final ICommonConversationOperateCallback callback) {
        Check.ensureInMainThread();
        if(conversation.isSaasConversation()){
            // Only needAddMembers pass through the permission check. allContacts are mapped with
            // User.getSaasUsers without one. Unlike AddMembers, the saas result code reaches the
            // caller unchanged.
            convertUsersAndCheckChatPermission(needAddMembers, new ICheckChatPermissionCallback() {
                @Override
                public void onResult(int result, String errDesc, final User[] needSyncTrustKeyUsers) {
                    if(result == 0){
                        com.tencent.wework.foundation.model.User[] saasUsers = ModelConverterUtil.convertToSaasModelUserList(needSyncTrustKeyUsers);
                        getSaasService().AddMemebersMergeWxFriend(conversation.getSaasConversation(), saasUsers, User.getSaasUsers(allContacts),
                                extra, shareMessagesData,
                                new com.tencent.wework.foundation.logic.ConversationService.IConversationAddMemberOperateCallback() {
                                    @Override
                                    public void onResult(int result,
                                                         com.tencent.wework.foundation.model.Conversation conversation,
                                                         String errDesc,
                                                         WwRichmessage.MultiRoomTipsList subtipsList,
                                                         com.tencent.wework.foundation.model.User[] mergedFriendsList) {
                                        WwLog.i(TAG, "AddMemebersMergeWxFriend errorCode: " + result + " errMsg: " + errDesc + " mergedUsers length: " + WwUtil.getLength(mergedFriendsList));
                                        callback.onResult(result, conversation.toLocalConversation(), errDesc);
                                    }
                                });
                    }else{
                        // In this branch conversation is the outer local argument, so when the
                        // check fails the caller gets back the conversation it passed in.
                        callback.onResult(result, conversation, errDesc);
                    }
                }
            });
        }else{
            super.AddMemebersMergeWxFriend(conversation, needAddMembers, allContacts, extra, shareMessagesData, callback);
        }
    }

    @Override
    public void SetGroupNotification(Conversation base, com.tencent.weworklocal.foundation.model.pb.WwRichmessage.RichMessage notification, ICoversationOperateCallback callback) {
        Check.ensureInMainThread();
        if (base.isSaasConversation()) {
            // The rich message is converted by ModelConverterUtil and sent with a fixed true as
            // the third argument, and the reply conversation is converted back.
            getSaasService().SetGroupNotification(base.toSaasConversation(), ModelConverterUtil.convertToSaasRichMessage(notification), true, new com.tencent.wework.foundation.callback.ICoversationOperateCallback() {
                @Override
                public void onResult(int result, com.tencent.wework.foundation.model.Conversation saasConversation) {
                    callback.onResult(result, saasConversation.toLocalConversation());
                }
            });
        } else {
            super.SetGroupNotification(base, notification, callback);
        }
    }

    @Override
    public void SearchConversationsAndUsers(String keyword, final ISearchUserCallback2 userCallback, final ISearchConversationCallback conversationCallback, final ISearchMessageCallback messageCallback) {
        // When the flag is set, the saas service handles the whole search and the superclass is
        // not called. Each of the three callbacks is optional and gets the saas result converted
        // by its own toLocal method, or null.
        final boolean hasCloudService = WwUtil.IWWUTIL_DELEGATE.ww248CloudService();
        if(hasCloudService){
            getSaasService().SearchConversationsAndUsers(keyword, new com.tencent.wework.foundation.callback.ISearchUserCallback2() {
                @Override
                public void onResult(int errorCode, String errorMsg, SearchUserResult data) {
                    if(userCallback != null){
                        userCallback.onResult(errorCode, errorMsg, data != null ? data.toLocalSearchUserResult() : null);
                    }
                }
            }, new com.tencent.wework.foundation.callback.ISearchConversationCallback() {
                @Override
                public void onResult(int errorCode, SearchConversationResult data) {
                    if(conversationCallback != null){
                        conversationCallback.onResult(errorCode, data != null ? data.toLocalSearchConversationResult() : null);
                    }
                }
            }, new com.tencent.wework.foundation.callback.ISearchMessageCallback() {
                @Override
                public void onResult(int errorCode, SearchMessageResult data) {
                    if(messageCallback != null){
                        messageCallback.onResult(errorCode, data != null ? data.toLocalSearchMessageResult() : null);
                    }
                }
            });

        }else{
            super.SearchConversationsAndUsers(keyword, userCallback, conversationCallback, messageCallback);
        }
    }

    @Override
    public void SearchConversationsAndUsersSliced(String keyword, final ISearchUserCallback2 localUserCallback, final ISearchUserCallback2 saasUserCallback, final ISearchConversationCallback localConversationCallback, final ISearchConversationCallback saasConversationCallback, final ISearchMessageCallback localMessageCallback, final ISearchMessageCallback saasMessageCallback, final boolean hasMoreData) {
        // hasMoreData chooses the route. True sends the search to the saas service with six
        // adapters. False uses the superclass's seven-argument form, which takes no hasMoreData.
        // Each adapter forwards only to the caller callback at the same position, and skips the
        // call when that callback is null.
        if(hasMoreData){
            getSaasService().SearchConversationsAndUsersSliced(keyword, new com.tencent.wework.foundation.callback.ISearchUserCallback2() {
                @Override
                public void onResult(int errorCode, String errorMsg, SearchUserResult data) {
                    if(localUserCallback != null){
                        localUserCallback.onResult(errorCode, errorMsg, data != null ? data.toLocalSearchUserResult() : null);
                    }
                }
            }, new com.tencent.wework.foundation.callback.ISearchUserCallback2() {
                @Override
                public void onResult(int errorCode, String errorMsg, SearchUserResult data) {
                    if(saasUserCallback != null){
                        saasUserCallback.onResult(errorCode, errorMsg, data != null ? data.toLocalSearchUserResult() : null);
                    }
                }
            }, new com.tencent.wework.foundation.callback.ISearchConversationCallback() {
                @Override
                public void onResult(int errorCode, SearchConversationResult data) {
                    if(localConversationCallback != null){
                        localConversationCallback.onResult(errorCode, data != null ? data.toLocalSearchConversationResult() : null);
                    }
                }
            }, new com.tencent.wework.foundation.callback.ISearchConversationCallback() {
                @Override
                public void onResult(int errorCode, SearchConversationResult data) {
                    if(saasConversationCallback != null){
                        saasConversationCallback.onResult(errorCode, data != null ? data.toLocalSearchConversationResult() : null);
                    }
                }
            }, new com.tencent.wework.foundation.callback.ISearchMessageCallback() {
                @Override
                public void onResult(int errorCode, SearchMessageResult data) {
                    if(localMessageCallback != null){
                        localMessageCallback.onResult(errorCode, data != null ? data.toLocalSearchMessageResult() : null);
                    }
                }
            }, new com.tencent.wework.foundation.callback.ISearchMessageCallback() {
                @Override
                public void onResult(int errorCode, SearchMessageResult data) {
                    if(saasMessageCallback != null){
                        saasMessageCallback.onResult(errorCode, data != null ? data.toLocalSearchMessageResult() : null);
                    }
                }
            });
        }else{
            super.SearchConversationsAndUsersSliced(keyword, localUserCallback, saasUserCallback, localConversationCallback, saasConversationCallback, localMessageCallback, saasMessageCallback);
        }
    }

    @Override
    public void SearchMembersInConversation(String keyword, Conversation conversation, final ISearchUserCallback callback) {
        final boolean hasCloudService = WwUtil.IWWUTIL_DELEGATE.ww248CloudService();
        // Both the cloud-service flag and a saas conversation are required, so a saas conversation
        // searched while the flag is off goes to the superclass.
        if(hasCloudService && conversation.isSaasConversation()){
            getSaasService().SearchMembersInConversation(keyword, ModelConverterUtil.convertToSaasModelConversation(conversation), new com.tencent.wework.foundation.callback.ISearchUserCallback() {
                @Override
                public void onResult(int errorCode, SearchUserResult data) {
                    callback.onResult(errorCode, data != null ? data.toLocalSearchUserResult() : null);
                }
            }, false);
        }else{
            super.SearchMembersInConversation(keyword, conversation, callback);
        }
    }

    @Override
    public void RecordRecentSearch(Conversation conversation) {
        // Routes like the other one-way calls and reports no result on either path.
        if(conversation.isSaasConversation()){
            getSaasService().RecordRecentSearch(ModelConverterUtil.convertToSaasModelConversation(conversation));
        }else{
            super.RecordRecentSearch(conversation);
        }
    }

    // Sets the highest bit of the id.
    private long handleIdFromLocal(long id) {
        // ORing with the top-bit mask leaves an id that already has the bit set unchanged. For
        // example, 0x1234 becomes 0x8000000000001234, which is -9223372036854771148 as a signed
        // long, and 0 becomes Long.MIN_VALUE.
        return id | 0x80000000_00000000L;
    }
}
