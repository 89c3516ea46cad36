/*
 * Collects string keys for live-anchor events and values, where each key's text equals its field
 * name, so matching by field or by text gives the same result. The fields are static but not
 * final, so any code can reassign them and every later comparison sees the new value.
 */
package com.tencent.wework.cloud_live.trtc.anchor;

public class LiveAnchorConstants {

    /**
     * Preview, video, network, audio-volume and timer keys come first; the timer has separate
     * start, stop and tick keys.
     */
    public static String START_LOCAL_PREVIEW = "START_LOCAL_PREVIEW";
    public static String VIDEO_CHANGE = "VIDEO_CHANGE";
    public static String LIVE_NETWORK_QUALITY_CHANGE = "LIVE_NETWORK_QUALITY_CHANGE";
    public static String NETWORK_QUALITY = "NETWORK_QUALITY";
    public static String AUDIO_VOLUME_EVALUATION_CHANGE = "AUDIO_VOLUME_EVALUATION_CHANGE";
    public static String LIVE_TIMER_TICK = "LIVE_TIMER_TICK";
    public static String START_LIVE_TIMER = "START_LIVE_TIMER";
    public static String STOP_LIVE_TIMER= "STOP_LIVE_TIMER";
    public static String SHOW_LOADING_VIDEO= "SHOW_LOADING_VIDEO";


    public static String MEMBER_BIG_VIDEO = "MEMBER_BIG_VIDEO";


    public static String CONVERSATION_ID_VAL = "CONVERSATION_ID_VAL";

    public static String UPDATE_MIC_LIST_RSP = "UPDATE_MIC_LIST_RSP";

    public static String UPDATE_ONLINE_RSP = "UPDATE_ONLINE_RSP";

    public static String PRE_ENTER_ROOM = "PRE_ENTER_ROOM";

    public static String PRE_ENTER_ROOM_RESUME = "PRE_ENTER_ROOM_RESUME";

    public static String ON_ENTER_ROOM = "ON_ENTER_ROOM";

    public static String SIGN_IN_UPDATE = "SIGN_IN_UPDATE";

    public static String USER_VIDEO_AVAILABLE = "USER_VIDEO_AVAILABLE";

    public static String USER_AUDIO_AVAILABLE = "USER_AUDIO_AVAILABLE";

    public static String USER_VOICE_VOLUME = "USER_VOICE_VOLUME";

    public static String SIGN_IN_FLOAT_RELATIVE_VIEW = "SIGN_IN_FLOAT_RELATIVE_VIEW";

    public static String START_SIGN_IN_TASK = "START_SIGN_IN_TASK";

    public static String POST_SWITCH_MIC_2_BIG = "POST_SWITCH_MIC_2_BIG";

    public static String USER_EXIT = "USER_EXIT";
}
