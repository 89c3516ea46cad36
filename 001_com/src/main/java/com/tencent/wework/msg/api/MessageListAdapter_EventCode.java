/*
 * Integer codes, 100 to 110 in sequence, that name operations raised from message list items, such
 * as at-mention, edit mode, selection, scrolling and reference. New codes should take 111 onward
 * to stay unique.
 */
package com.tencent.wework.msg.api;

public class MessageListAdapter_EventCode {

    public static final int EVENT_CODE_AT_USER = 100;

    public static final int EVENT_CODE_SWITCH_EDIT_MODE = 101;

    public static final int EVENT_CODE_CHANGE_SELECT_STATE = 102;

    public static final int EVENT_CODE_SCROLL_TO_SPECIFIED_MESSAGE = 103;

    public static final int EVENT_CODE_ADD_HIGHLIGHT_ANIMATION = 104;

    public static final int EVENT_CODE_START_OPEN_API_DETAIL = 105;

    public static final int EVENT_CODE_REFERENCE = 106;

    public static final int EVENT_CODE_JUMP_TO_OLD_MSG = 107;

    public static final int EVENT_CODE_EDIT_REVOKED_MESSAGE = 108;

    public static final int EVENT_CODE_ADD_TO_BAR = 109;
    public static final int EVENT_CODE_ADD_SCHEDULE_OR_MEETING = 110;
}
