/*
 * Process-wide holder for the messages chosen for forwarding, plus a short-lived "checked" flag.
 * Callers fill the selection through setForwardMessage or addForwardMessage. check() then maps
 * each target conversation, plus one temporary conversation for direct users, to its own list of
 * the original messages and hands the map to MessageManager.checkSendMessage. reset() empties the
 * selection at once, but clears the checked flag only after a 2000 ms delay, through a Handler on
 * the main looper that calls back into handleMessage.
 */
package com.tencent.wework.msg.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageForwardHelper implements Handler.Callback {
    private static final String TAG = MessageForwardHelper.class.getSimpleName();
    /**
     * The current selection: setForwardMessage replaces it, addForwardMessage appends to it, and
     * reset empties it.
     */
    private List<MessageItem> mSelectedMessageItemList = new ArrayList<>();

    private MessageForwardHelper() {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * The holder class is initialised on first use, so the single instance and its main-looper
     * Handler are built the first time this runs.
     */
    public static MessageForwardHelper getInstance() {
        return MessageForwardHelperHolder.Instance;
    }

    static class MessageForwardHelperHolder {
        private static MessageForwardHelper Instance = new MessageForwardHelper();
    }

    /**
     * Appends without clearing or dropping duplicates, and a null collection is ignored. Null
     * elements inside the collection are kept, and getForwardMessageList later skips them.
     */
    public void addForwardMessage(Collection<MessageItem> messageItems) {
        if (messageItems == null) {
            return;
        }
        mSelectedMessageItemList.addAll(messageItems);
    }

    /**
     * Converts with MessageItem.safeCast; if the cast yields null, the single-item setter ignores
     * it and the previous selection stays.
     */
    public static void setForwardMessage(IMsgItem msgItem) {
        getInstance().setForwardMessage(MessageItem.safeCast(msgItem));
    }

    /**
     * Replaces the whole selection with this one item; null leaves the selection as it was.
     */
    public void setForwardMessage(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        mSelectedMessageItemList.clear();
        mSelectedMessageItemList.add(messageItem);
    }

    /**
     * Returns a copy, so changing the result does not touch the selection.
     */
    public List<MessageItem> getForwardMessageItemList(){
        return new ArrayList<MessageItem>(mSelectedMessageItemList);
    }

    public void setForwardMessage(CollectionEntity collectionEntity) {
        if (collectionEntity == null) {
            return;
        }

        setForwardMessage(collectionEntity.getForwardMessageItem());
    }

    /**
     * With nothing selected, it returns a new empty MessageItem instead of null.
     */
    public MessageItem getForwardMessage() {
        if (mSelectedMessageItemList.size() > 0) {
            return mSelectedMessageItemList.get(0);
        } else {
            return new MessageItem();
        }
    }

    /**
     * Builds a new list on each call and skips null entries. This gives each conversation in
     * check() its own independent list of original messages.
     */
    public List<Message> getForwardMessageList() {
        List<Message> messageList = new ArrayList<>();
        for (MessageItem item : mSelectedMessageItemList) {
            if (item != null) {
                messageList.add(item.getOriginalMessage());
            }
        }
        return messageList;
    }

    /**
     * The selection is cleared now, but hasChecked() keeps returning true for about 2000 ms.
     */
    public void reset() {
        clearForwardMessage();
        setUnChecked();
    }

    private void clearForwardMessage() {
        mSelectedMessageItemList.clear();
    }

    /**
     * 转发消息要保证是原始消息
     *
     * @param context
     * @param userList
     * @param conversationList
     * @param callback
     */
    public void check(Context context, Collection<User> userList, Collection<Conversation> conversationList, boolean isSameLanguage,
                      IMessageManagerDefine.ICheckSendMessageCallback callback) {

        // Only a null conversation list combined with no users takes this path. It reports code 0
        // with an empty result and leaves mHasChecked untouched. An empty but non-null
        // conversation list still goes on to the send check.
        if (conversationList == null && WwUtil.isEmpty(userList)) {
            if (callback != null) {
                callback.onCheckSendMessage(0, new IMessageManagerDefine.CheckSendMessageResult());
            }
            return;
        }

        Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> conversationMessagesMap = new HashMap<>();
        if (conversationList != null) {
            for (Conversation conversation : conversationList) {
                //原始消息转发，不能传化后的消息
                conversationMessagesMap.put(new ConversationItem.ConversationID(conversation),
                        new MutablePair<>(conversation, getForwardMessageList()));
            }
        }

        if (!WwUtil.isEmpty(userList)) {
            // Direct users share one temporary conversation whose create time is set in seconds,
            // so it is added to the map as a single extra entry.
            final Conversation conversation = Conversation.getTemp();
            WwConversation.Conversation info = new WwConversation.Conversation();
            info.createTime = System.currentTimeMillis() / 1000;
            conversation.setInfo(info);
            if (conversation.getInfo() != null){
                conversationMessagesMap.put(new ConversationItem.ConversationID(conversation),
                        new MutablePair<>(conversation, getForwardMessageList()));
            }
        }

        // Set before the manager call, so it is already true whatever the callback later reports.
        mHasChecked = true;
        MessageManager.checkSendMessage(context, userList, conversationMessagesMap, new MessageManager.SendExtraInfo(), callback);
    }

    private boolean mHasChecked;

    public boolean hasChecked() {
        return mHasChecked;
    }

    /**
     * Removing every pending message first means repeated resets restart the 2000 ms wait. Only
     * the last one's delayed message clears mHasChecked, on the main thread.
     */
    private void setUnChecked() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_SET_UNCHECKED, 2000);
    }

    private Handler mHandler;

    interface MsgCode {
        int MSG_CODE_SET_UNCHECKED = 100;
    }

    /**
     * Any other message code returns false, leaving it to other handling.
     */
    @Override
    public boolean handleMessage(android.os.Message message) {
        boolean handled = false;
        switch (message.what) {
            case MsgCode.MSG_CODE_SET_UNCHECKED: {
                mHasChecked = false;
                handled = true;
            }
        }
        return handled;
    }
}
