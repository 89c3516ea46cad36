package com.tencent.wework.msg.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import com.tencent.pb.common.util.Base64;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.msg.api.IMsgItem;
import com.tencent.weworklocal.foundation.callback.IBurnMessagesCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressLint(value={"NewApi"})
public class MessageManager implements Handler.Callback, ITPFEventListener {

    // Every code in this class is distinct and lies in 100–117. A new code must not reuse any of
    // these values.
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

    public static class EventTopic {
        public static final String TOPIC_MESSAGE_LIST_CLOCK_CHANGED = "topic_message_list_clock_changed";
        public static final String TOPIC_MESSAGE_LIST_FILE_UPLOAD = "topic_message_list_file_upload";
        public static final String TOPIC_MESSAGE_LIST_MESSAGE_FORWARD = "topic_message_list_message_forward";
        public static final String TOPIC_MESSAGE_LIST_MESSAGE_RECEIPTED = "topic_message_list_message_receipted";
        public static final String TOPIC_MESSAGE_LIST_MESSAGE_REVOKE = "topic_message_list_message_revoke";
        public static final String TOPIC_MESSAGE_LIST_UPDATE = "topic_message_list_update";
        public static final String TOPIC_MESSAGE_LIST_VIDEO_UPLOAD = "topic_message_list_video_upload";
    }

    public interface ExtraKey {
        String EXTRA_KEY_SELECT_SUB_INDEX = "select_extra_key_select_sub_index";
    }

    // The progress counters and messageId all default to 0, and the total defaults to 1. The only
    // constructor overwrites now, total and messageId with the values passed in.
    public static class FileUploadInfo {
        private long mNow = 0;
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

        /**
         * This initializer runs before the constructor body even though it appears later in the
         * class, so the messageId passed to the constructor is the value that sticks.
         */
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

    public static class SendExtraInfo {
        /**
         * -1 marks the timestamp as not set.
         */
        private long mTimestamp = -1;
        private boolean mHasReceiption = false;
        private boolean mIsAnonymousMsg = false;

        private boolean isOrigin = true; // 是否为原创消息
        public int mMessageSourceType = -1; // 消息来源

        private boolean mNeedChedk = true; // 是否需要检查

        public boolean isForwardFromSaas = false; // 是否从saas转发

        public boolean mNeedAddNativeTag = true;
        private WwRichmessage.RichMessage mRichMessage;
        private boolean mIsSerialSend; // 是否串行发送
        private boolean mNeedFinishContext;

        public String emojiFilePath = ""; // 表情包的本地路径
        public String emojiOriginalUrl = "";

        public SendExtraInfo() {
            super();
        }

        /**
         * Because this goes through setRichMessage, building with a non-null rich message also
         * turns serial sending on.
         */
        public SendExtraInfo(WwRichmessage.RichMessage richMessage) {
            super();
            setRichMessage(richMessage);
        }

        public boolean isNeedChedk() {
            return mNeedChedk;
        }

        /**
         * Falls back to -1 both when the intent is null and when it has no int extra under the
         * key. This matches the field's default, so -1 always means "no source".
         */
        public void setMessageSourceType(Intent intent, String key) {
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
            this.mRichMessage = richMessage;
            if (mRichMessage != null) {
                // Setting a non-null rich message forces serial sending on. Passing null leaves
                // the current serial-send flag as it was rather than clearing it.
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
            // Only the timestamp, receipt flag and serial flag are printed. The other fields do
            // not appear in logs built from this.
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

    public interface IOnLastMessageReturn {
        void onLastMessageReturn(Message lastMessage, boolean isNeedMoveToBottom, Object loadParams);
    }

    public interface ISendMessageDelegate {
        public boolean filter(Message msg);

        public boolean abort(Message msg, Conversation conversation, final Collection<User> atUserList, final boolean hasReceiptAt);
    }

    public interface MessageEditSign {
        /**
         * Each marker is a single character from the U+FFF0–U+FFF5 range, and no two are the same.
         * Changing one affects any text already tagged with it.
         */
        static final String MESSAGE_EDIT_ANONYMOUS_PREFIX = "\ufff2";
        static final String MESSAGE_EDIT_AT_PREFIX = "\ufff3";
        static final String MESSAGE_EDIT_CLOCK_PREFIX = "\ufff4";
        static final String MESSAGE_EDIT_IMAGE_PREFIX = "\ufff5";
        static final String MESSAGE_EDIT_RECEIPTION_PREFIX = "\ufff1";
        static final String MESSAGE_EDIT_SUFFIX = "\ufff0";
    }

    public interface MsgCode {
        public static final int MSG_CODE_SEND_DELAY = 100;
    }

    // Wraps one item in a list for forwardMessage. A null message produces a null list, not an
    // empty one, and that null is passed through.
    public static boolean forwardMessageSingle(Activity activity, Intent origin, IMsgItem message, boolean isNeedFinishContext, int loaderType) {
        List<MessageItem> list = null;
        if (message != null) {
            list = new ArrayList<MessageItem>();
            list.add(MessageItem.safeCast(message));
        }
        return forwardMessage(activity, origin, list, isNeedFinishContext, loaderType);
    }

    // Changes the message's info in place, stores it back, and returns the same message object. A
    // null message, or one with null info, is returned untouched.
    public static Message fillConversationIdRealMessage(long realConversationId, Message msg) {
        if (msg != null && msg.getInfo() != null) {
            WwMessage.Message info = msg.getInfo();
            info.conversationId = realConversationId;
            msg.setInfo(info);
        }
        return msg;
    }

    // Returns null when fileId is null or empty, so callers must handle a missing result. The
    // fileId goes through getUTF8CharsFromString, while the name and extra go through
    // getUTF8Bytes.
    public static WwRichmessage.FileMessage buildQyDiskFileMessage(String fileId, String extraInfo, String fileName, long fileSize) {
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

    // Same as the overload above, but also stores an AES key. The same null return applies for an
    // empty fileId.
    public static WwRichmessage.FileMessage buildQyDiskFileMessage(String fileId, String extraInfo, String fileName, long fileSize, byte[] aesKey) {
        if(StringUtil.isNullOrEmpty(fileId)) {
            return null;
        }
        WwRichmessage.FileMessage retMsg = new WwRichmessage.FileMessage();
        retMsg.fileId = StringUtil.getUTF8CharsFromString(fileId);
        retMsg.fileName = StringUtil.getUTF8Bytes(fileName);
        retMsg.extra = StringUtil.getUTF8Bytes(extraInfo);
        retMsg.size = fileSize;
        // The key is Base64-encoded only when it is exactly 16 bytes long. Keys of any other
        // length are stored unchanged. A null aesKey throws NullPointerException here, so callers
        // must pass a non-null array.
        retMsg.aesKey = aesKey.length != 16 ? aesKey : Base64.encode(aesKey, 2);
        return retMsg;
    }

    // Maps a message type to the type used when forwarding it; other types pass through unchanged.
    private int TransformToForwardType(int forwardType) {
        // Several input types collapse onto the same result, so the mapping cannot be reversed to
        // recover the original type.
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
}
