/*
 * Defines the outcome of a send pre-check, an error text plus the messages to send grouped by
 * target conversation, and the callback that delivers that outcome with an error code.
 */
package com.tencent.wework.msg.model;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.model.MutablePair;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IMessageManagerDefine {
    static class CheckSendMessageResult {
        /**
         * 错误提示
         */
        private String mErrorText;
        /**
         * 按目标会话保存的消息列表
         */
        private Map<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>> mDataSet = new HashMap<ConversationItem.ConversationID, MutablePair<Conversation, List<Message>>>();

        public String getErrorText() {
            return StringUtil.toString(mErrorText);
        }

        public void setErrorText(String mErrorText) {
            this.mErrorText = mErrorText;
        }

        public Conversation getDestConvsation() {
            // HashMap order is unspecified, so with more than one target the pair used here is
            // whichever WwUtil.getFirstOne takes from the values, not necessarily the first one
            // added.
            MutablePair<Conversation, List<Message>> result = WwUtil.getFirstOne(mDataSet.values());
            return result == null ? null : result.first;
        }

        public List<Message> getMessageList() {
            MutablePair<Conversation, List<Message>> result = WwUtil.getFirstOne(mDataSet.values());
            // With no data this returns a new empty ArrayList; otherwise it returns a read-only
            // view over the stored list.
            return result == null ? new ArrayList<Message>() : Collections.unmodifiableList(result.second);
        }

        public void setData(final Conversation dest, final List<Message> messageList) {
            // The key is a ConversationID built from dest, so a later call for an equal ID
            // replaces the earlier pair.
            mDataSet.put(new ConversationItem.ConversationID(dest), new MutablePair<Conversation, List<Message>>(dest, messageList));
        }

        public Collection<MutablePair<Conversation, List<Message>>> getData() {
            // A live view of the map values.
            return mDataSet.values();
        }
    }

    static interface ICheckSendMessageCallback {
        /**
         * 检查发送消息回调接口
         *
         * @param err
         * @param result
         */
        void onCheckSendMessage(final int err, final CheckSendMessageResult result);
    }
}
