/*
 * Keys for events about users, departments and conversations: string topics in EventTopic and
 * integer codes in MsgCode and EventCode. Values are not unique across groups, so which group a
 * number belongs to has to be known from where it is used.
 */
package com.tencent.wework.msg.model.contact;

public class ConversationEngineKey {
    public interface MsgCode {
        /**
         * Same value as EventCode.EVENT_MESSAGE_CODE_CONVERSATION_LIST_UPDATA, so a bare 100
         * cannot tell the two apart.
         */
        int MSG_CODE_USER_PROPERTY_CHANGED = 100;
    }

    public static class EventTopic {
        /**
         * Each topic is the lowercase form of its constant name, e.g. EVENT_TOPIC_USER_INFO is
         * event_topic_user_info; topics compared as strings must match this spelling exactly,
         * including "updata" and "conversaton".
         */
        public static final String EVENT_TOPIC_USER_INFO = "event_topic_user_info";
        public static final String EVENT_TOPIC_USER_PROPERTY_UPDATA = "event_topic_user_property_updata";
        public static final String EVENT_TOPIC_USER_ABSTRACT_CACHE_UPDATA = "event_topic_user_abstract_cache_updata";
        public static final String EVENT_TOPIC_DEPARTMENT_UPDATA = "event_topic_department_updata";
        public static final String EVENT_TOPIC_CONVERSATION_UPDATA = "event_topic_conversation_updata";
        public static final String EVENT_TOPIC_CONVERSATION_LIST_UPDATA = "event_topic_conversation_list_updata";
        public static final String EVENT_TOPIC_CONVERSATON_SYNC_STATE_CHANGED = "event_topic_conversaton_sync_state_changed";
    }

    /**
     * Codes run from 100 to 123 with 112 not assigned here, then jump to 133; list init delay
     * takes 119 between 118 and 120. A new code must avoid every value already listed.
     */
    public static class EventCode {
        public static final int EVENT_MESSAGE_CODE_CONVERSATION_LIST_UPDATA = 100;
        public static final int EVENT_MESSAGE_CODE_CONVERSATION_LIST_INIT_DELAY = 119;

        public static final int EVENT_MSGCODE_CONVERSATION_MODIFYNAME = 101;
        public static final int EVENT_MSGCODE_CONVERSATION_PROPERTYCHANGED = 102;
        public static final int EVENT_MSGCODE_CONVERSATION_SETTOP = 103;
        public static final int EVENT_MSGCODE_CONVERSATION_MEMBERADD = 104;
        public static final int EVENT_MSGCODE_CONVERSATION_MEMBERREMOVE = 105;
        public static final int EVENT_MSGCODE_USER_ABSTRACT_CACHE_UPDATA = 106;
        public static final int EVENT_MSGCODE_CONVERSATION_SETSHIELD = 107;
        public static final int EVENT_MSGCODE_CONVERSATION_LIST_SCROLL_TO_FIRST_UNREAD_POSTION = 108;
        public static final int EVENT_CODE_PHOTO_IMAGE_UPDATA = 109;
        public static final int EVENT_MSGCODE_DEPARTMENT_SYNC_STATE_CHANGED = 110;
        public static final int EVENT_MSGCODE_FULL_DEPARTMENT_CACHE_UPDATE = 111;
        public static final int EVENT_MSGCODE_CONVERSATION_SET_ALL_BAN = 113;
        public static final int EVENT_MSGCODE_CONVERSATION_SET_OWNER_MANAGER = 114;
        public static final int EVENT_MSGCODE_CONVERSATION_SET_MEMBERS_BAN = 115;
        public static final int EVENT_MSGCODE_CONVERSATION_CHANGE_OWNER = 116;
        public static final int EVENT_MSGCODE_INPUT_STATE_CHANGED = 117;
        public static final int EVENT_MSGCODE_CONVERSATION_COLLECTED = 118;
        public static final int EVENT_MESSAGE_CODE_SET_RELAX_TIME_STYLE = 120;
        public static final int EVENT_MESSAGE_RECEIPT_STATE_CHANGED = 121;
        public static final int EVENT_MESSAGE_USER_INFO_REFRESH = 122;
        /**
         * Named like the topic EVENT_TOPIC_CONVERSATON_SYNC_STATE_CHANGED, but this is an int
         * code, not a topic string.
         */
        public static final int EVENT_MESSAGE_CONVERSATON_SYNC_STATE_CHANGED = 123;
        public static final int EVENT_MESSAGE_SLIDE_MENU_REFRESH = 133;
    }

}
