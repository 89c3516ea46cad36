package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.collection.LongSparseArray;
import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wecomponent.MK;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ValidateHelper;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.api.IAccount;
import com.tencent.wework.msg.utils.MessageConvertUtil;
import com.tencent.weworklocal.foundation.callback.IGetHistoryMessageCallback;
import com.tencent.weworklocal.foundation.callback.IGetNewerMessageCallback;
import com.tencent.weworklocal.foundation.callback.ISendMessageCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

import unnamed.bdc;

/**
 * Process-wide singleton that caches message items per local conversation, tracks the paging
 * anchor for history loads and drains the serial send queue on the main thread.
 */
@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback , ITPFEventListener {
    public static final String TAG_FileMsgSizeAssigned = "FileMsgSizeAssigned";

    private static String TAG = "MessageManager";
    private static MessageItem sTempMessageItem = new MessageItem();
    private static IMessageItemDefine.MessageID sMessagePreviewing = new IMessageItemDefine.MessageID();
    public static String sReceiptionMark = WwUtil.getString(R.string.message_edit_bar_receipt_text);
    public static String sAnonymousMsgMark = WwUtil.getString(R.string.message_edit_bar_anonymous_msg);
    public static final int MESSAGE_REQUEST_REDUNDANT_COUNT = 10;
    public static final int DEFAULT_MESSAGE_COUNT = 20;
    public static final int HALF_DEFAULT_MESSAGE_COUNT = DEFAULT_MESSAGE_COUNT / 2;
    public static final String MESSAGE_DEBUG_LABEL = "message_debug_label";
    public static final String[] MessageEditSigns = {"\uFFF1", "\uFFF2", "\uFFF3", "\uFFF4", "\uFFF5"}; // 现在有5种特殊字符
    public static final int FORWARD_DEEPTH = 3;
    public static boolean sIsSupportForwardMessageMergeForward = true;
    public static final int REVOKED_MESSAGE_EDITABLE_DURATION = 300; // 撤回消息后5分钟内, 仍可再次编辑.
    public static final int IMAGE_SIZE_LIMIT = 28 * 1024 * 1024; // 每个图片的最大限制：28 * 1024 * 1024

    public static final int SERIAL_SEND_DELAY = 100;
    private static SparseArray<List<ISendMessageDelegate>> sendMessageDelegate = new SparseArray<>();
    /**
     * Returns true once the preconditions pass and conversion is scheduled, not once sending
     * succeeds. It fails with no profile, a null conversation or an empty list. The send itself
     * runs only in the callback given to b, after convertMessages.
     */
    private static boolean doSendMessageSerial(Conversation conversation, List<Message> messages, ISendMessageCallback callback) {
        int size = WwUtil.getSize(messages);
        WwLog.i(TAG, "doSendMessageSerial conversation", ConversationItem.ConversationID.getTemp(conversation)
                , "message size", size);

        boolean failed = !MK.service(IAccount.class).isProfileExist() || conversation == null || WwUtil.isEmpty(messages);

        if (!failed) {
            MessageConvertUtil.convertMessages(messages, conversation).b((bdc<List<Message>>) it -> {
                // The array is sized from the count taken before conversion, so the conversion
                // callback must not change the list's length.
                MessageManager.getConversationService().SendMessagesSerial(conversation, messages.toArray(new Message[size]), callback);
            }).ys();
            return true;
        }

        return false;
    }


    public static interface ISendMessageDelegate {

        boolean filter(Message message);

        boolean abort(Message message, Conversation conversation, Collection<User> users, boolean logicLayer);
    }

    public static interface IOnLastMessageReturn {
        /**
         * @param hasMoreMessageForPagerLoad 是否还有需要加载的消息，用于上啦加载
         */
        public void onLastMessageReturn(Message lastMessage, boolean hasMoreMessageForPagerLoad, Object returnArgument);
    }

    private static final long NORMAL_RECEIPTION_ENTRY_DURATION = 120;
    public static MessageManager sInstance;
    private HashMap<IMessageItemDefine.MessageID, WeakReference<ISendMessageCallback>> mSendingCallbacks;
    private HashMap<IMessageItemDefine.MessageID, Object> mUnsupportMessgPool;
    private HashMap<Long, List<MessageItem>> mMessageCache;
    private MessageBaseItem.MessageComparator mMessageComparator;
    private LongSparseArray<FileUploadInfo> mFileUploadProgressCache;
    private Message mLastMessage = null;
    private long mMessageWithReceiptionEntryRemoteId = Long.MIN_VALUE;
    private final String[] TOPICS = {"com.wework.config"};
    private Handler mHandler;

    private MessageManager() {
        this.mMessageCache = new HashMap<Long, List<MessageItem>>(20);
        this.mFileUploadProgressCache = new LongSparseArray<MessageManager.FileUploadInfo>();
        this.mMessageComparator = new MessageBaseItem.MessageComparator(false);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        // Bound to the main looper, so handleMessage and the serial send it starts always run on
        // the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    private final int MAX_S_M = 500;
    /**
     * Entries expire by creation time (ExpirationPolicy.CREATED), so reading an entry does not
     * extend its life.
     */
    private Map<Long, Boolean> mSendAckMsgs = ExpiringMap.lh().aW(1024).a(3, TimeUnit.SECONDS).a(ExpirationPolicy.CREATED).li();

    /**
     * Lazily creates the single instance. The method is synchronized so concurrent first calls
     * cannot build two managers, each registering its own event listener.
     */
    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    public void checkAndInjectCloseButtonOnTopBar_ToolPanel(Activity activity) {
        ToolPanelFloatingHelper.Companion.getINSTANT().checkAndInjectCloseButtonOnTopBar(activity);
    }

    private Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> mSendingCache;
    /**
     * 待发送列表
     */
    private final Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> getSendingCache() {
        if (mSendingCache == null) {
            mSendingCache = new HashMap<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>>();
        }
        // The map is created lazily and handed out as a read-only view, so callers cannot add to
        // or remove from the queue through it.
        return Collections.unmodifiableMap(mSendingCache);
    }

    /**
     * 整理发送队列
     */
    private void handleSerialSend(Context context) {
        Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> sendingCache = getSendingCache();
        if (WwUtil.isEmpty(sendingCache)) {
            return;
        }
        // A copy is passed because the queue is cleared right after this call, while the check
        // reports back through its callback.
        checkSendMessage(context, null, new HashMap<>(sendingCache), null, new IMessageManagerDefine.ICheckSendMessageCallback() {
            @Override
            public void onCheckSendMessage(int errorCode, IMessageManagerDefine.CheckSendMessageResult result) {
                if (errorCode == 0) {
                    for (MutablePair<Conversation, List<Message>> pair : result.getData()) {
                        // Every pair that passes the check is sent with mCallback, which routes
                        // progress and results to the per-message callbacks.
                        doSendMessageSerial(pair.first, pair.second, mCallback);
                    }
                }
            }
        });
        clearSendingCache();
    }

    @Override
    public boolean handleMessage(android.os.Message message) {
        // 100: 串行发送待发送列表
        if (message.what != 100) {
            return false;
        }
        Context context = null;
        // The Context may arrive wrapped in a WeakReference so a queued message does not keep an
        // activity alive. If it was collected or never supplied, null is passed on.
        if (message.obj instanceof WeakReference) {
            WeakReference<?> reference = WwUtil.castTo(message.obj);
            context = (Context) reference.get();
        }
        handleSerialSend(context);
        return true;
    }

    /**
     * Forwards send events to the callback registered for the message in mSendingCallbacks.
     * Nothing is forwarded when that map is null or the callback has been collected.
     */
    private ISendMessageCallback mCallback = new ISendMessageCallback() {
        @Override
        public void onProgress(Message message, long now, long total) {
            if (mSendingCallbacks != null) {
                // Lookups always use sub id 0, so only a callback stored under (id, 0) is found.
                IMessageItemDefine.MessageID key = new IMessageItemDefine.MessageID(message.getInfo().id, 0L);
                WeakReference<ISendMessageCallback> callback = mSendingCallbacks.get(key);
                if (callback == null || callback.get() == null) {
                    return;
                }

                ISendMessageCallback originCallback = callback.get();
                originCallback.onProgress(message, now, total);
            }
        }

        @Override
        public void onResult(int messageID, Conversation conversation, Message message) {
            if (mSendingCallbacks != null) {
                IMessageItemDefine.MessageID key = new IMessageItemDefine.MessageID(message.getInfo().id, 0L);
                WeakReference<ISendMessageCallback> callback = mSendingCallbacks.get(key);
                if (callback == null || callback.get() == null) {
                    return;
                }

                ISendMessageCallback originCallback = callback.get();
                originCallback.onResult(messageID, conversation, message);
            }
        }
    };

    /**
     * Merges one message into the conversation's cached item list, which is created on first use.
     * A null or unsupported message leaves the cache untouched.
     */
    public void doUpdateCache(long localConversationID, int type, Message message, boolean needSort) {
        if (message == null) {
            return;
        }

        if (!MessageManager.isSupportMessage(message)) {
            WwLog.i(TAG, "isSupportMessage: updateCache", false);
            return;
        }

        List<MessageItem> msgItems = mMessageCache.get(localConversationID);
        msgItems = msgItems == null ? new ArrayList<MessageItem>() : msgItems;
        // A single message can expand into several items, and each one is merged on its own.
        MessageItem[] items = MessageItem.build(localConversationID, type, message);
        int len = items.length;

        for (int i = 0; i < len; i++) {
            MessageItem messageItem = items[i];
            // Remove-then-add replaces an equal item already in the list instead of duplicating
            // it. The fresh item lands at the end, so the list is only ordered again after a sort.
            msgItems.remove(messageItem);
            msgItems.add(messageItem);
            if (!MessageItem.isMail(message)) {
                // Items without a positive remote id are not yet on the server and are not handed
                // to CollectionFileEngine. Mail messages never are.
                if (messageItem.getRemoteId() <= 0) {
                    continue;
                }
                if (messageItem.isImageViewType() || messageItem.isFileViewType()) {
                    CollectionFileEngine.getSingleInstance().addFileItem(messageItem);
                }
            }
        }

        if (needSort) {
            try {
                Collections.sort(msgItems, mMessageComparator);
            } catch (Throwable t) {
                StringBuilder builder = new StringBuilder();
                builder.append("MessageItems compare failed in doUpdateCache, size: ");
                builder.append(WwUtil.getSize(msgItems));
                for (MessageItem item : msgItems) {
                    builder.append("\n");
                    builder.append("content: ");
                    builder.append(item.getContent());
                    builder.append("\n");
                    builder.append(", displaySeq: ");
                    builder.append(item.getDisplaySeqenceNo());
                    builder.append(", remoteId: ");
                    builder.append(item.getRemoteId());
                    builder.append(", sendTime: ");
                    builder.append(item.getSendTime());
                    builder.append(", localId: ");
                    builder.append(item.getLocalId());
                    builder.append(", subId: ");
                    builder.append(item.getSubId());
                }
                WwLog.log(Log.ERROR, TAG, builder.toString(), t);
                ValidateHelper.assertInDebug("Compare error", false);
            }
        }

        mMessageCache.put(localConversationID, msgItems);
    }

    public static boolean isSupportMessage(Message message) {
        // Only a non-null message with non-null info is required. The message type is not checked
        // here.
        return (message != null
                && message.getInfo() != null);
    }

    public static boolean isNeedOtherPushMessage(Message message) {
        if (message == null || message.getInfo() == null) {
            return false;
        }

        boolean isSupport = false;
        // && binds tighter than ||: PSTN counts only when PSTN is enabled, and colleague BBS only
        // when its config flag is set. Announce, mail and clock reminder always count.
        if (MessageItem.isPstn(message) && PstnEngine.isPstnEnabled()
                || MessageItem.isAnnounce(message)
                || MessageItem.isMail(message)
                || MessageItem.isClockReminder(message)
                || MessageItem.isColleagueBBS(message) && WwConfig.IS_COLLEAGUE_BBS_ENABLED
                ) {
            isSupport = true;
        }

        if (!isSupport) {
            WwLog.w(TAG, "isNeedPushMessage: ", message.getInfo().convType, message.getInfo().remoteId);
        }

        return isSupport;
    }


    /**
     * Returns false only for a null or empty array, and callers use that to fall back on the
     * existing cache. Messages that fail isAvailable are skipped, but the list-update event is
     * still sent.
     */
    public boolean updateCache(long localConversationID, int type, Message[] messages) {
        int length = WwUtil.getLength(messages);
        if (messages == null || length < 1) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A single message is sorted inside doUpdateCache. A batch is sorted once after the loop,
        // so 20 messages cost one sort instead of 20.
        boolean needSort = length < 2 ? true : false;
        for (int i = 0; i < length; i++) {
            Message message = messages[i];
            if (MessageItem.isAvailable(message)) {
                WwLog.d(TAG,"updateCache doUpdateCache",message.toString());
                doUpdateCache(localConversationID, type, message, needSort);
            }
        }

        if (!needSort) {
            List<MessageItem> msgItems = mMessageCache.get(localConversationID);
            if (msgItems != null) {
                Collections.sort(msgItems, mMessageComparator);
            }
        }

        long later = System.currentTimeMillis() - now;
        // The "batchItems" value is the elapsed time in milliseconds.
        WwLog.log(Log.INFO, TAG, "updateCacheTime, batchItems: " + later + ", conversationID: " + localConversationID + ", size: " + messages.length);
        WwUtil.getEventCenter().dispatchEvent("topic_message_list_update",
                100, 0, 0, localConversationID);
        return true;
    }



    /**
     * Handles a load result: it moves the paging anchor mLastMessage, merges the messages into the
     * cache and reports the anchor back.
     */
    private void doOnResult(ConversationItem conversationItem,int requestCount,int errorCode, Message[] originMessages, IOnLastMessageReturn onLastMessageReturn, final Object returnArgument, final long msgLocalId, final long msgRemoteId) {
        if (conversationItem == null) {
            return;
        }
        Message srcLast = mLastMessage;
        boolean isSearch = msgLocalId > 0 || msgRemoteId > 0;
        boolean isExist = false;
        Message lastMessage = null;
        if (!WwUtil.isEmpty(originMessages)) {
            // In a search the anchor moves to the first result only when the results contain the
            // current anchor or there is none yet. Otherwise the previous anchor is kept.
            if (isSearch) { //查找消息
                for (Message message : originMessages) {
                    if (MessageItem.getMessageId(message) == MessageItem.getMessageId(mLastMessage)) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist || mLastMessage == null) {
                    mLastMessage = originMessages[0];
                }
            } else {
                // In a plain history load the last returned message becomes the anchor for the
                // next GetHistoryMessage.
                mLastMessage = originMessages[originMessages.length - 1];
            }
            lastMessage = mLastMessage;
        }

        WwLog.i(TAG, "requestMessageList doOnResult isSearch: ",isSearch," exist: ", isExist, " localConversatioId: ", conversationItem.getId(), " remoteConversationId: "
                ,conversationItem.getRemoteId()," errorCode: ",errorCode, " resultMesSize: ", WwUtil.getSize(originMessages), " searchMsgLocalId: ", msgLocalId, "searchMsgRemoteId", msgRemoteId, " mLastMessageId: ", mLastMessage, " srcLastMessage: ", srcLast);

        boolean hasMoreMessageForPagerLoad = true;
        // Error code 16 is not shown as a failure. In a plain load it ends paging.
        if (errorCode != 0 && errorCode != 16) {
            ToastUtil.showLongToastAtMainThread(R.string.message_list_load_data_failed);
        }

        ToastUtil.showDebugToast("msg req errorCode: " + errorCode + " lenth: " + WwUtil.getSize(originMessages) + " isSearch: "
                +isSearch+ " srcLastMessage: " + IMessageItemDefine.MessageID.getMessageID(srcLast) + " mLastMessage: " + IMessageItemDefine.MessageID.getMessageID(mLastMessage), Toast.LENGTH_LONG);
        // An empty result leaves the cache unchanged, but the list is still told to refresh when a
        // cache already exists for the conversation.
        if (!updateCache(conversationItem.getId(), conversationItem.getConversationType(), originMessages)
                && hasCache(conversationItem.getId())) {
            WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 100, 0, 0, conversationItem.getLocalId());
        }

        if (onLastMessageReturn != null) {
            if (isSearch) {
                // Search results always report more to load. Only a plain load can stop paging.
                hasMoreMessageForPagerLoad = true;
            } else {
                if (errorCode == 16) {
                    hasMoreMessageForPagerLoad = false;
                }
            }

            onLastMessageReturn.onLastMessageReturn(lastMessage, hasMoreMessageForPagerLoad, returnArgument);
        }

    }

    /**
     * 取对应会话下一批的消息
     *
     * @param localConversationID 会话id(本地)
     * @param message             定位的消息
     * @param forceRequest        强制请求 如果缓存数 < requestSize 也会强制刷新消息
     * @return 是否需要进一步向服务器请求
     */
    public boolean requestMessageList(long localConversationID, Message message, int count, boolean forceRequest, IOnLastMessageReturn onLastMessageReturn) {
        long msgLocalId = MessageItem.getMessageId(message);
        long msgRemoteId = MessageItem.getMessageRemoteId(message);
        return requestMessageList(localConversationID, msgLocalId,msgRemoteId,count,forceRequest,onLastMessageReturn,null);
    }

    /**
     * 取对应会话下一批的消息
     * @param localConversationID 会话id(本地)
     * @param forceRequest        强制请求 如果缓存数 < requestSize 也会强制刷新消息
     * @return 是否需要进一步向服务器请求
     */
    public boolean requestMessageList(long localConversationID, long msgLocalId, long msgRemoteId, int count, boolean forceRequest, IOnLastMessageReturn onLastMessageReturn, final Object returnArgument) {
        boolean realRequest = true;
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(localConversationID);
        if (conversationItem != null) {
            // Switching conversations drops the old anchor and the cached list of the requested
            // conversation, so paging starts fresh.
            if (ConversationEngine.getInstance().getCurrentConversationId() != localConversationID) {
                mLastMessage = null;
                clearMessageList(localConversationID);
            }
            WwLog.i(TAG, "requestMessageList localConversationId", localConversationID, "forceRequest", forceRequest, " RemoteConversationId: ", conversationItem.getRemoteId(), " conversationType: ", conversationItem.getConversationType(), " searchMsgLocalId: ", msgLocalId, "searchMsgRemoteId", msgRemoteId, " defaultMessageCount: ",count);
            WwLog.i(TAG, " mLastMessageId: ", mLastMessage);
            ConversationEngine.getInstance().setCurrentConversationId(localConversationID);
            // A positive local or remote id means a jump to a specific message. It is fetched only
            // when forced or not yet cached.
            if (msgLocalId > 0 || msgRemoteId > 0) {
                realRequest = forceRequest || getInstance().getMessageItem(localConversationID, msgRemoteId, msgLocalId, 0) == null;
                if (realRequest) {
                    getConversationService().GetNewerMessageListByMsg(conversationItem.getConversation(), msgLocalId, msgRemoteId, new IGetNewerMessageCallback() {
                        @Override
                        public void onResult(int errorCode, Message[] newerMessages) {
                            WwLog.d(TAG, "doRequestNewerMessageList GetNewerMessageListByMsg onResult errorCode", errorCode,
                                    "newerMessages size", WwUtil.getSize(newerMessages));
                            if (errorCode != 0) {
                                List<Message> resultList = new ArrayList<>();
                                List<Message> newerList = WwUtil.toList(newerMessages);
                                // 超过1000条时只保留首尾各500条
                                if (newerList.size() > 1000) {
                                    resultList.addAll(newerList.subList(0, 500));
                                    resultList.addAll(newerList.subList(newerList.size() - 500, newerList.size()));
                                } else {
                                    resultList.addAll(newerList);
                                }
                                int newerLength = WwUtil.getLength(newerMessages);
                                resultList.addAll(WwUtil.toList(newerMessages)
                                        .subList(newerLength > 500 ? newerLength - 500 : 0, newerLength));
                                doOnResult(conversationItem, count, errorCode, resultList.toArray(new Message[resultList.size()]),
                                        onLastMessageReturn, returnArgument, msgLocalId, msgRemoteId);
                            } else {
                                // On success, 11 history messages anchored at the last of the
                                // newer messages are loaded and placed before the newer ones.
                                getConversationService().GetHistoryMessage(conversationItem.getConversation(), WwUtil.getLastOne(newerMessages),
                                        11, true, new IGetHistoryMessageCallback() {
                                    @Override
                                    public void onResult(int historyErrorCode, Message[] messages) {
                                        int historyLength = WwUtil.getLength(messages);
                                        int totalSize = WwUtil.getLength(newerMessages) + historyLength;
                                        WwLog.d(TAG, "doRequestNewerMessageList GetNewerMessageListByMsg GetHistoryMessage errorCode",
                                                historyErrorCode, "historyMessageSize", historyLength, "size", totalSize);
                                        List<Message> resultList = new ArrayList<>();
                                        // At most the last 500 history messages are kept. For
                                        // example, 700 keeps indices 200–699.
                                        resultList.addAll(WwUtil.toList(messages)
                                                .subList(historyLength > 500 ? historyLength - 500 : 0, historyLength));
                                        List<Message> newerList = WwUtil.toList(newerMessages);
                                        // 超过1000条时只保留首尾各500条
                                        if (newerList.size() > 1000) {
                                            resultList.addAll(newerList.subList(0, 500));
                                            resultList.addAll(newerList.subList(newerList.size() - 500, newerList.size()));
                                        } else {
                                            resultList.addAll(newerList);
                                        }
                                        doOnResult(conversationItem, count, historyErrorCode, resultList.toArray(new Message[resultList.size()]),
                                                onLastMessageReturn, returnArgument, msgLocalId, msgRemoteId);
                                    }
                                });
                            }
                        }
                    });
                } else if (onLastMessageReturn != null) {
                    // No request is needed, so the list refreshes from the cache and the caller
                    // gets a null message with more to load.
                    WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 100, 0, 0, localConversationID);
                    onLastMessageReturn.onLastMessageReturn(null, true, returnArgument);
                }
            } else {
                // A plain load asks the server only when forced or when the cache holds fewer than
                // count items. After a conversation switch the anchor is null.
                realRequest = forceRequest || getCacheSize(localConversationID) < count;
                if (realRequest) {
                    getConversationService().GetHistoryMessage(conversationItem.getConversation(), mLastMessage, count, true, new IGetHistoryMessageCallback() {
                        @Override
                        public void onResult(int errorCode, Message[] messages) {
                            WwLog.d(TAG, "GetHistoryMessage callback");
                            if (messages != null) {
                                for (Message message : messages) {
                                    if (message != null && message.getInfo() != null) {
                                        WwLog.d(TAG, "GetHistoryMessage callback fetch message", message.getInfo().remoteId,
                                                message.getInfo().seq, message.getInfo().sendTime);
                                    }
                                }
                            }
                            doOnResult(conversationItem, count, errorCode, messages, onLastMessageReturn, returnArgument, 0L, 0L);
                        }
                    });
                } else if (onLastMessageReturn != null) {
                    WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 100, 0, 0, localConversationID);
                    onLastMessageReturn.onLastMessageReturn(null, true, returnArgument);
                }
            }
        }

        WwLog.i(TAG, "requestMessageList", "realRequest", realRequest);

        // True means a server request was issued. An unknown conversation issues none yet still
        // returns true.
        return realRequest;
    }

}
