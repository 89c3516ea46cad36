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

import rx.functions.Action1;
import android.text.TextUtils;
import com.google.protobuf.nano.MessageNano;
import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.foundation.callback.IPickMessageCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.logic.MessageEncryptUtil;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import java.util.Comparator;
import android.graphics.Point;
import android.os.SystemClock;
import com.tencent.moai.platform.osslog.OSSLOG_WeWorkPermance;
import com.tencent.pb.emoji.model.EmojiMgrImpl;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.storage.EmojiOriginalCache;
import com.tencent.pb.emoji.tool.GifDecoder;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.LogUploadUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.weworklocal.foundation.callback.ICommonBooleanCallback;
import com.tencent.weworklocal.foundation.callback.ILocalSendMessageCallback;
import com.tencent.weworklocal.foundation.logic.CommonNativeCallback;
import com.tencent.weworklocal.foundation.utils.ModelConverterUtil;
import com.tencent.weworklocal.login.model.AccountHelper;
import moai.oss.OssDefine;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.api.IMsgItem;
import java.util.HashSet;
import java.util.LinkedList;
import org.jetbrains.annotations.NotNull;
import com.tencent.wework.foundation.model.pb.VoipConference;
import com.tencent.wework.msg.controller.MessageListFragment;
import com.tencent.wework.msg.utils.LinkMessageTransformUtils;
import android.text.SpannableStringBuilder;
import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.msg.model.crossnetwork.CrossNetworkLimitManager;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.callback.CryptMessageVctListCallback;
import java.io.File;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import android.text.style.DynamicDrawableSpan;
import com.tencent.wework.common.model.EmojiconSpan;
import com.tencent.weworklocal.foundation.callback.IAddMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICancelMessageAlertCallback;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.callback.IRevokeMessageCallback;
import java.util.Date;
import java.util.Iterator;
import android.graphics.Paint;
import android.text.Spannable;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.model.SlowEventCenter;
import com.tencent.wework.common.model.TextSpan;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.callback.ICollectionGetMyFileListCallack;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.pb.LocalJNI;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;
import com.tencent.weworklocal.foundation.model.pb.WwCollection;
import android.media.MediaMetadataRetriever;
import com.tencent.weworklocal.foundation.model.pb.WwRedenvelopes;
import com.tencent.weworklocal.utils.FileUtils;
import android.os.Handler.Callback;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import com.tencent.wework.contact.controller.ChatApplyActivity;
import com.tencent.wework.contact.controller.FavoriteContactListActivity;
import com.tencent.wework.enterprise.todo.calendar.utils.CalendarUtil;
import com.tencent.wework.msg.model.ConversationItem.ConversationID;
import com.tencent.wework.msg.model.IMessageItemDefine.MessageID;
import com.tencent.wework.msg.model.IMessageManagerDefine.CheckSendMessageResult;
import com.tencent.wework.msg.model.IMessageManagerDefine.ICheckSendMessageCallback;
import com.tencent.weworklocal.foundation.logic.ProfileSettings;
import com.tencent.weworklocal.foundation.model.pb.RTXReplaceProtocol;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage.RichMessage;
import android.util.Base64;
import com.tencent.weworklocal.foundation.callback.IBurnMessagesCallback;

/**
 * Implements Handler.Callback so the main-looper handler can flush the serial send queue.
 * Implements ITPFEventListener so cached items can be refreshed when the config topic reports a
 * change to the contact name model.
 */
@SuppressLint("NewApi")
public class MessageManager implements Handler.Callback , ITPFEventListener {
    /**
     * Same text as the label logged wherever a file message's size field is assigned, so those log
     * lines can be filtered together.
     */
    public static final String TAG_FileMsgSizeAssigned = "FileMsgSizeAssigned";

    private static String TAG = "MessageManager";
    /**
     * Shared probe item used by getTempMessageItem. Its ids are overwritten before each list
     * lookup instead of allocating a new MessageItem per search, so every lookup reuses this one
     * object.
     */
    private static MessageItem sTempMessageItem = new MessageItem();
    /**
     * Local and sub id of the message currently open in a preview. It is set by
     * setPreviewingMessage and reset by clearPreviewingMessage; the object itself is never
     * replaced.
     */
    private static IMessageItemDefine.MessageID sMessagePreviewing = new IMessageItemDefine.MessageID();
    /**
     * Display text of the receipt and anonymous markers in the edit bar. Both are read from
     * resources once, when the class is loaded.
     */
    public static String sReceiptionMark = WwUtil.getString(R.string.message_edit_bar_receipt_text);
    public static String sAnonymousMsgMark = WwUtil.getString(R.string.message_edit_bar_anonymous_msg);
    public static final int MESSAGE_REQUEST_REDUNDANT_COUNT = 10;
    /**
     * Default page size for message requests; HALF_DEFAULT_MESSAGE_COUNT is derived from it, 20 /
     * 2 = 10.
     */
    public static final int DEFAULT_MESSAGE_COUNT = 20;
    public static final int HALF_DEFAULT_MESSAGE_COUNT = DEFAULT_MESSAGE_COUNT / 2;
    public static final String MESSAGE_DEBUG_LABEL = "message_debug_label";
    /**
     * Prefix characters that open the special spans of edit-bar text. Each span is closed by the
     * shared suffix from MessageEditSign, as built by getReceiptionMark, getAnonymousMark,
     * getClockMark and formatAtMessageForEdit.
     */
    public static final String[] MessageEditSigns = {"\uFFF1", "\uFFF2", "\uFFF3", "\uFFF4", "\uFFF5"}; // 现在有5种特殊字符
    /**
     * Nesting depth constant for forwards; generateForwardMessage itself trims nested bundles with
     * a literal depth of 2.
     */
    public static final int FORWARD_DEEPTH = 3;
    /**
     * Global switch read by isSupportForwardMessageMergeForward; while it is false, no content
     * type counts as a mergeable forward.
     */
    public static boolean sIsSupportForwardMessageMergeForward = true;
    public static final int REVOKED_MESSAGE_EDITABLE_DURATION = 300; // 撤回消息后5分钟内, 仍可再次编辑.
    /**
     * 28 * 1024 * 1024 = 29360128 bytes, the same threshold that sendImageMessage writes as a
     * literal when it chooses between content types 7 and 8.
     */
    public static final int IMAGE_SIZE_LIMIT = 28 * 1024 * 1024; // 每个图片的最大限制：28 * 1024 * 1024

    /**
     * Debounce delay in milliseconds. addSendingCache waits this long after the last queued
     * message before handleSerialSend flushes the queue.
     */
    public static final int SERIAL_SEND_DELAY = 100;
    /**
     * Delegates keyed by message content type. checkSendMessage asks each delegate registered for
     * a message's type whether to abort the whole send or filter out that one message.
     */
    private static SparseArray<List<ISendMessageDelegate>> sendMessageDelegate = new SparseArray<>();
    /**
     * Sends a batch to one conversation, in order, through the service's SendMessagesSerial.
     * Returns false without sending when no profile exists, the conversation is null or the list
     * is empty. Otherwise it returns true as soon as the conversion is subscribed, before the
     * service has reported anything.
     */
    private static boolean doSendMessageSerial(Conversation conversation, List<Message> messages, ISendMessageCallback callback) {
        int size = WwUtil.getSize(messages);
        WwLog.i(TAG, "doSendMessageSerial conversation", ConversationItem.ConversationID.getTemp(conversation)
                , "message size", size);

        // Any of the three preconditions failing sets this flag and makes the method return false;
        // the log line above is written for every call, valid or not.
        boolean failed = !MK.service(IAccount.class).isProfileExist() || conversation == null || WwUtil.isEmpty(messages);

        if (!failed) {
            // convertMessages runs first, and the service is called only when it emits. The array
            // passed on is built from the messages argument, sized with the count taken at entry.
            MessageConvertUtil.convertMessages(messages, conversation).doOnNext((Action1<List<Message>>) it -> {
                MessageManager.getConversationService().SendMessagesSerial(conversation, messages.toArray(new Message[size]), callback);
            }).subscribe();
            return true;
        }

        return false;
    }


    /**
     * Hook consulted by checkSendMessage for each message of a registered content type. abort
     * cancels the whole batch, which reports error -100; filter removes just that message from
     * every target conversation.
     */
    public static interface ISendMessageDelegate {

        /**
         * Returning true drops this message from every conversation list of the batch. Only asked
         * when abort returned false for the same delegate.
         */
        boolean filter(Message message);

        /**
         * Receives the target users and a flag that is true once the batch spans several
         * conversations or one conversation holds several messages. Returning true stops all
         * checking and fails the batch.
         */
        boolean abort(Message message, Conversation conversation, Collection<User> users, boolean logicLayer);
    }

    /**
     * Completion callback of the paging requests. lastMessage is the new paging anchor, or null
     * when the batch was empty or the cache answered the request without a service call.
     */
    public static interface IOnLastMessageReturn {
        /**
         * @param hasMoreMessageForPagerLoad 是否还有需要加载的消息，用于上啦加载
         */
        public void onLastMessageReturn(Message lastMessage, boolean hasMoreMessageForPagerLoad, Object returnArgument);
    }

    /**
     * 120 seconds, the same value getReceiptEntryOutTimeSec returns outside tester mode.
     */
    private static final long NORMAL_RECEIPTION_ENTRY_DURATION = 120;
    /**
     * Created lazily by getInstance. The field is public, so code reading it directly before the
     * first getInstance call sees null.
     */
    public static MessageManager sInstance;
    /**
     * Caller callbacks for serially queued messages, keyed by MessageID(local id, 0). They are
     * held weakly, so a callback whose owner was collected is skipped by mCallback instead of
     * being kept alive by the queue.
     */
    private HashMap<IMessageItemDefine.MessageID, WeakReference<ISendMessageCallback>> mSendingCallbacks;
    /**
     * Created on the first addUnsupportedMessage call; maps message ids to objects that callers
     * register for them.
     */
    private HashMap<IMessageItemDefine.MessageID, Object> mUnsupportMessgPool;
    /**
     * Per-conversation message items keyed by local conversation id. updateCache keeps each list
     * sorted with mMessageComparator, and readers get unmodifiable views through getMessageList.
     */
    private HashMap<Long, List<MessageItem>> mMessageCache;
    /**
     * Orders cached items for display. Constructed with false, and used after each single-message
     * update as well as once after each batch.
     */
    private MessageBaseItem.MessageComparator mMessageComparator;
    /**
     * Latest upload progress per local message id. processFileUploadProgress fills it and
     * processFileUploadResult removes the entry once a send finishes.
     */
    private LongSparseArray<FileUploadInfo> mFileUploadProgressCache;
    /**
     * Paging anchor. After a history page it holds the last message of the batch, after a search
     * the first one, and GetHistoryMessage continues from it on the next request.
     * requestMessageList resets it when the current conversation changes.
     */
    private Message mLastMessage = null;
    /**
     * Highest remote id announced by notifyMessageSendWithReceiptionEntry. Starting at
     * Long.MIN_VALUE lets the first id through.
     */
    private long mMessageWithReceiptionEntryRemoteId = Long.MIN_VALUE;
    /**
     * The only topic this manager listens to; onTPFEvent reacts to it.
     */
    private final String[] TOPICS = {"com.wework.config"};
    /**
     * Main-looper handler that calls back into handleMessage. It is used only for the delayed
     * serial-send flush.
     */
    private Handler mHandler;

    /**
     * Private, so getInstance is the only way to create the manager. Registers for the config
     * topic so onTPFEvent can refresh items. Binds the handler to the main looper whichever thread
     * first calls getInstance, so every flush runs on the main thread.
     */
    private MessageManager() {
        this.mMessageCache = new HashMap<Long, List<MessageItem>>(20);
        this.mFileUploadProgressCache = new LongSparseArray<MessageManager.FileUploadInfo>();
        this.mMessageComparator = new MessageBaseItem.MessageComparator(false);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);

        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    private final int MAX_S_M = 500;
    /**
     * Remote ids whose receipt ack went out recently. With ExpirationPolicy.CREATED each entry
     * expires 3 seconds after insertion and reads do not extend it; the map holds at most 1024
     * ids. sendReceiptionAck uses it to send at most one ack per remote id in any 3-second window.
     */
    private Map<Long, Boolean> mSendAckMsgs = ExpiringMap.builder().maxSize(1024).expiration(3, TimeUnit.SECONDS).expirationPolicy(ExpirationPolicy.CREATED).build();

    /**
     * Synchronized so two threads cannot both see null and each build a manager that registers its
     * own event listener and handler.
     */
    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    public void checkAndInjectCloseButtonOnTopBar_ToolPanel(Activity activity) {
        // Delegates to the tool-panel helper's singleton; none of this manager's state is touched.
        ToolPanelFloatingHelper.Companion.getINSTANT().checkAndInjectCloseButtonOnTopBar(activity);
    }

    /**
     * Pending serial messages grouped per conversation. addSendingCache creates the map lazily,
     * and clearSendingCache empties it after each flush.
     */
    private Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> mSendingCache;
    /**
     * 待发送列表
     */
    private final Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> getSendingCache() {
        // Creates the map on demand so callers get an empty view rather than null. The view is
        // unmodifiable, so changes must go through mSendingCache itself.
        if (mSendingCache == null) {
            mSendingCache = new HashMap<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>>();
        }
        return Collections.unmodifiableMap(mSendingCache);
    }

    /**
     * 整理发送队列
     */
    private void handleSerialSend(Context context) {
        // Flush step of the serial queue. The queued batch goes through checkSendMessage; on
        // success each conversation's remaining list is sent in order through the list form of
        // doSendMessageSerial with mCallback, which relays results to the callbacks stored by
        // addSendingCache.
        Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> sendingCache = getSendingCache();
        if (WwUtil.isEmpty(sendingCache)) {
            return;
        }
        // A new HashMap copy is passed because the cache view is unmodifiable, while
        // checkSendMessage removes the conversations whose messages were all filtered out.
        checkSendMessage(context, null, new HashMap<>(sendingCache), null, new IMessageManagerDefine.ICheckSendMessageCallback() {
            @Override
            public void onCheckSendMessage(int errorCode, IMessageManagerDefine.CheckSendMessageResult result) {
                if (errorCode == 0) {
                    for (MutablePair<Conversation, List<Message>> pair : result.getData()) {
                        doSendMessageSerial(pair.first, pair.second, mCallback);
                    }
                }
            }
        });
        // The queue is cleared right after the check, so anything queued later starts a new batch.
        // When a delegate aborts (error -100) the queued messages are dropped here without being
        // sent.
        clearSendingCache();
    }

    /**
     * Only MSG_CODE_SEND_DELAY is handled; returning false for other codes lets the Handler fall
     * back to its default processing.
     */
    @Override
    public boolean handleMessage(android.os.Message message) {
        // 100: 串行发送待发送列表
        if (message.what != MsgCode.MSG_CODE_SEND_DELAY) {
            return false;
        }
        Context context = null;
        // The context arrives wrapped in a WeakReference so a pending flush does not keep an
        // Activity alive; if it was collected, handleSerialSend runs with a null context.
        if (message.obj instanceof WeakReference) {
            WeakReference<?> reference = WwUtil.castTo(message.obj);
            context = (Context) reference.get();
        }
        handleSerialSend(context);
        return true;
    }

    /**
     * Relays native progress and results to the caller callback stored for the message in
     * mSendingCallbacks. The key is rebuilt as MessageID(local id, 0L), matching how
     * addSendingCache stored it; missing or collected callbacks are skipped silently.
     */
    private ISendMessageCallback mCallback = new ISendMessageCallback() {
        @Override
        public void onProgress(Message message, long now, long total) {
            if (mSendingCallbacks != null) {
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
     * Merges one message into the conversation cache. MessageItem.build may return several items
     * for one message, and each is removed and then added, so an equal item already cached is
     * replaced and moved to the end rather than duplicated.
     */
    public void doUpdateCache(long localConversationID, int type, Message message, boolean needSort) {
        if (message == null) {
            return;
        }

        // Messages without info are dropped; isSupportMessage checks nothing else.
        if (!MessageManager.isSupportMessage(message)) {
            WwLog.i(TAG, "isSupportMessage: updateCache", false);
            return;
        }

        List<MessageItem> msgItems = mMessageCache.get(localConversationID);
        // The list is created on demand and stored back at the end, so a conversation without a
        // cache gains one here.
        msgItems = msgItems == null ? new ArrayList<MessageItem>() : msgItems;
        MessageItem[] items = MessageItem.build(localConversationID, type, message).toArray(new MessageItem[0]);
        int len = items.length;

        for (int i = 0; i < len; i++) {
            MessageItem messageItem = items[i];
            msgItems.remove(messageItem);
            msgItems.add(messageItem);
            // For non-mail messages, items with a positive remote id that display as image or file
            // are also registered with CollectionFileEngine. Items with a remote id of 0 or less
            // are left out of that registration.
            if (!MessageItem.isMail(message)) {
                if (messageItem.getRemoteId() <= 0) {
                    continue;
                }
                if (messageItem.isImageViewType() || messageItem.isFileViewType()) {
                    CollectionFileEngine.getSingleInstance().addFileItem(messageItem);
                }
            }
        }

        // Sorting is optional so batch updates can sort once after the loop; see updateCache.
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

        // Stored back even when the sort failed, so new items are not lost.
        mMessageCache.put(localConversationID, msgItems);
    }

    /**
     * Only checks that the message and its info exist; the content type plays no part.
     */
    public static boolean isSupportMessage(Message message) {
        return (message != null
                && message.getInfo() != null);
    }

    /**
     * True for pstn messages when pstn is enabled, announcements, mail, clock reminders, and
     * colleague BBS messages when that feature flag is on. Every other message is logged as a
     * warning and returns false.
     */
    public static boolean isNeedOtherPushMessage(Message message) {
        if (message == null || message.getInfo() == null) {
            return false;
        }

        boolean isSupport = false;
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
     * Adds a batch to the cache and announces it with event 100 on topic_message_list_update.
     * Returns false only for a null or empty batch; in that case no event is sent.
     */
    public boolean updateCache(long localConversationID, int type, Message[] messages) {
        int length = WwUtil.getLength(messages);
        if (messages == null || length < 1) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A single message sorts inline; batches skip sorting per insert and sort once after the
        // loop. Example: 30 messages cost one sort instead of 30.
        boolean needSort = length < 2 ? true : false;
        for (int i = 0; i < length; i++) {
            Message message = messages[i];
            // Unavailable messages are skipped silently, but the update event below still fires
            // for the batch.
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
        WwLog.log(Log.INFO, TAG, "updateCacheTime, batchItems: " + later + ", conversationID: " + localConversationID + ", size: " + messages.length);
        WwUtil.getEventCenter().dispatchEvent("topic_message_list_update",
                100, 0, 0, localConversationID);
        return true;
    }



    /**
     * Common completion path of the paging requests. It moves the mLastMessage anchor, stores the
     * batch in the cache, reports load errors and tells the caller whether more pages may exist.
     */
    private void doOnResult(ConversationItem conversationItem,int requestCount,int errorCode, Message[] originMessages, IOnLastMessageReturn onLastMessageReturn, final Object returnArgument, final long msgLocalId, final long msgRemoteId) {
        if (conversationItem == null) {
            return;
        }
        Message srcLast = mLastMessage;
        // A positive local or remote id means the request jumped to a specific message instead of
        // paging back through history.
        boolean isSearch = msgLocalId > 0 || msgRemoteId > 0;
        boolean isExist = false;
        Message lastMessage = null;
        if (!WwUtil.isEmpty(originMessages)) {
            // In search mode the anchor moves to the first message of the batch only if the batch
            // contains the current anchor (compared by local id) or there is no anchor yet;
            // otherwise the old anchor is kept.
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
                // For plain paging the last message of the batch becomes the anchor that the next
                // GetHistoryMessage call continues from.
                mLastMessage = originMessages[originMessages.length - 1];
            }
            lastMessage = mLastMessage;
        }

        WwLog.i(TAG, "requestMessageList doOnResult isSearch: ",isSearch," exist: ", isExist, " localConversatioId: ", conversationItem.getId(), " remoteConversationId: "
                ,conversationItem.getRemoteId()," errorCode: ",errorCode, " resultMesSize: ", WwUtil.getSize(originMessages), " searchMsgLocalId: ", msgLocalId, "searchMsgRemoteId", msgRemoteId, " mLastMessageId: ", mLastMessage, " srcLastMessage: ", srcLast);

        boolean hasMoreMessageForPagerLoad = true;
        // Error 16 is not shown as a failure; for plain paging it only ends paging. Every other
        // nonzero code shows the load-failed toast.
        if (errorCode != 0 && errorCode != 16) {
            ToastUtil.showLongToastAtMainThread(R.string.message_list_load_data_failed);
        }

        ToastUtil.showDebugToast("msg req errorCode: " + errorCode + " lenth: " + WwUtil.getSize(originMessages) + " isSearch: "
                +isSearch+ " srcLastMessage: " + IMessageItemDefine.MessageID.getMessageID(srcLast) + " mLastMessage: " + IMessageItemDefine.MessageID.getMessageID(mLastMessage), Toast.LENGTH_LONG);
        // updateCache returns false for an empty batch and dispatches nothing. When older items
        // are already cached, the event is sent here instead so the list still redraws.
        if (!updateCache(conversationItem.getId(), conversationItem.getConversationType(), originMessages)
                && hasCache(conversationItem.getId())) {
            WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 100, 0, 0, conversationItem.getLocalId());
        }

        if (onLastMessageReturn != null) {
            // Search results always report more pages, since the list can still scroll from the
            // jumped-to position; plain paging stops only on error 16.
            if (isSearch) {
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
        // Splits the anchor message into its local and remote ids and delegates. A positive value
        // in either id puts the request into search mode.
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
        // Stays true when the conversation is unknown, although no request is issued in that case.
        boolean realRequest = true;
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(localConversationID);
        if (conversationItem != null) {
            // Switching to another conversation drops the paging anchor and clears the requested
            // conversation's cache, so that cache is rebuilt from the service's answer.
            if (ConversationEngine.getInstance().getCurrentConversationId() != localConversationID) {
                mLastMessage = null;
                clearMessageList(localConversationID);
            }
            WwLog.i(TAG, "requestMessageList localConversationId", localConversationID, "forceRequest", forceRequest, " RemoteConversationId: ", conversationItem.getRemoteId(), " conversationType: ", conversationItem.getConversationType(), " searchMsgLocalId: ", msgLocalId, "searchMsgRemoteId", msgRemoteId, " defaultMessageCount: ",count);
            WwLog.i(TAG, " mLastMessageId: ", mLastMessage);
            // Recorded before the request so the next call can tell whether the conversation
            // changed.
            ConversationEngine.getInstance().setCurrentConversationId(localConversationID);
            if (msgLocalId > 0 || msgRemoteId > 0) {
                // Search mode asks the service only when forced or when the target is not already
                // cached; getMessageItem gets the remote id and local id with content index 0.
                realRequest = forceRequest || getInstance().getMessageItem(localConversationID, msgRemoteId, msgLocalId, 0) == null;
                if (realRequest) {
                    // First loads messages newer than the target. On success, a second call asks
                    // GetHistoryMessage for 11 messages anchored on the last message of the newer
                    // batch, and both lists are merged before doOnResult.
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
                                    // More than 1000 newer messages are cut to the first 500 and
                                    // the last 500. Example: 1,800 messages keep indexes 0..499
                                    // and 1,300..1,799.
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
                                getConversationService().GetHistoryMessage(conversationItem.getConversation(), WwUtil.getLastOne(newerMessages),
                                        11, true, new IGetHistoryMessageCallback() {
                                    @Override
                                    public void onResult(int historyErrorCode, Message[] messages) {
                                        // At most the last 500 history messages are kept; for 620
                                        // results, subList(120, 620) keeps indexes 120..619. The
                                        // history part is placed ahead of the newer part.
                                        int historyLength = WwUtil.getLength(messages);
                                        int totalSize = WwUtil.getLength(newerMessages) + historyLength;
                                        WwLog.d(TAG, "doRequestNewerMessageList GetNewerMessageListByMsg GetHistoryMessage errorCode",
                                                historyErrorCode, "historyMessageSize", historyLength, "size", totalSize);
                                        List<Message> resultList = new ArrayList<>();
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
                                        // The history call's error code, not the newer call's,
                                        // decides the toast and the paging flag.
                                        doOnResult(conversationItem, count, historyErrorCode, resultList.toArray(new Message[resultList.size()]),
                                                onLastMessageReturn, returnArgument, msgLocalId, msgRemoteId);
                                    }
                                });
                            }
                        }
                    });
                } else if (onLastMessageReturn != null) {
                    // Answered from cache: the list is only told to redraw, and the callback gets
                    // no anchor with more pages assumed.
                    WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 100, 0, 0, localConversationID);
                    onLastMessageReturn.onLastMessageReturn(null, true, returnArgument);
                }
            } else {
                // Plain paging asks the service when forced or when fewer than count items are
                // cached. With count 20, 12 cached items trigger a request while 25 do not.
                realRequest = forceRequest || getCacheSize(localConversationID) < count;
                if (realRequest) {
                    // GetHistoryMessage continues from mLastMessage; for the first page after a
                    // conversation switch the anchor is null.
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
                            // Zero ids put doOnResult into plain paging mode, so the last message
                            // of this batch becomes the next anchor.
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

        return realRequest;
    }

    /**
     * Loads one page of history for a conversation's file view. The batch goes only to
     * CollectionFileEngine through updateFileData, never into the message cache.
     */
    public void preRequestFileMessageList(long conversationId, Message message, final int defaultMessageCount, boolean forward, final IOnLastMessageReturn onLastMessageReturn) {
        final ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(conversationId);

        WwLog.i(TAG, "preRequestFileMessageList", conversationId);
        if (convItem == null) {
            return;
        }
        // Marks the conversation current without clearing its cache or the paging anchor, unlike
        // requestMessageList.
        ConversationEngine.getInstance().setCurrentConversationId(conversationId);

        IGetHistoryMessageCallback getHistoryMessageCallback = new IGetHistoryMessageCallback() {

            @Override
            public void onResult(final int error, final Message[] historymessages) {

                WwLog.i(TAG, "preRequestFileMessageList", "onResult", error, historymessages == null ? 0 : historymessages.length);
                ToastUtil.showDebugToast("File req errorCode: " + error + " lenth: " + (historymessages == null ? 0 : historymessages.length), 0);

                final long convId = convItem.getId();

                updateFileData(convId, convItem.getConversationType(), historymessages);
                // The last element of the batch is handed to the caller as the anchor for the next
                // page.
                Message firstMessageInChat = historymessages != null && (historymessages.length > 0) ? historymessages[historymessages.length - 1] : null;
                // More pages are assumed only when the page came back full: with 20 requested, 20
                // results mean more and 13 do not. Error 16 always ends paging.
                boolean hasMore = (historymessages != null) && (historymessages.length >= defaultMessageCount);
                if (error == 16) {
                    hasMore = false;
                }

                if (onLastMessageReturn != null) {
                    onLastMessageReturn.onLastMessageReturn(firstMessageInChat, hasMore, null);
                }
            }
        };

        getConversationService().GetHistoryMessage(convItem.getConversation(), message, defaultMessageCount, true, getHistoryMessageCallback);
    }

    /**
     * Registers the image and file items of a history batch with CollectionFileEngine and logs how
     * many were added.
     */
    public void updateFileData(long convId, int convType, Message[] messages) {
        if (messages == null || messages.length < 1) {
            WwLog.w(TAG, "updateFileData", "messages is null");
            return;
        }

        int updateCount = 0;
        for (Message message : messages) {
            // A null or info-less message ends the whole call, so messages after it in the array
            // are not examined.
            if (message == null) {
                return;
            }
            if (!isSupportMessage(message) || message.getInfo() == null) {
                WwLog.i(TAG, "isSupportMessage: updateFileData", false);
                return;
            }
            int contentType = message.getInfo().contentType;
            // These content type values are the ones treated here as carrying images or files.
            // Only their items with a positive remote id and an image or file view type are
            // registered.
            boolean isImageMessage = (contentType == 7)
                    || (contentType == 8)
                    || (contentType == 15)
                    || (contentType == 14)
                    || (contentType == 19)
                    || (contentType == 20)
                    || (contentType == 49)
                    || (contentType == 48);

            if (isImageMessage) {
                for (MessageItem item : MessageItem.build(convId, convType, message)) {
                    if (item.getRemoteId() > 0 && (item.isImageViewType() || item.isFileViewType())) {
                        CollectionFileEngine.getSingleInstance().addFileItem(item);
                        ++updateCount;
                    }
                }
            }
        }
        WwLog.i(TAG, "updateFileData", convId, messages.length, updateCount);
    }

    /**
     * Asks the service to mark the conversation read only when it has unread messages. The final
     * log prints the unread counters as they are at that moment.
     */
    public void markRead(long id) {
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(id);
        WwLog.i(TAG, "markRead", id);
        if (conversationItem == null || conversationItem.getUnreadCount() <= 0) {
            return;
        }
        getConversationService().MarkReaded(conversationItem.getConversation());
        boolean isSupportFolder = ConversationEngine.isSupportFolder();
        // For the conversation with remote id 10047, the colleague BBS service also records its
        // read max seq, provided a conversation with remote id 10034 is in a folder under the
        // current folder-support setting.
        if (conversationItem.getRemoteId() == 10047) {
            for (ConversationItem item : ConversationEngine.getInstance().getSortedConversationList()) {
                if (item.getRemoteId() == 10034 && item.isInFolder(isSupportFolder)) {
                    WwLog.i(TAG, "markRead needRecordBBSMaxSeq", id);
                    ColleagueBbsService.getService().recordOpenAppReadMaxSeq();
                    break;
                }
            }
        }
        WwLog.i(TAG, "markRead", id, conversationItem.getUnreadCount(), conversationItem.getUnreadAtMeCount(), conversationItem.getUnreadReceiptionCount(), conversationItem.getmUnreadAtMeRedEnvelopeCount(), conversationItem.getmUnreadImportantContactMsgCount());
    }

    public void markRead(final long id, int time) {
        // Delays markRead(id) by time milliseconds on the main thread, so the unread check happens
        // when the delay ends, not at the call.
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WwLog.i(TAG, "markReadDelay");
                markRead(id);
            }
        }, time);
    }

    public List<MessageItem> getMessageList(long id) {
        // Returns a read-only view of the cache, or a fresh empty list for an unknown
        // conversation, so callers never get null.
        List<MessageItem> list = mMessageCache.get(id);
        return list == null ? new ArrayList<MessageItem>() : Collections.unmodifiableList(list);
    }

    public boolean hasCache(long id) {
        // True when at least one item is cached; goes through getMessageList, so unknown
        // conversations count as zero.
        return getCacheSize(id) > 0;
    }

    public int getCacheSize(long id) {
        return WwUtil.getSize(getMessageList(id));
    }

    public List<MessageItem> getImageMessageList(long id) {
        // Sorts the cached list itself by send time, then returns a read-only list of its image
        // and video items that are not cross-network limited.
        List<MessageItem> list = mMessageCache.get(id);
        if (list == null) {
            list = new ArrayList<MessageItem>();
        }
        Collections.sort(list, new Comparator<MessageItem>() {

            @Override
            public int compare(MessageItem lhs, MessageItem rhs) {
                // Ascending by mSendTime.
                return (int) (lhs.mSendTime - rhs.mSendTime);
            }
        });

        List<MessageItem> imageList = new ArrayList<MessageItem>();
        for (MessageItem item : list) {
            if (item != null && !item.isCrossNetworkLimited() && (item.isImageViewType() || item.isVideoViewType())) {
                imageList.add(item);
            }
        }
        return Collections.unmodifiableList(imageList);
    }

    public MessageItem getMessageItem(IMessageItemDefine.MessageID id) {
        // Looks an item up by the conversation, local and sub ids of a MessageID; a null id gives
        // null.
        return id != null ? getMessageItem(id.getConversationLocalId(), id.getLocalId(), id.getSubId()) : null;
    }

    public MessageItem getMessageItem(long messageId, long subId) {
        // The first argument is the conversation local id, used as the cache key, and the second
        // the message local id, with content index 0.
        return getMessageItem(messageId, subId, 0);
    }

    public MessageItem getMessageItem(long messageId, long subId, int contentId) {
        // The first argument is the cache key and the second is used as the local id, with remote
        // id 0.
        return getMessageItem(messageId, 0, subId, contentId);
    }

