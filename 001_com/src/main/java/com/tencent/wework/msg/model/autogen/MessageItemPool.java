/*
 * Maps a message's integer content type to the MessageItem subclass that models it, and builds a
 * new instance for each message. Two static SparseArray tables are filled once when the class
 * loads. pools is consulted first and systemPools second, and both keep their entries for the life
 * of the process unless setWechatImageUnSupport edits pools. The public create first picks
 * dedicated classes for a fixed set of system types in external group conversations. It then falls
 * back to the table lookup and finally to a plain MessageItem, so callers always get a non-null
 * object.
 */
package com.tencent.wework.msg.model.autogen;

import android.util.SparseArray;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.AssembleIdsSystemMessageItem;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.DocAssistantCardMessageItem;
import com.tencent.wework.msg.model.DocShareApplyMessageItem;
import com.tencent.wework.msg.model.DocShareApproveMessageItem;
import com.tencent.wework.msg.model.ExternalGroupAddMemberMessageItem;
import com.tencent.wework.msg.model.ExternalGroupChangeRoomMessageItem;
import com.tencent.wework.msg.model.ExternalGroupCreateMessageItem;
import com.tencent.wework.msg.model.ExternalGroupDeleteMemberMessageItem;
import com.tencent.wework.msg.model.ExternalGroupExitMessageItem;
import com.tencent.wework.msg.model.ExternalGroupKickMemberMessageItem;
import com.tencent.wework.msg.model.JobSummarySuperAdminMessageItem;
import com.tencent.wework.msg.model.MeetingAppointCardMessageItem;
import com.tencent.wework.msg.model.MeetingCardMissCallMessageItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.PVMergeSingleMessageItem;
import com.tencent.wework.msg.model.PersonalMeetingShareMessageItem;
import com.tencent.wework.msg.model.QyDiskMessageItem;
import com.tencent.wework.msg.model.RoomAdminModificationMessageItem;
import com.tencent.wework.msg.model.RoomHistoryMessageItem;
import com.tencent.wework.msg.model.SystemAddMemberConfirmMessageItem;
import com.tencent.wework.msg.model.SystemAppNoRecvNewsMessageItem;
import com.tencent.wework.msg.model.TextNotifyMessageItem;
import com.tencent.wework.msg.model.WechatFileMessageItem;
import com.tencent.wework.msg.model.WechatImageMessageItem;
import com.tencent.wework.msg.model.WechatVideoMessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwConversation;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;

public final class MessageItemPool {
    /**
     * Keyed by content type, and several keys may share one class: for example 95, 97, 99 and 133
     * all build MeetingAppointCardMessageItem. It is checked before systemPools, so a key present
     * in both tables, such as 1029, is served from here.
     */
    private static SparseArray<Class<? extends MessageItem>> pools = new SparseArray<>();
    /**
     * Second-choice table for system message types. Six of its eleven entries map to the base
     * MessageItem class, so a hit on one of them yields the same object type as the final fallback
     * in the public create.
     */
    private static SparseArray<Class<? extends MessageItem>> systemPools = new SparseArray<>();

    static {
        pools.put(1029, SystemAddMemberConfirmMessageItem.class);

        pools.put(81, JobSummarySuperAdminMessageItem.class);

        pools.put(102, WechatFileMessageItem.class);
        pools.put(101, WechatImageMessageItem.class);
        pools.put(103, WechatVideoMessageItem.class);

        pools.put(95, MeetingAppointCardMessageItem.class);
        pools.put(97, MeetingAppointCardMessageItem.class);
        pools.put(99, MeetingAppointCardMessageItem.class);
        pools.put(96, MeetingCardMissCallMessageItem.class);
        pools.put(98, MeetingCardMissCallMessageItem.class);
        pools.put(100, MeetingCardMissCallMessageItem.class);
        pools.put(133, MeetingAppointCardMessageItem.class);

        pools.put(533, PersonalMeetingShareMessageItem.class);

        pools.put(520, QyDiskMessageItem.class);
        pools.put(530, DocShareApplyMessageItem.class);
        pools.put(531, DocShareApproveMessageItem.class);
        pools.put(117, DocAssistantCardMessageItem.class);
        pools.put(120, DocAssistantCardMessageItem.class);
        pools.put(525, DocShareApplyMessageItem.class);
        pools.put(526, DocShareApproveMessageItem.class);

        pools.put(30, PVMergeSingleMessageItem.class);
        pools.put(40, PVMergeSingleMessageItem.class);
    }

