/*
 * Event key strings for the audience live room. Each value repeats its field name, so
 * ENTER_CDN_ROOM holds "ENTER_CDN_ROOM" and a key seen at runtime maps straight back to its field.
 * The fields are static but not final, so they are not compile-time constants and cannot serve as
 * case labels in a string switch; code has to compare them with equals.
 */
package com.tencent.wework.cloud_live.audience;

public class LiveAudienceConstants {
    //开始本地Preivew
    public static String START_LOCAL_PREVIEW = "START_LOCAL_PREVIEW";

    //退出直播
    public static String EXIT_ROOM = "EXIT_ROOM";

    /**
     * Keys are matched by their text, so a new key needs a value that no other field already uses.
     * Copying the field name into the value keeps that true.
     */
    public static String TEST_TYPE_VAL                = "TEST_TYPE_VAL";
    public static String ENTER_CDN_ROOM               = "ENTER_CDN_ROOM";
    public static String ON_ENTER_ROOM                = "ON_ENTER_ROOM";
    public static String USER_EXIT                    = "USER_EXIT";
    public static String FETCHED_LIVING_URL_RSP = "FETCHED_LIVING_URL_RSP";

    public static String USER_AUDIO_AVAILABLE = "USER_AUDIO_AVAILABLE";

    public static String USER_VOICE_VOLUME = "USER_VOICE_VOLUME";
    public static String USER_VIDEO_AVAILABLE = "USER_VIDEO_AVAILABLE";

    public static String CONSUME_TOUCH_EVENT = "CONSUME_TOUCH_EVENT";

    /**
     * The mic and display keys below follow the same name-equals-value rule.
     */
    public static String REFRESH_MINE_MIC          = "REFRESH_MINE_MIC";
    public static String RECYCLER_MIC_CLOUD_VIEW   = "RECYCLER_MIC_CLOUD_VIEW";
    public static String NETWORK_QUALITY           = "NETWORK_QUALITY";
    public static String ON_CONFIGURATION_CHANGED  = "ON_CONFIGURATION_CHANGED";
    public static String SHOW_MINE_MIC_DIALOG      = "SHOW_MINE_MIC_DIALOG";
    public static String TURN_ON_MIC               = "TURN_ON_MIC";
    public static String TURN_OFF_MIC              = "TURN_OFF_MIC";
    public static String LINK_MIC_NUM_CHANGE       = "LINK_MIC_NUM_CHANGE";

    public static String SWITCH_TO_TRTC_PLAY        = "SWITCH_TO_TRTC_PLAY";

    public static String POST_ACK_BIG_VIDEO         = "POST_ACK_BIG_VIDEO";

    public static String SWITCH_TO_BIG_VIDEO        = "SWITCH_TO_BIG_VIDEO";
    public static String VIDEO_CHANGE               = "VIDEO_CHANGE";

    public static String RESUME_TURN_ON_MIC         = "RESUME_TURN_ON_MIC";

    public static String SHOW_SHARE_SCREEN         = "SHOW_SHARE_SCREEN";

    public static String ON_KEY_BOARD_RISE         = "ON_KEY_BOARD_RISE";

    public static String UPDATE_ONLINE_RSP         = "UPDATE_ONLINE_RSP";

    public static String AUDIO_VOLUME_EVALUATION_CHANGE         = "AUDIO_VOLUME_EVALUATION_CHANGE";

    public static String SIGN_IN_START         = "SIGN_IN_START";


}