    public MessageItem getMessageItem(long messageId, long remoteId, long localId, int contentId) {
        // Finds an item with the shared probe from getTempMessageItem. indexOf compares the probe
        // through MessageItem.equals, so which of remote id, local id and sub id must match is
        // decided there; the first argument is the conversation's cache key.
        List<MessageItem> list = getMessageList(messageId);
        if (list == null || list.size() < 1) {
            return null;
        }

        int pos = list.indexOf(getTempMessageItem(remoteId, localId, contentId));
        if (pos < 0) {
            return null;
        }
        return list.get(pos);
    }

    public int getMessageItemPosition(long conversationId, long remote_id, long local_id, int content_index) {
        // Same probe lookup, returning the index in the cached list or -1 for an empty or unknown
        // list.
        List<MessageItem> list = getMessageList(conversationId);
        if (WwUtil.isEmpty(list)) {
            return -1;
        }
        return list.indexOf(getTempMessageItem(remote_id, local_id, content_index));
    }

    public static void pickMessage(long convId, long messageId, IPickMessageCallback callback) {
        // Fetches one message by id through the service; without a callback a default one logs
        // nonzero errors. convId is not part of the request.
        if (callback == null) {
            callback = new IPickMessageCallback() {
                @Override
                public void onResult(int error, Message message) {
                    if (error != 0) {
                        WwLog.w(TAG, "pickMessage", error);
                    }
                }
            };
        }
        getConversationService().PickMessage(messageId, callback);
    }

    /**
     * Wraps an emotion payload as content type 29 and ORs emotionType into the message flag.
     * Returns false for a null payload or an unknown conversation, and true once the send has
     * started.
     */
    private boolean sendMessage(long convId, WwRichmessage.EmotionMessage message, int emotionType, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        if (message == null) {
            return false;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendMessage", "conversation is nul");
            return false;
        }

        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = 29;
        msg.content = MessageNano.toByteArray(message);

        // sendGifImageMessage passes its ttpBitmapSeq here, so that value ends up in the flag
        // bits.
        msg.flag |= emotionType;

        Message sendMsg = Message.NewMessage();
        sendMsg.setInfo(msg);

        sendMessage(conversationItem.getConversation(), sendMsg, extraInfo, callback);

        return true;
    }

    private boolean sendMessage(long convId, WwRichmessage.FileMessage message, int contentType,
                                ISendMessageCallback callback) {
        // Shortcut with no extra flag bits and no extra info.
        return sendMessage(convId, message, contentType, 0, null, callback);
    }

    private boolean sendMessage(long convId, WwRichmessage.FileMessage message, int contentType,
                                SendExtraInfo extraInfo, ISendMessageCallback callback) {
        // Shortcut with no extra flag bits.
        return sendMessage(convId, message, contentType, 0, extraInfo, callback);
    }

    private boolean sendMessage(long convId, WwRichmessage.FileMessage message,
                                int contentType, int msgFlag, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        // Generic file-payload sender: the caller chooses the content type and any flag bits. The
        // send result only reaches the callback; the boolean just says the send was started.
        if (message == null) {
            WwLog.w(TAG, "sendMessage", "arg is nul");
            return false;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendMessage", "conversation is nul");
            return false;
        }

        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = contentType;
        msg.content = MessageNano.toByteArray(message);

        msg.flag |= msgFlag;

        Message sendMsg = Message.NewMessage();
        sendMsg.setInfo(msg);

        sendMessage(conversationItem.getConversation(), sendMsg, extraInfo, callback);

        return true;
    }

    private boolean sendMessage(long convId, WwRichmessage.VideoMessage message, ISendMessageCallback callback) {
        // Content type 5 video payload, sent without extra info, so it is tagged as a native send
        // and not queued.
        if (message == null) {
            WwLog.w(TAG, "sendMessage", "arg is nul");
            return false;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendMessage", "conversation is nul");
            return false;
        }

        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = 5;
        msg.content = MessageNano.toByteArray(message);

        Message sendMsg = Message.NewMessage();
        sendMsg.setInfo(msg);

        sendMessage(conversationItem.getConversation(), sendMsg, callback);

        return true;
    }

    public boolean sendMessageWithReceiption(Conversation conversation, Message msg, boolean needReceiption) {
        // Resends an existing message's payload as a new message. Seq and remote id are zeroed,
        // while content, extra content and flag are copied; 0x4000 is ORed in when a receipt is
        // requested, and 2 always. Returns true once handed to sendMessage, whatever the send
        // result.
        boolean success = false;
        if (conversation == null || msg == null || msg.getInfo() == null) {
            return false;
        }

        Message newMsg = Message.NewMessage();

        WwMessage.Message messageInfo = new WwMessage.Message();
        messageInfo.seq = 0;
        messageInfo.remoteId = 0;
        messageInfo.contentType = msg.getInfo().contentType;
        messageInfo.content = msg.getInfo().content;
        messageInfo.extraContent = msg.getInfo().extraContent;
        messageInfo.flag = msg.getInfo().flag;

        if (needReceiption) {
            messageInfo.flag |= 0x4000;
        }

        messageInfo.flag |= 2;
        newMsg.setInfo(messageInfo);

        sendMessage(conversation, newMsg, new ISendMessageCallback() {

            @Override
            public void onResult(int error, Conversation conversation, Message newmessage) {
                // Logs the conversation's last message next to the new one, so the log shows
                // whether the new message became the conversation's latest.
                WwLog.i(TAG, "sendMessageWithReceiption", "onResult", error, "conversationId", ConversationItem.getConvsationId(conversation), "lastMessageId", MessageItem.getMessageType(conversation.getInfo().lastMessage), MessageItem.getMessageRemoteId(conversation.getInfo().lastMessage), "newMessageId", MessageItem.getMessageType(newmessage), MessageItem.getMessageRemoteId(newmessage));
            }

            @Override
            public void onProgress(Message message, long total, long sent) {
            }
        });

        success = true;
        return success;
    }


    public static WwRichmessage.AppCardMessage buildAppCardMessage(int cardtype, CharSequence title, CharSequence subject, CharSequence description, String cardinfo) {
        // Each text field goes through StringUtil.toString and is then converted to UTF-8 bytes.
        WwRichmessage.AppCardMessage appCardMessage = new WwRichmessage.AppCardMessage();
        appCardMessage.cardtype = cardtype;
        appCardMessage.title = StringUtil.getUTF8CharsFromString(StringUtil.toString(title));
        appCardMessage.subject = StringUtil.getUTF8CharsFromString(StringUtil.toString(subject));
        appCardMessage.description = StringUtil.getUTF8CharsFromString(StringUtil.toString(description));
        appCardMessage.cardinfo = StringUtil.getUTF8CharsFromString(StringUtil.toString(cardinfo));
        return appCardMessage;
    }

    public static Message buildMessage(int contentType, MessageNano content) {
        // Minimal message: only content type and serialized content are set; sender, conversation
        // and flag stay at their protobuf defaults.
        WwMessage.Message messageInfo = new WwMessage.Message();
        messageInfo.contentType = contentType;
        messageInfo.content = MessageNano.toByteArray(content);
        Message sendMsg = Message.NewMessage();
        sendMsg.setInfo(messageInfo);
        return sendMsg;
    }

    public static Message fillRealMessage(long senderId, Message sentMsg) {
        // Writes senderId into the message info and returns the same message; a null message or
        // info passes through unchanged.
        if (sentMsg != null && sentMsg.getInfo() != null) {
            WwMessage.Message messageInfo = sentMsg.getInfo();
            messageInfo.sender = senderId;
            sentMsg.setInfo(messageInfo);
        }

        return sentMsg;
    }

    public static boolean sendTextualMessage(long convId, WwRichmessage.RichMessage message, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        // Builds the text message from the rich payload and extra info, then sends it through
        // sendMessage without extra info. The message is therefore sent directly, not queued, and
        // gets the native-send tag; extraInfo only shapes the flags set by getTextualMessage.
        if (message == null) return false;
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendTextualMessage", "conversation is nul");
            return false;
        }

        Message sendMsg = getTextualMessage(message, extraInfo);
        if (sendMsg == null) {
            return false;
        }

        sendMessage(conversationItem.getConversation(), sendMsg, callback);