    static {
        systemPools.put(1029, SystemAddMemberConfirmMessageItem.class);

        systemPools.put(1002, MessageItem.class);// 添加成员
        systemPools.put(1006, MessageItem.class);// 创建群聊
        systemPools.put(1004, MessageItem.class);// 移除成员
        systemPools.put(1003, MessageItem.class);// 删除成员
        systemPools.put(1005, MessageItem.class);// 退出群聊
        systemPools.put(1001, MessageItem.class);// 群聊变更

        systemPools.put(1037, AssembleIdsSystemMessageItem.class);// 统一解析关联id的系统消息类型
        systemPools.put(1043, RoomAdminModificationMessageItem.class);//管理员变更
        systemPools.put(1039, SystemAppNoRecvNewsMessageItem.class);

        systemPools.put(1051, RoomHistoryMessageItem.class);//历史消息提示
        systemPools.put(1054, TextNotifyMessageItem.class);
    }

    /**
     * Builds an item by reflection from whichever table holds contentType, pools before
     * systemPools. newInstance needs an accessible no-argument constructor. Any failure, such as a
     * constructor that throws, is logged as a warning and yields null, and so does a type found in
     * neither table.
     */
    private static MessageItem create(int contentType) {
        MessageItem result = null;
        try {
            if (isSupportUserMessageItem(contentType)) {// 我收发的相关类型
                result = pools.get(contentType).newInstance();
            } else if (isSupportSystemMessageItem(contentType)) {// 系统消息
                result = systemPools.get(contentType).newInstance();
            }
        } catch (Exception e) {
            WwLog.w("MessageItemPool", e.getMessage());
        }
        return result;
    }

    /**
     * Both arguments may be null. With a null msg the result is a plain MessageItem, and with a
     * null conv the external group switch is skipped and only the table lookup runs. Example: type
     * 1003 in an external group gives ExternalGroupDeleteMemberMessageItem. The same type in any
     * other conversation leaves result null, goes to create(1003), misses pools, hits systemPools
     * and returns a MessageItem.
     */
    public static MessageItem create(WwMessage.Message msg, WwConversation.Conversation conv) {
        MessageItem result = null;
        if (msg != null && conv != null) {
            final int contentType = msg.contentType;
            // Only these six types are checked against the conversation. Every other type, and
            // these same types outside external groups, leave result null for the lookup below.
            switch (contentType) {
                // 外部群相关类型
                case 1002:
                    if (ConversationItem.isExternalGroup(conv)) {
                        result = new ExternalGroupAddMemberMessageItem();
                    }
                    break;

                case 1003:
                    if (ConversationItem.isExternalGroup(conv)) {
                        result = new ExternalGroupDeleteMemberMessageItem();
                    }
                    break;

                case 1004:
                    if (ConversationItem.isExternalGroup(conv)) {
                        result = new ExternalGroupKickMemberMessageItem();
                    }
                    break;

                case 1005:
                    if (ConversationItem.isExternalGroup(conv)) {
                        result = new ExternalGroupExitMessageItem();
                    }
                    break;

                case 1001:
                    if (ConversationItem.isExternalGroup(conv)) {
                        result = new ExternalGroupChangeRoomMessageItem();
                    }
                    break;

                case 1006:
                    if (ConversationItem.isExternalGroup(conv)) {
                        result = new ExternalGroupCreateMessageItem();
                    }
                    break;
            }
        }

        // Reached whenever the switch produced nothing, including when conv is null.
        if (result == null && msg != null) {
            result = create(msg.contentType);
        }

        // Guarantees a non-null return when the type is unknown or reflection failed.
        if (result == null) {
            result = new MessageItem();
        }
        return result;
    }

    /**
     * True only for keys in pools; keys held only by systemPools, such as 1002, return false here.
     */
    public static boolean isSupportUserMessageItem(int contentType) {
        return pools.indexOfKey(contentType) >= 0;
    }

    public static boolean isSupportSystemMessageItem(int contentType) {
        return systemPools.indexOfKey(contentType) >= 0;
    }

    /**
     * Edits the shared static pools table at run time, so the change affects every later create
     * call in the process. With bUnSupport true, type 101 misses both pools and systemPools, so
     * create returns a plain MessageItem; false restores the original mapping.
     */
    public static void setWechatImageUnSupport(boolean bUnSupport) {
        if (bUnSupport) {
            pools.remove(101);
        } else {
            pools.put(101, WechatImageMessageItem.class);
        }
    }

}
