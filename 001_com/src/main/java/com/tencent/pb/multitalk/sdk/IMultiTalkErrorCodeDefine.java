/*
 * Negative error codes for talk operations, grouped by magnitude. Hundreds cover auth, enter,
 * engine, device, talk break, mic and follow failures. Thousands cover conflicts with another
 * talk, ten-thousands cover single-talk invite checks, and twenty-thousands cover cancel and
 * timeout.
 */
package com.tencent.pb.multitalk.sdk;

public interface IMultiTalkErrorCodeDefine {

    public static final int MULTITALK_ERRORCODE_REQ_AUTH_FAIL = -1;
    public static final int MULTITALK_ERRORCODE_ENTER_FAIL = -100;
    public static final int MULTITALK_ERRORCODE_ENGINE_FAIL = -200;
    public static final int MULTITALK_ERRORCODE_DEVICE_START_FAIL = -300;
    public static final int MULTITALK_ERRORCODE_TALKING_BREAK = -400;
    public static final int MULTITALK_ERRORCODE_SEIZEMULTTALKMIC_FAIL = -500;
    public static final int MULTITALK_ERRORCODE_RELEASEMULTTALKMIC_FAIL = -600;
    public static final int MULTITALK_ERRORCODE_FOLLOW_FAIL = -700;
    public static final int MULTITALK_ERRORCODE_FOLLOW_PLAYER_FAIL = -800;
    public static final int MULTITALK_ERRORCODE_UNFOLLOW_PLAYER_FAIL = -900;
    /**
     * The codes -401 to -403 refine TALKING_BREAK (-400) with meeting causes, so a check for -400
     * alone will not match them.
     */
    public static final int MULTITALK_ERRORCODE_TALKING_BREAK_MEETING_FORCE_EXITROOM = -401;
    public static final int MULTITALK_ERRORCODE_TALKING_BREAK_MEETING_PRESIDENT_CANCEL = -402;
    public static final int MULTITALK_ERRORCODE_TALKING_BREAK_MEETING_END = -403;
    
    /**
     * Cancel and timeout occupy a separate -20000 range; the system-call variants are -20002 and
     * -20003.
     */
    public static final int MULTITALK_ERRORCODE_TALKING_CANCEL = -20000;
    public static final int MULTITALK_ERRORCODE_TALKING_TIMEOUT = -20001;
    public static final int MULTITALK_ERRORCODE_TALKING_BREAK_BY_SYSTEM_CALL = -20002;
    public static final int MULTITALK_ERRORCODE_TALKING_TIMEOUT_BY_SYSTEM_CALL = -20003;
    
    /**
     * Create and enter conflicts differ by one: -1000 and -1001.
     */
    public static final int MULTITALK_ERRORCODE_CREATE_FAIL_FOR_OTHER_TALKING = -1000;
    public static final int MULTITALK_ERRORCODE_ENTER_FAIL_FOR_OTHER_TALKING = -1001;
    
    /**
     * Invite-check failures start at -10000 and name which side exited or entered.
     */
    public static final int SINGLE_ERRORCODE_CHECKINVITE_FAIL_CALLER_EXIT = -10000;
    public static final int SINGLE_ERRORCODE_CHECKINVITE_FAIL_CALLEE_EXIT = -10001;
    public static final int SINGLE_ERRORCODE_CHECKINVITE_FAIL_CALLEE_ENTER = -10002;
}
