package com.tencent.wework.multitalk.data;

import java.util.EnumSet;

/**
 * The events of a running call that the call screens and the floating window follow: STATE_ ones
 * report a change of the call or its members, ACTION_ ones a switch made by the user.
 */
public enum VoipEvent {
    STATE_RESET,
    STATE_RING,
    STATE_ANSWER_CALL_CONNECTINT,
    STATE_ENTER_ROOM,
    STATE_TALK_READY,
    STATE_EXIT_ROOM,
    STATE_MEMBER_CHANGE,
    STATE_MEMBER_TALK_CHANGE,
    STATE_VIDEO_FRAME_READY,
    STATE_ON_PRE_ENGINE_CLOSED,
    STATE_NETWORK_CHANGE,
    STATE_DEVICE_ERR,
    STATE_PHONE_CALL_CHANGE,
    STATE_REMOTE_PHONE_CALL_CHANGE,
    STATE_MEETING_START,
    STATE_MEETING_TIME_READY,
    STATE_SCENE_CHANGE_SHARE_DOC,
    STATE_SCENE_CHANGE_SHARE_VIDEO,
    STATE_SCENE_CHANGE_SHARE_PAINT_PAD,
    STATE_SCREEN_ORIENTATION_CHANGE,
    STATE_ACTIVITY_ORIENTATION_CHANGE,
    STATE_SHARE_SCREEN_CTRL_PANEL_VISIBILITY,
    STATE_DESKTOP_RECYCLE_EMPTY,
    STATE_DESKTOP_RECYCLE_HAS_DATA,
    ACTION_MIC_SWITCH,
    ACTION_SPEAKER_SWITCH,
    ACTION_LOCAL_VIDEO_SWITCH,
    ACTION_LOCAL_CAMERA_CHANGE,
    ACTION_SWITCH_AUDIO,
    ACTION_SWITCH_AUDIO_TIPS,
    ACTION_HOSTMAN_READY,
    ACTION_NETWORK_POOR_TIPS,
    ACTION_CHANGE_VIDEO_LAYOUT,
    ACTION_MINI;

    /**
     * The room's own state: ringing, connecting, entered, talking, left.
     */
    public static final EnumSet<VoipEvent> STATE_ROOM_SET = EnumSet.of(STATE_RESET, STATE_RING,
            STATE_ANSWER_CALL_CONNECTINT, STATE_ENTER_ROOM, STATE_TALK_READY, STATE_EXIT_ROOM);

    /**
     * The room's state and its members.
     */
    public static final EnumSet<VoipEvent> STATE_ROOM_MEMBER_SET = union(STATE_ROOM_SET, STATE_MEMBER_CHANGE);

    /**
     * The room's state, its members and who is talking.
     */
    public static final EnumSet<VoipEvent> STATE_ROOM_MEMBER_TALK_SET = union(STATE_ROOM_MEMBER_SET, STATE_MEMBER_TALK_CHANGE);

    /**
     * The room's state, its members and their video.
     */
    public static final EnumSet<VoipEvent> STATE_ROOM_VIDEO_SET = union(STATE_ROOM_MEMBER_SET, STATE_VIDEO_FRAME_READY,
            ACTION_LOCAL_VIDEO_SWITCH, ACTION_LOCAL_CAMERA_CHANGE);

    /**
     * A change of what the call shows: a shared document, a shared screen or a paint pad.
     */
    public static final EnumSet<VoipEvent> STATE_SCENE_CHANGE_SET = EnumSet.of(STATE_SCENE_CHANGE_SHARE_DOC,
            STATE_SCENE_CHANGE_SHARE_VIDEO, STATE_SCENE_CHANGE_SHARE_PAINT_PAD);

    private static EnumSet<VoipEvent> union(EnumSet<VoipEvent> base, VoipEvent first, VoipEvent... rest) {
        EnumSet<VoipEvent> set = EnumSet.copyOf(base);
        set.addAll(EnumSet.of(first, rest));
        return set;
    }
}