        return true;
    }

    public static boolean sendTextualMessageSerial(long convId, WwRichmessage.RichMessage message, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        // Same build step, but sends through the serial native path of doSendMessageSerial with
        // extraInfo.
        if (message == null) return false;
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(convId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendTextualMessage", "conversation is nul");
            return false;
        }

        Message sendMsg = getTextualMessage(message, extraInfo);
        if (sendMsg == null) {
            return false;
        }

        doSendMessageSerial(conversationItem.getConversation(), sendMsg, extraInfo, callback);

        return true;
    }

    public static Message getTextualMessage(WwRichmessage.RichMessage message, SendExtraInfo extraInfo) {
        // Turns a rich payload into a content type 0 message and maps extraInfo onto flag bits: 2
        // for a receipt; for a positive timestamp 0x80 set, 0x40 cleared and an extra clock
        // content added; 0x800 for anonymous. Returns null only for a null payload.
        if (message == null) return null;

        WwMessage.Message messageInfo = new WwMessage.Message();

        if (extraInfo != null && extraInfo.hasReceiption()) {
            messageInfo.flag |= 2;
        }

        messageInfo.contentType = 0;
        messageInfo.content = MessageNano.toByteArray(message);

        Message sendMsg = Message.NewMessage();

        if (extraInfo != null) {
            if (extraInfo.getTimestamp() > 0) {
                messageInfo.flag |= 0x80;
                messageInfo.flag &= ~0x40;

                // The timestamp is stored truncated to int by buildExtraClockMessage.
                WwMessage.ExtraContent extraContent = buildExtraContent(buildExtraClockMessage(extraInfo.getTimestamp()));
                messageInfo.extraContent = extraContent;
            }

            if (extraInfo.isAnonymousMsg()) {
                messageInfo.flag |= 0x800;
            }
        }

        WwLog.i(TAG, "sendTextualMessage", extraInfo);
        sendMsg.setInfo(messageInfo);

        return sendMsg;
    }

    private static boolean isExpressionMessage(WwRichmessage.RichMessage richMessage) {
        // True when any rich part has content type 3, the type buildTextualMessage gives to spans
        // whose text starts with '['.
        if (richMessage == null) {
            return false;
        }
        for (WwRichmessage.Message message : richMessage.messages) {
            if (message != null && message.contentType == 3) {
                return true;
            }
        }
        return false;
    }

    public boolean sendTextualMessage(long convId, CharSequence textMessage, boolean needReceiption, boolean checkMp) {
        // Trims the text, parses marks and spans into a rich payload and refuses to send when no
        // textual part remains, showing a toast. checkMp is copied onto needCheckMpLink, and a
        // requested receipt is added to the extra info.
        WwLog.i(TAG, "sendTextualMessage", convId);
        textMessage = StringUtil.trim(textMessage);
        if (TextUtils.isEmpty(textMessage)) return false;

        SendExtraInfo extraInfo = new SendExtraInfo();
        WwRichmessage.RichMessage msg = buildTextualMessage(textMessage, extraInfo);
        // Text made only of markers, such as a receipt mark alone, passes the emptiness check
        // above but yields no non-blank part and is rejected here.
        if (isEmptyTextualRichmessage(msg)) {
            ToastUtil.showLongToastAtMainThread(R.string.message_send_blank_wording);
            return false;
        }

        msg.needCheckMpLink = checkMp;
        // buildTextualMessage may already have set the receipt from a mark in the text; this can
        // only add a receipt, never clear one.
        if (needReceiption) extraInfo.setReceiption(needReceiption);

        return sendTextualMessage(convId, msg, extraInfo, new ISendMessageCallback() {

            @Override
            public void onResult(int error, Conversation conversation, Message newmessage) {
                WwLog.i(TAG, "sendTextualMessage", "onResult", error, MessageItem.getMessageId(newmessage), MessageItem.getMessageRemoteId(newmessage));
            }

            @Override
            public void onProgress(Message message, long total, long sent) {
            }
        });
    }

    public boolean sendReceiptionAck(Message message) {
        // Skips revoked or expired messages and returns false for them. Within 3 seconds of an ack
        // for a remote id, further calls for the same id send nothing but still return true.
        if (message == null) {
            WwLog.i(TAG, "sendReceiptionAck", "Arguments", false);
            return false;
        }

        final boolean isRevoked = MessageItem.isRevoked(message);
        final boolean isExpired = MessageItem.isExpired(message);
        final long remoteId = MessageItem.getMessageRemoteId(message);

        WwLog.log(4, TAG, "sendReceiptionAck, remoteId: " + remoteId + ", isRevoked: " + isRevoked + ", isExpired: " + isExpired);

        if (isRevoked || isExpired) {
            return false;
        }

        if (!mSendAckMsgs.containsKey(remoteId)) {
            // The id is recorded before sending, so a second call arriving while the first request
            // is still in flight is suppressed too.
            mSendAckMsgs.put(remoteId, true);
            return doSendReceiptionAck(message);
        }

        WwLog.log(5, TAG, "prevent sending too much request!");
        return true;
    }

    public boolean doSendReceiptionAck(Message message) {
        // Sends the ack without deduplication; returns true as soon as the request is handed over.
        if (message == null) {
            return false;
        }
        WwLog.log(4, TAG, "doSendReceiptionAck, remoteId: " + MessageItem.getMessageRemoteId(message));
        getConversationService().SendAck(message);
        return true;
    }

    private static void updateImageCacheByUrl(Message messsage, String downloadPath) {
        // Parses the sent message's file payload and registers the local file with the image disk
        // cache. The log line records only key lengths and encryption state, not key bytes.
        WwRichmessage.FileMessage fileMsg = MessageItem.parseAsFileMessage(messsage.requestInfo());
        if (fileMsg == null) {
            return;
        }

        WwLog.i(TAG, "sendImageMessage updateImageCacheByUrl aesKeySize: ",
                null == fileMsg.aesKey ? 0 : fileMsg.aesKey.length, MessageEncryptUtil.IsEncryptEnable(), MessageEncryptUtil.IsEncryptMessage(messsage), MessageEncryptUtil.IsMessageDecryptSucc(messsage),
                null == fileMsg.encryptKey ? 0 : fileMsg.encryptKey.length,
                null == fileMsg.randomKey ? 0 : fileMsg.randomKey.length,
                null != fileMsg.sessionId ? fileMsg.sessionId.length : 0);

        updateImageCacheByUrl(fileMsg, downloadPath);
    }

    public static void updateImageCacheByUrl(WwRichmessage.FileMessage fileMsg, String downloadPath) {
        // Registers the local file under the original, mid-thumbnail and thumbnail file ids, so a
        // later load by any of those ids finds the local copy.
        GlideImgLoader.addImageToDiskCache(downloadPath, StringUtil.getStringFromUTF8ByteString(fileMsg.fileId), StringUtil.getStringFromUTF8ByteString(fileMsg.midThumbnailFileId), StringUtil.getStringFromUTF8ByteString(fileMsg.thumbnailFileId));
    }

    private static void updateFileCacheByUrl(Message messsage, String downloadPath) {
        // Parses the file payload of the sent message; a message that is not a file message is
        // ignored.
        WwRichmessage.FileMessage fileMsg = MessageItem.parseAsFileMessage(messsage.requestInfo());
        if (fileMsg == null) {
            return;
        }
        updateFileCacheByUrl(fileMsg, downloadPath);
    }

    public static void updateFileCacheByUrl(WwRichmessage.FileMessage fileMsg, String downloadPath) {
        // Maps file id and name to the local path in the download engine's disk cache, so opening
        // the sent file does not download it again.
        String fileId = StringUtil.getStringFromUTF8ByteString(fileMsg.fileId);
        String fileName = StringUtil.getStringFromUTF8ByteString(fileMsg.fileName);

        FileDownloadEngine.addFileToDiskCache(fileId, fileName, downloadPath);
    }

    public boolean sendVoiceMessage(long convId, final String filePath, final int voiceTime) {
        // Sends a recorded voice file as content type 9 with its duration. When the service
        // answers, whatever the result code, the recording is replaced in place by an encrypted
        // copy and a plain copy is kept for playback.
        WwLog.i(TAG, "sendVoiceMessage", convId, filePath, " voiceTime: ", voiceTime);
        WwRichmessage.FileMessage fileMsg = buildFileMessage(filePath, 0, 0, voiceTime);
        if (fileMsg == null) {
            WwLog.w(TAG, "sendFileMessage", "buildFileMessage return null");
            return false;
        }
        return sendMessage(convId, fileMsg, 9, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long total, long sent) {
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                final WwRichmessage.FileMessage fileMsg = MessageItem.parseAsFileMessage(message.getInfo());
                // Keep a plain copy for playback and store the sent file encrypted in place
                final String targetPath = WwCrypto.getFileDecryptPath(filePath, new String[]{"voicemsg"});
                FileUtil.copyFile(filePath, targetPath);
                FileUtil.deleteFile(filePath);

                // Order matters: the plain copy is made and the original deleted before
                // encryptFile writes the encrypted bytes back under the original path.
                WwCrypto.encryptFile(targetPath, filePath);

                final String fileId = StringUtil.getStringFromUTF8ByteString(fileMsg.fileId);
                // The plain copy is registered as the decrypted entry for the file id, so playback
                // can use it without decrypting again.
                WwCrypto.updateDecryptFileEntry(fileId, targetPath);

                WwLog.i(TAG, "sendVoiceMessageonResult", errorCode, convId, voiceTime, filePath, message == null || message.getInfo() == null ? -1 : message.getInfo().contentType);
            }
        });
    }

    public boolean sendLocationMessage(long id, double latitude, double longitude, String name, String address, double zoom) {
        // Builds and sends in one step; false when no payload could be built or the conversation
        // is unknown.
        WwRichmessage.LocationMessage locationMessage = buildLocationMessage(latitude, longitude, name, address, zoom);
        return locationMessage != null && sendLocationMessage(id, locationMessage);
    }

    public boolean sendLocationMessage(long id, WwRichmessage.LocationMessage lm) {
        // Location payload as content type 6; the send callback ignores the result.
        if (lm == null) {
            return false;
        }

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(id);
        if (conversationItem == null) {
            return false;
        }

        WwMessage.Message msgInfo = new WwMessage.Message();
        msgInfo.contentType = 6;
        msgInfo.content = MessageNano.toByteArray(lm);

        Message message = Message.NewMessage();
        message.setInfo(msgInfo);
        sendMessage(conversationItem.getConversation(), message, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
            }
        });
        return true;
    }

    public float getFileUploadProgress(long messageId) {
        // Fraction of the upload done, clamped to [0, 1]; 0 when nothing is cached or the total is
        // 0. Example: now 300 of total 1200 gives 0.25; now 1500 of 1000 is clamped to 1.0.
        FileUploadInfo finfo = this.mFileUploadProgressCache.get(messageId);
        if (finfo == null || 0.0f == finfo.getTotal()) {
            return 0.0f;
        }
        float progress = Math.abs(finfo.getNow() * 1.0f / finfo.getTotal());
        if (progress > 1.0f) {
            return 1.0f;
        }
        return progress;
    }

    public boolean sendFileMessage(long conversationId, byte[] fileId, byte[] fileName, long size) {
        // Sends an already uploaded file by id and name as content type 8. Progress and completion
        // feed the upload progress cache that getFileUploadProgress reads.
        WwRichmessage.FileMessage fileMessage = new WwRichmessage.FileMessage();
        fileMessage.fileName = fileName;
        WwLog.i(TAG, "FileMsgSizeAssigned", "sendFileMessage size", size);
        fileMessage.size = size;
        fileMessage.fileId = fileId;
        return sendMessage(conversationId, fileMessage, 8, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                WwLog.i(MessageManager.TAG, "sendFileMessage errorCode: ", errorCode);
                MessageManager.this.processFileUploadResult(message);
            }
        });
    }

    private boolean sendMessage(Context context, long conversationId, WwRichmessage.FileMessage fileMessage, int contentType, SendExtraInfo extraInfo, ISendMessageCallback callback) {
        // Context-aware file sender. It routes through the static sendMessage(Context, ...), which
        // applies serial queuing, delegate checks and appointment replacement according to
        // extraInfo.
        if (fileMessage == null) {
            com.tencent.wework.common.utils.Log.w(TAG, "sendMessage", "arg is nul");
            return false;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem == null) {
            com.tencent.wework.common.utils.Log.w(TAG, "sendMessage", "conversation is nul");
            return false;
        }
        WwMessage.Message msgInfo = new WwMessage.Message();
        msgInfo.contentType = contentType;
        msgInfo.content = MessageNano.toByteArray(fileMessage);
        Message message = Message.NewMessage();
        message.setInfo(msgInfo);
        sendMessage(context, conversationItem.getConversation(), message, extraInfo, callback);
        com.tencent.wework.common.utils.Log.v(TAG, "sendMessage", contentType, conversationId, conversationItem.getRemoteId());
        return true;
    }

    public boolean sendFileMessage(Context context, long conversationId, String filePath, boolean bDeleteAfterSend, SendExtraInfo extraInfo) {
        // Builds a content type 8 file message from a local path. On success it reports elapsed
        // time and size, counts the success, maps the file id to the local path and deletes the
        // file when bDeleteAfterSend is set; on failure it only counts the failure.
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, 0, 0, 0);
        if (fileMessage == null) {
            com.tencent.wework.common.utils.Log.w(TAG, "sendFileMessage", "buildFileMessage return null conversationId: ", conversationId, " filePath: ", filePath);
            return false;
        }
        com.tencent.wework.common.utils.Log.d(TAG, "sendFileMessage", conversationId, filePath);
        // Elapsed real time rather than wall clock, so device clock changes do not distort the
        // reported duration.
        final long start = SystemClock.elapsedRealtime();
        return sendMessage(context, conversationId, fileMessage, 8, extraInfo, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                com.tencent.wework.common.utils.Log.v(MessageManager.TAG, "sendFileMessage", now, total);
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                com.tencent.wework.common.utils.Log.d(MessageManager.TAG, "sendFileMessage errorCode: ", errorCode, " filePath: ", filePath);
                MessageManager.this.processFileUploadResult(message);
                // File size reads, cache updates and deletions run on a background thread, off the
                // thread that delivered the callback.
                ThreadUtils.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            int time = (int) (SystemClock.elapsedRealtime() - start);
                            long size = FileUtil.getFileSize(filePath);
                            new OSSLOG_WeWorkPermance().setTime(time).setSize(size).setItemname("send_file").report();
                            SS.addCommonRecordByVid(78502210, "send_file_success", 1);
                            MessageManager.this.updateFileUrl(message, filePath);
                            if (bDeleteAfterSend) {
                                LogUploadUtil.deleteJavaLogFile(filePath);
                                LogUploadUtil.deleteFile(filePath);
                                return;
                            }
                            return;
                        }
                        SS.addCommonRecordByVid(78502210, "send_file_fail", 1);
                    }
                });
            }
        });
    }

    private void updateFileUrl(Message message, String filePath) {
        // Maps the sent file's id and name to its local path in the download cache.
        WwRichmessage.FileMessage fileMessage = MessageItem.parseAsFileMessage(message.requestInfo());
        if (fileMessage != null) {
            String fileId = StringUtil.getStringFromUTF8ByteString(fileMessage.fileId);
            FileDownloadEngine.addFileToDiskCache(fileId, StringUtil.getStringFromUTF8ByteString(fileMessage.fileName), filePath);
        }
    }

    public boolean sendFileMessage(final Context context, final long conversationId, final Message msg, final String filePath, final String thunmbnailPath, SendExtraInfo extraInfo) {
        // Sends a prepared image, file or video message. For content type 7 the mock progress
        // engine is fed and cleaned up. On success local paths are registered in the caches by
        // type; on failure the conversation's send validity is checked again, which may show a
        // dialog.
        WwLog.i(TAG, "sendFileMessage Message", conversationId);
        if (msg == null || msg.getInfo() == null) {
            WwLog.w(TAG, "sendFileMessage Message", "msg is nul");
            return false;
        }
        final long start = SystemClock.elapsedRealtime();
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem == null) {
            WwLog.w(TAG, "sendFileMessage Message", "conversation is nul");
            return false;
        }
        sendMessage(conversationItem.getConversation(), msg, extraInfo, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                if (msg.getInfo().contentType == 7) {
                    MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), total);
                }
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                WwLog.i(MessageManager.TAG, "sendFileMessage Message errorCode: ", errorCode, " filePath: ", filePath);
                MessageManager.this.processFileUploadResult(message);
                if (errorCode == 0) {
                    // updateCacheByUrl returns -1 for video and other types, so only images and
                    // files log a size and duration.
                    long totalSize = MessageManager.updateCacheByUrl(message, filePath, thunmbnailPath);
                    if (totalSize >= 0) {
                        int time = (int) (SystemClock.elapsedRealtime() - start);
                        String extraContent = String.format("%d,%d", Long.valueOf(totalSize), Integer.valueOf(time));
                        WwLog.i(MessageManager.TAG, "sendImageMessage", "onResult", extraContent);
                    }
                } else {
                    MessageManager.checkMessageSendValidity(context, conversationId);
                }
                if (msg.getInfo().contentType == 7) {
                    MessageMockProgressEngine.getInstance().remove(MessageItem.getMessageId(message));
                }
            }
        });
        return true;
    }

    public static long updateCacheByUrl(Message message, String filePath, String thunmbnailPath) {
        // Dispatches by content type to the image, file or video cache update. Returns the local
        // file size for images and files, -1 for anything else.
        long totalSize = -1;
        if (MessageItem.isImageMessage(message.getInfo().contentType)) {
            updateImageCacheByUrl(message, filePath);
            totalSize = FileUtil.getFileSize(filePath);
        } else if (MessageItem.isFileMessage(message.getInfo().contentType)) {
            updateFileCacheByUrl(message, filePath);
            totalSize = FileUtil.getFileSize(filePath);
        } else if (MessageItem.isVideoMessage(message.getInfo().contentType)) {
            updateVideoUrl(message, filePath, thunmbnailPath);
        }
        return totalSize;
    }

    public boolean sendFileMessage(long conversationId, String filePath, boolean bDeleteAfterSend) {
        // Same flow without a context or extra info, so it uses the non-Context sendMessage path
        // with no delegate check.
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, 0, 0, 0);
        WwLog.log(3, TAG, new StringBuilder().append("sendFileMessage id:").append(conversationId).append(", path:").append(filePath).append(", fm is null:").append(fileMessage == null).toString());
        if (fileMessage == null) {
            return false;
        }
        final long start = SystemClock.elapsedRealtime();
        return sendMessage(conversationId, fileMessage, 8, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                WwLog.log(3, MessageManager.TAG, "sendFileMessage errorCode:" + errorCode);
                MessageManager.this.processFileUploadResult(message);
                Threads.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            int time = (int) (SystemClock.elapsedRealtime() - start);
                            long size = FileUtil.getFileSize(filePath);
                            new OSSLOG_WeWorkPermance().setTime(time).setSize(size).setItemname("send_file").report();
                            MessageManager.updateFileCacheByUrl(message, filePath);
                            if (bDeleteAfterSend) {
                                LogUploadUtil.deleteJavaLogFile(filePath);
                                LogUploadUtil.deleteFile(filePath);
                            }
                        }
                    }
                });
            }
        });
    }

    public boolean sendFileMessage(long conversationId, String filePath, boolean bDeleteAfterSend, SendExtraInfo extraInfo) {
        // Like the overload above, with extraInfo. After the background work,
        // deleteFileAfterSendFile runs when the send failed, or when it succeeded and
        // bDeleteAfterSend is set.
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, 0, 0, 0);
        WwLog.log(3, TAG, new StringBuilder().append("sendFileMessage id:").append(conversationId).append(", path:").append(filePath).append(", fm is null:").append(fileMessage == null).toString());
        if (fileMessage == null) {
            return false;
        }
        final long start = SystemClock.elapsedRealtime();
        return sendMessage(conversationId, fileMessage, 8, extraInfo, new ISendMessageCallback() {
            @Override
            public void onProgress(Message message, long now, long total) {
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                WwLog.log(3, MessageManager.TAG, "sendFileMessage errorCode:" + errorCode);
                MessageManager.this.processFileUploadResult(message);
                Threads.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            int time = (int) (SystemClock.elapsedRealtime() - start);
                            long size = FileUtil.getFileSize(filePath);
                            new OSSLOG_WeWorkPermance().setTime(time).setSize(size).setItemname("send_file").report();
                            MessageManager.updateFileCacheByUrl(message, filePath);
                            // On success without deletion the runnable ends here; every other path
                            // reaches deleteFileAfterSendFile below.
                            if (!bDeleteAfterSend) {
                                return;
                            }
                            LogUploadUtil.deleteJavaLogFile(filePath);
                            LogUploadUtil.deleteFile(filePath);
                        }
                        MessageManager.this.deleteFileAfterSendFile(filePath);
                    }
                });
            }
        });
    }

    private void deleteFileAfterSendFile(String filePath) {
        // Works out where the download engine would store a file of this name. If that location's
        // decrypt path equals filePath, the decrypt entry for that download path is pointed at
        // filePath.
        String fileName = FileUtil.getFileName(filePath);
        String filePath2 = FileUtil.getDownloadFilePath(null, fileName, false);
        if (WwCrypto.getFileDecryptPath(filePath2, new String[]{FileUtil.getFileCacheDir()}).equals(filePath)) {
            WwCrypto.updateDecryptFileEntry(filePath2, filePath);
        }
    }

    public boolean sendDynamicEmojiMessage(long cid, EmojiInfo info) {
        // Sends an emoji as an emotion message with type bits 0. The local file path and the
        // cached original url travel in the extra info.
        WwRichmessage.EmotionMessage em = EmojiMgrImpl.buildEmotionMessage(info);
        SendExtraInfo extra = new SendExtraInfo();
        extra.emojiFilePath = info.getFullFormatedPath();
        extra.emojiOriginalUrl = EmojiOriginalCache.get(info.getMd5());
        return sendMessage(cid, em, 0, extra, new ISendMessageCallback() {
            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                WwLog.i(MessageManager.TAG, "sendDynamicEmojiMessage", errorCode);
            }

            @Override
            public void onProgress(Message message, long now, long total) {
            }
        });
    }

    public boolean sendImageMessage(long conversationId, String filePath, int flags, ISendMessageCallback callback) {
        // Shortcut with no bitmap seq and no extra info.
        return sendImageMessage(conversationId, filePath, flags, 0, null, callback);
    }

    public boolean sendImageMessage(long conversationId, String filePath, int flags, int ttpBitmapSeq, SendExtraInfo extraInfo, final ISendMessageCallback callback) {
        // GIFs up to 1 MiB go out as emotion messages. Other images are measured and built as file
        // messages, HD only when extraInfo is given and marked origin. Below 29360128 bytes they
        // use content type 7 unless WwUtil.hasBit(flags, 1) holds, larger files always 8: a 5 MB
        // photo with flags 0 goes as 7, a 30 MB one as 8.
        WwLog.i(TAG, "sendImageMessage", conversationId, filePath, flags);
        if (isCanGifPicEmojiSend(filePath)) {
            return sendGifImageMessage(conversationId, filePath, ttpBitmapSeq, callback);
        }
        Point imageSize = ImageUtils.getBitmapSize(filePath);
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, imageSize.x, imageSize.y, 0, extraInfo != null && extraInfo.isOrigin());
        if (fileMessage == null) {
            WwLog.w(TAG, "sendImageMessage", "buildFileMessage return null conversationId: ", conversationId, " filePath: ", filePath);
            return false;
        }
        // Caller flags are ORed into the payload's own flags field, not into the message flag.
        fileMessage.flags |= flags;
        final long start = SystemClock.elapsedRealtime();
        // ttpBitmapSeq is passed in the msgFlag position, so it is ORed into the message flag.
        return sendMessage(conversationId, fileMessage, fileMessage.size < 29360128 ? WwUtil.hasBit(flags, 1) ? 8 : 7 : 8, ttpBitmapSeq, extraInfo, new ISendMessageCallback() {
            @Override
            public void onProgress(final Message message, long now, long total) {
                MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), total);
                MessageManager.this.processFileUploadProgress(message, now, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, final Message message) {
                WwLog.i(MessageManager.TAG, "sendImageMessage errorCode: ", errorCode, "MessageType", MessageItem.getMessageType(message), " filePath: ", filePath);
                MessageManager.this.processFileUploadResult(message);
                if (errorCode == 0) {
                    int runTms = (int) (SystemClock.elapsedRealtime() - start);
                    long size = FileUtil.getFileSize(filePath);
                    WwLog.i(MessageManager.TAG, "sendImageMessage", "onResult", runTms, size);
                    MessageManager.updateImageCacheByUrl(message, filePath);
                }
                // Text attached to the image is sent after the image result is known, so it
                // follows the image in the chat.
                if (extraInfo != null && extraInfo.mRichMessage != null) {
                    extraInfo.setSerialSend(true);
                    MessageManager.sendTextualMessage(conversationId, extraInfo.mRichMessage, extraInfo, null);
                }
                // Mock progress for the message is cleared after any result, success or failure.
                MessageMockProgressEngine.getInstance().remove(MessageItem.getMessageId(message));
                if (callback != null) {
                    callback.onResult(errorCode, conversation, message);
                }
            }
        });
    }

    // GIFs up to 1 MB are sent as emotion messages.
    public static boolean isCanGifPicEmojiSend(String filePath) {
        // 1048576 bytes is 1 MiB, and the limit is inclusive: a GIF of exactly 1048576 bytes still
        // goes as an emotion.
        if (GifDecoder.getBitmapType(filePath) != EmojiInfo.TYPE_GIF || FileUtil.getFileSize(filePath) > 1048576L) {
            return false;
        }
        return true;
    }

    private boolean sendGifImageMessage(long conversationId, String filePath, int ttpBitmapSeq, ISendMessageCallback callback) {
        // Builds the emotion from the local emoji info and points its url at the local path, then
        // sends it as content type 29.
        if (StringUtil.isNullOrEmpty(filePath)) {
            return false;
        }
        EmojiInfo info = ExpressionManager.getLocalEmojiInfo(filePath);
        WwRichmessage.EmotionMessage em = EmojiMgrImpl.buildEmotionMessage(info);
        em.url = StringUtil.getUTF8CharsFromString(filePath);
        return sendMessage(conversationId, em, ttpBitmapSeq, null, callback);
    }

    public boolean sendImageMessage(long conversationId, String filePath, int flags) {
        // Shortcut with no callback.
        return sendImageMessage(conversationId, filePath, flags, null);
    }

    public boolean sendImageMessage(long conversationId, String filePath, SendExtraInfo extraInfo) {
        // Shortcut with no flags and no bitmap seq; extraInfo decides HD and any text sent after
        // the image.
        return sendImageMessage(conversationId, filePath, 0, 0, extraInfo, null);
    }

    public boolean sendImageMessage(long conversationId, String filePath) {
        return sendImageMessage(conversationId, filePath, 0);
    }

    public static boolean forwardImageMessageByLocalPath(final Context context, User[] users, final String localPath, final ICommonConversationOperateCallback callback) {
        // Gets or creates the conversation with users, then sends the local image there. Error 6
        // is accepted like 0; the method returns true once creation has been requested.
        WwLog.i(TAG, "forwardImageMessageByLocalPath()", WwUtil.getSize(users), localPath);
        if (WwUtil.isEmpty(users) || StringUtil.isNullOrEmpty(localPath)) {
            return false;
        }
        ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
            @Override
            public void onResult(int errorCode, final Conversation conversation, String conversationRemoteId) {
                WwLog.w(MessageManager.TAG, "users create conv erro:", errorCode);
                if (errorCode == 0 || errorCode == 6) {
                    if (conversation != null) {
                        MessageManager.getInstance().sendImageMessage(ConversationItem.getConvsationId(conversation), localPath);
                        ToastUtil.showToast(R.string.has_sent, Toast.LENGTH_LONG);
                    }
                } else {
                    android.util.Log.e(MessageManager.TAG, "forwardImageMessageByLocalPath() new conv err " + errorCode);
                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                }
                if (callback != null) {
                    callback.onResult(errorCode, conversation, conversationRemoteId);
                }
            }
        });
        return true;
    }

    public boolean sendVideoMessage(long conversationId, final String filePath, final String thunmbnailPath) {
        // Builds the video payload from the file and its thumbnail; null means the file is missing
        // or its metadata is unreadable, and a toast is shown. Progress goes out as event 101 on
        // the video upload topic, with byte counts cast to int.
        WwRichmessage.VideoMessage videoMessage = buildVideoMessage(filePath, thunmbnailPath);
        if (videoMessage == null) {
            ToastUtil.showToast(WwUtil.getString(R.string.album_process_vedio_fail), Toast.LENGTH_LONG);
            WwLog.e(TAG, "sendVideoMessage", "buildVideoMessage return null");
            return false;
        }
        return sendMessage(conversationId, videoMessage, new ISendMessageCallback() {
            @Override
            public void onProgress(final Message message, long now, long total) {
                WwLog.i(MessageManager.TAG, "sendVideoMessage onProgress now: ", now, " total: ", total);
                WwUtil.getEventCenter().dispatchEvent("topic_message_list_video_upload", 101, (int) now, (int) total, message);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                WwLog.i(MessageManager.TAG, "sendVideoMessage errorCode: ", errorCode, " filePath: ", filePath, " thunmbnailPath: ", thunmbnailPath, message != null && message.getInfo() != null ? message.getInfo().contentType : -1);
                if (errorCode == 0) {
                    MessageManager.updateVideoUrl(message, filePath, thunmbnailPath);
                }
            }
        });
    }

    private static void updateVideoUrl(Message message, String filePath, String thunmbnailPath) {
        // Reads the video payload back from the sent message and registers its local files.
        WwRichmessage.VideoMessage videoMessage = MessageItem.parseAsVideoMessage(message.requestInfo());
        if (videoMessage != null) {
            updateVideoUrl(videoMessage, message.requestInfo().contentType, filePath, thunmbnailPath);
        }
    }

    /**
     * 将视频文件及其预览图加入本地缓存
     */
    public static void updateVideoUrl(WwRichmessage.VideoMessage videoMsg, int contentType, String oriFilePath, String url) {
        // Registers the preview image under a key chosen by type: content type 23 with a video id
        // uses the video id, ftn thumbnail types the thumbnail file id, all others the preview
        // image url. The video file itself is then registered under its video id.
        String videoFileId = StringUtil.getStringFromUTF8ByteString(videoMsg.videoId);
        if (!TextUtils.isEmpty(videoFileId) && contentType == 23) {
            ImageCacheEngine.getSingleInstance().addImageToDiskCache(url, videoFileId, true);
        } else if (MessageItem.isFtnVideoThumbnailPic(contentType)) {
            ImageCacheEngine.getSingleInstance().addImageToDiskCache(url, "", "",
                    StringUtil.getStringFromUTF8ByteString(videoMsg.thumbnailFileId));
        } else {
            ImageCacheEngine.getSingleInstance().addImageToDiskCache(url,
                    StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl), false);
        }
        FileDownloadEngine.addFileToDiskCache(videoFileId, MessageItem.getVideoName(videoFileId), oriFilePath);

        // 如果文件位于解密目录下，则要让加密文件对应上
        String cpsVideoDir = WwCrypto.getFileDecryptPath(FileUtil.getRootSubDirPath("cps_video"));
        if (oriFilePath.startsWith(cpsVideoDir)) {
            WwCrypto.updateDecryptFileEntry(videoFileId, oriFilePath);
        }
    }

    public static WwRichmessage.LinkMessage buildLinkMessage(String linkUrl, String title, String description,
                                                             String imageUrl, byte[] imagedata) {
        // Returns null for an empty url; the other fields are optional and left at their defaults
        // when null. Strings are encoded with String.getBytes().
        if (TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        final WwRichmessage.LinkMessage linkMsg = new WwRichmessage.LinkMessage();
        if (title != null)
            linkMsg.title = title.getBytes();
        linkMsg.linkUrl = linkUrl.getBytes();
        if (description != null) {
            linkMsg.description = description.getBytes();
        }
        if (imageUrl != null)
            linkMsg.imageUrl = imageUrl.getBytes();

        if (imagedata != null) {
            linkMsg.imageData = imagedata;
        }
        return linkMsg;
    }

    public void sendLinkMessage(Activity activity, long conversationId, String linkUrl, String title,
                                String description, String imageUrl, byte[] imagedata) {
        // Builds a transient MessageItem of content type 13 holding the link and forwards it,
        // reusing the forward path's checks and content building with sub id -1.
        WwLog.i(TAG, "sendLinkMessage", conversationId, linkUrl);
        WwRichmessage.LinkMessage linkMessage = buildLinkMessage(linkUrl, title, description, imageUrl, imagedata);
        if (linkMessage == null) {
            return;
        }
        final MessageItem messageItem = new MessageItem<>();
        // 链接消息
        messageItem.setContentType(13);
        messageItem.setLinkMessages(linkMessage);

        MessageManager.getInstance().forwardMessage(activity, conversationId, messageItem, null);
    }

    /**
     * 发送一条消息
     */
    public static void sendMessage(Conversation iConversation, Message iMsg, ISendMessageCallback callback) {
        // No extra info: the message is tagged as a native send and sent directly.
        sendMessage(iConversation, iMsg, null, callback);
    }

    /**
     * 发送一条消息
     */
    public static void sendMessage(final Conversation iConversation, final Message iMsg, final SendExtraInfo params, final ISendMessageCallback callback) {
        // Tags the message as a native send when there is no extra info, or when the extra info
        // asks for the tag and the message is self-sent. It then sends serially or directly
        // according to params.isSerialSend().
        long conversationId = ConversationItem.getConvsationId(iConversation);
        final boolean needAddTag = params == null || (params.isNeedAddNativeTag() && MessageItem.isSelfSend(iMsg.getInfo()));
        if (needAddTag) {
            // extras is created on demand because a fresh message info may lack it.
            if (iMsg.getInfo().extras == null) {
                iMsg.getInfo().extras = new WwMessage.MessageExtras();
            }

            iMsg.getInfo().extras.isNativeSendMessage = true;
        }

        if (params != null && params.isSerialSend()) {
            WwLog.i(TAG, "sendMessage", "isSerialSend ", "conversationId:", conversationId);
            doSendMessageSerial(iConversation, iMsg, params, callback);
        } else {
            WwLog.i(TAG, "sendMessage", "is not isSerialSend.", "conversationId:", conversationId);
            doSendMessage(iConversation, iMsg, params, callback);
        }
    }

    /**
     * Serial native send of one message. Before the network step the native layer calls
     * onBeforeNet: a sensitive-words hit answers 1 and inserts a local notice 500 ms later;
     * otherwise the forward conversion runs and its serialized result is handed back with 0.
     */
    private static void doSendMessageSerial(final Conversation iConversation, final Message iMsg, final SendExtraInfo params, final ISendMessageCallback callback) {
        if (iConversation == null) {
            WwLog.i(TAG, "doSendMessageSerial", "conversation is null.");
            return;
        }

        // Without a profile nothing is sent and the callback is never called.
        if (!AccountHelper.isProfileExist()) {
            WwLog.i(TAG, "doSendMessageSerial", "isProfileExist false");
            return;
        }
        MessageConvertUtil.convertMessage(iMsg, iConversation, params).doOnNext((Action1<Message>) convertedMessage -> {
            getConversationService().SendMessagesSerial(iConversation, new Message[]{convertedMessage}, new ILocalSendMessageCallback() {
                @Override
                public void onProgress(Message message, long sentSize, long totalSize) {
                    if (callback != null) {
                        callback.onProgress(message, sentSize, totalSize);
                    }
                }

                @Override
                public void onBeforeNet(int errorCode, Conversation conversation, Message msg,
                                        final CommonNativeCallback callback1) {
                    WwLog.i(TAG, "onBeforeNet, errorCode: " + errorCode + ", message: " + iMsg);
                    getConversationService().CheckMessageMatchSensitiveWords(iMsg.getInfo(), new ICommonBooleanCallback() {
                        @Override
                        public void onResult(boolean isSensitive) {
                            WwLog.i(TAG, "checkMessageMatchSensitiveWords : ", isSensitive);
                            if (isSensitive) {
                                // Answering 1 cancels the native send before any network traffic.
                                callback1.callBack(1, null);
                                Threads.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Message controlMessage = getSensitiveControlMessage();
                                        getConversationService().addLocalMessage(iConversation, controlMessage);
                                    }
                                }, 500);
                            } else {
                                try {
                                    // 转换完成回调结果后，才交给Core层发送
                                    MessageConvertUtil.convertForwardMessage(iMsg, iConversation, params, new MessageConvertUtil.IConvertForwardMessageCallback() {
                                        @Override
                                        public void onResult(int resultCode, WwMessage.Message message) {
                                            // 需要转发到saas时，转换成saas的pb
                                            WwLog.i(TAG, "finish convertForwardMessage");
                                            byte[] result;
                                            com.tencent.wework.foundation.model.pb.WwMessage.Message saasMessage = null;
                                            // When the target needs the Saas format, the converted
                                            // message is re-encoded as the Saas protobuf; if that
                                            // conversion yields null, the local encoding is used.
                                            if (MessageConvertUtil.forwardLocalMessageToSaas(params, iConversation)) {
                                                saasMessage = ModelConverterUtil.covertToSaasPbMessage(message);
                                            }
                                            if (saasMessage == null) {
                                                // A null converted message is answered with an empty
                                                // byte array, not null.
                                                result = message == null ? new byte[0] : MessageNano.toByteArray(message);
                                            } else {
                                                result = MessageNano.toByteArray(saasMessage);
                                            }
                                            callback1.callBack(0, result);
                                        }
                                    });
                                } catch (InvalidProtocolBufferNanoException e) {
                                    WwLog.i(TAG, "convertForwardMessage", e);
                                    // A parse failure during conversion cancels the send with 1.
                                    callback1.callBack(1, null);
                                }
                            }
                        }
                    });

                }


                @Override
                public void onResult(int errorCode, Conversation conversation, Message message) {
                    WwLog.i(TAG, "doSendMessageSerial()->onResult:", errorCode);
                    try {
                        if (message != null) {
                            // 需要获取一下msg的属性才能从core中同步到本地
                            message.requestInfo();
                        }
                    } catch (Throwable t) {
                    }

                    // Errors 27 and 28 show a toast whose wording depends on whether the group
                    // supports multiple admins.
                    switch (errorCode) {
                        // 全员禁言
                        case 27:
                            ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                    .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_all_multi_admin
                                    : R.string.group_mgr_send_message_failed_for_forbidden_all);
                            break;
                        // 个人被禁言
                        case 28:
                            ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                    .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_person_multi_admin
                                    : R.string.group_mgr_send_message_failed_for_forbidden_person);
                            break;
                    }
                    // Successful sends that carry both message and conversation are reported to
                    // the audit manager before the caller is told.
                    if (errorCode == 0 && message != null && conversation != null) {
                        AuditManager.reportSendFileInConversation(conversation, message);
                    }
                    if (callback != null) {
                        callback.onResult(errorCode, conversation, message);
                    }
                }
            });
        }).subscribe();
    }

    public static void doSendMessageNet(long conversationId, Message iMsg, ISendMessageCallback callback) {
        // Sends straight to a conversation id through SendMessageToSingle, without conversion,
        // delegate checks or the sensitive-word step.
        if (!AccountHelper.isProfileExist()) {
            WwLog.i(TAG, "doSendMessageNet", "isProfileExist false");
            return;
        }

        getConversationService().SendMessageToSingle(conversationId, iMsg,
                new ISendMessageCallback() {
                    @Override
                    public void onProgress(Message msg, long sendedSize, long totalSize) {
                        if (callback != null) {
                            callback.onProgress(msg, sendedSize, totalSize);
                        }
                    }

                    @Override
                    public void onResult(int errorCode, Conversation conversation, Message message) {
                        WwLog.i(TAG, "doSendMessage()->onResult:", errorCode);
                        try {
                            if (message != null) {
                                // 需要获取一下msg的属性才能从core中同步到本地
                                message.requestInfo();
                            }
                        } catch (Throwable t) {

                        }

                        switch (errorCode) {
                            // 全员禁言
                            case 27:
                                ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                        .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_all_multi_admin
                                        : R.string.group_mgr_send_message_failed_for_forbidden_all);
                                break;
                            // 个人被禁言
                            case 28:
                                ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                        .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_person_multi_admin
                                        : R.string.group_mgr_send_message_failed_for_forbidden_person);
                                break;
                        }
                        if (errorCode == 0 && message != null && conversation != null) {
                            AuditManager.reportSendFileInConversation(conversation, message);
                        }
                        if (callback != null) {
                            callback.onResult(errorCode, conversation, message);
                        }
                    }
                });
    }

    public static void doSendMessage(final Conversation iConversation, final Message iMsg, final SendExtraInfo params, final ISendMessageCallback callback) {
        // Direct, non-serial send. The send event is reported first, even when the profile check
        // below then returns.
        OssDefine.SEND_MSG.report();
        if (!AccountHelper.isProfileExist()) {
            WwLog.i(TAG, "doSendMessage", "isProfileExist false");
            return;
        }

        MessageConvertUtil.convertMessage(iMsg, iConversation, params).doOnNext((Action1<Message>) convertedMessage -> {
            getConversationService().SendMessage(iConversation, iMsg, new
                    ILocalSendMessageCallback() {
                        // State of this one send: needConvertSaasMessage decides how progress is
                        // scaled, and finishForwardBeforeNet stops the mock progress loop once
                        // conversion has finished.
                        private boolean needConvertSaasMessage = false;
                        private boolean finishForwardBeforeNet = false;
                        private int mLoadingProgress = 0;
                        private int UPDATE_LOADING_PROGRESS_TIME = 150;
                        private Handler mHandler = new Handler(Looper.getMainLooper());

                        // 转换完成前，模拟进度逐步增长，最多到49
                        Runnable mUpdateLoadingTask = new Runnable() {
                            @Override
                            public void run() {
                                if (finishForwardBeforeNet) {
                                    return;
                                }
                                // Each tick adds 1 to 5 and reschedules itself every 150 ms while
                                // the value is below 50; the reported value is capped at 49.
                                // Example: 47 plus 4 is 51, so no reschedule happens and 49 is
                                // reported.
                                mLoadingProgress += (int) (Math.random() * 5) + 1;
                                if (mLoadingProgress < 50) {
                                    updateLoadingProcess();
                                }
                                mLoadingProgress = mLoadingProgress <= 49 ? mLoadingProgress : 49;
                                if (callback != null) {
                                    callback.onProgress(iMsg, mLoadingProgress, 100);
                                }
                            }
                        };
                        // Converted messages keyed by message id, so onResult can pass the
                        // path-bearing converted copy to the Saas cache update.
                        private HashMap messageWithPathMap = new HashMap<>();

                        @Override
                        public void onProgress(Message message, long sentSize, long totalSize) {
                            if (callback != null) {
                                // During a Saas conversion the mock loop covers 0 to 49 and real
                                // progress is mapped into the upper half as (sent + total) / (2 *
                                // total). Example: 250 of 1000 bytes reports 1250 of 2000, i.e.
                                // 62.5 percent; a total of 0 reports 50 of 100.
                                if (needConvertSaasMessage) {
                                    if (totalSize == 0) {
                                        callback.onProgress(message, 50, 100);
                                    } else {
                                        callback.onProgress(message, sentSize + totalSize, totalSize + totalSize);
                                    }
                                } else {
                                    callback.onProgress(message, sentSize, totalSize);
                                }
                            }
                        }

                        private void updateLoadingProcess() {
                            mHandler.postDelayed(mUpdateLoadingTask, UPDATE_LOADING_PROGRESS_TIME);
                        }

                        @Override
                        public void onBeforeNet(int errorCode, Conversation conversation, Message msg,
                                                final CommonNativeCallback callback1) {
                            WwLog.i(TAG, "onBeforeNet, errorCode: " + errorCode + ", message: " + iMsg);
                            getConversationService().CheckMessageMatchSensitiveWords(iMsg.getInfo(), new ICommonBooleanCallback() {
                                @Override
                                public void onResult(boolean isSensitive) {
                                    WwLog.i(TAG, "checkMessageMatchSensitiveWords : ", isSensitive);
                                    if (isSensitive) {
                                        callback1.callBack(1, null);
                                        Threads.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                final Message controlMessage = getSensitiveControlMessage();
                                                getConversationService().addLocalMessage(iConversation, controlMessage);
                                            }
                                        }, 500);
                                    } else {
                                        // Mock progress starts only when a Saas conversion is
                                        // needed.
                                        needConvertSaasMessage = !MessageConvertUtil.needNotConvert(iConversation, params);
                                        if (needConvertSaasMessage) {
                                            updateLoadingProcess();
                                        }
                                        try {
                                            // 转换完成回调结果后，才交给Core层发送
                                            MessageConvertUtil.convertForwardMessage(iMsg, iConversation, params, new MessageConvertUtil.IConvertForwardMessageCallback() {
                                                @Override
                                                public void onResult(int resultCode, WwMessage.Message message) {
                                                    // 需要转发到saas时，转换成saas的pb
                                                    byte[] result;
                                                    com.tencent.wework.foundation.model.pb.WwMessage.Message saasMessage = null;
                                                    if (MessageConvertUtil.forwardLocalMessageToSaas(params, iConversation)) {
                                                        saasMessage = ModelConverterUtil.covertToSaasPbMessage(message);
                                                    }
                                                    // Set before answering the native layer, so the mock
                                                    // loop stops on its next tick.
                                                    finishForwardBeforeNet = true;
                                                    if (message != null)
                                                        messageWithPathMap.put(message.id, message);
                                                    WwLog.i(TAG, "finish convertForwardMessage");
                                                    if (saasMessage == null) {
                                                        result = message == null ? new byte[0] : MessageNano.toByteArray(message);
                                                    } else {
                                                        result = MessageNano.toByteArray(saasMessage);
                                                    }
                                                    callback1.callBack(0, result);
                                                }
                                            });
                                        } catch (InvalidProtocolBufferNanoException e) {
                                            WwLog.i(TAG, "convertForwardMessage", e);
                                            finishForwardBeforeNet = true;
                                            callback1.callBack(1, null);
                                        }
                                    }
                                }
                            });

                        }


                        @Override
                        public void onResult(int errorCode, Conversation conversation, Message message) {
                            WwLog.i(TAG, "doSendMessage()->onResult:", errorCode);
                            try {
                                if (message != null) {
                                    // 需要获取一下msg的属性才能从core中同步到本地
                                    message.requestInfo();
                                }
                            } catch (Throwable t) {

                            }

                            switch (errorCode) {
                                // 全员禁言
                                case 27:
                                    ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                            .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_all_multi_admin
                                            : R.string.group_mgr_send_message_failed_for_forbidden_all);
                                    break;
                                // 个人被禁言
                                case 28:
                                    ToastUtil.showLongToastAtMainThread(GroupSettingEngine.getInstance()
                                            .isSupportMultiAdmin() ? R.string.group_mgr_send_message_failed_for_forbidden_person_multi_admin
                                            : R.string.group_mgr_send_message_failed_for_forbidden_person);
                                    break;
                            }
                            if (errorCode == 0 && message != null && conversation != null) {
                                AuditManager.reportSendFileInConversation(conversation, message);
                            }

                            // After a Saas conversion the cached file paths of the converted copy
                            // are attached to the sent message; failures are logged and do not
                            // block the callback.
                            if (needConvertSaasMessage) {
                                try {
                                    MessageConvertUtil.updateCacheByUrl((WwMessage.Message) messageWithPathMap.get(message.getInfo().id), message, conversation, params);
                                } catch (Throwable t) {
                                    WwLog.log(Log.INFO, TAG, "doSendMessage", t);
                                }
                            }

                            if (callback != null) {
                                callback.onResult(errorCode, conversation, message);
                            }
                        }
                    });
        }).subscribe();
    }

    private static void checkSendMessageCallback(Collection<MutablePair<Conversation, List<Message>>> data,
                                                 IMessageManagerDefine.ICheckSendMessageCallback callback) {
        if (data == null || callback == null) {
            return;
        }

        IMessageManagerDefine.CheckSendMessageResult result = new IMessageManagerDefine.CheckSendMessageResult();
        for (MutablePair<Conversation, List<Message>> pair : data) {
            result.setData(pair.first, pair.second);
        }
        callback.onCheckSendMessage(0, result);
    }

    private static Message getSensitiveControlMessage() {
        // Local-only notice of content type 1011. Its text names the enterprise setting, or the
        // unit setting title in the gov package.
        final Message controlMessage = Message.NewMessage();
        WwMessage.Message realMessage = new WwMessage.Message();
        // 命中敏感词的控制消息
        realMessage.contentType = 1011;
        realMessage.content = WwUtil.getString(R.string.message_list_content_sensitive_match,
                WwUtil.getString(WwUtil.IS_GOV_PACKAGE ? R.string.setting_unit_title : R.string.setting_enterprise)).getBytes();
        controlMessage.setInfo(realMessage);
        return controlMessage;
    }
	
	
	/**
	 * Asks the registered delegates about every message before a send. An abort stops the scan,
	 * clears needFinishContext on the extra info and reports -100 with an empty result. Otherwise
	 * filtered messages are removed from every conversation list, conversations left empty are
	 * dropped from the map, and the rest are reported with code 0.
	 */
	public static void checkSendMessage(final Context context, final Collection<User> users
			, final Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> conversationMap
			, final SendExtraInfo sendExtraInfo, final IMessageManagerDefine.ICheckSendMessageCallback callback) {
	
		// Nothing to check: success with an empty result.
		if((WwUtil.isEmpty(conversationMap) && WwUtil.isEmpty(users))) {
			if(callback != null) {
				callback.onCheckSendMessage(0
						, new IMessageManagerDefine.CheckSendMessageResult());
			}
			return;
		}
		
		final String confirmString = WwUtil.getString(R.string.common_ok);
		boolean abort = false;
	
		// A null user collection is replaced by an empty set, so delegates never receive null
		// users.
		Collection<User> filter = (users == null ? new HashSet<User>() : users);
		IMessageManagerDefine.CheckSendMessageResult result = new IMessageManagerDefine.CheckSendMessageResult();
		List<Message> abortedMessages = new LinkedList<Message>();
		// multi starts true for several conversations and turns true once the loop reaches a
		// conversation with more than one message; each delegate sees the value current at its
		// message.
		boolean multi = ((conversationMap.size() > 1));
		for(MutablePair<Conversation, List<Message>> pair : conversationMap.values()) {
			final Conversation conversation = pair.first;
		
			List<Message> messages = pair.second;
			multi = multi || messages.size() > 1;
			for(Message message : messages) {
				List<ISendMessageDelegate> delegateList = null;
				// Messages without info, and content types without delegates, pass unchecked.
				if(message.getInfo() == null) {
					continue;
				}
			
				delegateList = sendMessageDelegate.get(message.getInfo().contentType);
				if(delegateList == null) {
					continue;
				}
			
				for(ISendMessageDelegate delegate : delegateList) {
					boolean needAbort = delegate.abort(message, conversation, filter, multi);
					// Delegates are asked in registration order; the first abort or filter answer
					// ends the questioning for that message.
					if(needAbort) {
						abort = true;
						break;
					}
				
					// a delegate that filters the message drops it from the send lists
					if(delegate.filter(message)) {
						abortedMessages.add(message);
						break;
					}
				}
			
				if(abort) {
					break;
				}
			}
		
			if(abort) {
				if(sendExtraInfo != null) {
					sendExtraInfo.setNeedFinishContext(false);
				}
				break;
			}
		}
	
		if(abort == false) {
			// removeAll compares by equals, so a filtered message is removed from every
			// conversation list that holds it. Keys are collected first because the map cannot
			// change while its entry set is being iterated.
			if(!abortedMessages.isEmpty()) {
				ArrayList<ConversationItem.ConversationID> removeItems = new ArrayList<ConversationItem.ConversationID>();
				for(Map.Entry<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> set : conversationMap.entrySet()) {
					List<Message> messages = set.getValue().second;
					messages.removeAll(abortedMessages);
					if(messages.isEmpty()) {
						removeItems.add(set.getKey());
					}
				}
			
				for(ConversationItem.ConversationID key : removeItems) {
					conversationMap.remove(key);
				}
			}
		
			if(callback != null) {
				String toastWarning = "";
				if(context != null && !TextUtils.isEmpty(toastWarning)) {
					DialogUtil.showCommonDialog(context, null, toastWarning, confirmString
							, WwUtil.getString(R.string.common_cancel)
							, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dailog
										, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										if(context instanceof Activity) {
											((Activity)context).finish();
										}
										checkSendMessageCallback(conversationMap.values(), callback);
										break;
									}
								}
							});
				} else {
					checkSendMessageCallback(conversationMap.values(), callback);
				}
			}
		} else if(callback != null){
			// -100 marks an abort by a delegate; callers check only for 0.
			callback.onCheckSendMessage(-100
					, new IMessageManagerDefine.CheckSendMessageResult());
		}
	}
	 
	public static void sendMessage(Conversation conv, MessageNano messageNano, 
			int contentType, SendExtraInfo sendExtraInfo,
			ISendMessageCallback sendMessageCallback) {
		// Wraps any protobuf payload as a message of contentType and sends it. A null payload or
		// conversation returns silently, without calling back.
		android.util.Log.d(TAG, "sendMessage personal");
		if (messageNano == null || conv == null) {
			return;
		}
		WwMessage.Message message = new WwMessage.Message();
		message.contentType = contentType;
		message.content = MessageNano.toByteArray(messageNano);

		Message msg = Message.NewMessage();
		msg.setInfo(message);
		sendMessage(conv, msg, sendExtraInfo, sendMessageCallback);
	}


	/**
	 * get or create conversation and send message
	 * @param context context of activity
	 * @param users user of conversation
	 * @param messageNano message Nano to create 
	 * @param contentType message type
	 * @param sendMessageCallback ISendMessageCallback callback to receive message send result
	 */
	public void sendMessage(final Context context , final User[] users, 
			final MessageNano messageNano, 
			final int contentType, final ISendMessageCallback sendMessageCallback
			) {
		WwLog.i(TAG, "sendMessage personal");
		if(users == null) {
			return;
		}

		// Gets or creates the conversation with these users. On errors other than 0 and 6, or with
		// no usable conversation, the create-failed toast is shown when checkConversationErrorCode
		// returns true, and nothing is sent.
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "mergeForwardMessage", "onResult", errCode);
				if((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					if(ConversationEngine.checkConversationErrorCode(context, errCode, errMsg, true, users)) {
						ToastUtil.showLongToastAtMainThread(R.string.common_create_failed);
					}
					return;
				}
				sendMessage(conv,messageNano, contentType, null, sendMessageCallback);
			}
		});
	}
	
	/**
	 * 获取会话后 ，回调 ， 创建新的会话的话，UI提示信息 
	 */
	public static void sendMessage(final Context context , final User[] users, 
			final MessageNano messageNano, final int contentType,
			final SendExtraInfo sendExtraInfo,
			final ISendMessageCallback sendMessageCallback) {
		android.util.Log.d(TAG, "sendMessage personal");
		if (users == null) {
			return;
		}
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "mergeForwardMessage", "onResult", errCode);
				if ((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					if (ConversationEngine.checkConversationErrorCode(context, errCode, errMsg, true, users)) {
						ToastUtil.showLongToastAtMainThread(R.string.common_create_failed);
					}
					return;
				}
				// When the extra info carries rich text, serial sending is switched on so the
				// payload and then the text go out in order; without rich text the text call below
				// gets null and sends nothing.
				WwRichmessage.RichMessage richMessage = null;
				if (sendExtraInfo != null) {
					richMessage = sendExtraInfo.getRichMessage();
					sendExtraInfo.setSerialSend(richMessage != null);
				}
				sendMessage(conv, messageNano, contentType, sendExtraInfo, sendMessageCallback);
				sendTextualMessage(ConversationItem.getConvsationId(conv), richMessage, sendExtraInfo, null);
			}
		});
	}

	public static boolean forwardMessage(Context context, long toConversationId
			, IMsgItem msgItem, long destExtraData, SendExtraInfo sendExtraInfo, ISendMessageCallback sendMessageCallback) {
		// Static entry for IMsgItem callers; MessageItem.safeCast converts the item before the
		// instance forward runs.
		return getInstance().forwardMessage(context, toConversationId, MessageItem.safeCast(msgItem)
				, destExtraData, sendExtraInfo, sendMessageCallback);
	}
	
	public boolean forwardMessage(final Activity activity,
			final User[] users, 
			final long srcConversationId, final long srcMessageId, final int srcMessageSubId,
			final long selectedSubIndex, final SendExtraInfo sendExtraInfo) {
		if(users == null) {
			return false;
		}
		
		// The target conversation is resolved first and the forward by source ids continues in the
		// callback; true only means the creation request was made.
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "forwardMessage",  errCode, "member count", ConversationItem.getMemberCount(conv), "errMsg", errMsg);
				if((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					ConversationEngine.checkConversationErrorCode(activity, errCode, errMsg, true, users);
					return;
				}
				MessageManager.this.forwardMessage(activity, conv.getInfo().id
						, srcConversationId, srcMessageId, srcMessageSubId, selectedSubIndex, sendExtraInfo);
				
			}
		});
		return true;
	}
	
	public boolean mergeForwardMessage(final Activity activity, final User[] users, 
			final List<MessageItem> msgItemList,
			final SendExtraInfo sendExtraInfo) {
		if (users == null) {
			return false;
		}
		// Same pattern as above: the merged forward runs inside the creation callback, and true
		// only reflects that the request was made.
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				
				WwLog.i(TAG, "mergeForwardMessage",  "onResult", errCode);
				if ((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					ConversationEngine.checkConversationErrorCode(activity, errCode, errMsg, true, users);
					return;
				}
				MessageManager.this.mergeForwardMessage(activity, conv.getInfo().id, msgItemList
						, sendExtraInfo);
			}
		});
		return true;
	}

	public boolean forwardMessage(final Context context, final User[] users,
			final List<MessageItem> msgItemList, final SendExtraInfo sendExtraInfo) {
		if(users == null || WwUtil.isEmpty(msgItemList)) {
			return false;
		}
		
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "forwardMessage",  errCode, "member count", ConversationItem.getMemberCount(conv), "errMsg", errMsg);
				if((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					ConversationEngine.checkConversationErrorCode(context, errCode, errMsg, true, users);
					return;
				}
				// Each item is forwarded on its own with sub id -1, which for cards and news
				// forwards every link.
				for(MessageItem item : msgItemList) {
					MessageManager.this.forwardMessage(context, conv.getInfo().id
							, item, -1L, sendExtraInfo, null);
				}
			}
		});
		return true;
	}
	
	
	public boolean forwardMessage(final Activity activity,final  User[] users, 
			final MessageItem messageItem) {
		return forwardMessage(activity, users, messageItem, null);
	}

	public boolean forwardMessage(final Activity activity,final  User[] users,
			final MessageItem messageItem, SendExtraInfo sendExtraInfo) {
		return forwardMessage(activity, users, messageItem, sendExtraInfo, null);
	}
	

	public boolean forwardMessage(final Context context,final  User[] users,
			final MessageItem messageItem, 
			final SendExtraInfo sendExtraInfo, 
			final ISendMessageCallback sendMessageCallback) {
		if(users == null) {
			return false;
		}
		ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {
			@Override
			public void onResult(int errCode, Conversation conv, String errMsg) {
				WwLog.i(TAG, "forwardMessage",  errCode, "member count", ConversationItem.getMemberCount(conv), "errMsg", errMsg);
				// On errors other than 0 and 6 the create-failed toast is shown when
				// checkConversationErrorCode returns true; nothing is forwarded.
				if((errCode != 0 && errCode != 6)
						|| conv == null || conv.getInfo() == null) {
					if(ConversationEngine.checkConversationErrorCode(context, errCode, errMsg, true, users)) {
						ToastUtil.showLongToastAtMainThread(R.string.common_create_failed);
					}
					return;
				}
				
				MessageManager.this.forwardMessage(context, conv.getInfo().id
						, messageItem, -1L, sendExtraInfo, sendMessageCallback);
			}
		});
		return true;
	}
	
	public static boolean forwardMessage(final Activity activity, final Intent intent) {
		// No items: the source message is described by the intent extras.
		return forwardMessage(activity, intent, null, false);
	}
 
	
	public static boolean forwardMessage(final Activity activity, final Intent intent, final MessageItem item) {
		// A single item is wrapped in a one-element list.
		List<MessageItem> items = null;
		if(item != null) {
			items = new ArrayList<MessageItem>();
			items.add(item);
		}
		return forwardMessage(activity, intent, items, false);
	}
	
	public static boolean forwardMessage(final Activity activity, final Intent intent, final List<MessageItem> items,
			final boolean merge) {
		// type -1 selects the grouped forward below.
		return forwardMessage(activity, intent, items, merge, -1 );
	}
	
	/**
	 * Main forward entry for a contact-picker result. type 1 forwards to each selected target
	 * separately. Otherwise user targets are grouped into one conversation, while each picked
	 * conversation receives the forward directly.
	 */
	public static boolean forwardMessage(final Activity activity, final Intent intent, final List<MessageItem> items,
			final boolean merge, int type) {
		
		// type 1: each selected target gets its own forward
		if(type == 1) {
			return forwardMessageToMulti(activity, intent, items, merge);
		}
		
		if(intent == null) {
			WwLog.w(TAG, "forwardMessage", intent);
			return false;
		}
		
		SendExtraInfo sendExtraInfo = generateSendExtraInfo(intent);
		ContactItem items1[] = SelectFactory.getSelectedResultFromIntent(intent);
		// Without items the source is described by these extras: two long ids and a numeric string
		// that becomes the message id. destExtraData is the selected sub index, -1 when absent.
		long mainDataLong = intent.getLongExtra("extra_key_extra_data_long1", 0);
		long subDataLong = intent.getLongExtra("extra_key_extra_data_long2", 0);
		String subDataStr = intent.getStringExtra("extra_key_extra_data_str");
		Bundle bundle = intent.getBundleExtra("select_extra_key_key_saved_data");
		long destExtraData = -1;
		
		if(bundle != null) {
			destExtraData = bundle.getLong("select_extra_key_select_sub_index", -1);
		}
		
		int messageId = 0;
		// A non-numeric string leaves messageId at 0.
		if(subDataStr != null && StringUtil.isNumeric(subDataStr)) {
			messageId = Integer.valueOf(subDataStr);
		 }
		
		User tos[] = null;
		boolean ret = false;
		int userIndex = 0;
		for (ContactItem item : items1) {
			switch (item.mType) {
			case 1: // user
				// User targets fill an array sized to the whole selection; unused slots stay null.
				if(tos == null) {
					tos = new User[items1.length];
				}
				tos[userIndex++] = item.mUser;
				break;
			case 3: // conversation
				// An invalid conversation target ends the whole forward, including targets not yet
				// handled.
				if(!checkMessageSendValidity(activity, item.getItemId())) {
					return false;
				}
				
				if(WwUtil.isEmpty(items)) {
					ret = getInstance().forwardMessage(
							activity, item.getItemId(),
							mainDataLong, subDataLong,
							messageId, destExtraData, sendExtraInfo);
				} else {
					if(merge) {
						ret = getInstance().mergeForwardMessage(activity, item.getItemId(), items, sendExtraInfo);
					} else {
						if(items.size() == 1) {
							ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
							// With encryption enabled, the encrypt-aware forward checks whether
							// each item matches the target's encryption mode before sending.
							if(MessageEncryptUtil.IsEncryptEnable()) {
								ret = MessageManager.getInstance().forwardEncryptMessage(
										activity, items, conversationItem, 
										item, ret, destExtraData, 
										sendExtraInfo);
										
							} else {
								ret = getInstance().forwardMessage(activity, item.getItemId(),
										items.get(0), destExtraData, sendExtraInfo);
							}
						} else {
							ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
							
							if(MessageEncryptUtil.IsEncryptEnable()) {
								// 如果需要转发加密
								ret = MessageManager.getInstance().forwardEncryptMessage(
										activity, items, conversationItem, 
										item, ret, -1, sendExtraInfo);
								break;
							}
							
							
							// The attached text is taken off the extra info so the single forwards
							// below don't each send it; it is sent once afterwards.
							WwRichmessage.RichMessage richMessage = sendExtraInfo.getRichMessage();
							sendExtraInfo.setRichMessage(null);
							for(MessageItem msg : items ) {
								if(!getInstance().forwardMessage(activity, item.getItemId(), msg, sendExtraInfo)) {
									// ret ends true if any single forward succeeded.
									if(!ret) {
										ret = false;
									}else {
										ret = true;
									}
								}else {
									ret = true;
								}
							}
							
							if(richMessage != null ) {
								 sendTextualMessage(item.getItemId(), richMessage, sendExtraInfo, null);
							}
						}
					}
				}
				break;
			}
		}
		// User targets are forwarded together once, after the conversation targets.
		if(tos != null) {
			if(WwUtil.isEmpty(items)) {
				if(!getInstance().forwardMessage(activity, tos, mainDataLong, subDataLong, messageId, destExtraData
						, sendExtraInfo) && !ret) {
					ret = false;
				} else {
					ret = true;
				}
			} else {
				if(merge) {
					if(!getInstance().mergeForwardMessage(activity, tos, items, sendExtraInfo) && !ret) {
						ret = false;
					} else {
						ret = true;
					}
				} else {
					ret = getInstance().forwardMessage(activity, tos, items, sendExtraInfo);
				}
			}
		}
		
		return ret;
	}
	
	@NotNull
	public static SendExtraInfo generateSendExtraInfo(Intent intent) {
		// Serial sending is on when the intent asks for it or when forward input text is present,
		// so the text follows the forwarded content in order.
		SendExtraInfo sendExtraInfo = new SendExtraInfo();
		sendExtraInfo.setRichMessage(parseRichMessage(intent));
		boolean isSerial = intent.getBooleanExtra("select_extra_key_is_serial_forward", false);
		isSerial = isSerial || sendExtraInfo.getRichMessage() != null;
		sendExtraInfo.setSerialSend(isSerial);
		return sendExtraInfo;
	}
	
	public static boolean forwardMessageToMulti(final Activity activity, final Intent intent, final List<MessageItem> items,
			final boolean merge) {
		// Forwards to each picked target separately. Every target gets a fresh SendExtraInfo
		// parsed from the intent; only the serial flag carries over from the previous target's
		// info.
		if (intent == null) {
			WwLog.w(TAG, "forwardMessage", intent);
			return false;
		}
		
		ContactItem items1[] = SelectFactory.getSelectedResultFromIntent(intent);
		long mainDataLong = intent.getLongExtra("extra_key_extra_data_long1", 0);
		long subDataLong = intent.getLongExtra("extra_key_extra_data_long2", 0);
		String subDataStr = intent.getStringExtra("extra_key_extra_data_str");
		Bundle bundle = intent.getBundleExtra("select_extra_key_key_saved_data");
		long destExtraData = -1;
		
		if(bundle != null) {
			destExtraData = bundle.getLong("select_extra_key_select_sub_index", -1);
		}
		
		int messageId = 0;
		// The instanceof test also works as a null check.
		if(subDataStr instanceof String && StringUtil.isNumeric(subDataStr)) {
			messageId = Integer.valueOf(subDataStr);
		 }
		
		
		SendExtraInfo baseSendExtraInfo = new SendExtraInfo(parseRichMessage(intent));
		boolean isSerial = intent.getBooleanExtra("select_extra_key_is_serial_forward", false);
		isSerial = isSerial || baseSendExtraInfo.getRichMessage() != null;
		baseSendExtraInfo.setSerialSend(isSerial);
		boolean ret = false;
		for (ContactItem item : items1) {

			User tos[] = null;
			SendExtraInfo sendExtraInfo = new SendExtraInfo(parseRichMessage(intent));
			sendExtraInfo.setSerialSend(baseSendExtraInfo.isSerialSend());
			switch (item.mType) {
			case 1: // user
				// Each user target gets its own conversation request.
				tos = new User[] {item.mUser};
				if(WwUtil.isEmpty(items)) {
					ret = getInstance().forwardMessage(activity, tos, mainDataLong, subDataLong, messageId, destExtraData
							, sendExtraInfo);
				} else {
					if(merge) {
						ret = getInstance().mergeForwardMessage(activity, tos, items, sendExtraInfo);
					} else {
						ret = getInstance().forwardMessage(activity, tos, items, sendExtraInfo);
					}
				}
				break;
			case 3: // conversation
				if(!checkMessageSendValidity(activity, item.getItemId())) {
					return false;
				}
				
				if(WwUtil.isEmpty(items)) {
					ret = getInstance().forwardMessage(
							activity, item.getItemId(),
							mainDataLong, subDataLong,
							messageId, destExtraData, sendExtraInfo);
				} else {
					if(merge) {
						ret = getInstance().mergeForwardMessage(activity, item.getItemId(), items, sendExtraInfo);
					} else {
						if(items.size() == 1) {
							ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
							if(MessageEncryptUtil.IsEncryptEnable()) {
								ret = MessageManager.getInstance().forwardEncryptMessage(
										activity, items, conversationItem, 
										item, ret, destExtraData, 
										sendExtraInfo);
										
							} else {
								ret = getInstance().forwardMessage(activity, item.getItemId(),
										items.get(0), destExtraData, sendExtraInfo);
							}
						} else {
							ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.getItemId());
							
							if(MessageEncryptUtil.IsEncryptEnable()) {
								// 如果需要转发加密
								ret = MessageManager.getInstance().forwardEncryptMessage(
										activity, items, conversationItem, 
										item, ret, -1, sendExtraInfo);
								break;
							}
							
							
							WwRichmessage.RichMessage richMessage = sendExtraInfo.getRichMessage();
							sendExtraInfo.setRichMessage(null);
							for(MessageItem msg : items ) {
								if(!getInstance().forwardMessage(activity, item.getItemId(), msg, sendExtraInfo)) {
									if(!ret) {
										ret = false;
									}else {
										ret = true;
									}
								}else {
									ret = true;
								}
							}
							
							 // Unlike forwardMessage, the text call runs even when there is no
							 // text; sendTextualMessage then returns false without sending.
							 sendTextualMessage(item.getItemId(), richMessage, sendExtraInfo, null);
							
						}
					}
				}
				break;
			}
			baseSendExtraInfo = sendExtraInfo;
		}
	
		return ret;
	}

    public boolean resendMessage(final Context context, final long conversationId, final long localId, final int subId) {
        // Resends a cached failed message through ReSendMessage. For content types 9 and 16 the
        // local file is decrypted in place first and encrypted again when the result arrives. On
        // success the list gets event 110 and upload state is cleared; on failure the
        // conversation's send validity is checked again.
        final MessageItem messageItem = getMessageItem(conversationId, localId, subId);
        if (messageItem == null) {
            WwLog.w(TAG, "resendMessage", "null");
            return false;
        }

        WwLog.i(TAG, "resendMessage", messageItem.getContent(), messageItem.getContentType());

        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        if (conversationItem == null) {
            WwLog.w(TAG, "resendMessage", "conversation is nul");
            return false;
        }

        // file (9) and voice (16) messages are stored encrypted; decrypt them before resending
        final String filePath;
        if (messageItem.getContentType() == 9 || messageItem.getContentType() == 16) {
            WwRichmessage.FileMessage fileMessage = MessageItem.parseAsFileMessage(messageItem.getOriginalMessage().getInfo());

            if (fileMessage != null && fileMessage.url.length > 0) {
                filePath = new String(fileMessage.url);
                // The temp path is the file's decrypt path under voicemsg. A stale file there is
                // removed, the encrypted original is copied to it and deleted, and decryptFile
                // writes the plain bytes back under the original path.
                String tempFilePath = WwCrypto.getFileDecryptPath(filePath, new String[]{"voicemsg"});
                if (FileUtil.isFileExist(tempFilePath)) {
                    FileUtil.deleteFile(tempFilePath);
                }
                FileUtil.copyFile(filePath, tempFilePath);

                FileUtil.deleteFile(filePath);

                WwCrypto.decryptFile(tempFilePath, filePath);

                FileUtil.deleteFile(tempFilePath);
            } else {
                filePath = "";
            }
        } else {
            filePath = "";
        }

        getConversationService().ReSendMessage(
                conversationItem.getConversation(),
                messageItem.getOriginalMessage(),
                new ISendMessageCallback() {

                    @Override
                    public void onResult(int errorCode, Conversation conv, Message message) {
                        if (message != null) {
                            try {
                                // Forces the message info to load from the native layer; failures
                                // are ignored.
                                message.requestInfo();
                            } catch (Throwable t) {
                            }
                        }

                        WwLog.i(TAG, "ReSendMessage onResult errorCode: ", errorCode);
                        if (message != null && message.getInfo() != null) {
                            WwLog.i(TAG, "ReSendMessage onResult",
                                    message.getInfo().contentType, message.getInfo().conversationId, message.getInfo().remoteId);
                        }

                        if (errorCode != 0) {
                            checkMessageSendValidity(context, conversationId);
                        } else {
                            AuditManager.reportSendFileInConversation(conv, message);
                            notifyResend(ConversationItem.getConvsationId(conv), messageItem.getLocalId(), messageItem.getSubId());
                            processFileUploadResult(message);

                            MessageMockProgressEngine.getInstance().remove(MessageItem.getMessageId(message));
                        }

                        // re-encrypt the local file after the resend
                        final Message sentMessage = message != null && message.getInfo() != null ? message : messageItem.getOriginalMessage();
                        if (sentMessage.getInfo() != null && (sentMessage.getInfo().contentType == 9 || sentMessage.getInfo()
                                .contentType == 16) && !StringUtil.isEmpty(filePath) && FileUtil.isFileExist(filePath)) {
                            WwRichmessage.FileMessage fileMessage = MessageItem.parseAsFileMessage(sentMessage.getInfo());

                            String tempFilePath = WwCrypto.getFileDecryptPath(filePath, new String[]{"voicemsg"});
                            if (FileUtil.isFileExist(tempFilePath)) {
                                FileUtil.deleteFile(tempFilePath);
                            }
                            FileUtil.copyFile(filePath, tempFilePath);

                            FileUtil.deleteFile(filePath);

                            WwCrypto.encryptFile(tempFilePath, filePath);

                            // The decrypted copy stays registered under the file id, so playback
                            // can use it after the original is encrypted again.
                            WwCrypto.updateDecryptFileEntry(StringUtil.getStringFromUTF8ByteString(fileMessage.fileId), tempFilePath);

                            WwLog.i(TAG, "resend voice message onResult", errorCode, conversationId, fileMessage.voiceTime);
                        }
                    }

                    @Override
                    public void onProgress(Message message, long sendByte, long maxByte) {
                        processFileUploadProgress(message, sendByte, maxByte);

                        MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), maxByte);
                    }
                });

        return true;
    }

    public boolean forwardMessage(Context context, long targetConvId, MessageItem messageItem,
                                  long selectSubId, SendExtraInfo info) {
        // Overload without a callback.
        return forwardMessage(context, targetConvId, messageItem, selectSubId, info, null);
    }

    public boolean forwardMessage(Context context, long targetConvId, MessageItem messageItem,
                                  long selectSubId, SendExtraInfo info, ISendMessageCallback callback) {
        // Converts one cached item into raw content bytes for the target conversation and passes
        // them to doSendContent. Checks run in order: null item, target left by self (only with a
        // context), forward support, send validity, unknown target, expiry. Returns false when no
        // content could be built or a size limit blocks the send.
        if (messageItem == null) {
            WwLog.w(TAG, "forwardMessage", "null");
            return false;
        }

        if(context != null && checkSelfExit(context, targetConvId)) {
            WwLog.w(TAG, "forwardMessage", "null");
            return false;
        }

        if (!messageItem.isSupportForward()) {
            WwLog.w(TAG, "forwardMessage", "not support", messageItem.getContentType(), messageItem.getId());
            return false;
        }

        if (!checkMessageSendValidity(context, targetConvId)) {
            return false;
        }

        final ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(targetConvId);
        if (conversationItem == null) {
            WwLog.w(TAG, "forwardMessage", "conversation is nul");
            return false;
        }

        if (messageItem.isExpired()) {
            ToastUtil.showLongToastAtMainThread(R.string.common_has_expired);
            return false;
        }

        WwLog.i(TAG, "forwardMessage", "selectSubId", selectSubId, messageItem.toString());

        byte[] content = null;
        byte[][] rawContents = null;
        long contentSize = 0;
        boolean isExceedMaxFileSizeForExt = false;
        boolean isExceedMaxImageSizeForExt = false;
        boolean isExceedMaxVideoSizeForExt = false;
        boolean isForwardMessages = false;

        // Items that are new-user items and not chat-apply items are converted by content type;
        // all others are sent as normalized rich text.
        if (!messageItem.isChatApplyMessageItem() && messageItem.isNewUserItem()) {
            switch (messageItem.getContentType()) {
                case 4:
                case 36: {
                    WwRichmessage.ForwardMessages forwardMessages = messageItem.getForwardMessages();

                    if (forwardMessages != null) {
                        WwRichmessage.ForwardMessages messages = forwardMessages;
                        try {
                            // A serialized copy is edited, so the cached item's own forward
                            // payload keeps its title.
                            messages = WwRichmessage.ForwardMessages.parseFrom(MessageNano.toByteArray(forwardMessages));
                            // Only the first inner message's conversation type decides whether the
                            // group title is used.
                            if (ConversationItem.isGroup(forwardMessages.messages[0].convType)) {
                                messages.messageTitle = MessageItem.getForwardMessageTitle(WwUtil.getString(R.string.common_group_chat), forwardMessages.isHistoryForward).getBytes();
                            }
                        } catch (Exception e) {
                            // fall back to what has been prepared so far
                        } finally {
                            // If parsing failed, messages still refers to the original payload,
                            // which is then sent unchanged.
                            if (messages != null) {
                                content = MessageNano.toByteArray(messages);
                            }
                        }
                        isForwardMessages = true;
                    }
                    break;
                }
                case 5:
                case 17:
                case 22:
                case 23:
                case 51:
                case 103: {
                    WwRichmessage.VideoMessage videoMessage = messageItem.getVideoMessage();

                    if (videoMessage != null) {
                        // Local video and preview paths are written into the payload before
                        // serializing.
                        updateVideoMsgPath(videoMessage, messageItem.getContentType());
                        content = MessageNano.toByteArray(videoMessage);
                        // 20971520 bytes = 20 MiB, the video limit applied to external targets.
                        isExceedMaxVideoSizeForExt = videoMessage.size > 20971520L;
                    }
                    break;
                }

                case 6: {
                    WwRichmessage.LocationMessage locationMessage = messageItem.getLocationMessage();

                    if (locationMessage != null) {
                        content = MessageNano.toByteArray(locationMessage);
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
                case 49:
                case 101:
                case 102:
                case 221: {
                    WwRichmessage.FileMessage fileMessage = messageItem.getFileContent();

                    if (fileMessage != null) {
                        // A local file forwarded into a Saas conversation has encryptSize reset to
                        // 0.
                        if (forwardLocalMessageToSaas(messageItem, conversationItem)) {
                            fileMessage.encryptSize = 0;
                        }
                        updateFileMsgPath(fileMessage, messageItem.getContentType());
                        content = MessageNano.toByteArray(fileMessage);
                        contentSize = fileMessage.size;
                        // 104857600 bytes = 100 MiB for any file, and image types 7, 14, 19 and 48
                        // also have a 6291456-byte (6 MiB) limit; both are checked only for
                        // external targets.
                        isExceedMaxFileSizeForExt = fileMessage.size > 104857600L;
                        int contentType = messageItem.getContentType();
                        if (contentType == 7 || contentType == 14 || contentType == 19 || contentType == 48) {
                            isExceedMaxImageSizeForExt = fileMessage.size > 6291456L;
                        }
                    }
                    break;
                }

                case 13:
                case 78:
                    // Link urls are transformed according to whether the target is a Saas
                    // conversation.
                    content = LinkMessageTransformUtils.transformUrlToBytes(messageItem.getLinkMessage(), conversationItem.isSaasConversation());
                    break;

                case 29:
                case 104: {
                    WwRichmessage.EmotionMessage emotionMessage = messageItem.getEmotionMsg();
                    if (emotionMessage != null) {
                        content = MessageNano.toByteArray(emotionMessage);
                    }
                    break;
                }

                case 31:
                case 33: {
                    if (messageItem.getCardMsg() != null) {
                        WwRichmessage.Card cardMsg = messageItem.getCardMsg();
                        if (cardMsg != null) {
                            // a negative sub id forwards every link of the card
                            if (selectSubId < 0) {
                                // Each link becomes its own content entry, so doSendContent sends
                                // one message per link.
                                WwRichmessage.LinkMessage[] links = MessageItem.transformMessage(cardMsg);
                                final int linkSize = WwUtil.getSize(links);
                                if (linkSize > 0) {
                                    rawContents = new byte[linkSize][];
                                    for (int i = 0; i < linkSize; i++) {
                                        rawContents[i] = LinkMessageTransformUtils.transformUrlToBytes(links[i], conversationItem.isSaasConversation());
                                    }
                                }
                            } else {
                                // With a sub id, only the selected link of the card is forwarded.
                                content = LinkMessageTransformUtils.transformUrlToBytes(MessageItem.transformMessage(cardMsg, selectSubId), conversationItem.isSaasConversation());
                            }
                        }
                    }
                    break;
                }

                case 32: {
                    WwRichmessage.Card cardMsg = messageItem.getCardMsg();
                    if (cardMsg != null) {
                        // Card text is sent again as plain rich text.
                        WwRichmessage.RichMessage newCard = buildTextualMessage(StringUtil.getStringFromUTF8ByteString(cardMsg.text));
                        if (newCard != null) {
                            content = WwRichmessage.RichMessage.toByteArray(newCard);
                        }
                    }
                    break;
                }

                case 35: {
                    MessageNano messageEntity = messageItem.getMessageEntity();
                    if (messageEntity instanceof WwRichmessage.NewsMsg) {
                        WwRichmessage.NewsMsg newsMsg = (WwRichmessage.NewsMsg) messageEntity;
                        // a negative sub id forwards every article of the news message
                        if (selectSubId < 0) {
                            // Each article becomes its own link entry, as with cards.
                            WwRichmessage.LinkMessage[] links = MessageItem.transformMessage(newsMsg);
                            final int linkSize = WwUtil.getSize(links);
                            if (linkSize > 0) {
                                rawContents = new byte[linkSize][];
                                for (int i = 0; i < linkSize; i++) {
                                    rawContents[i] = LinkMessageTransformUtils.transformUrlToBytes(links[i], conversationItem.isSaasConversation());
                                }
                            }
                        } else {
                            content = LinkMessageTransformUtils.transformUrlToBytes(MessageItem.transformMessage(newsMsg, selectSubId), conversationItem.isSaasConversation());
                        }
                    }
                    break;
                }

                case 37: {
                    MessageNano messageEntity = messageItem.getMessageEntity();
                    if (messageEntity instanceof WwRichmessage.API_RichMsg) {
                        // API rich messages are resent as rich text built from their msg text.
                        WwRichmessage.RichMessage richMessage = buildTextualMessage(StringUtil.getStringFromUTF8ByteString(((WwRichmessage.API_RichMsg) messageEntity).msg));
                        if (richMessage != null) {
                            content = WwRichmessage.RichMessage.toByteArray(richMessage);
                        }
                    }
                    break;
                }

                case 38: {
                    MessageNano messageEntity = messageItem.getMessageEntity();
                    if (messageEntity instanceof WwRichmessage.API_TextCard) {
                        content = LinkMessageTransformUtils.transformUrlToBytes(MessageItem.transformMessage((WwRichmessage.API_TextCard) messageEntity), conversationItem.isSaasConversation());
                    }
                    break;
                }

                case 41: {
                    WwRichmessage.PersonalCard personalCard = messageItem.getPersonalCard();
                    if (personalCard != null) {
                        content = MessageNano.toByteArray(personalCard);
                    }
                    break;
                }

                case 45: {
                    WwRichmessage.RichMessage newCard = buildTextualMessage(getPureLishiContentText(messageItem.getLishiMsg()));
                    if (newCard != null) {
                        content = WwRichmessage.RichMessage.toByteArray(newCard);
                    }

                    break;
                }
                case 62: {
                    WwRichmessage.CalendarCardMsg calendarCardMsg = messageItem.getCalendarCardMsg();
                    if (calendarCardMsg != null) {
                        content = MessageNano.toByteArray(calendarCardMsg);
                    }
                    break;
                }
                case 63: {
                    String userName = "";
                    WwRichmessage.ChatApplicationMsg applicationMsg = messageItem.getChatApplicationMsg();
                    CharSequence parseMessageContent = "";
                    if (applicationMsg != null) {
                        userName = ConversationEngine.getInstance().getUserName(applicationMsg.vid, 0);
                        // A chat application becomes text: the localized applies-to-chat line with
                        // the applicant's name, a line separator, then the first text part of the
                        // application.
                        parseMessageContent = String.format(WwUtil.getString(R.string.apply_chat_with_you), userName) + System.getProperty("line.separator") + parseChatApplicationContent(applicationMsg.content);
                    }
                    content = MessageNano.toByteArray(buildTextualMessage(parseMessageContent, new SendExtraInfo()));
                    break;
                }
                case 533: {
                    MessageNano messageEntity = messageItem.getMessageEntity();
                    if (messageEntity instanceof VoipConference.PFShowMeetingAppointMessage) {
                        VoipConference.PFShowMeetingAppointMessage meetingMessage = (VoipConference.PFShowMeetingAppointMessage)messageEntity;
                        StringBuilder sb = new StringBuilder();
                        if (meetingMessage.meetingAppoint != null) {
                            if (meetingMessage.meetingAppoint.bOpenVideo == 1) {
                                sb.append(WwUtil.getString(R.string.voip_meeting_video));
                            } else {
                                sb.append(WwUtil.getString(R.string.voip_meeting_audio));
                            }
                            // A meeting appointment becomes a text naming the video or audio
                            // meeting kind.
                            WwRichmessage.RichMessage richMessage = buildTextualMessage(sb);
                            if (richMessage != null) {
                                content = WwRichmessage.RichMessage.toByteArray(richMessage);
                            }
                        }
                    }
                    break;
                }
                default: {
                    // Other types are forwarded with their parsed entity serialized again
                    // unchanged.
                    MessageNano messageNano = messageItem.getMessageEntity();
                    if (messageNano != null) {
                        content = MessageNano.toByteArray(messageNano);
                    }
                    break;
                }
            }
        } else {
            // Text messages: a RichTextMessageItem that hits the forward open API first swaps in
            // its forward content, then the normalized rich text is serialized.
            if (messageItem.getRichMessage() != null) {
                if (messageItem instanceof RichTextMessageItem) {
                    RichTextMessageItem richTextMessageItem = (RichTextMessageItem) messageItem;
                    if (richTextMessageItem.isHitForwardOpenapi()) {
                        richTextMessageItem.updateRichMessageContent(richTextMessageItem.getForwardMessage());
                    }
                }
                content = WwRichmessage.RichMessage.toByteArray(
                        MessageItem.normalizeMessage(messageItem.getRichMessage()));
            } else {
                MessageNano messageEntity = messageItem.getMessageEntity();
                if (messageEntity instanceof WwRichmessage.RichMessage) {
                    content = WwRichmessage.RichMessage.toByteArray(
                            MessageItem.normalizeMessage((WwRichmessage.RichMessage) messageItem.getMessageEntity()));
                } else {
                    WwRichmessage.RichMessage richMessage = messageItem.getRichMessage();
                    if (richMessage != null) {
                        content = WwRichmessage.RichMessage.toByteArray(
                                MessageItem.normalizeMessage(richMessage));
                    }
                }
            }
        }
        if (content == null && rawContents == null) {
            WwLog.w(TAG, "forwardMessage", "unsupported message", messageItem.getContentType());
            return false;
        }

        //校验外部会话的文件、视频、图片大小
        if (ConversationEngine.getInstance().isExternal(targetConvId) && showExceedFileSizeDialog(context,
                isExceedMaxFileSizeForExt, isExceedMaxVideoSizeForExt, isExceedMaxImageSizeForExt)) {
            return false;
        }

        //校验文件大小上限
        if (MessageListFragment.isExceedMaxFileSize(context, contentSize)) {
            return false;
        }

        // A single content goes out as a one-element array; multi-link cards and news send
        // rawContents.
        doSendContent(context, messageItem, info, callback, conversationItem, content != null ? new byte[][]{content} : rawContents, isForwardMessages);

        return true;
    }

    private boolean forwardLocalMessageToSaas(MessageItem messageItem, ConversationItem conversationItem) {
        // True when a non-Saas source message is forwarded into a Saas conversation.
        return messageItem.getMessage() != null && !messageItem.getMessage().isSaasMessage() && conversationItem.getConversation().isSaasConversation();
    }

    private static boolean showExceedFileSizeDialog(Context context, boolean isExceedMaxFileSizeForExt, boolean isExceedMaxVideoSizeForExt, boolean isExceedMaxImageSizeForExt) {
        // Shows one dialog naming the first exceeded limit in the order file, video, image, and
        // returns whether any limit was exceeded.
        boolean isExceed = isExceedMaxFileSizeForExt || isExceedMaxVideoSizeForExt || isExceedMaxImageSizeForExt;
        if (isExceed) {
            DialogUtil.showCommonDialog(context,
                    isExceedMaxFileSizeForExt ? WwUtil.getString(R.string.select_file_external_max_file_size)
                            : isExceedMaxVideoSizeForExt ? WwUtil.getString(R.string.select_video_external_max_video_size) :
                            WwUtil.getString(R.string.select_pic_external_max_pic_size), null,
                    WwUtil.getString(R.string.common_ok), null);
            return true;
        }

        return false;
    }

	private void doSendContent(final Context context, MessageItem messageItem, final SendExtraInfo extraInfo, final ISendMessageCallback callback, ConversationItem conversationItem, byte[][] srcStrings,
							   boolean isForward) {
		// Each content entry becomes a new message. Saas-to-Saas forwards are built as Saas
		// messages and converted to local ones; all others get a local message whose extra content
		// carries a source-net status. Each message then passes through the third-key encryption
		// transform before sendMessage.
		for (byte[] srcString : srcStrings) {
			final Message mergedMessage;

			if (messageItem.getMessage() != null &&
					messageItem.getMessage().isSaasMessage() &&
					conversationItem.getConversation().isSaasConversation()) {

				com.tencent.wework.foundation.model.Message saasMessage = com.tencent.wework.foundation.model.Message.NewMessage();
				com.tencent.wework.foundation.model.pb.WwMessage.Message saasMessagePB = new com.tencent.wework.foundation.model.pb.WwMessage.Message();

				// Composite types are mapped to the type they are forwarded as, e.g. 31 to 13.
				saasMessagePB.contentType = TransformToForwardType(messageItem.getContentType());
				saasMessagePB.content = srcString;
				saasMessagePB.extraContent = messageItem.getSaasMessageExtraContent();
				saasMessage.setInfo(saasMessagePB);
				mergedMessage = saasMessage.toLocalMessage();
			} else {
				mergedMessage = Message.NewMessage();
				WwMessage.Message imsgPb = new WwMessage.Message();
				imsgPb.contentType = TransformToForwardType(messageItem.getContentType());
				if (isForward) {
					// Merged forwards get their content rebuilt for the target conversation.
					byte[] newSrc = MessageItem.reBuildForwardMessageWithContent(messageItem, srcString, conversationItem);
					srcString = newSrc;
				}
				imsgPb.content = srcString;
				imsgPb.extraContent = messageItem.getMessageExtraContent();
				WwMessage.ExtraSourceNet sourceNet  = messageItem.getMessageSourceNet();

				// Source net: 1 when the source is a Saas message; for a non-Saas target the
				// message's own source net, else the current net type; 0 for a Saas target.
				Integer netStatus = null;
				if (messageItem.getMessage() != null &&
						messageItem.getMessage().isSaasMessage()) {
					netStatus = 1;
				} else if (!conversationItem.getConversation().isSaasConversation()) {
					netStatus = CrossNetworkLimitManager.getInstance().getCurrentNetType();
					if (sourceNet != null) {
						netStatus = sourceNet.netStatus;
					}
				} else {
					netStatus = 0;
				}

				if (netStatus != null) {
					if (imsgPb.extraContent == null) {
						imsgPb.extraContent = new WwMessage.ExtraContent();
					}
					WwMessage.ExtraSourceNet extraSourceNet = new WwMessage.ExtraSourceNet();
					extraSourceNet.netStatus = netStatus;

					imsgPb.extraContent.setExtension(WwMessage.sOURCENET, extraSourceNet);
				}
				mergedMessage.setInfo(imsgPb);
			}

			final Message original = mergedMessage;

			MessageEncryptUtil.transformThirdKeyMessageVctList(
				mergedMessage,
				conversationItem,
				new CryptMessageVctListCallback() {
					@Override
					public void onResult(int error, Message[] msgList) {
						// 未取到新消息时使用原消息
						String newSessionId = null;
						Message newMessage = null;
						// The first non-null transformed message is sent and its session id only
						// logged; on an error or an empty list the untransformed message goes out.
						if (error == 0 && null != msgList && msgList.length > 0) {
							for (Message msg : msgList) {
								if (null != msg) {
									newMessage = msg;
									newSessionId = MessageEncryptUtil.getSessionIdByMessage(msg);
									break;
								}
							}
						}
						if (null == newMessage) {
							newMessage = original;
						}

						WwLog.i(TAG, "transformThirdKeyMessageVctList errorCode: ", error, " msgList: ", null == msgList ? 0 : msgList.length,
								" newSessionId: ", newSessionId);

						if (messageItem.getMessage() != null && extraInfo != null) {
							extraInfo.isForwardFromSaas = messageItem.isSaas();
						}
						if (null != extraInfo) {
							WwLog.log(Log.INFO, TAG, "doSendContent, isForwardFromSaas: " + extraInfo.isForwardFromSaas);
						}

						final SendExtraInfo sendExtraInfo = extraInfo == null ? new SendExtraInfo() : extraInfo;
						// The native tag is turned off for forwards; the same extra info object is
						// reused for every entry of the loop.
						sendExtraInfo.setNeedAddNativeTag(false);

						sendMessage(conversationItem.getConversation(), newMessage, sendExtraInfo, new ISendMessageCallback() {
							@Override
							public void onResult(int errCode, Conversation session, Message message) {
								WwLog.i(TAG, "forwardMessage", "onResult", errCode);

								processFileUploadResult(message);
								switch (errCode) {
									// 35 and 36 report a missing file for an encrypted or a
									// non-encrypted target; the matching dialog is shown 200 ms
									// later on the main thread.
									case 35:
										WwLog.i(TAG, "LEC_FILE_NOT_EXIST_TO_ENCRYPT_CONV");
										Threads.runOnMainThread(
												new Runnable() {
													@Override
													public void run() {
														MessageEncryptUtil.showEncryptAndForward(context);
													}
												}, 200L);
										break;
									case 36:
										WwLog.i(TAG, "LEC_FILE_NOT_EXIST_TO_NONENCRYPT_CONV");
										Threads.runOnMainThread(
												new Runnable() {
													@Override
													public void run() {
														MessageEncryptUtil.showDecryptAndForward(context);
													}
												}, 200L);
										break;
									case 0:
										ToastUtil.showLongToastAtMainThread(R.string.has_sent);
										break;
									default:
										break;
								}
								// Every result, failures included, is announced with event 107 on
								// the forward topic.
								notifyForwardToConversation(ConversationItem.getConvsationId(session), errCode);

								if (null != callback) {
									callback.onResult(errCode, session, message);
								}
							}

							@Override
							public void onProgress(Message message, long cur, long total) {
								MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), total);
								processFileUploadProgress(message, cur, total);
								if (callback != null) {
									callback.onProgress(message, cur, total);
								}
							}
						});
						// Attached text follows the forwarded message in serial order.
						if (sendExtraInfo != null && sendExtraInfo.mRichMessage != null) {
							sendExtraInfo.setSerialSend(true);
							sendTextualMessage(conversationItem.getId(), sendExtraInfo.mRichMessage, sendExtraInfo, null);
						}
					}
				});
		}
	}

	private CharSequence parseChatApplicationContent(byte[] messageContent) {
		// Returns the text of the first rich part, or an empty string when the payload, its first
		// part or the text cannot be parsed.
		if (messageContent == null) {
			return "";
		}
		WwRichmessage.RichMessage richMessage = null;
		try {
			richMessage = WwRichmessage.RichMessage.parseFrom(messageContent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (richMessage == null || richMessage.messages.length == 0) {
			return "";
		}
		WwRichmessage.Message msg = richMessage.messages[0];

		SpannableStringBuilder contents = new SpannableStringBuilder();
		WwRichmessage.TextMessage text = null;
		try {
			text = WwRichmessage.TextMessage.parseFrom(msg.data);
		} catch (Exception e) {
		}
		if (text == null) {
			return "";
		}
		contents.append(StringUtil.getStringFromUTF8Chars(text.content, false));
		return contents;
	}

	/**
	 * 获取视频文件的本地路径
	 *
	 * @param videoMsg
	 * @param type
	 * @return String[2]数组，索引0:视频文件本地路径；索引1:视频第一帧截图文件路径；
	 */
	public static String[] getVideoMsgLocalPath(WwRichmessage.VideoMessage videoMsg, int type) {
		// Finds the local video in order: the payload url, the download cache by video id, then
		// the Saas download path, by url for type 103 and by video id otherwise. Errors are
		// logged, and the returned pair then holds nulls for paths not yet set.
		if (videoMsg == null) {
			return null;
		}
		String[] retPaths = new String[2];
		String videoPath = "";
		String videoPreviewPath = "";
		try {
			StringUtil.getStringFromUTF8ByteString(videoMsg.videoId);
			StringUtil.getStringFromUTF8ByteString(videoMsg.thumbnailFileId);
			String videoURL = StringUtil.getStringFromUTF8ByteString(videoMsg.url);
			// A path counts only when the file exists and is not empty.
			if (FileUtil.isFileExist(videoURL) && FileUtil.getFileSize(videoURL) > 0) {
				videoPath = videoURL;
			} else if (MessageItem.isVideoMessage(type)) {
				String videoPathObjId = FileDownloadEngine.getDownloadFilePath(StringUtil.getStringFromUTF8ByteString(videoMsg.videoId),
						MessageItem.getVideoName(StringUtil.getStringFromUTF8ByteString(videoMsg.videoId)), true);
				if (FileUtil.isFileExist(videoPathObjId) && FileUtil.getFileSize(videoPathObjId) > 0) {
					videoPath = videoPathObjId;
				} else {
					byte[] objId = videoMsg.videoId;
					if(type == 103){
						objId = videoMsg.url;
					}
					videoPathObjId = FileUpAndDownLoadEngine.getSaasFileDownloadFilePath(StringUtil.getStringFromUTF8ByteString(objId),
							MessageItem.getVideoName(StringUtil.getStringFromUTF8ByteString(objId))
							, false,
							true);
					if (FileUtil.isFileExist(videoPathObjId) && FileUtil.getFileSize(videoPathObjId) > 0) {
						videoPath = videoPathObjId;
					}
				}
			}

			// Preview lookup: the preview url if it is a non-empty local file, otherwise a cache
			// path chosen by type (thumbnail id for ftn types, video id for type 23, preview url
			// for other videos).
			String videoPreviewImgUrl = StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl);
			if (FileUtil.isFileExist(videoPreviewImgUrl) && FileUtil.getFileSize(videoPreviewImgUrl) > 0) {
				videoPreviewPath = videoPreviewImgUrl;
			} else if (MessageItem.isFtnVideoThumbnailPic(type)) {
				String videoFileIdPreviewPath = ImageCacheEngine.getSingleInstance().getBitmapPath(StringUtil.getStringFromUTF8ByteString(videoMsg.thumbnailFileId), 0, true);
				if (FileUtil.isFileExist(videoFileIdPreviewPath) && FileUtil.getFileSize(videoFileIdPreviewPath) > 0) {
					videoPreviewPath = videoFileIdPreviewPath;
				}
			} else if (type == 23) {
				String videoFileIdPreviewPath = ImageCacheEngine.getSingleInstance().getBitmapPath(StringUtil.getStringFromUTF8ByteString(videoMsg.videoId), 1, true);
				if (FileUtil.isFileExist(videoFileIdPreviewPath) && FileUtil.getFileSize(videoFileIdPreviewPath) > 0) {
					videoPreviewPath = videoFileIdPreviewPath;
				}
			} else if (MessageItem.isVideoMessage(type)) {
				String urlIdPreviewPath = ImageCacheEngine.getSingleInstance().getBitmapPath(StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl), 1, false);
				if (FileUtil.isFileExist(urlIdPreviewPath) && FileUtil.getFileSize(urlIdPreviewPath) > 0) {
					videoPreviewPath = urlIdPreviewPath;
				}
			}

			/* url检查失败时，检查Glide的缓存文件是否存在, 存在的话使用该缓存文件作为预览图 */
			if (!(FileUtil.isFileExist(videoPreviewImgUrl) && FileUtil.getFileSize(videoPreviewImgUrl) > 0)) {
				// This can override the preview found above whenever the preview url is not itself
				// a local file.
				String videoUrlThumbnailPath = MessageItem.getPathFromGlideCache(StringUtil.utf8String(videoMsg.previewImgUrl));
				if (FileUtil.isFileExist(videoUrlThumbnailPath)) {
					videoPreviewPath = videoUrlThumbnailPath;
				}
			}

			retPaths[0] = videoPath;
			retPaths[1] = videoPreviewPath;
		} catch (Throwable e) {
			WwLog.w(TAG, "getVideoMsgLocalPath contentType: ", type, e);
		}


		return retPaths;
	}

	/**
	 * 更新视频消息的本地路径
	 *
	 * @param videoMsg
	 * @param type
	 */
	private static void updateVideoMsgPath(WwRichmessage.VideoMessage videoMsg, int type) {
		// Writes the local video path into the payload and, only for file-id-mode thumbnail types,
		// the local preview path; empty results leave the fields unchanged.
		if (videoMsg == null) {
			return;
		}
		try {
			String videoPath = "";
			String videoPreviewPath = "";

			String[] retPaths = getVideoMsgLocalPath(videoMsg, type);
			if (retPaths != null && retPaths.length == 2) {
				videoPath = retPaths[0];
				if (MessageItem.isFileIdModeVideoThumbnailPic(type)) {
					videoPreviewPath = retPaths[1];
				}
			}

			if (!TextUtils.isEmpty(videoPath)) {
				videoMsg.url = videoPath.getBytes();
			}
			if (!TextUtils.isEmpty(videoPreviewPath)) {
				videoMsg.previewImgUrl = videoPreviewPath.getBytes();
			}
			WwLog.i(TAG, "updateVideoMsgPath path: ", videoPath, " videoMsg.url: ", StringUtil.getStringFromUTF8ByteString(videoMsg.url),
                    FileUtil.isFileExist(StringUtil.getStringFromUTF8ByteString(videoMsg.url)),
                    " type: ", type
					, " previewImgPath: ", videoPreviewPath
					, " videoMsg.previewImgUrl: ", StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl),
                    FileUtil.isFileExist(StringUtil.getStringFromUTF8ByteString(videoMsg.previewImgUrl))
			);
		} catch (Throwable e) {
			WwLog.w(TAG, "updateVideoMsgPath contentType: ", type, e);
		}


	}

	/**
	 * 获取文件的本地路径, 找不到返回空""
	 *
	 * @param imgMsg
	 * @param type
	 * @param originImg
	 * @return
	 */
	public static String getFileMsgLocalPath(WwRichmessage.FileMessage imgMsg, int type, boolean originImg) {
		// Searches local caches for a file message's file and returns the first hit, or an empty
		// string. The search order depends on the type; originImg widens image searches to smaller
		// copies as a last resort.
		if (imgMsg == null) {
			return "";
		}
		String originPath = "";

		try {
			String fileId = StringUtil.getStringFromUTF8ByteString(imgMsg.fileId);
			String midThumbnailfileId = StringUtil.getStringFromUTF8ByteString(imgMsg.midThumbnailFileId);
			String smallThumbnailFileId = StringUtil.getStringFromUTF8ByteString(imgMsg.thumbnailFileId);
			String url = StringUtil.getStringFromUTF8ByteString(imgMsg.url);

			WwLog.log(Log.INFO, TAG, "getFileMsgLocalPath, contentType: " + type
					+ ", fileId: " + fileId + ", url: " + url
			);

			/**
			 * 1. 先检查原图
			 * 2. 若为FTN消息, 检查FileServerCache是否存在原图/中图
			 * 3. FTN消息保底用GlideCache
			 */
			if (FileUtil.isFileExist(url) && FileUtil.getFileSize(url) > 0) {
				originPath = url;
			} else if (MessageItem.isFtnPic(type)) { //图片消息
				// Ftn images are looked up by original file id, then mid-thumbnail id, and with
				// originImg the small thumbnail id.
				String bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(fileId, 0, true);
				if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
					originPath = bitmapPath;
				} else {
					bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(midThumbnailfileId, 0, true);
					if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
						originPath = bitmapPath;
					} else if (originImg) {
						bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(smallThumbnailFileId, 0, true);
						if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
							originPath = bitmapPath;
						}
					}
				}


				if (TextUtils.isEmpty(originPath)) {
					/* 使用Glide缓存文件, 存在的话解密后更新路径 */
					String urlThumbnailPath = MessageItem.getPathFromGlideCache(fileId, midThumbnailfileId, smallThumbnailFileId);
					// The Glide cache file is passed through decryptAndUpdateEntry for the image
					// cache dir, cps_video and voicemsg in turn, each step taking the previous
					// result.
					if (FileUtil.getFileSize(urlThumbnailPath) > 0) {
						urlThumbnailPath = WwCrypto.decryptAndUpdateEntry(FileUtil.getImageCacheDir(), FileUtil.getFileName(urlThumbnailPath), urlThumbnailPath);
						urlThumbnailPath = WwCrypto.decryptAndUpdateEntry("cps_video", FileUtil.getFileName(urlThumbnailPath), urlThumbnailPath);
						urlThumbnailPath = WwCrypto.decryptAndUpdateEntry("voicemsg", FileUtil.getFileName(urlThumbnailPath), urlThumbnailPath);
					}
					originPath = urlThumbnailPath;
				}
			} else if (MessageItem.isWechatImage(type)) {//微信外部图片消息
				//先检查原图
				String bitmapPath = GlideImgLoader.getPathFromGlideCacheByFileId(url);
				if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
					originPath = bitmapPath;
				} else if (originImg) {
					//保底展示缩略图
					bitmapPath = GlideImgLoader.getPathFromGlideCacheByFileId(StringUtil.getStringFromUTF8ByteString(imgMsg.wechatCdnLdUrl));
					if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
						originPath = bitmapPath;
					}
				}
			} else if (MessageItem.isImageMessage(type)) {//图片消息
				// Type 7 is looked up by its url without thumbnailing; the other image types by
				// file id with thumbnailing.
				String finalURL = fileId;
				if (7 == type) {
					finalURL = url;
				}
				//类型7不缩略
				boolean needThumbnail = (7 != type);
				String bitmapPath = ImageCacheEngine.getSingleInstance()
						.getBitmapPath(finalURL, 3, needThumbnail);
				if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
					originPath = bitmapPath;
				} else {
					//本地查询
					bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(finalURL, 2, needThumbnail);
					if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
						originPath = bitmapPath;
					} else if (originImg) {
						bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(finalURL, 4, needThumbnail);
						if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
							originPath = bitmapPath;
						} else {
							bitmapPath = ImageCacheEngine.getSingleInstance().getBitmapPath(finalURL, 1, needThumbnail);
							if (!TextUtils.isEmpty(bitmapPath) && FileUtil.getFileSize(bitmapPath) > 0) {
								originPath = bitmapPath;
							}
						}
					}
				}
			} else if (MessageItem.isWechatFile(type)) { //微信文件消息
				String localPath = com.tencent.wework.common.controller.FileDownloadEngine.getDownloadFilePath(url,
						StringUtil.getStringFromUTF8ByteString(imgMsg.fileName));
				// The download counts only when its size equals the payload's declared size, so a
				// partial download is ignored.
				if (FileUtil.getFileSize(localPath) > 0 && imgMsg.size == FileUtil.getFileSize(localPath)) {
					originPath = localPath;
				}
			} else if (MessageItem.isFileMessage(type)) { //文件消息
				String localPath = FileDownloadEngine.generateDownloadFilePath(fileId,
						StringUtil.getStringFromUTF8ByteString(imgMsg.fileName), true);
				File file = new File(localPath);
				if (FileUtil.isFileExist(localPath) && file.length() > 0) {
					originPath = localPath;
				}
			} else if (MessageItem.isVoiceMessage(type)) { //语音消息
				String localPath = FileDownloadEngine.getDownloadFilePath(fileId,
						fileId);
				File file = new File(localPath);
				if (FileUtil.isFileExist(localPath) && file.length() > 0) {
					originPath = localPath;
				}
			}
		} catch (Throwable e) {
			WwLog.w(TAG, "getFileMsgLocalPath contentType: ", type, e);
		}

		return originPath;
	}

	/**
	 * 更新文件消息的本地路径
	 *
	 * @param fileMsg
	 * @param type
	 */
	private static void updateFileMsgPath(WwRichmessage.FileMessage fileMsg, int type) {
		// Writes the found local path into the payload url, except for type 7 and the
		// isWechatImage and isWechatFile types, and regenerates the thumbnails of image types from
		// it.
		if (fileMsg == null) {
			return;
		}
		try {
			String urlPath = "";
			if (7 != type) {
				urlPath = getFileMsgLocalPath(fileMsg, type, false);
				if (!TextUtils.isEmpty(urlPath)) {
					//转自微信的图片、文件消息不更新url
					if (!MessageItem.isWechatImage(type) && !MessageItem.isWechatFile(type)) {
						fileMsg.url = urlPath.getBytes();
					}


					if (MessageItem.isImageMessage(type)) {
						updateImageMsgPath(fileMsg, type, urlPath);
					}
				}
			}
			WwLog.i(TAG, "updateFileMsgPath path: ", urlPath, " fileMsg.url: ", StringUtil.getStringFromUTF8ByteString(fileMsg.url), FileUtil.isFileExist(StringUtil.getStringFromUTF8ByteString(fileMsg.url)),
					" type: ", type);
		} catch (Throwable e) {
			WwLog.w(TAG, "updateFileMsgPath contentType: ", type, e);
		}


	}

	/**
	 * 更新图片消息的缩略图
	 *
	 * @param msg
	 * @param type
	 * @param imagePath
	 */
	public static void updateImageMsgPath(WwRichmessage.FileMessage msg, int type, String imagePath) {
		// Creates a small thumbnail and a 1280 mid image from imagePath, stores both paths and
		// copies the small thumbnail's pixel size into wechatCdnLdWidth and wechatCdnLdHeight.
		if (MessageItem.isImageMessage(type)) {
			String smallPhotoPath = ImageLoaderUtil.getThumbimagePath(imagePath);
			smallPhotoPath = ImageUtils.getBitmap(imagePath, smallPhotoPath, ImageLoaderUtil.getSmallPhotoWH());
			msg.thumbnailPath = StringUtil.getUTF8Bytes(smallPhotoPath);
			String midImagePath = ImageLoaderUtil.getMidimagePath(imagePath);
			midImagePath = ImageUtils.getBitmap(imagePath, midImagePath, 1280);
			msg.midThumbnailPath = StringUtil.getUTF8Bytes(midImagePath);

			Point size = ImageUtils.getBitmapSize(smallPhotoPath);
			msg.wechatCdnLdWidth = size.x;
			msg.wechatCdnLdHeight = size.y;

			WwLog.d(TAG, "updateFileMsgPath: " + imagePath + ", " + msg.thumbnailPath + ", " + msg.midThumbnailPath);
		}
	}

    public boolean forwardMessage(Activity activity, long conversationId, long srcConversationId, long msgId, int msgType, long msgSubId, SendExtraInfo sendExtraInfo) {
        // Looks the item up by source conversation and ids and forwards it; msgType is passed as
        // the lookup's content index.
        return forwardMessage(activity, conversationId, getMessageItem(srcConversationId, msgId, msgType), msgSubId, sendExtraInfo);
    }

    public boolean forwardMessage(Activity activity, long conversationId, long srcConversationId, long msgId, int msgType, SendExtraInfo sendExtraInfo) {
        // Sub id -1 forwards every link of cards and news.
        return forwardMessage(activity, conversationId, srcConversationId, msgId, msgType, -1L, sendExtraInfo);
    }

    public boolean forwardMessage(Activity activity, long conversationId, MessageItem msgItem, SendExtraInfo sendExtraInfo) {
        // Sub id -1, see above.
        return forwardMessage(activity, conversationId, msgItem, -1L, sendExtraInfo);
    }

    public boolean forwardMessage(long conversationId, long srcConversationId, long msgId, int msgType, SendExtraInfo sendExtraInfo) {
        // No context, so the self-exit check is skipped and validity dialogs cannot be shown.
        return forwardMessage(null, conversationId, srcConversationId, msgId, msgType, sendExtraInfo);
    }

    public boolean forwardMessage(Context context, User[] recipientList, IMsgItem imsgItem, SendExtraInfo sendExtraInfo, ISendMessageCallback sendMessageCallback) {
        // The IMsgItem is cast to MessageItem and forwarded to conversations created for the
        // recipients.
        return getInstance().forwardMessage(context, recipientList, (MessageItem) imsgItem, sendExtraInfo, sendMessageCallback);
    }

    public static List<WwRichmessage.ForwardMessage> generateForwardMessage(MessageItem msgItem) {
        // 0 as target means no destination is known, which changes the source-net rule below.
        return generateForwardMessage(msgItem, 0L);
    }

    public static List<WwRichmessage.ForwardMessage> generateForwardMessage(MessageItem msgItem, long dstConversationId) {
        // Builds the ForwardMessage records that a merged forward stores for one item: sender,
        // time, receipt, source conversation, corp, source net and a payload by type. Cards, news
        // and text cards expand to one link record each; if none was added, the base record is
        // returned alone. Null for unsupported items or an unknown source conversation.
        if (msgItem == null || !msgItem.isSupportMergeForward()) {
            return null;
        }
        ConversationItem currentConversationItem = ConversationEngine.getInstance().getConversationItem(msgItem.getConversationId());
        if (currentConversationItem == null) {
            return null;
        }
        WwRichmessage.ForwardMessage forwardMsg = new WwRichmessage.ForwardMessage();
        List<WwRichmessage.ForwardMessage> itemList = new ArrayList<>();
        forwardMsg.contenttype = msgItem.getContentType();
        forwardMsg.uin = msgItem.getSenderId();
        // Send time is narrowed to int.
        forwardMsg.time = (int) msgItem.getSendTime();
        forwardMsg.isReceipt = msgItem.hasReceiption();
        forwardMsg.convType = currentConversationItem.getConversationType();
        forwardMsg.conversationId = currentConversationItem.getRemoteId();
        forwardMsg.corpId = msgItem.getFromCorp();
        forwardMsg.corpName = EnterpriseManagerEngine.getCorpName(msgItem.getFromCorp());
        WwLog.i(TAG, "generateForwardMessage", "forwardMsgBuilder.corpId", forwardMsg.corpId, "forwardMsgBuilder.corpName", forwardMsg.corpName);
        // The sender name falls back to the source conversation's name and the avatar to the
        // conversation's self avatar.
        String senderName = ConversationEngine.getInstance().getUserNameWithoutUpdate(forwardMsg.uin, 8, 0L, true);
        if (TextUtils.isEmpty(senderName)) {
            ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(forwardMsg.conversationId);
            if (conversationItem != null) {
                senderName = conversationItem.getName();
            }
        }
        if (!TextUtils.isEmpty(senderName)) {
            forwardMsg.senderName = senderName;
        }
        String senderAvatarUrl = ConversationEngine.getInstance().getUserPhotoUrlWithoutUpdate(forwardMsg.uin, new UserSceneType(8, 0L));
        if (TextUtils.isEmpty(senderAvatarUrl)) {
            senderAvatarUrl = ConversationEngine.getInstance().getConversationSelfAvatarUrl(forwardMsg.conversationId, true);
        }
        if (!TextUtils.isEmpty(senderAvatarUrl)) {
            forwardMsg.senderAvatarUrl = senderAvatarUrl;
        }
        long srcConversationId = msgItem.getConversationId();
        Integer netStatus = null;
        // External source into an internal target gives 1, internal source into an external target
        // 0; otherwise an internal source keeps its message's net status or the current net type.
        // An external source with no known internal target gets no status.
        if (ConversationEngine.getInstance().isExternal(srcConversationId) && dstConversationId != 0L && !ConversationEngine.getInstance().isExternal(dstConversationId)) {
            netStatus = 1;
        } else if (!ConversationEngine.getInstance().isExternal(srcConversationId) && dstConversationId != 0L && ConversationEngine.getInstance().isExternal(dstConversationId)) {
            netStatus = 0;
        } else if (!ConversationEngine.getInstance().isExternal(srcConversationId)) {
            WwMessage.ExtraSourceNet messageSourceNet = msgItem.getMessageSourceNet();
            if (messageSourceNet == null) {
                netStatus = CrossNetworkLimitManager.getInstance().getCurrentNetType();
            } else {
                netStatus = messageSourceNet.netStatus;
            }
        }
        if (netStatus != null) {
            WwRichmessage.MessageSourceNet forwardMessageSourceNet = new WwRichmessage.MessageSourceNet();
            forwardMessageSourceNet.netStatus = netStatus;
            forwardMsg.setExtension(WwRichmessage.fORWARDSOURCENET, forwardMessageSourceNet);
        }
        int contentType = msgItem.getContentType();
        switch (contentType) {
            case 0:
            case 2: {
                if (msgItem instanceof RichTextMessageItem) {
                    RichTextMessageItem richTextMessageItem = (RichTextMessageItem) msgItem;
                    if (richTextMessageItem.isHitForwardOpenapi()) {
                        richTextMessageItem.updateRichMessageContent(richTextMessageItem.getForwardMessage());
                    }
                    forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, msgItem.getRichMessage());
                } else if (msgItem.getMessageEntity() instanceof WwRichmessage.RichMessage) {
                    forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, (WwRichmessage.RichMessage) msgItem.getMessageEntity());
                }
                break;
            }
            case 4:
            case 36: {
                WwRichmessage.ForwardMessages forwardMessages = msgItem.getForwardMessages();
                // Nested merged forwards are trimmed to two levels before being embedded.
                trimForwardMessage(forwardMessages, 2);
                forwardMsg.setExtension(WwRichmessage.fORWARDMESSAGES, forwardMessages);
            }
            // falls through: merged messages also go through the meeting appointment check
            case 533: {
                MessageNano messageEntity = msgItem.getMessageEntity();
                if (messageEntity instanceof VoipConference.PFShowMeetingAppointMessage) {
                    VoipConference.PFShowMeetingAppointMessage info = (VoipConference.PFShowMeetingAppointMessage) messageEntity;
                    StringBuilder builder = new StringBuilder();
                    if (info.meetingAppoint != null) {
                        if (info.meetingAppoint.bOpenVideo == 1) {
                            builder.append(WwUtil.getString(R.string.voip_meeting_video));
                        } else {
                            builder.append(WwUtil.getString(R.string.voip_meeting_audio));
                        }
                        WwRichmessage.RichMessage richMessage = buildTextualMessage(builder);
                        // A meeting record is rewritten as a type 2 text record.
                        forwardMsg.contenttype = 2;
                        forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richMessage);
                    }
                }
                break;
            }
            case 5:
            case 17:
            case 22:
            case 23:
            case 51:
            case 103: {
                WwRichmessage.VideoMessage videoMessage = msgItem.getVideoMessage();
                updateVideoMsgPath(videoMessage, msgItem.getContentType());
                forwardMsg.setExtension(WwRichmessage.vIDEOMESSAGE, videoMessage);
                break;
            }
            case 6: {
                WwRichmessage.LocationMessage mesgLocation = msgItem.getLocationMessage();
                forwardMsg.setExtension(WwRichmessage.lOCATIONMESSAGE, mesgLocation);
                break;
            }
            case 7:
            case 14:
            case 19:
            case 48:
            case 101: {
                WwRichmessage.FileMessage fileMessage = msgItem.getFileContent();
                updateFileMsgPath(fileMessage, msgItem.getContentType());
                forwardMsg.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                break;
            }
            case 8:
            case 15:
            case 20:
            case 49:
            case 102:
            case 221: {
                WwRichmessage.FileMessage fileMessage = msgItem.getFileContent();
                // File types carry their encrypted size into the record.
                fileMessage.encryptSize = msgItem.getFileEncryptSize();
                updateFileMsgPath(fileMessage, msgItem.getContentType());
                forwardMsg.setExtension(WwRichmessage.fILEMESSAGE, fileMessage);
                break;
            }
            case 13:
            case 78: {
                WwRichmessage.LinkMessage linkMessage = msgItem.getLinkMessage();
                LinkMessageTransformUtils.transformUrl(linkMessage, needTransformLink(dstConversationId));
                forwardMsg.setExtension(WwRichmessage.lINKMESSAGE, linkMessage);
                // 78 keeps its own type; 13 stays as copied from the item.
                if (msgItem.getContentType() == 78) {
                    forwardMsg.contenttype = 78;
                }
                break;
            }
            case 26: {
                WwRichmessage.RichMessage richmsg2 = buildTextualMessage(new StringBuilder().append(WwUtil.getString(R.string.conversation_red_envelope_title_common)));
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richmsg2);
                break;
            }
            case 29:
            case 104: {
                WwRichmessage.EmotionMessage emotionMsg = msgItem.getEmotionMsg();
                StringBuilder builder2 = new StringBuilder();
                // Emotions become a text summary: the description for source type 1 with a
                // description, otherwise the generic dynamic expression label.
                if (emotionMsg.sourceType == 1 && !WwUtil.isEmpty(emotionMsg.description)) {
                    builder2.append(WwUtil.getString(R.string.conversation_summary_file, new Object[]{StringUtil.getStringFromUTF8ByteString(emotionMsg.description)}));
                } else {
                    builder2.append(WwUtil.getString(R.string.conversation_summary_file, new Object[]{WwUtil.getString(R.string.dynamic_expression)}));
                }
                WwRichmessage.RichMessage richmsg = buildTextualMessage(builder2);
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richmsg);
                forwardMsg.contenttype = 2;
                break;
            }
            case 31:
            case 33: {
                WwRichmessage.Card cardMsg = msgItem.getCardMsg();
                // Each link record is a serialized copy of the base record with type 13, so links
                // do not overwrite each other's fields.
                if (cardMsg != null) {
                    // one link item per card entry, each copied from the base message
                    for (WwRichmessage.LinkMessage link : MessageItem.transformMessage(cardMsg)) {
                        try {
                            LinkMessageTransformUtils.transformUrl(link, needTransformLink(dstConversationId));
                            WwRichmessage.ForwardMessage builderNew = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                            builderNew.contenttype = 13;
                            builderNew.setExtension(WwRichmessage.lINKMESSAGE, link);
                            itemList.add(builderNew);
                        } catch (Exception e) {
                            WwLog.i(TAG, "kCardApp", e);
                        }
                    }
                }
                break;
            }
            case 32: {
                WwRichmessage.Card cardMsg = msgItem.getCardMsg();
                if (cardMsg != null) {
                    try {
                        WwRichmessage.RichMessage rmsg2 = buildTextualMessage(StringUtil.getStringFromUTF8ByteString(cardMsg.text));
                        // Replaced by a copy before its type and payload change.
                        forwardMsg = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                        forwardMsg.contenttype = 0;
                        forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, rmsg2);
                    } catch (Exception e4) {
                        WwLog.i(TAG, "kCardPc", e4);
                    }
                }
                break;
            }
            case 34: {
                // Type 34 becomes its content text in square brackets; a content of abc gives
                // [abc].
                WwRichmessage.RichMessage rmsg = buildTextualMessage(new StringBuilder().append("[").append(msgItem.getContent()).append("]"));
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, rmsg);
                forwardMsg.contenttype = 0;
                break;
            }
            case 35: {
                MessageNano messageEntity = msgItem.getMessageEntity();
                if (messageEntity instanceof WwRichmessage.NewsMsg) {
                    for (WwRichmessage.LinkMessage link : MessageItem.transformMessage((WwRichmessage.NewsMsg) messageEntity)) {
                        try {
                            LinkMessageTransformUtils.transformUrl(link, needTransformLink(dstConversationId));
                            WwRichmessage.ForwardMessage builderNew = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                            builderNew.contenttype = 13;
                            builderNew.setExtension(WwRichmessage.lINKMESSAGE, link);
                            itemList.add(builderNew);
                        } catch (Exception e) {
                            WwLog.i(TAG, "kAppNews", e);
                        }
                    }
                }
                break;
            }
            case 37: {
                MessageNano messageEntity = msgItem.getMessageEntity();
                if (messageEntity instanceof WwRichmessage.API_RichMsg) {
                    try {
                        WwRichmessage.RichMessage richMessage = buildTextualMessage(StringUtil.getStringFromUTF8ByteString(((WwRichmessage.API_RichMsg) messageEntity).msg));
                        forwardMsg = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                        forwardMsg.contenttype = 0;
                        forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richMessage);
                    } catch (Exception e2) {
                        WwLog.i(TAG, "kAppRichMsg", e2);
                    }
                }
                break;
            }
            case 38: {
                MessageNano messageEntity = msgItem.getMessageEntity();
                if (messageEntity instanceof WwRichmessage.API_TextCard) {
                    WwRichmessage.LinkMessage link2 = MessageItem.transformMessage((WwRichmessage.API_TextCard) messageEntity);
                    try {
                        WwRichmessage.ForwardMessage forwardMsg3 = WwRichmessage.ForwardMessage.parseFrom(MessageNano.toByteArray(forwardMsg));
                        forwardMsg3.contenttype = 13;
                        forwardMsg3.setExtension(WwRichmessage.lINKMESSAGE, link2);
                        itemList.add(forwardMsg3);
                    } catch (Exception e3) {
                        WwLog.i(TAG, "kAppTextCard", e3);
                    }
                }
                break;
            }
            case 45: {
                WwRichmessage.RichMessage richMessage2 = buildTextualMessage(getPureLishiContentText(msgItem.getLishiMsg()));
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, richMessage2);
                forwardMsg.contenttype = 2;
                break;
            }
            case 62: {
                WwRichmessage.CalendarCardMsg calendarCardMsg = msgItem.getCalendarCardMsg();
                forwardMsg.setExtension(WwRichmessage.cALENDARCARDMESSAGE, calendarCardMsg);
                break;
            }
            case 64: {
                // Type 64 becomes plain rich text of type 0.
                forwardMsg.contenttype = 0;
                forwardMsg.setExtension(WwRichmessage.rICHMESSAGE, msgItem.getRichMessage());
                break;
            }
            default:
                break;
        }
        if (WwUtil.isEmpty(itemList)) {
            // The base record is returned when the switch added no expanded records.
            itemList.add(forwardMsg);
        }
        return itemList;
    }

    public static void trimForwardMessage(WwRichmessage.ForwardMessages forwardMessages, int forwardDepth) {
        // Limits the nesting of merged forwards to forwardDepth levels, with the top level at
        // maxDepth.
        trimForwardMessage(forwardMessages, forwardDepth, forwardDepth);
    }

    private static void trimForwardMessage(WwRichmessage.ForwardMessages forwardMessages, int forwardDepth, int maxDepth) {
        // Copies the record array into a list holding the same record objects, so edits made
        // through the list change the payload.
        if (forwardMessages == null || WwUtil.isEmpty(forwardMessages.messages)) {
            android.util.Log.d(TAG, "trimForwardMessage forwardMessages is null");
            return;
        }
        List<WwRichmessage.ForwardMessage> messageList = new ArrayList<>();
        for (WwRichmessage.ForwardMessage message : forwardMessages.messages) {
            messageList.add(message);
        }
        trimForwardMessage(messageList, forwardDepth, maxDepth);
    }

    public static void trimForwardMessage(List<WwRichmessage.ForwardMessage> msgList, int forwardDepth, int maxDepth) {
        // Walks nested merged forwards. Above depth 1 it recurses into each nested bundle with
        // depth minus one; at depth 1, nested bundles lose their content. At the top level any
        // merged record left without content becomes a text record. With depth 2, a bundle nested
        // two levels down keeps its record but loses its content.
        if (msgList == null || WwUtil.isEmpty(msgList)) {
            android.util.Log.d(TAG, "trimForwardMessage forwardMessages is null");
            return;
        }
        // recurse into nested merged messages until the last allowed level, where they are dropped
        if (forwardDepth > 1) {
            for (WwRichmessage.ForwardMessage message : msgList) {
                if (message != null && MessageItem.isForwardMessage(message.contenttype)) {
                    WwRichmessage.ForwardMessages innerMessages = message.getExtension(WwRichmessage.fORWARDMESSAGES);
                    if (innerMessages != null) {
                        trimForwardMessage(innerMessages, forwardDepth - 1, maxDepth);
                    }
                }
            }
        } else {
            for (WwRichmessage.ForwardMessage message : msgList) {
                if (message != null && MessageItem.isForwardMessage(message.contenttype)) {
                    message.setExtension(WwRichmessage.fORWARDMESSAGES, null);
                }
            }
        }
        // at the top level, merged messages without content are replaced by an "unsupported" text
        if (forwardDepth == maxDepth) {
            for (WwRichmessage.ForwardMessage message : msgList) {
                if (message != null && MessageItem.isForwardMessage(message.contenttype) && message.getExtension(WwRichmessage.fORWARDMESSAGES) == null) {
                    message.contenttype = 0;
                    WwRichmessage.RichMessage rmsg = buildTextualMessage(WwUtil.getString(R.string.common_summary_label, new Object[]{WwUtil.getString(R.string.message_unsupport_display)}));
                    message.setExtension(WwRichmessage.rICHMESSAGE, rmsg);
                }
            }
        }
    }

    private static boolean needTransformLink(long conversationId) {
        // Links are transformed for targets flagged external by id, and for Saas conversations.
        if (ConversationItem.isExternalByFlag(conversationId)) {
            return true;
        }
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        return conversationItem != null && conversationItem.isSaasConversation();
    }

    public static String getMergeForwardMessageName(long currentConversationId) {
        // Group chats use the generic group-chat title; other conversations combine their name
        // with the logged-in user's name. Unknown conversations give an empty string.
        ConversationItem conversationItem = ConversationEngine.getInstance().
                getConversationItem(currentConversationId);
        if (conversationItem == null) {
            return "";
        }
        String convName = conversationItem.getName();
        if (conversationItem.isGroup()) {
            convName = WwUtil.getString(R.string.common_group_chat);
        } else {
            convName = WwUtil.getString(R.string.common_and, convName, AccountHelper.getLoginUserName());
        }
        return convName;
    }

    public static Message buildForwardMessageItem(List<MessageItem> forwardItems, String name) {
        // 0 as target conversation, so no destination-specific source net is applied.
        return buildForwardMessageItem(forwardItems, name, 0L);
    }

    public static Message buildForwardMessageItem(List<MessageItem> forwardItems, String name, long currentConversationId) {
        // Collects the records of all items and titles the bundle; without a name the title comes
        // from the conversation of the last item. Returns null when no item produced a record.
        List<WwRichmessage.ForwardMessage> messageList = new ArrayList<WwRichmessage.ForwardMessage>();
        long conversationId = 0;
        for (MessageItem item : forwardItems) {
            List<WwRichmessage.ForwardMessage> forwardMessages = MessageManager.generateForwardMessage(item, currentConversationId);
            if (!WwUtil.isEmpty(forwardMessages)) {
                messageList.addAll(forwardMessages);
            }
            conversationId = item.getConversationId();
        }

        final int messagesCount = messageList.size();
        if (messagesCount < 1) {
            WwLog.w(TAG, "buildForwardMessageItem", "getMessagesCount", messagesCount);
            return null;
        }
        boolean hasTitle = !TextUtils.isEmpty(name);
        if (!hasTitle) {
            name = getMergeForwardMessageName(conversationId);
        }
        Message newMessage = buildForwardMessage(messageList, name, hasTitle);
        return newMessage;

    }

    public static Message buildForwardMessage(List<WwRichmessage.ForwardMessage> forwards, String name, boolean hasTitle) {
        // Wraps the records into a content type 4 message. hasTitle is stored as isHistoryForward;
        // null for an empty list.
        WwRichmessage.ForwardMessages forwardMessages = new WwRichmessage.ForwardMessages();
        final boolean hasMessagesToForward = forwards != null && forwards.size() >= 1;
        if (!hasMessagesToForward) {
            WwLog.w(TAG, "buildForwardMessage", "getMessagesCount", (forwards != null ? forwards.size() : 0));
            return null;
        }
        forwardMessages.messages = new WwRichmessage.ForwardMessage[forwards.size()];
        forwardMessages.messages = forwards.toArray(forwardMessages.messages);
        forwardMessages.isHistoryForward = hasTitle;
        if (name != null) {
            forwardMessages.messageTitle = name.getBytes();
        }
        final Message newMessage = Message.NewMessage();
        WwMessage.Message messageInfo = new WwMessage.Message();
        messageInfo.content = MessageNano.toByteArray(forwardMessages);
        // 合并转发消息
        messageInfo.contentType = 4;
        newMessage.setInfo(messageInfo);
        return newMessage;
    }

    public boolean mergeForwardMessage(final Activity activity, final long conversationId, final List<MessageItem> forwardItems, SendExtraInfo sendExtraInfo) {
        // showEbookTips is true, so even a single item is sent as a bundle.
        return mergeForwardMessage(activity, conversationId, forwardItems, true, null, sendExtraInfo);
    }

    public boolean mergeForwardMessage(final Activity activity, final long conversationId, final List<MessageItem> forwardItems, final boolean showEbookTips, String name, SendExtraInfo sendExtraInfo) {
        // Removes unsupported items from the caller's list in place. A single item is forwarded
        // directly when showEbookTips is false; otherwise one merged message is built. Size limits
        // use the largest file in the batch, and the has-sent toast appears before the send result
        // is known.
        if (WwUtil.isEmpty(forwardItems)) {
            return false;
        }
        Iterator<MessageItem> iterator = forwardItems.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isSupportForward()) {
                iterator.remove();
            }
        }
        if (WwUtil.isEmpty(forwardItems)) {
            return false;
        }
        if (forwardItems.size() > 0 && forwardItems.get(0) != null && sendExtraInfo != null) {
            MessageItem messageItem = forwardItems.get(0);
            // The Saas origin of the whole batch is taken from the first item.
            sendExtraInfo.isForwardFromSaas = messageItem.getMessage().isSaasMessage();
        }

        // 如果是单条消息转发，直接转发过去
        if (1 == forwardItems.size() && !showEbookTips) {
            boolean sendRet = forwardMessage(activity, conversationId, forwardItems.get(0), sendExtraInfo);
            return sendRet;
        }

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
        long totalSize = 0;
        boolean ebookError = false;
        boolean videoError = false;
        boolean fileError = false;

        if (conversationItem == null) {
            WwLog.w(TAG, "mergeForwardMessage", "conversation is null");
            return false;
        }

        for (MessageItem item : forwardItems) {
            switch (item.getContentType()) {
                case 7:
                case 8:
                case 14:
                case 15:
                case 19:
                case 20:
                case 48:
                case 49: {
                    WwRichmessage.FileMessage fileContent = item.getFileContent();
                    if (fileContent != null) {
                        // totalSize is the largest single file, not the sum: files of 30 MB and 80
                        // MB check 80 MB.
                        totalSize = Math.max(totalSize, fileContent.size);
                        // 100MB
                        fileError = fileError || fileContent.size > 104857600L;
                        int contentType = item.getContentType();
                        if (contentType == 7 || contentType == 14 ||
                                contentType == 19 || contentType == 48) {
                            // 6MB
                            ebookError = ebookError || fileContent.size > 6291456L;
                        }
                    }
                    break;
                }
                case 5:
                case 17:
                case 22:
                case 23:
                case 51: {
                    WwRichmessage.VideoMessage videoMessage = item.getVideoMessage();
                    if (videoMessage != null) {
                        // 20MB
                        videoError = videoError || videoMessage.size > 20971520L;
                    }
                    break;
                }
            }
        }

        //外部群种一些资源判断是否超出大小
        if (ConversationEngine.getInstance().isExternal(conversationId)) {
            if (showExceedFileSizeDialog(activity, fileError, videoError, ebookError)) {
                return false;
            }
        }

        //限制了大小，就暂不转发，进行提示
        if (MessageListFragment.isExceedMaxFileSize(activity, totalSize)) {
            return false;
        }

        final Message newMessage = buildForwardMessageItem(forwardItems, name, conversationId);
        ToastUtil.showLongToastAtMainThread(R.string.has_sent);

        if (sendExtraInfo == null) {
            sendExtraInfo = new SendExtraInfo();
        }
        sendExtraInfo.setNeedAddNativeTag(false);
        // The result only triggers the encryption dialogs or the forward event; the caller already
        // got true.
        sendMessage(conversationItem.getConversation(), newMessage, sendExtraInfo, new ISendMessageCallback() {

            @Override
            public void onProgress(Message message, long progress, long total) {
                MessageMockProgressEngine.getInstance().trigger(MessageItem.getMessageId(message), total);
                processFileUploadProgress(message, progress, total);
            }

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                WwLog.i(TAG, "mergeForwardMessage", "onResult", errorCode);
                processFileUploadResult(message);
                switch (errorCode) {
                    case 35: {
                        WwLog.i(TAG, "LEC_FILE_NOT_EXIST_TO_ENCRYPT_CONV");
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageEncryptUtil.showEncryptAndForward(activity);
                            }
                        });
                        break;
                    }
                    case 36: {
                        WwLog.i(TAG, "LEC_FILE_NOT_EXIST_TO_NONENCRYPT_CONV");
                        Threads.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageEncryptUtil.showDecryptAndForward(activity);
                            }
                        });
                        break;
                    }
                    default: {
                        notifyForwardToConversation(ConversationItem.getConvsationId(conversation), errorCode);
                        break;
                    }
                }
            }
        });

        // Attached text follows the merged message in serial order.
        if (sendExtraInfo != null && sendExtraInfo.getRichMessage() != null) {
            sendExtraInfo.setSerialSend(true);
            sendTextualMessage(conversationItem.getId(), sendExtraInfo.getRichMessage(), sendExtraInfo, null);
        }

        return true;
    }

    public void clearMessageList(long conversationId) {
        // Only the cache entry goes; the paging anchor is left as it is.
        mMessageCache.remove(Long.valueOf(conversationId));
        WwLog.i(TAG, "clearMessageList conversationId: ", conversationId);
    }

    public static MessageItem getTempMessageItem(long localId, int subId) {
        // Probe with remote id 0.
        return getTempMessageItem(0, localId, subId);
    }

    public static void setTempMessageItem(MessageItem messageItem) {
        // Replaces the shared probe object for all later lookups.
        sTempMessageItem = messageItem;
    }

    public static MessageItem getTempMessageItem() {
        return sTempMessageItem;
    }

    public static MessageItem getTempMessageItem(long remoteId, long localId, int subId) {
        // Overwrites the shared probe's ids and returns it. The same object comes back every time,
        // so a second call changes the probe the first caller holds.
        sTempMessageItem.setRemoteId(remoteId);
        sTempMessageItem.setLocalId(localId);
        sTempMessageItem.setSubId(subId);

        return sTempMessageItem;
    }

    public static boolean hasClockMessage(WwRichmessage.RichMessage richMessage) {
        // True when any rich part has content type 8; the loop stops at the first one.
        if (richMessage == null) {
            return false;
        }

        boolean hasClockMessage = false;

        for (int i = 0, length = richMessage.messages.length; i < length && !hasClockMessage; i++) {
            if (richMessage.messages[i].contentType == 8) {
                hasClockMessage = true;
            }
        }

        return hasClockMessage;
    }

    // 如果所有具有文本性质的节点都为空，则返回true
    public static boolean isEmptyTextualRichmessage(WwRichmessage.RichMessage richMsg) {
        // Null counts as empty. Text parts (types 0 and 3) count when their trimmed text is
        // non-empty, at-parts (type 5) when the uin is 0 or more; other parts and unparsable parts
        // are ignored. A payload holding only an image part is empty; one with an at-part for uin
        // 0 is not.
        if (richMsg == null) {
            return true;
        }

        boolean emptyInText = true;

        for (int i = 0, length = richMsg.messages.length; i < length && emptyInText; i++) {
            WwRichmessage.Message msg = richMsg.messages[i];

            switch (msg.contentType) {
                case 0:
                case 3: {
                    try {
                        WwRichmessage.TextMessage text = WwRichmessage.TextMessage.parseFrom(msg.data);
                        if (TextUtils.getTrimmedLength(StringUtil.getStringFromUTF8ByteString(text.content)) > 0) {
                            emptyInText = false;
                        }
                    } catch (Exception e) {
                        WwLog.w(TAG, "isEmptyTextualRichmessage", msg.contentType, e);
                    }
                    break;
                }

                case 5: {
                    try {
                        WwRichmessage.AtMessage at = WwRichmessage.AtMessage.parseFrom(msg.data);
                        if (at.uin > -1) {
                            emptyInText = false;
                        }
                    } catch (Exception e) {
                        WwLog.w(TAG, "isEmptyTextualRichmessage", msg.contentType, e);
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }

        return emptyInText;
    }

    public static WwMessage.ExtraContent buildExtraContent(WwMessage.ExtraClockMessage extraClockMessage) {
        // Wraps the clock message in an ExtraContent extension.
        WwMessage.ExtraContent extraContent = new WwMessage.ExtraContent();
        extraContent.setExtension(WwMessage.eXTRACLOCK, extraClockMessage);
        return extraContent;
    }

    public static WwMessage.ExtraClockMessage buildExtraClockMessage(long time) {
        WwMessage.ExtraClockMessage extraClockMessage = new WwMessage.ExtraClockMessage();
        // Cast to int; only values inside the int range survive.
        extraClockMessage.clockTimeStamp = (int) time;
        return extraClockMessage;
    }

    public static CharSequence clearMark(CharSequence text, CharSequence target) {
        // Removes every occurrence of target and returns null, not the text, when target is
        // absent; callers check hasMark first.
        CharSequence result = null;

        if (hasMark(text, target)) {
            result = TextUtils.replace(text, new String[]{target.toString()}, new CharSequence[]{""});
        }

        return result;
    }

    public static CharSequence clearReceiptionMark(CharSequence text) {
        return clearMark(text, getReceiptionMark());
    }

    public static CharSequence clearAnonymousMark(CharSequence text) {
        return clearMark(text, getAnonymousMark());
    }

    public static String getClockMark(long ts) {
        // Clock prefix, the decimal timestamp and the shared suffix; buildTextualMessage reads the
        // digits back into the send timestamp.
        return TextUtils.concat("\ufff4", String.valueOf(ts), "\ufff0").toString();
    }

    public static String getReceiptionMark() {
        // Receipt prefix followed by the shared suffix.
        return StringUtil.toString(TextUtils.concat("\ufff1", "\ufff0"));
    }

    public static String getAnonymousMark() {
        // Anonymous prefix followed by the shared suffix.
        return StringUtil.toString(TextUtils.concat("\ufff2", "\ufff0"));
    }

    public static boolean hasReceiptionMark(CharSequence text) {
        return hasMark(text, getReceiptionMark());
    }

    public static boolean hasAnonymousMsg(CharSequence text) {
        return hasMark(text, getAnonymousMark());
    }

    public static boolean hasMark(CharSequence text, CharSequence target) {
        // False for empty text or target; otherwise a plain substring search.
        boolean result = false;

        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(target)) {
            int index = TextUtils.indexOf(text, target);
            if (index > -1) {
                result = true;
            }
        }

        return result;
    }

    // 这个接口只针对文本内容做处理
    public static WwRichmessage.RichMessage buildTextualMessage(CharSequence text) {
        // No extra info, so receipt, anonymous and clock marks are stripped without being
        // recorded.
        return buildTextualMessage(text, null);
    }

    // 这个接口只针对文本内容做处理
    public static WwRichmessage.RichMessage buildTextualMessage(CharSequence text, SendExtraInfo sendExtra) {
        // Strips receipt and anonymous marks, recording them on sendExtra, then splits the text at
        // drawable spans. Text between spans becomes type 0 parts; an at span becomes an at-part
        // named after the user plus a space; '[' spans become type 3; clock spans set the
        // timestamp. Emoji spans stay inside the surrounding text. Example: 'Hi ', an at span for
        // 42, ' ok' gives text, at 42, text.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        if (hasReceiptionMark(text)) {
            text = clearReceiptionMark(text);
            if (sendExtra != null) {
                sendExtra.setReceiption(true);
            }
        }
        if (hasAnonymousMsg(text)) {
            text = clearAnonymousMark(text);
            if (sendExtra != null) {
                sendExtra.setIsAnonymousMsg(true);
            }
        }

        WwRichmessage.RichMessage richMessage = new WwRichmessage.RichMessage();

        SpannableStringBuilder utext = SpannableStringBuilder.valueOf(text);
        DynamicDrawableSpan[] dda = utext.getSpans(0, utext.length(), DynamicDrawableSpan.class);
        DynamicDrawableSpan[] spans = StringUtil.getDrawableSpans(utext);

        int end = 0;
        CharSequence textual = null;
        String url = "";
        List<WwRichmessage.Message> messages = new ArrayList<WwRichmessage.Message>();
        for (int i = 0, len = (spans == null ? 0 : spans.length); i < len; i++) {
            if (spans[i] instanceof EmojiconSpan) {
            } else {
                final int start = utext.getSpanStart(spans[i]);
                final int spanEnd = utext.getSpanEnd(spans[i]);
                // Empty or inverted spans are skipped.
                if (spanEnd <= start) {
                    continue;
                }

                // Only the stretch after the previous span's end is emitted, so overlapping spans
                // do not repeat text.
                if (end < start && start <= utext.length()) {
                    textual = utext.subSequence(end, start);
                } else {
                    textual = null;
                }

                if (textual != null && textual.length() > 0) {
                    WwRichmessage.TextMessage textMessage = new WwRichmessage.TextMessage();
                    textMessage.content = textual.toString().getBytes();

                    WwRichmessage.Message message = new WwRichmessage.Message();
                    message.contentType = 0;
                    message.data = MessageNano.toByteArray(textMessage);

                    messages.add(message);
                }

                url = start < spanEnd && spanEnd <= utext.length() ? String.valueOf(utext.subSequence(start, spanEnd)) : "";

                WwRichmessage.Message object = new WwRichmessage.Message();
                if (url.startsWith("\ufff3") && url.length() > 2) {
                    // Drops the first and last character, the prefix and suffix, leaving the user
                    // id digits.
                    String uinstr = url.substring(1, url.length() - 1);
                    WwLog.i(TAG, "buildTextualMessage", 5, url, uinstr);
                    if (StringUtil.isNumeric(uinstr)) {
                        final long userId = Long.valueOf(uinstr);
                        final String userName = ConversationEngine.getInstance().getUserName(userId, 0, true);

                        // @的名字后追加空格
                        WwRichmessage.AtMessage atMessage = new WwRichmessage.AtMessage();
                        atMessage.uin = userId;
                        atMessage.name = (userName + " ").getBytes();

                        object.contentType = 5;
                        object.data = MessageNano.toByteArray(atMessage);
                        messages.add(object);
                    }
                } else {
                    if (url.startsWith("[")) {
                        WwRichmessage.TextMessage textMessage = new WwRichmessage.TextMessage();
                        textMessage.content = url.getBytes();

                        object.contentType = 3;
                        object.data = MessageNano.toByteArray(textMessage);
                        WwLog.i(TAG, "buildTextualMessage", 3, url);
                    } else if (url.startsWith("\ufff4") && url.length() > 2) {
                        // 时钟标记，取出其中的时间戳
                        String uinstr = url.substring(1, url.length() - 1);
                        if (TextUtils.isDigitsOnly(uinstr)) {
                            int value = Integer.valueOf(uinstr);
                            if (sendExtra != null) {
                                sendExtra.setTimestamp(value);
                            }
                        }
                        WwLog.i(TAG, "buildTextualMessage", "timestamp", uinstr);
                    } else {
                        WwRichmessage.TextMessage textMessage = new WwRichmessage.TextMessage();
                        textMessage.content = url.getBytes();

                        object.contentType = 0;
                        object.data = MessageNano.toByteArray(textMessage);
                        WwLog.i(TAG, "buildTextualMessage", 0, url);
                    }
                    messages.add(object);
                }

                // end moves past each handled span; text after the last span is added below.
                end = spanEnd;
            }
        }

        if (end < utext.length()) {
            textual = utext.subSequence(end, utext.length());
        } else {
            textual = null;
        }

        if (textual != null && textual.length() > 0) {
            WwRichmessage.TextMessage textMessage = new WwRichmessage.TextMessage();
            textMessage.content = textual.toString().getBytes();

            WwRichmessage.Message message = new WwRichmessage.Message();
            message.contentType = 0;
            message.data = MessageNano.toByteArray(textMessage);

            messages.add(message);

            WwLog.i(TAG, "buildTextualMessage3", 0, textual, end, utext.length());
        }

        richMessage.messages = new WwRichmessage.Message[messages.size()];
        richMessage.messages = messages.toArray(richMessage.messages);
        return richMessage;
    }

    public void newReadBurnMessageOpreate(Message message, int type, ICommonResultCallback callback) {
        // Passes the burn operation type straight to the service.
        getConversationService().NewReadBurnMessage(message, type, callback);
    }

    public void checkReadBurnMessageHasRead(Message message) {
        getConversationService().CheckReadBurnMessageHasRead(message);
    }

    public void doRevoke(Message message, final IRevokeMessageCallback callback) {
        // Wraps the callback to log the result before the caller sees it.
        getConversationService().RevokeMessage(message, new IRevokeMessageCallback() {
            @Override
            public void onResult(int errorCode, Message message) {
                WwLog.i(TAG, "doRevoke", "onResult", errorCode, MessageItem.getMessageId(message));
                if (callback != null) {
                    callback.onResult(errorCode, message);
                }
            }
        });
    }

    public static void revokeByAck(Message message, final IRevokeMessageCallback callback) {
        // No logging wrapper here; the caller's callback goes to the service as given.
        getConversationService().RevokeMessageByAck(message, callback);
    }

    public static boolean checkSelfExit(Context context, long conversationId) {
        // True when the conversation is no longer available; with a context, a dialog tells
        // whether the user left it themselves.
        boolean exit = !ConversationEngine.getInstance().isAvailable(conversationId);
        if (exit && context != null) {
            if (ConversationEngine.getInstance().isExitBySelf(conversationId)) {
                DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.message_send_in_exit_byself), null, WwUtil.getString(R.string.common_ok), null);
            } else {
                DialogUtil.showCommonDialog(context, WwUtil.getString(R.string.message_send_in_exit), null, WwUtil.getString(R.string.common_ok), null);
            }
        }

        return exit;
    }

    public static IMessageItemDefine.MessageID getPreviewingMessage() {
        return sMessagePreviewing;
    }

    public static void setPreviewingMessage(long localId, int subId) {
        // Keeps the same MessageID object and only changes its ids.
        sMessagePreviewing.setLocalId(localId);
        sMessagePreviewing.setSubId(subId);
    }

    public static void clearPreviewingMessage() {
        sMessagePreviewing.setDefault();
    }

    public void AddClock(Conversation conversation, Message message, long executetime, final WwRichmessage.RichMessage richMessage, final IAddMessageAlertCallback callback) {
        // Adds a reminder for the message at executetime, in milliseconds since the epoch. The
        // rich payload is stored as a string built from its serialized bytes; result 700 shows the
        // message-expired toast.
        Date date = new Date(executetime);
        String json = richMessage == null ? "" : new String(MessageNano.toByteArray(richMessage));

        WwLog.i(TAG, "AddClock", conversation, message, executetime);
        getConversationService().AddMessageAlert(conversation, message, date, json, new IAddMessageAlertCallback() {

            @Override
            public void onResult(int ret) {
                WwLog.i(TAG, "AddClock", "onResult", "errorCode", ret);

                // 消息已过期
                if (ret == 700) {
                    ToastUtil.showLongToastAtMainThread(R.string.message_list_message_expired);
                }

                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }

    public void CancelMessageAlert(Message message, final ICancelMessageAlertCallback callback) {
        WwLog.i(TAG, "CancelMessageAlert", message);
        // The conversation id is read from the message info, so the message must carry info.
        getConversationService().CancelMessageAlert(message, message.getInfo().conversationId, new ICancelMessageAlertCallback() {

            @Override
            public void onResult(int ret) {
                WwLog.i(TAG, "CancelMessageAlert", "onResult", "errorCode", ret);

                // 提醒已过期
                if (ret == 700) {
                    ToastUtil.showLongToastAtMainThread(R.string.message_list_clock_expired);
                }

                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }

    public void clearMessage(long conversationId, Collection<Long> removeMsgIds) {
        // Removes cached items whose id is in removeMsgIds and dispatches a list update; the
        // service is not asked to delete anything.
        WwLog.i(TAG, "clearMessage", conversationId, removeMsgIds);
        if(WwUtil.isEmpty(removeMsgIds)) {
            return;
        }

        List<MessageItem> cachedItems = this.mMessageCache.get(Long.valueOf(conversationId));
        if(WwUtil.isEmpty(cachedItems)) {
            return;
        }

        for (Iterator<MessageItem> iterator = cachedItems.iterator(); iterator.hasNext();) {
            MessageItem item = iterator.next();
            if(removeMsgIds.contains(item.getId())) {
                iterator.remove();
            }
        }

        WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 100, 0, 0, Long.valueOf(conversationId));
    }

    public boolean deleteMesssageByMsgRemoteId(long conversationId, long remoteId) {
        // MessageID carrying only the remote id.
        return this.deleteMesssage(conversationId, new IMessageItemDefine.MessageID(0L, remoteId, 0));
    }

    public boolean deleteMesssageByMsgLocalId(long conversationId, long localId) {
        // MessageID carrying only the local id.
        return this.deleteMesssage(conversationId, new IMessageItemDefine.MessageID(localId, 0));
    }

    public boolean deleteMesssage(long conversationId, IMessageItemDefine.MessageID msgId) {
        // The id is resolved to a cached item first, so only cached messages can be deleted this
        // way.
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
            return this.deleteMessage(null, conversationItem.getConversation(), messageItem.getOriginalMessage(), null);
        }

        return false;
    }

    public boolean deleteMessage(Context context, Conversation conversation, Collection<Message> messages, final ICommonResultCallback cb) {
        // Returns true once the delete request is issued; the result code only reaches cb.
        if(null == conversation) {
            return false;
        }

        if(WwUtil.isEmpty(messages)) {
            return false;
        }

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
        return true;
    }

    public boolean deleteMessage(Context context, Conversation conversation, Message msg, final ICommonResultCallback cb) {
        return this.deleteMessage(context, conversation, WwUtil.toList(msg), cb);
    }

    public boolean deleteMessage(Context context, ConversationItem conversationItem, Collection<MessageItem> messageItems, final ICommonResultCallback cb) {
        // Duplicates collapse because the messages are gathered into a HashSet.
        if((conversationItem == null)
                || (WwUtil.isEmpty(messageItems))) {
            return false;
        }

        Collection<Message> messages = new HashSet<Message>();
        for (MessageItem item : messageItems) {
            messages.add(item.getOriginalMessage());
        }
        this.deleteMessage(context, conversationItem.getConversation(), messages, cb);
        return true;
    }

    public boolean deleteMessage(Context context, ConversationItem conversationItem, MessageItem messageItem) {
        return deleteMessage(context, conversationItem, WwUtil.toList(messageItem), null);
    }

    public boolean clearConversationMessage(Context context, ConversationItem conversationItem, final ICommonResultCallback cb) {
        // Clears the conversation's messages on the service, then deletes the user's collected
        // files from it: the conversation key is built from remote id and type, the collection
        // list is fetched and every local id in it deleted. cb gets the clear result code, not the
        // collection result.
        if((conversationItem != null)
                && (conversationItem.getConversation() != null)) {
            final long remoteId = conversationItem.getRemoteId();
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
            return true;
        }

        WwLog.i(TAG, "clearConversationMessage", "arg is null");
        return false;
    }

    public static WwRichmessage.TextMessage buildTextMessage(String content) {
        // Content is stored as UTF-8 bytes.
        WwRichmessage.TextMessage text = new WwRichmessage.TextMessage();
        text.content = StringUtil.getUTF8Bytes(content);
        return text;
    }

    public static CharSequence formatAtMessageForEdit(long userId, ConversationItem.ConversationID conversationID, Paint paint) {
        // Builds the at-text for the edit box. Negative ids give an empty result, 0 the everyone
        // label, other ids the display name (empty if unknown). With a paint, the text is drawn
        // into a bitmap span laid over the encoded form prefix, id, suffix, which
        // buildTextualMessage later reads back.
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if(userId < 0L) {
            return spannable;
        }

        String displayName;
        if(userId < 1L) {
            displayName = WwUtil.getString(R.string.all_person);
        } else {
            displayName = formatAtMessageName(userId, conversationID);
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

    public static String formatAtMessageName(long userId, ConversationItem.ConversationID conversationID) {
        // Uses the conversation nickname when the user object is loaded, otherwise the
        // conversation display name; unknown users give an empty string.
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
        // '@123' gives 123; '@', '@abc' or text not starting with '@' give -1.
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
        // False for open API, file assistant and feedback conversations; otherwise the system
        // config decides, and a missing config means false.
        boolean isOpenApi = ConversationEngine.getInstance().isOpenApi(conversationId);
        boolean isFileAssistant = ConversationEngine.getInstance().isFileAssistantConversation(conversationId);
        boolean isFeedback = ConversationEngine.getInstance().isFeedbackConversation(conversationId);
        boolean canShow;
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
        // A null context shows nothing.
        if(context == null) {
            return;
        }

        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.self_send_to_external_friend_no_permission_tips)
                , WwUtil.getString(R.string.common_ok), null);
    }

    public static boolean checkMessageSendValidity(Context context, long conversationId) {
        // Runs the send checks in order and stops at the first failure; most failures show their
        // own dialog. The checks are self exit, invalid corp app, whole-staff conversation, closed
        // department group, external friend permission, other members and member ban. True only if
        // every check passes.
        WwLog.i(TAG, "checkMessageSendValidity", "conversationId", conversationId);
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

        // The external-friend check applies only to normal, non-feedback personal conversations
        // with external members outside circle-friend chats, when the corp disallows outside
        // friends.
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
        // Decides whether a collected file may be sent to a conversation. External targets use the
        // per-type limits (100 MiB file, 20 MiB video, 6 MiB image types); others the general
        // maximum file size.
        MessageItem item = null;
        // Items of content type 4 are resolved through filterVoiceMsg; otherwise the message or
        // the forwarded item is taken by mFromType.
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

        if(ConversationEngine.getInstance().isExternal(conversationId)) {
            // isHdVideo fills the video slot, and isLongVideo, set for image types over 6 MiB,
            // fills the image slot.
            return !showExceedFileSizeDialog(context, isLargeFile, isHdVideo, isLongVideo);
        }

        return !MessageListFragment.isExceedMaxFileSize(context, fileSize);
    }

    public static void showDeleteMessageWarning(Context context, int requestCode, DialogInterface.OnClickListener clickListener) {
        // requestCode above 1 selects the multi-delete wording.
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
        // 10 seconds in tester mode, 120 otherwise.
        return WwConfig.IS_TESTER_MODE ? 10L : 120L;
    }

    private static ConversationService getConversationService() {
        // Looked up through the current profile on every call, so it follows profile switches.
        return Application.getInstance().GetProfileManager().GetCurrentProfile()
                .getServiceManager().GetConversationService();
    }

    public void refreshMessageContent(long convId) {
        // Recomputes extra data and content for every cached item of the conversation, then
        // dispatches a list update through the slow event center without a conversation id.
        List<MessageItem> cachedItems = this.mMessageCache.get(Long.valueOf(convId));

        WwLog.i(TAG, "refreshMessageContent", convId, this.mMessageCache.size(), WwUtil.getSize(cachedItems));
        if((cachedItems == null) || (cachedItems.size() < 1)) {
            return;
        }

        for (MessageItem item : cachedItems) {
            item.updateMessageExtra();
            item.refreshContent();
        }

        SlowEventCenter.getInstace().dispatchEvent("topic_message_list_update"
                , 100, 0, 0, null);
    }

    public void refreshCachedMessage() {
        // Refreshes only the cached list whose first item belongs to mLastMessage's conversation.
        // With no anchor, remaining starts at 0 and the loop stops after the first non-empty list
        // without refreshing it.
        int remaining = this.mLastMessage != null ? 1 : 0;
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
        // Needs an md5 or a url; the md5 falls back to MD5 of the url bytes. Dimensions above the
        // dynamic expression maximum are scaled down with getScaledSize.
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
            info.setSize(((int) file.size));
            info.setFileId(StringUtil.getStringFromUTF8ByteString(file.fileId));
            info.setAeskey(file.aesKey);
            info.setState(0);
            Point size = new Point(file.width, file.height);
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
        // Null when the mapping or its file id is missing; the object id goes into extra.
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
        // Content type 8 wrapper around the HD file payload.
        WwRichmessage.FileMessage fileMessage = buildFileMessage(filePath, 0, 0, 0);
        if(fileMessage == null) {
            WwLog.w(TAG, "buildFileMessage return null and filePath is " + filePath);
            return null;
        }

        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = 8;
        msg.content = MessageNano.toByteArray(fileMessage);

        Message message = Message.NewMessage();
        message.setInfo(msg);
        return message;
    }

    public static WwRichmessage.FileMessage buildFileMessage(String filePath, int width, int height, int voideLength) {
        // Always HD.
        return MessageManager.buildFileMessage(filePath, width, height, voideLength, true);
    }

	public static WwRichmessage.FileMessage buildFileMessage(String fileMessagePath, int width, int height, int voiceTime,
															 boolean isHd) {
		// Returns null for an empty or missing path. The small thumbnail is always generated
		// (quality 70) and the 1280 mid image only when isHd, both on the calling thread.
		WwLog.i(TAG, "buildFileMessage", fileMessagePath, width, height, " file exists: ", FileUtil.isFileExist(fileMessagePath)
				, "adjust api29 file exists ", FileUtils.isFileExit(fileMessagePath));
		if (StringUtil.isNullOrEmpty(fileMessagePath)) {
			return null;
		}
		File file = new File(fileMessagePath);
		if (!file.exists()) {
			return null;
		}
		WwRichmessage.FileMessage msg = new WwRichmessage.FileMessage();
		msg.url = fileMessagePath.getBytes();
		msg.fileName = file.getName().getBytes();
		msg.size = file.length();
		WwLog.i(TAG, "FileMsgSizeAssigned", "buildFileMessage size", msg.size);
		msg.width = width;
		msg.height = height;
		msg.voiceTime = voiceTime;
		msg.isHd = isHd;
		msg.thumbnailPath = StringUtil.getUTF8Bytes(ImageUtils.getBitmap(fileMessagePath,
				ImageLoaderUtil.getThumbimagePath(fileMessagePath), ImageLoaderUtil.getSmallPhotoWH(), 70));
		if (isHd) {
			msg.midThumbnailPath = StringUtil.getUTF8Bytes(ImageUtils.getBitmap(fileMessagePath,
					ImageLoaderUtil.getMidimagePath(fileMessagePath), 1280));
		}

		// log the image file sizes
		String midFile = StringUtil.getStringFromUTF8ByteString(msg.midThumbnailPath);
		String tbFile = StringUtil.getStringFromUTF8ByteString(msg.thumbnailPath);
		if (FileUtil.isFileExist(tbFile) || FileUtil.isFileExist(midFile)) {
			String mainFile = StringUtil.getStringFromUTF8ByteString(msg.url);
			WwLog.log(Log.INFO, TAG,
					"buildFileMessage IMAGESIZES: " + FileUtil.getFileSize(mainFile) + ", "
							+ FileUtil.getFileSize(midFile) + ", " + FileUtil.getFileSize(tbFile));
			WwLog.log(Log.DEBUG, TAG, "buildFileMessage: " + mainFile + ", " + midFile + ", " + tbFile);
		}
		return msg;
	}

	public static WwRichmessage.VideoMessage buildVideoMessage(String videoPath, String videoPreviewPath) {
		try {
			WwLog.i(TAG, "buildVideoMessage", videoPath);
			videoPath = WwCrypto.decriptFileAndUpdateEntry(videoPath, videoPath); // 上传之前先将视频解密,方便获取真实视频尺寸信息.

			int width, height, duration, rotation;
			long videoSize = 0;

			File videoFile = new File(videoPath);
			if (!videoFile.exists()) {
				WwLog.e(TAG, "video file is not exists.", videoPath);
				return null;
			}
			// Size of the decrypted file, which is also used as encryptSize below.
			videoSize = videoFile.length();

			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(videoPath);
				// Duration arrives in milliseconds and is cut to whole seconds: 65432 ms gives 65.
				duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
				width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			} catch (Exception ex) {
				WwLog.e(TAG, "retrieve video information failed. ", videoPath);
				return null;
			} finally {
				mmr.release();
			}

			// For 90 or 270 degree rotation, width and height are swapped with XOR so the sizes
			// describe the displayed frame: 1920x1080 becomes 1080x1920.
			if (90 == rotation || 270 == rotation) {
				width ^= height;
				height ^= width;
				width ^= height;
			}

			WwRichmessage.VideoMessage msg = new WwRichmessage.VideoMessage();
			msg.url = videoPath.getBytes();
			msg.size = videoSize;
			msg.videoWidth = width;
			msg.videoHeight = height;
			msg.videoDuration = duration;
			msg.previewImgUrl = videoPreviewPath.getBytes();
			msg.encryptSize = videoSize;
			msg.rawUrl = videoPath.getBytes();
			return msg;
		} catch (Throwable thrown) {
			// Rethrows the throwable unchanged through rethrow$, without wrapping it.
			throw rethrow$(thrown);
		}
	}

	private WwRichmessage.LocationMessage buildLocationMessage(double Latitude, double Longitude, String title, String address,
			double zoom) {
		// title and address must not be null; they are encoded with String.getBytes().
		WwRichmessage.LocationMessage msg = new WwRichmessage.LocationMessage();
		msg.latitude = Latitude;
		msg.longitude = Longitude;
		msg.address = address.getBytes();
		msg.title = title.getBytes();
		msg.zoom = zoom;
		return msg;
	}

	private void notifyResend(long conversationLocalId, long localId, int subId) {
		// Packs the ids into a MessageID for the event.
		IMessageItemDefine.MessageID messageID = new IMessageItemDefine.MessageID();
		messageID.setConversationLocalId(conversationLocalId);
		messageID.setLocalId(localId);
		messageID.setSubId(subId);
		notifyResend(messageID);
	}

	private void notifyResend(IMessageItemDefine.MessageID messageID) {
		WwLog.i(TAG, "notifyResend", messageID);
		if (messageID == null) {
			return;
		}
		// Event 110 tells the list which message was resent.
		WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 110, 0, 0, messageID);
	}

	public static void notifyMessageAttachReceipt() {
		WwLog.i(TAG, "notifyMessageAttachReceipt");
		// Event 111 with no data.
		WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 111, 0, 0, null);
	}

	public void notifyMessageSendWithReceiptionEntry(long remoteMsgId) {
		// Dispatches event 112 only for ids above the highest seen: after 500, 480 is ignored and
		// 520 fires.
		if (remoteMsgId > mMessageWithReceiptionEntryRemoteId) {
			WwLog.i(TAG, "notifyMessageSendWithReceiptionEntry");
			mMessageWithReceiptionEntryRemoteId = remoteMsgId;
			WwUtil.getEventCenter().dispatchEvent("topic_message_list_update", 112, 0, 0, null);
		}
	}

	private void notifyForwardToConversation(long conversationId, int errCode) {
		// Event 107 carries the error code as first parameter and the conversation id as data.
		WwUtil.getEventCenter().dispatchEvent("topic_message_list_message_forward", 107, errCode, 0, conversationId);
	}

	public static CharSequence getPureLishiContentText(WwRedenvelopes.LiShiMsgContent content) {
		// Wishing text, a blank line, then the url; empty when there is no wishing.
		if (content == null || content.wishing == null || content.wishing.length <= 0) {
			return "";
		}
		return StringUtil.getStringFromUTF8Chars(content.wishing) + "\n" + "\n" + content.url;
	}

	@Override
	public void onTPFEvent(String topic, int eventId, int param1, int param2, Object data) {
		// Only the contact-name-model key on the config topic refreshes the current conversation's
		// items.
		if (TextUtils.equals(topic, "com.wework.config")
				&& TextUtils.equals((String) data, "key_setting_contact_name_model_eng")) {
			refreshMessageContent(ConversationEngine.getInstance().getCurrentConversationId());
		}
	}

	public void clearCache() {
		// Drops all cached lists, the paging anchor and the current conversation id, so the next
		// request starts fresh.
		if (mMessageCache != null) {
			mMessageCache.clear();
		}
		mLastMessage = null;
		ConversationEngine.getInstance().setCurrentConversationId(0L);
		WwLog.i(TAG, "clearCache");
	}

	public List<VoiceMsgEngine.VoiceMsgInfo> getVoiceMsgInfoList(long conversationId, long messageId, int subId) {
		// Builds the playback queue from the clicked voice message: the clicked item, then every
		// later unread voice item (view type 9), skipping other items. If the clicked item was
		// already read, only it is returned. A cross-network limited item ends the queue after
		// being added.
		List<MessageItem> messageList = mMessageCache.get(conversationId);
		if (messageList == null || messageList.size() == 0) {
			return null;
		}
		List<VoiceMsgEngine.VoiceMsgInfo> vmInfoList = new ArrayList<VoiceMsgEngine.VoiceMsgInfo>();
		VoiceMsgEngine.VoiceMsgInfo vmInfo;
		boolean findClickedVoiceMsg = false;
		boolean startAddVoiceMsg = false;
		for (MessageItem msg: messageList) {
			if(msg == null){
				continue;
			}
			if (!findClickedVoiceMsg) {
				findClickedVoiceMsg = msg.getId() == messageId && msg.getSubId() == subId;
				if (findClickedVoiceMsg) {
					startAddVoiceMsg = true;
				}
			}
			// view type 9: voice message
			if (startAddVoiceMsg
					|| (findClickedVoiceMsg && msg.getViewType() == 9 && msg.ismIsVoiceUnread())) {
				vmInfo = new VoiceMsgEngine.VoiceMsgInfo(
						msg.getFileId(),
						msg.getContent() == null ? "" : msg.getContent().toString(),
						msg.getFileSize(),
						msg.getFileEncryptSize(),
						msg.getmAesKey(),
						msg.getConversationId(),
						msg.getId(),
						msg.getSubId(),
						msg.getContentType(),
						msg.getFileEncryptKey(),
						msg.getFileRandomKey(),
						msg.getFileSessionId(),
						msg.getMd5(),
						msg.getMessage().isSaasMessage()
				);
				vmInfoList.add(vmInfo);
			} else {
				continue;
			}
			// 跨网类型的消息,不自动连播
			if (msg.isCrossNetworkLimited() || (startAddVoiceMsg && !msg.ismIsVoiceUnread())) {
				break;
			}
			startAddVoiceMsg = false;
		}
		return vmInfoList;
	}

	public void markVoiceMsgRead(long conversationId, long messageId, int messageSubId) {
		// Each missing piece is logged and ends the call; otherwise MarkMessageHandled is sent for
		// the original message.
		MessageItem messageItem = getMessageItem(conversationId, messageId, messageSubId);
		if (messageItem == null) {
			WwLog.w(TAG, "markVoiceMsgRead MessageItem is null ", conversationId, messageId, messageSubId);
			return;
		}
		Message message = messageItem.getOriginalMessage();
		if (message == null) {
			WwLog.w(TAG, "markVoiceMsgRead message is null ", conversationId, messageId, messageSubId);
			return;
		}
		ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationId);
		if (conversationItem == null) {
			WwLog.w(TAG, "markVoiceMsgRead conversationItem is null ", conversationId, messageId, messageSubId);
			return;
		}
		Conversation conversation = conversationItem.getConversation();
		if (conversation == null) {
			WwLog.w(TAG, "markVoiceMsgRead conversation is null ", conversationId, messageId, messageSubId);
			return;
		}
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().
				MarkMessageHandled(conversation, new Message[]{message});
		WwLog.i(TAG, "markVoiceMsgRead conversationId: ", conversationId, " messageId: ",
				messageId, " messageSubId: ", messageSubId);
	}
	public static boolean isSupportForwardMessageMergeForward() {
		// Reads the global merge-forward switch.
		return sIsSupportForwardMessageMergeForward;
	}

	public static boolean isSupportForwardMessageMergeForward(int contentType) {
		// True only when the switch is on and the type is a forward type.
		if (isSupportForwardMessageMergeForward() && MessageItem.isForwardMessage(contentType)) {
			return true;
		}

		return false;
	}

	public static boolean isSupportMergeForward(Collection<MessageItem> messageItems) {
		// True only when every item supports merge forward; an empty collection gives false.
		if (WwUtil.isEmpty(messageItems)) {
			return false;
		}

		boolean support = true;
		for (MessageItem msg : messageItems) {
			support = msg.isSupportMergeForward();
			if (!support) {
				break;
			}
		}

		return support;
	}

	public static int getSupportForwardMessageCount(Collection<MessageItem> messageItems) {
		// Counts the items that support forwarding; 0 for an empty collection.
		if (WwUtil.isEmpty(messageItems)) {
			return 0;
		}

		int supportCount = 0;
		for (MessageItem msg : messageItems) {
			if (msg.isSupportForward()) {
				++supportCount;
			}
		}

		return supportCount;
	}

	public static boolean isSupportForward(Collection<MessageItem> messageItems) {
		// True when at least one item can be forwarded.
		return getSupportForwardMessageCount(messageItems) > 0;
	}

	public static int getSupportMergeForwardMessageCount(Collection<MessageItem> messageItems) {
		// Counts the items that support merge forward.
		if (WwUtil.isEmpty(messageItems)) {
			return 0;
		}

		int supportCount = 0;
		for (MessageItem msg : messageItems) {
			if (msg.isSupportMergeForward()) {
				++supportCount;
			}
		}

		return supportCount;
	}

	public static List<MessageItem> filterOneByOneForwardMessageItem(Collection<MessageItem> messageItems) {
		// Keeps non-null items that support one-by-one forwarding; never returns null.
		List<MessageItem> filterList = new ArrayList<MessageItem>();
		if (WwUtil.isEmpty(messageItems)) {
			return filterList;
		}
		for (MessageItem item : messageItems) {
			if (item == null) {
				continue;
			}
			if (MessageItem.isSupportOneByOneForward ( item) ) {
				filterList.add ( item );
			}
		}
		return filterList;
	}

	/** 是否含红包消息 */
	public static boolean hasRedEnvlopMessage(Collection<MessageItem> messageItems) {
		// Stops at the first red envelope message.
		if (WwUtil.isEmpty(messageItems)) {
			return false;
		}

		boolean has = false;
		for (MessageItem msg : messageItems) {
			has = msg.isRedEnvlopeMsg();
			if (has) {
				break;
			}
		}

		return has;
	}

	/** 是否含文件收发通消息 */
	public static boolean hasFileP2PMessage(Collection<MessageItem> messageItems) {
		// Stops at the first file P2P message.
		if (WwUtil.isEmpty(messageItems)) {
			return false;
		}

		boolean has = false;
		for (MessageItem msg : messageItems) {
			has = msg.isFileP2PMsg();
			if (has) {
				break;
			}
		}

		return has;
	}

	private void updateFileUploadProgressCache(long msgId, long now, long total) {
		// Ids below 1 are ignored, so messages without a local id are not tracked.
		if (msgId < 1) {
			return;
		}
		FileUploadInfo fuInfo = mFileUploadProgressCache.get(msgId);
		if (fuInfo == null) {
			fuInfo = new FileUploadInfo(now, total, msgId);
			mFileUploadProgressCache.put(msgId, fuInfo);
		} else {
			fuInfo.setNow(now);
			fuInfo.setTotal(total);
		}
	}

	private void processFileUploadProgress(Message message, long now, long total) {
		// content type 5: video
		if (message == null || message.getInfo() == null
				|| message.getInfo().contentType != 5) {
			updateFileUploadProgressCache(MessageItem.getMessageId(message), now, total);
			WwUtil.getEventCenter().dispatchEvent("topic_message_list_file_upload",
					108, 0, 0,
					new FileUploadInfo(now, total, MessageItem.getMessageId(message)));
		} else {
			WwUtil.getEventCenter().dispatchEvent("topic_message_list_video_upload",
					101, (int) now, (int) total, message);
		}
	}

	private void processFileUploadResult(Message message) {
		// Drops the cached progress entry once the send has a result.
		WwLog.i(TAG, "processFileUploadResult", MessageItem.getMessageId(message));
		mFileUploadProgressCache.remove(MessageItem.getMessageId(message));
	}

	private List<MessageItem> filterEncryptList(List<MessageItem> itemList, ConversationItem conversationItem) {
		// Keeps items that can go to a conversation of a different encryption mode: same-mode and
		// non-new-user items pass, merged bundles only when every child passes, videos and files
		// only when a local copy exists. With encryption disabled the input list itself is
		// returned.
		List<MessageItem> list = new ArrayList<>();
		if (itemList == null) {
			return list;
		}
		if (!MessageEncryptUtil.IsEncryptEnable()) {
			list = itemList;
			return list;
		}
		for (final MessageItem item : itemList) {
			if (MessageEncryptUtil.isSameEncryptMode(item, conversationItem)) {
				list.add(item);
				continue;
			}

			if (!item.isNewUserItem()) {
				list.add(item);
				continue;
			}
			switch (item.getContentType()) {
				// forwarded message bundles: keep only if every child message passes
				case 4:
				case 36:
					List<MessageItem> childList = MessageEncryptUtil.splitForwardMessages(item.getForwardMessages(), item);
					List<MessageItem> resultList = filterEncryptList(childList, conversationItem);
					if (resultList.size() == childList.size()) {
						list.add(item);
					}
					break;
				// video-like messages: keep only if available locally
				case 5:
				case 17:
				case 22:
				case 23:
				case 51:
				case 103:
					String path = getVideoMsgLocalPath(item.getVideoMessage(), item
							.getContentType())[0];
					if (!StringUtil.isNullOrEmpty(path)) {
						list.add(item);
					}
					break;
				// file-like messages: keep only if available locally
				case 7:
				case 8:
				case 14:
				case 15:
				case 19:
				case 20:
				case 48:
				case 49:
				case 101:
					path = getFileMsgLocalPath(item.getFileContent(), item.getContentType(), false);
					if (!StringUtil.isNullOrEmpty(path)) {
						list.add(item);
					}
					break;
				default:
					list.add(item);
					break;
			}
		}
		return list;
	}

	private boolean forwardEncryptMessage(Activity activity, final List<MessageItem> newMsgList,
										  final ConversationItem conversationItem, final ContactItem contactItem, boolean success,
										  final long selectSubId,
										  MessageManager.SendExtraInfo sendExtraInfo) {
		// If every item passes, each is forwarded and success becomes true when any forward
		// succeeded or success already was true. Otherwise a dialog explains the decrypt or
		// encrypt step and the passing items are forwarded only on confirmation; success is then
		// returned as passed in.
		final boolean isEncrypt = newMsgList.get(0).isEncryptMessage();
		final List<MessageItem> filterList = MessageManager.getInstance().filterEncryptList(newMsgList, conversationItem);
		if (filterList.size() == newMsgList.size()) {
			for (MessageItem item : newMsgList) {
				if (MessageManager.getInstance().forwardMessage(activity, contactItem
						.getItemId(), item, selectSubId, sendExtraInfo) || success) {
					success = true;
				} else {
					success = false;
				}
			}
		} else {
			final long conversationId = contactItem.getItemId();
			String forwardMessageTip = WwUtil.getString(isEncrypt ? R.string.decrypt_and_forward
					: R.string.encrypt_and_forward);
			String sendButtonTxt = WwUtil.getString(filterList.size() > 0 ? R.string.encrypt_continue_send
					: R.string.common_ok);
			String cancelButtonTxt = filterList.size() > 0 ? WwUtil.getString(R.string.common_cancel) : null;
			DialogUtil.showCommonDialog(activity, null, forwardMessageTip, sendButtonTxt,
					cancelButtonTxt, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								if (filterList.size() > 0) {
									for (MessageItem item : filterList) {
										MessageManager.getInstance().forwardMessage(activity, conversationId, item,
												selectSubId, sendExtraInfo);
									}
								}
							}
						}
					});
		}
		return success;
	}

	public static WwRichmessage.RichMessage parseRichMessage(final byte[] buf) {
		// Null for empty input or unparsable bytes.
		WwRichmessage.RichMessage message = null;
		if (buf == null || buf.length < 1) {
			return null;
		}
		try {
			message = WwRichmessage.RichMessage.parseFrom(buf);
		} catch (Exception e) {
		}
		return message;
	}

	public static WwRichmessage.RichMessage parseRichMessage(Intent intent) {
		// Reads the forward input text from the intent; null when absent or unparsable.
		WwRichmessage.RichMessage richMessage = null;
		try {
			byte[] buf = intent
					.getByteArrayExtra("select_extra_key_forward_input_text");
			if (buf == null) {
				return null;
			}
			richMessage = WwRichmessage.RichMessage.parseFrom(buf);
		} catch (Exception e) {
		}
		return richMessage;
	}

	public boolean sendChatApplyMessage2(long conversationId, CharSequence message) {
		// Sends the text as content type 64 directly to the conversation id through
		// doSendMessageNet, without checks; a toast confirms success.
		message = StringUtil.trim(message);
		if (TextUtils.isEmpty(message)) {
			return false;
		}
		WwRichmessage.RichMessage richMessage = buildTextualMessage(message, new SendExtraInfo());
		WwMessage.Message msg = new WwMessage.Message();
		msg.contentType = 64;
		msg.content = MessageNano.toByteArray(richMessage);

		Message sendMessage = Message.NewMessage();
		sendMessage.setInfo(msg);
		doSendMessageNet(conversationId, sendMessage, new ISendMessageCallback() {
			@Override
			public void onResult(int err, Conversation conversation, Message message) {
				WwLog.i(TAG, "sendChatApplyMessage2", "err", err);
				if (err == 0) {
					ToastUtil.showToast(WwUtil.getString(R.string.enterprise_appinfo_request_sent), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onProgress(Message message, long now, long total) {
			}
		});

		return true;
	}

    /**
     * 与chat apply相关的系统消息的文本
     *
     * @param type 类型，1090~1094
     * @return 系统消息的超链接文本
     */

    public SpannableStringBuilder getChatApplySystemInfoMessage(final Context context, final int type,
                                                                final long beAppliedVid) {
        // Builds the chat-apply system text for types 1090 to 1094 as start tag, linked content
        // and end tag; only the content part is clickable. 1090 and 1091 open the favorite contact
        // list, 1092 and 1093 the chat apply screen for a nonzero vid. Example: 1092 gives the
        // no-right text followed by the chat apply title as the link.
        String startTag = "";
        String endTag = "";
        String content = "";
        switch (type) {
            case 1090:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_Approved_start);
                endTag = WwUtil.getString(R.string.apply_chat_system_info_Approved_end);
                content = WwUtil.getString(R.string.contact_list_favorite_contact_entry);
                break;
            case 1091:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_Notify);
                content = WwUtil.getString(R.string.contact_list_favorite_contact_entry);
                break;
            case 1092:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_no_right);
                content = WwUtil.getString(R.string.chat_apply_title);
                break;
            case 1093:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_room_expired);
                content = WwUtil.getString(R.string.chat_apply_title);
                break;
            case 1094:
                startTag = WwUtil.getString(R.string.apply_chat_system_info_wait_for_approve);
                break;
            default:
                break;
        }
        SpannableStringBuilder spanableStr = new SpannableStringBuilder(startTag).append(content).append(endTag);
        spanableStr.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                if (context != null && context instanceof Activity) {
                    switch (type) {
                        case 1090:
                        case 1091:
                            ProfileSettings currentSetting = Application.getInstance().GetProfileManager().GetCurrentProfile()
                                    .getSettings();
                            // Settings are refreshed from the server when the applied user is not
                            // yet a favorite, so the list can show them.
                            if (beAppliedVid != 0L && !currentSetting.isContactFavorite(beAppliedVid)) {
                                currentSetting.UpdateFromServer();
                            }
                            WwUtil.startActivitySafely(FavoriteContactListActivity.createIntent(context));
                            break;
                        case 1092:
                        case 1093:
                            WwLog.i(TAG, "apply chat, vid:" + beAppliedVid);
                            if (beAppliedVid != 0L) {
                                WwUtil.startActivitySafely(
                                        ChatApplyActivity.createIntent(context, beAppliedVid, false));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(WwUtil.getColor(R.color.config_color_link));
                ds.setUnderlineText(false);
            }

        }, startTag.length(), startTag.length() + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableStr;
    }

    /**
     * 发送阅后即焚消息
     */
    public boolean sendReadBurnMessage(long conversationID, CharSequence plainText, String[] imageFilePaths,
                                       ISendMessageCallback callback) {
        // When any image path is given, only images are sent, as non-HD parts of type 1, and
        // plainText is not used; otherwise the text becomes a single type 0 part. The parts are
        // wrapped as content type 202.
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationID);
        if (conversationItem == null) {
            return false;
        }
        ArrayList<WwRichmessage.Message> milist = new ArrayList<WwRichmessage.Message>();

        //图片
        if (imageFilePaths != null && imageFilePaths.length > 0) {
            WwRichmessage.FileMessage rfilemsg;
            WwRichmessage.Message rmsg;
            Point imgSize;
            for (String f : imageFilePaths) {
                imgSize = ImageUtils.getBitmapSize(f);
                rfilemsg = buildFileMessage(f, imgSize.x, imgSize.y, 0, false);
                if (rfilemsg != null) {
                    rmsg = new WwRichmessage.Message();
                    rmsg.contentType = 1;
                    rmsg.data = MessageNano.toByteArray(rfilemsg);
                    milist.add(rmsg);
                }
            }

        } else {
            //文字
            WwRichmessage.TextMessage rtextmsg = new WwRichmessage.TextMessage();
            rtextmsg.content = plainText.toString().getBytes();
            WwRichmessage.Message rmsg = new WwRichmessage.Message();
            rmsg.contentType = 0;
            rmsg.data = MessageNano.toByteArray(rtextmsg);
            milist.add(rmsg);
        }

        WwRichmessage.BurnMessage burnmsg = new WwRichmessage.BurnMessage();
        burnmsg.messages = new WwRichmessage.Message[milist.size()];
        burnmsg.messages = milist.toArray(burnmsg.messages);

        Message message = Message.NewMessage();
        WwMessage.Message msg = new WwMessage.Message();
        msg.contentType = 202;
        msg.content = MessageNano.toByteArray(burnmsg);
        message.setInfo(msg);

        SendExtraInfo sei = new SendExtraInfo();
        sendMessage(conversationItem.getConversation(), message, sei, callback);
        return true;
    }

    public static void addSendMessageDelegate(int messageType, ISendMessageDelegate delegate) {
        try {
            // Creates the list for a type on first use and ignores a delegate already registered
            // for that type.
            List<MessageManager.ISendMessageDelegate> mm = sendMessageDelegate.get(messageType);
            if (mm == null) {
                mm = new ArrayList<MessageManager.ISendMessageDelegate>();
                sendMessageDelegate.put(messageType, mm);
            }
            if (!mm.contains(delegate)) {
                mm.add(delegate);
            }
        } catch (Exception e) {
            android.util.Log.w(MessageManager.TAG, "addSendMessageDelegate err:", e);
        }
    }

    public static void removeSendMessageDelegate(int messageType, ISendMessageDelegate delegate) {
        try {
            // Removes the delegate from one type's list only.
            List<MessageManager.ISendMessageDelegate> mm = sendMessageDelegate.get(messageType);
            if (mm != null) {
                mm.remove(delegate);
            }
        } catch (Exception e) {
            android.util.Log.w(MessageManager.TAG, "removeSendMessageDelegate err:", e);
        }
    }

    public static void removeSendMessageDelegate(ISendMessageDelegate delegate) {
        // Removes the delegate from every type it was registered for.
        int len = sendMessageDelegate.size();
        for (int i = 0; i < len; i++) {
            List<MessageManager.ISendMessageDelegate> mm = sendMessageDelegate.valueAt(i);
            if (mm != null) {
                mm.remove(delegate);
            }
        }
    }

    /**
     * 添加不支持的类型
     *
     */
    public void addUnsupportedMessage(MessageID messgID, Object obj) {
        // Null ids or objects are not stored.
        if (mUnsupportMessgPool == null) {
            mUnsupportMessgPool = new HashMap<MessageID, Object>();
        }
        if (messgID != null && obj != null) {
            mUnsupportMessgPool.put(messgID, obj);
        }
    }

    /**
     * 构建会议消息
     */
    private RTXReplaceProtocol.WWMeetingMsg buildMeetingMessage(RTXReplaceProtocol.MeetingInfo meetingInfo) {
        // Sets extType 101 and puts the meeting info into the card extension; the result is never
        // null.
        RTXReplaceProtocol.WWMeetingMsg msg = new RTXReplaceProtocol.WWMeetingMsg();
        msg.extType = 101;
        try {

            RTXReplaceProtocol.WWMeetingCardMsg cardMsg = new RTXReplaceProtocol.WWMeetingCardMsg();
            cardMsg.info = meetingInfo;
            msg.setExtension(RTXReplaceProtocol.card, cardMsg);
        } catch (Exception e) {
            WwLog.w("WwLog", "buildMeetingMessage:", e);
        }
        return msg;
    }

    public boolean sendMeetingMessage(Context context, long conversationID, RTXReplaceProtocol.MeetingInfo meetingInfo) {
        // 87 is the default meeting message type.
        return sendMeetingMessage(context, 87, conversationID, meetingInfo);
    }

    /**
     * 发送会议消息
     *
     * @param msgType 消息类型
     */
    public boolean sendMeetingMessage(Context context, int msgType, long conversationID,
                                      final RTXReplaceProtocol.MeetingInfo meetingInfo) {
        RTXReplaceProtocol.WWMeetingMsg wwMeetingMsg = buildMeetingMessage(meetingInfo);
        if (wwMeetingMsg == null)
            return false;

        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(conversationID);
        if (conversationItem == null) {
            return false;
        }

        WwMessage.Message message = new WwMessage.Message();
        message.contentType = msgType;
        message.content = MessageNano.toByteArray(wwMeetingMsg);

        Message msg = Message.NewMessage();
        msg.setInfo(message);

        // Goes through the Context send path, so delegate checks and appointment handling apply.
        sendMessage(context, conversationItem.getConversation(), msg, null, new ISendMessageCallback() {

            @Override
            public void onResult(int errorCode, Conversation conversation, Message message) {
                if (errorCode == 0) {
                    SS.addCommonRecordPbByVid(79505324, "invite_resend", 1);
                }
            }

            @Override
            public void onProgress(Message message, long completeCount, long totalCount) {
            }
        });
        return true;
    }

    private final void clearSendingCache() {
        // Only the grouped messages are dropped; callbacks stay in mSendingCallbacks.
        if (mSendingCache != null) {
            mSendingCache.clear();
        }
    }

    /**
     * 添加消息到正在发送的列表
     */
    private final void addSendingCache(Context context, Conversation conversation, Message message,
                                       ISendMessageCallback messageCallback) {
        // Queues a message for its conversation and restarts the 100 ms flush timer, so a burst
        // goes out as one batch: messages queued at 0, 40 and 90 ms flush together at about 190
        // ms. The callback is stored weakly under the message's local id.
        if (conversation == null || message == null) {
            WwLog.w(TAG, "addSendingCache error");
            return;
        }
        // 将会话添加到正在发送的会话列表
        if (mSendingCache == null) {
            mSendingCache = new HashMap<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>>();
        }

        if (mSendingCallbacks == null) {
            mSendingCallbacks = new HashMap<MessageID, WeakReference<ISendMessageCallback>>();
        }

        // 添加待发送的消息数据
        ConversationID conversationID = new ConversationID(conversation);
        MutablePair<Conversation, List<Message>> mutablePair = mSendingCache.get(conversationID);
        if (mutablePair == null) {
            mutablePair = new MutablePair<Conversation, List<Message>>(conversation, new ArrayList<Message>());
            mSendingCache.put(conversationID, mutablePair);
        }
        mutablePair.second.add(message);

        // Removing the pending flush before posting a new one is what restarts the timer.
        mHandler.removeMessages(MsgCode.MSG_CODE_SEND_DELAY);
        android.os.Message msg = mHandler.obtainMessage();
        msg.what = MsgCode.MSG_CODE_SEND_DELAY;
        msg.obj = new WeakReference<Context>(context);
        mHandler.sendMessageDelayed(msg, SERIAL_SEND_DELAY);

        MessageID mid = new MessageID(message.getInfo().id, 0L);
        WeakReference<ISendMessageCallback> wreference = new WeakReference<ISendMessageCallback>(messageCallback);
        mSendingCallbacks.put(mid, wreference);
    }

    /**
     * 按照对话的顺序发送消息
     */
    private static void sendMessageSerial(Context context, Conversation conversation, Message message,
                                          ISendMessageCallback callback) {
        // Serial sends only queue here; the real send happens in handleSerialSend on the main
        // thread.
        WwLog.v(TAG, "sendMessageSerial conversation",
                ConversationID.getTemp(conversation), "message",
                MessageID.getMessageID(message));
        getInstance().addSendingCache(context, conversation, message, callback);
    }

    /**
     * 发送消息，必要时先对该消息进行检测
     *
     * @param conversation     会话信息
     * @param message          消息信息
     * @param callback         消息发送结果回调
     */
    public static void sendMessage(
            Context context,
            Conversation conversation,
            Message message,
            SendExtraInfo sendExtraInfo,
            final ISendMessageCallback callback) {
        // Central Context send path. Without a profile the serial queue is dropped and nothing is
        // sent.
        final boolean isProfileExist = MK.service(IAccount.class).isProfileExist();
        if (!isProfileExist) {
            WwLog.i(TAG, "sendMessage", "isProfileExist false");
            getInstance().clearSendingCache();
            return;
        }

        if (sendExtraInfo != null && message != null) {
            WwLog.v(TAG, "sendMessage mMessageSourceType",
                    sendExtraInfo.mMessageSourceType, "MessageID",
                    MessageItem.getMessageID(message));
            // The source type from the extra info is set on the message before any routing.
            message.SetSourceType(sendExtraInfo.mMessageSourceType);
        }

        // Debug switch that forces flag bits 0x20002 onto outgoing messages.
        if (message != null && MessageManagerDebug.sDebugForceReadState != null
                && MessageManagerDebug.sDebugForceReadState) {
            WwMessage.Message imMessage = message.getInfo();
            if (imMessage != null) {
                // 调试时强制设置已读标志
                imMessage.flag |= 0x20002;
                message.setInfo(imMessage);
            }
        }

        // 替换带预约信息的消息
        Message appointMessage = null;
        // Unless the extra info already marks an appointment message, replaceAppointMessage folds
        // an appointment extension into the text, and that copy is sent instead.
        if (sendExtraInfo != null && !sendExtraInfo.isIsAppointMsg()) {
            Message replacedMessage = replaceAppointMessage(message);
            if (replacedMessage != null) {
                appointMessage = replacedMessage;
            }
        }

        // Serial sends skip the delegate check here; it runs for the whole batch in
        // handleSerialSend.
        if (sendExtraInfo != null && sendExtraInfo.isSerialSend()) {
            Message sendMessage = appointMessage;
            if (sendMessage == null) {
                sendMessage = message;
            }
            sendMessageSerial(context, conversation, sendMessage, callback);
            return;
        }
        // Delegate checks run unless MessageForwardHelper has already checked or the extra info
        // says no check is needed.
        if (!MessageForwardHelper.getInstance().hasChecked() && (sendExtraInfo == null || sendExtraInfo.isNeedChedk())) {
            Message sendMessage = appointMessage;
            if (sendMessage == null) {
                sendMessage = message;
            }
            checkSendMessage(context, conversation, sendMessage, sendExtraInfo,
                    new ICheckSendMessageCallback() {

                        @Override
                        public void onCheckSendMessage(int errorCode, CheckSendMessageResult checkResult) {
                            if (errorCode != 0) {
                                if (callback != null) {
                                    callback.onResult(errorCode, conversation, message);
                                }
                                return;
                            }

                            // The destination conversation and first message are taken from the
                            // check result.
                            MessageManager.doSendMessage(context, checkResult.getDestConvsation(),
                                    WwUtil.getFirstOne(checkResult.getMessageList()), callback);

                        }
                    });
        } else {

            Message sendMessage = appointMessage;
            if (sendMessage == null) {
                sendMessage = message;
            }
            doSendMessage(context, conversation, sendMessage, callback);
        }
    }


    //转发本地文件消息，如图片
    public static boolean forwardFileMessageByLocalPath(final Context context, User[] users, final List<String> localFileList, final SendExtraInfo sendExtraInfo, final ICommonConversationOperateCallback callback) {
        // Creates or gets the conversation, caches it and sends each local file with
        // bDeleteAfterSend false; attached text is taken off the extra info and sent once after
        // the files.
        com.tencent.wework.common.utils.Log.d(TAG, "forwardFileMessageByLocalPath()", WwUtil.getSize(users), WwUtil.getSize(localFileList));
        if (WwUtil.isEmpty(users) || WwUtil.isEmpty(localFileList)) {
            return false;
        }
        ConversationEngine.getInstance().createConversation(users, new ICommonConversationOperateCallback() {

            @Override
            public void onResult(int errorCode, Conversation _conversation, String errMsg) {
                com.tencent.wework.common.utils.Log.w(MessageManager.TAG, "forwardFileMessageByLocalPath() users create conv erro:", errorCode);

                if ((0 == errorCode || 6 == errorCode) && _conversation != null && _conversation.getInfo() != null) {
                    final Conversation[] nowConversation = new Conversation[]{_conversation};
                    ConversationEngine.getInstance().updateConversationCache(nowConversation);
                    RichMessage richMessage = sendExtraInfo.getRichMessage();
                    sendExtraInfo.setRichMessage(null);

                    for (String imagePath : localFileList) {
                        MessageManager.getInstance().sendFileMessage(context, nowConversation[0].getInfo().id, imagePath, false, sendExtraInfo);
                    }
                    if (richMessage != null) {
                        sendTextualMessage(nowConversation[0].getInfo().id, richMessage, sendExtraInfo, null);
                    }

                } else {
                    ToastUtil.showLongToastAtMainThread(TextUtils.isEmpty(errMsg) ?
                            WwUtil.getString(R.string.common_create_failed) : errMsg);
                }

                if (callback != null) {
                    callback.onResult(errorCode, _conversation, errMsg);
                }
            }
        });
        return true;
    }

    /**
     * 检测发送消息
     *
     * @param callback 检测结果回调
     */
    public static void checkSendMessage(final Context context,
                                        Conversation conversation,
                                        Message message,
                                        final SendExtraInfo sendExtraInfo,
                                        final ICheckSendMessageCallback callback) {
        // Null input reports 1 with an empty result; otherwise a single-conversation map is
        // checked with an empty user list.
        if (conversation == null || message == null) {
            callback.onCheckSendMessage(1, new CheckSendMessageResult());
            return;
        }

        Map<ConversationID, MutablePair<Conversation, List<Message>>> conversationMap = WwUtil.toMap(new ConversationID(conversation), new MutablePair<Conversation, List<Message>>(conversation, WwUtil.toList(message)));

        ArrayList<User> purposeUserList = new ArrayList<User>();

        checkSendMessage(context, purposeUserList, conversationMap, sendExtraInfo, callback);
    }


    /**
     * 执行发送消息
     */
    public static void doSendMessage(final Context context,
                                     final Conversation conversation,
                                     final Message message,
                                     final ISendMessageCallback callback) {
        // Converts the message, sends it and screens it for sensitive words before the network
        // step: a hit cancels with 1 and inserts the notice 500 ms later, otherwise the native
        // error code is passed back unchanged.
        final boolean isProfileExist = MK.service(IAccount.class).isProfileExist();
        if (!isProfileExist || conversation == null || message == null) {
            WwLog.i(TAG, "doSendMessage isProfileExist false");
            return;
        }

        WwLog.i(TAG, "doSendMessage ConversationID", ConversationID.getTemp(conversation),
                "MessageID", MessageItem.getMessageID(message),
                "type", MessageItem.getMessageType(message), "flag", Integer.toHexString(MessageItem.getFlag(message)));
        MessageConvertUtil.convertMessage(message, conversation).subscribe((Action1<Message>) messageResult -> {
                getConversationService().SendMessage(
                        conversation, messageResult,
                        new ILocalSendMessageCallback() {

                            @Override
                            public void onProgress(
                                    Message message,
                                    long completeCount,
                                    long totalCount) {
                                if (callback != null) {
                                    callback.onProgress(message, completeCount, totalCount);
                                }
                            }

                            @Override
                            public void onBeforeNet(final int errorCode, final Conversation sendingConversation, Message sendingMessage, final CommonNativeCallback nativeCallback) {
                                WwLog.i(TAG, "onBeforeNet, errorCode: " + errorCode + ", message: " + message);

                                // 敏感词检测
                                getConversationService().CheckMessageMatchSensitiveWords(message.getInfo(), new ICommonBooleanCallback() {
                                    @Override
                                    public void onResult(boolean needToInterpt) {
                                        WwLog.i(TAG, "checkMessageMatchSensitiveWords : ", needToInterpt, " callback null ? ", nativeCallback == null);
                                        if (needToInterpt) {
                                            // 命中敏感词，回调错误码1，并在本地插入敏感词提示消息
                                            nativeCallback.callBack(1, null);
                                            Threads.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getConversationService().addLocalMessage(conversation, getSensitiveControlMessage());
                                                }
                                            }, 500);
                                        } else {
                                            nativeCallback.callBack(errorCode, null);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onResult(final int errorCode,
                                                 final Conversation conversation,
                                                 final Message message) {
                                WwLog.i(TAG, "doSendMessage()->onResult:", errorCode,
                                        "ConversationID", ConversationID.getTemp(conversation),
                                        "Message");
                                //强制拉取消息详细内容
                                if (message != null) {
                                    try {
                                        message.requestInfo();
                                    } catch (Throwable e) {
                                    }
                                }

                                // Group ban errors 27 and 28 show a toast; on this path the
                                // wording does not depend on multi-admin support.
                                switch (errorCode) {
                                    case 27:
                                        ToastUtil.showLongToastAtMainThread(R.string.group_mgr_send_message_failed_for_forbidden_all);
                                        break;
                                    case 28:
                                        ToastUtil.showLongToastAtMainThread(R.string.group_mgr_send_message_failed_for_forbidden_person);
                                        break;
                                }

                                if (callback != null) {
                                    callback.onResult(errorCode, conversation, message);
                                }

                                // Sends to this one remote conversation id are also counted in
                                // statistics.
                                if (conversation != null && conversation.getInfo() != null
                                        && conversation.getInfo().remoteId == 1688850522843493L) {
                                    SS.addCommonRecordCount(SS.EmCountReportItem.KEFUMSG_VID, 1);// 统计客服消息条数
                                }
                            }
                        });
        });
    }

    /**
     * Works on a deep copy made by serializing and parsing the info, so the caller's message is
     * untouched. When the copy has an appointment extension, the extension is removed and a text
     * part with the appointment time is put first in the rich content. Null when there is no
     * appointment or the content cannot be rebuilt.
     */
    public static Message replaceAppointMessage(Message message) {
        if (message == null)
            return null;
        Message appointMessage = null;
        WwMessage.Message msg = null;
        try {
            msg = WwMessage.Message.parseFrom(WwMessage.Message
                    .toByteArray(message.getInfo()).clone());
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        if (msg != null && msg.extraContent != null
                && msg.extraContent
                .hasExtension(WwMessage.makeAppointment)) {
            WwMessage.ExtraMakeAppointmentMsg extraMakeAppointmentMsg = msg.extraContent
                    .getExtension(WwMessage.makeAppointment);
            msg.extraContent.setExtension(
                    WwMessage.makeAppointment, null);
            if (extraMakeAppointmentMsg != null) {
                String contentTitle = CalendarUtil.Companion.getAppointmentTimeInfo(extraMakeAppointmentMsg.time);
                try {
                    if (msg.content != null) {
                        RichMessage richMessage = RichMessage.parseFrom(msg.content);
                        if (richMessage != null) {
                            WwRichmessage.Message textBodyMessage = new WwRichmessage.Message();
                            textBodyMessage.contentType = 0;
                            WwRichmessage.TextMessage textBody = new WwRichmessage.TextMessage();
                            textBody.content = com.tencent.android.support.util.StringUtil.utf8Bytes(contentTitle);
                            textBodyMessage.data = MessageNano.toByteArray(textBody);
                            List<WwRichmessage.Message> msgs = WwUtil.toList(richMessage.messages);
                            msgs.add(0, textBodyMessage);
                            richMessage.messages = new WwRichmessage.Message[msgs.size()];
                            richMessage.messages = msgs.toArray(richMessage.messages);
                            msg.content = MessageNano.toByteArray(richMessage);
                            appointMessage = Message.NewMessage();
                            appointMessage.setInfo(msg);
                            WwLog.i(TAG,"generateExtraQuoteMessage()-->clickSetTopMessage():",StringUtil.getStringFromUTF8ByteString(msg.content));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return appointMessage;
    }

    /**
     * Event ids for the topics below; dispatch calls in this class write the same values as
     * literals, e.g. 100 with topic_message_list_update.
     */
    public static class EventCode {
        public static final int EVENT_CODE_MESSAGE_LIST_ADD_MESSAGE = 113;
        public static final int EVENT_CODE_MESSAGE_LIST_BACK_CONVERSATION = 114;
        public static final int EVENT_CODE_MESSAGE_LIST_BACK_FRAMEWORK = 115;
        public static final int EVENT_CODE_MESSAGE_LIST_CLOCK_CHANGED = 109;
        public static final int EVENT_CODE_MESSAGE_LIST_FILE_UPLOAD = 108;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_ATTACH_RECEIPT = 111;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_FORWARD = 107;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_RECEIPTED = 106;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_REVOKED = 104;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_REVOKED_TIPS = 105;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_REVOKE_END = 103;
        public static final int EVENT_CODE_MESSAGE_LIST_MESSAGE_REVOKE_START = 102;
        public static final int EVENT_CODE_MESSAGE_LIST_RESEND = 110;
        public static final int EVENT_CODE_MESSAGE_LIST_SEND_TEXT_MESSAGE_WITH_RECEIPTION_ENTRY = 112;
        public static final int EVENT_CODE_MESSAGE_LIST_UPDATE = 100;
        public static final int EVENT_CODE_MESSAGE_LIST_VIDEO_UPLOAD = 101;
        public static final int EVENT_CODE_MESSAGE_SCROLL_TO_BOTTOM = 117;
        public static final int EVENT_CODE_MESSAGE_UPDATE = 116;
    }

    /**
     * Topic names matching the literals used in the dispatch calls above.
     */
    public static class EventTopic {
        public static final String TOPIC_MESSAGE_LIST_CLOCK_CHANGED = "topic_message_list_clock_changed";
        public static final String TOPIC_MESSAGE_LIST_FILE_UPLOAD = "topic_message_list_file_upload";
        public static final String TOPIC_MESSAGE_LIST_MESSAGE_FORWARD = "topic_message_list_message_forward";
        public static final String TOPIC_MESSAGE_LIST_MESSAGE_RECEIPTED = "topic_message_list_message_receipted";
        public static final String TOPIC_MESSAGE_LIST_MESSAGE_REVOKE = "topic_message_list_message_revoke";
        public static final String TOPIC_MESSAGE_LIST_UPDATE = "topic_message_list_update";
        public static final String TOPIC_MESSAGE_LIST_VIDEO_UPLOAD = "topic_message_list_video_upload";
    }

    /**
     * Same key that forwardMessage reads from the saved-data bundle.
     */
    public interface ExtraKey {
        String EXTRA_KEY_SELECT_SUB_INDEX = "select_extra_key_select_sub_index";
    }

    /**
     * Progress snapshot of one upload; cached per message and also sent as event data with event
     * 108.
     */
    public static class FileUploadInfo {
        private long mNow = 0;
        /**
         * The total defaults to 1, so a default snapshot's fraction is 0 rather than a division by
         * zero.
         */
        private long mTotal = 1;
        private float mMockProgress = 0;

        public long getMessageId() {
            return mMessageId;
        }

        public void setMessageId(long messageId) {
            this.mMessageId = messageId;
        }

        public long getNow() {
            return mNow;
        }

        public void setNow(long now) {
            this.mNow = now;
        }

        public long getTotal() {
            return mTotal;
        }

        public void setTotal(long total) {
            this.mTotal = total;
        }

        public FileUploadInfo(long now, long total, long messageId) {
            super();
            this.mNow = now;
            this.mTotal = total;
            this.mMessageId = messageId;
        }

        private long mMessageId = 0;

        public float getMockProgress() {
            return mMockProgress;
        }

        public void setMockProgress(float mockProgress) {
            this.mMockProgress = mockProgress;
        }

        @Override
        public String toString() {
            return StringUtil.formatArguments(mMessageId, mNow, mTotal, mMockProgress);
        }

    }

    /**
     * Options that travel with a send: receipt, anonymous and clock flags, rich text sent after
     * the main message, serial sending, source type and forward flags. One instance is reused
     * across the sends of a forward, and later steps change it through setSerialSend,
     * setNeedAddNativeTag and setRichMessage(null).
     */
    public static class SendExtraInfo {
        /**
         * -1 means no clock; getTextualMessage acts only on positive values.
         */
        private long mTimestamp = -1;
        private boolean mHasReceiption = false;
        private boolean mIsAnonymousMsg = false;

        private boolean isOrigin = true; // 是否为原创消息
        /**
         * -1 means unknown; sendMessage(Context, ...) copies it onto the message.
         */
        public int mMessageSourceType = -1; // 消息来源

        private boolean mNeedChedk = true; // 是否需要检查

        public boolean isForwardFromSaas = false; // 是否从saas转发

        /**
         * When true, sendMessage tags self-sent messages as native sends; forwards and merged
         * forwards set it to false.
         */
        public boolean mNeedAddNativeTag = true;
        /**
         * Text to send after the main message; sendImageMessage and doSendContent read the field
         * directly.
         */
        private WwRichmessage.RichMessage mRichMessage;
        private boolean mIsSerialSend; // 是否串行发送
        private boolean mNeedFinishContext;

        public String emojiFilePath = ""; // 表情包的本地路径
        public String emojiOriginalUrl = "";

        public SendExtraInfo() {
            super();
        }

        public SendExtraInfo(WwRichmessage.RichMessage richMessage) {
            super();
            setRichMessage(richMessage);
        }

        public boolean isNeedChedk() {
            return mNeedChedk;
        }

        public void setMessageSourceType(Intent intent, String key) {
            // -1 when the intent is null or the key is missing.
            if (intent == null) {
                this.mMessageSourceType = -1;
            } else {
                this.mMessageSourceType = intent.getIntExtra(key, -1);
            }
        }

        public long getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(long timestamp) {
            this.mTimestamp = timestamp;
        }

        public boolean hasReceiption() {
            return mHasReceiption;
        }

        public void setReceiption(boolean hasReceiption) {
            this.mHasReceiption = hasReceiption;
        }

        public boolean isAnonymousMsg() {
            return mIsAnonymousMsg;
        }

        public void setIsAnonymousMsg(boolean isAnonymousMsg) {
            this.mIsAnonymousMsg = isAnonymousMsg;
        }

        public WwRichmessage.RichMessage getRichMessage() {
            return mRichMessage;
        }

        public void setRichMessage(WwRichmessage.RichMessage richMessage) {
            // Non-null rich text turns serial sending on; setting null leaves the flag as it was.
            this.mRichMessage = richMessage;
            if (mRichMessage != null) {
                setSerialSend(true);
            }
        }

        private boolean mIsAppointMsg = false;

        public boolean isIsAppointMsg() {
            return mIsAppointMsg;
        }

        public void setIsAppointMsg(boolean mIsAppointMsg) {
            this.mIsAppointMsg = mIsAppointMsg;
        }

        public boolean isNeedFinishContext() {
            return mNeedFinishContext;
        }

        public void setNeedFinishContext(boolean needFinishContext) {
            this.mNeedFinishContext = needFinishContext;
        }

        public boolean isSerialSend() {
            return mIsSerialSend;
        }

        public void setSerialSend(boolean isSerialSend) {
            this.mIsSerialSend = isSerialSend;
        }

        @Override
        public String toString() {
            return StringUtil.formatArguments("mTimestamp", mTimestamp,
                                              "mHasReceiption", mHasReceiption,
                                              "mIsSerialSend", mIsSerialSend);
        }

        public boolean isOrigin() {
            return isOrigin;
        }

        public void setOrigin(boolean isOrigin) {
            this.isOrigin = isOrigin;
        }

        public boolean isNeedAddNativeTag() {
            return mNeedAddNativeTag;
        }

        public void setNeedAddNativeTag(boolean mNeedAddNativeTag) {
            this.mNeedAddNativeTag = mNeedAddNativeTag;
        }

    }

    /**
     * Prefix characters for edit-text marks and the common suffix closing each; they must match
     * the values built by getReceiptionMark, getAnonymousMark, getClockMark and
     * formatAtMessageForEdit.
     */
    public interface MessageEditSign {
        static final String MESSAGE_EDIT_ANONYMOUS_PREFIX = "\ufff2";
        static final String MESSAGE_EDIT_AT_PREFIX = "\ufff3";
        static final String MESSAGE_EDIT_CLOCK_PREFIX = "\ufff4";
        static final String MESSAGE_EDIT_IMAGE_PREFIX = "\ufff5";
        static final String MESSAGE_EDIT_RECEIPTION_PREFIX = "\ufff1";
        static final String MESSAGE_EDIT_SUFFIX = "\ufff0";
    }

    public interface MsgCode {
        /**
         * The only handler message code; handleMessage ignores all others.
         */
        public static final int MSG_CODE_SEND_DELAY = 100;
    }

    public static boolean forwardMessageSingle(Activity activity, Intent origin, IMsgItem message, boolean isNeedFinishContext, int loaderType) {
        // The boolean is passed on as the merge flag and loaderType as the forward type, so 1
        // forwards to each target separately.
        List<MessageItem> list = null;
        if (message != null) {
            list = new ArrayList<MessageItem>();
            list.add(MessageItem.safeCast(message));
        }
        return forwardMessage(activity, origin, list, isNeedFinishContext, loaderType);
    }

    public static Message fillConversationIdRealMessage(long realConversationId, Message msg) {
        // Writes the conversation id into the message info and returns the same message; null
        // input passes through.
        if (msg != null && msg.getInfo() != null) {
            WwMessage.Message info = msg.getInfo();
            info.conversationId = realConversationId;
            msg.setInfo(info);
        }
        return msg;
    }

    public static WwRichmessage.FileMessage buildQyDiskFileMessage(String fileId, String extraInfo, String fileName, long fileSize) {
        // Null for an empty file id; the extra info string goes into extra.
        if(StringUtil.isNullOrEmpty(fileId)) {
            return null;
        }
        WwRichmessage.FileMessage retMsg = new WwRichmessage.FileMessage();
        retMsg.fileId = StringUtil.getUTF8CharsFromString(fileId);
        retMsg.fileName = StringUtil.getUTF8Bytes(fileName);
        retMsg.extra = StringUtil.getUTF8Bytes(extraInfo);
        retMsg.size = fileSize;
        return retMsg;
    }

    public static WwRichmessage.FileMessage buildQyDiskFileMessage(String fileId, String extraInfo, String fileName, long fileSize, byte[] aesKey) {
        if(StringUtil.isNullOrEmpty(fileId)) {
            return null;
        }
        WwRichmessage.FileMessage retMsg = new WwRichmessage.FileMessage();
        retMsg.fileId = StringUtil.getUTF8CharsFromString(fileId);
        retMsg.fileName = StringUtil.getUTF8Bytes(fileName);
        retMsg.extra = StringUtil.getUTF8Bytes(extraInfo);
        retMsg.size = fileSize;
        // A 16-byte key is Base64-encoded with flag 2 (Base64.NO_WRAP); keys of any other length
        // are stored raw.
        retMsg.aesKey = aesKey.length != 16 ? aesKey : Base64.encode(aesKey, 2);
        return retMsg;
    }

    // Maps a message type to the type used when forwarding it; other types pass through unchanged.
    private int TransformToForwardType(int forwardType) {
        // Cards, news and text cards (31, 33, 35, 38) become links (13); card text, API rich text,
        // chat applications, meeting appointments and 64 become text (0); 45 becomes type 2.
        switch (forwardType) {
            case 31:
            case 33:
            case 35:
            case 38:
                return 13;

            case 32:
            case 37:
            case 63:
            case 533:
                return 0;

            case 45:
                return 2;

            case 64:
                return 0;

            default:
                return forwardType;
        }
    }

    public void burnMessages(final long conversationId, final IBurnMessagesCallback callback) {
    }

    /**
     * Throws the throwable as it is, unchecked, from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow$(Throwable t) throws E {
        // Declared to return RuntimeException so callers can write throw rethrow$(t); the
        // unchecked cast lets a checked throwable pass without a throws clause, and the method
        // never returns normally.
        throw (E) t;
    }
}
