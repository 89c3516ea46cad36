/*
 * Declares the meeting operations used by the call screens. These cover identity and members, host
 * and creator, camera and microphone state, video requests, permission applications and the
 * answers to them, and summary and attachment data. The nested Event holds two topic strings and
 * the integer message codes sent under them. Most methods are plain queries, while control
 * requests return their outcome through callback parameters.
 */
package com.tencent.wework.multitalk.model;

import com.tencent.wework.foundation.callback.ICommonStringIntCallback;
import com.tencent.wework.foundation.model.pb.VoipConference;
import com.tencent.wework.multitalk.data.meeting.ApplyMember;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.weworklocal.foundation.callback.CommonResultCallBack;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;

import java.util.List;
import java.util.Set;

public interface IVoipMeetingApi {
    /**
     * Codes are plain ints grouped after their topic: 1000 follows the UI topic and 1 to 13 follow
     * the meeting topic, so a receiver reads a code together with its topic.
     */
    interface Event {
        String TOPIC_UI_EVENT = "meeting_ui_event";
        //屏幕共享优化：UI界面事件，当前是弹窗事件
        int MSG_CODE_UI_EVENT_SHOW_DIALOG = 1000;

        String TOPIC_MEETING_ENVENT = "topic_meeting_event";
        int MSG_CODE_MEETING_DESKTOP_APPLY = 12;
        //主持人屏幕共享切换布局后，要重新满屏一次
        int MSG_CODE_MEETING_DESKTOP_CHANGE_LAYOUT = 11;
        //刷新会议成员列表
        int MSG_CODE_MEETING_MEMBER_OR_STATUS_CHANGE = 10;
        //主持人扫码操作
        int MSG_CODE_MEETING_DESKTOP_QBAR_SCAN_APPLY_CTRL = 8;
        //主持人取消扫码控制
        int MSG_CODE_MEETING_DESKTOP_QBAR_SCAN_CANCEL_CTRL = 9;
        int MSG_CODE_MEETING_DESKTOP_QBAR_SCAN_REQUEST_CTRL = 7;
        int MSG_CODE_MEETING_TIME_READY = 6;
        int MSG_CODE_MEMBER_EXIT_FORCE_REMOVE = 6;
        //主持人变化
        int MSG_CODE_HOSTMAN_CHANGE = 5;
        int MSG_CODE_MEMBER_EXIT = 4;
        int MSG_CODE_MEMBER_ENTER = 3;
        //会议操作权限申请
        int MSG_CODE_MEMBER_APPLY_CONTROL_TYPE = 2;
        //会议操作权限设置
        int MSG_CODE_CREATOR_SET_CONTROL_TYPE = 1;
        //会议控制面板显示时，用以通知MeetingFragment
        int MSG_CODE_MEETING_SHARE_SCREEN_CTRL_PANEL_VISIBILITY_CHANGE = 13;

    }

    /**
     * 获取会议会话id
     *
     * @return
     */
    long getMeetingConvId();

    MeetingMember getHostman();

    /**
     * 获取主持人vid
     *
     * @return
     */
    long getHostmanVid();

    /**
     * 是否是群会议
     *
     * @return
     */
    boolean isGroupMeeting();

    VoipMeetingManager getMeetingManager();

    long getCreator();

    boolean isMeetingHostMan();

    /**
     * 预览后再进群会议音视频
     */
    void previewBeforeOpen(ICommonStringCallback callback);

    boolean isFrontCamera();

    int setFrontOrBackCamera(boolean front);

    /**
     * Both take the same arguments, a set of member vids plus the caller's own vid, and return an
     * int.
     */
    int unRequestVideo(Set<Long> vids, long nowSelfVid);

    int requestVideo(Set<Long> vids, long nowSelfVid);

    /**
     * 主持人准备好
     *
     * @return
     */
    boolean isHostmanReadyMode();

    boolean hasNoOtherMembers(boolean forSend);

    /**
     * Returns void, so the outcome of the acknowledgement for requestId and subType comes back
     * only through callBack.
     */
    void meetingControlAck(int requestId, int subType, CommonResultCallBack callBack);

    long getRoomId();


    /**
     * 视频会议
     *
     * @return
     */
    boolean isVideoMeeting();

    boolean isMeetingNotStart();

    boolean isMeetingTimeReady();

    List<MeetingMember> getMeetingMemberList();

    /**
     * 全员静音
     *
     * @return
     */
    boolean isMemberAllMute();

    boolean isMicOpen();

    void setMicOpen(boolean micOpen);

    boolean isTimerMeeting();

    boolean isVideoMode();

    boolean isSupportFaceBeauty();

    /**
     * 是手动排序
     *
     * @return
     */
    boolean isManualOrder();

    int getMeetingMemberCount();

    int getVideoManCount();

    //////////////会议控制列表

    void updateMeetingInfo(com.tencent.weworklocal.foundation.model.pb.VoipConference.MeetingAppoint meetingAppoint);

    /**
     * Returns the MeetingAppoint from the weworklocal pb package, the same type updateMeetingInfo
     * takes, while getMeetingAppoint below returns the class of the same name from the foundation
     * pb package; the two are different types.
     */
    com.tencent.weworklocal.foundation.model.pb.VoipConference.MeetingAppoint getMeetingInfo();

    VoipConference.MeetingAppoint getMeetingAppoint();

    /**
     * Takes a raw PVControlApplyMsg, while entries are read back as ApplyMember objects through
     * getApplyMemberList or by vid through getApplyMember.
     */
    void addApplyMemberList(VoipConference.PVControlApplyMsg controlApplyMsg);

    String getMeetingTitle();

    List<ApplyMember> getApplyMemberList();

    ApplyMember getApplyMember(long vid);

    long getMeetingId();

    void updateApplyMemberListOnMemberChange();

    /**
     * Overloaded: this form takes only the vid, and the form below also takes an apply status.
     */
    void removeApplyMember(long vid);

    /**
     * 移除申请列表，但不会服务器操作
     *
     * @param vid
     */
    void removeApplyMember(long vid, int applyStatus);

    boolean isMemberHasApply(long vid);

    /**
     * 获取我的会议操作权限
     */
    MeetingMember myMeetingInfo();

    boolean hasMemberApply();

    /**
     * 全体禁声
     *
     * @return
     */
    boolean isForbiddenMemberSpoke();

    /**
     * 禁止成员打开摄像头
     *
     * @return
     */
    boolean isForbiddenMemberOpenCamera();

    boolean isMemberNoAudioAuth(long vid);

    /**
     * 申请 取消 放弃染色等操作会议接口
     * cmd =
     * RAD_SUBTYPE_OPTION_ENABLE_SPEAK = 0x8a1; // 启用发声功能 -//40
     * RAD_SUBTYPE_OPTION_DISABLE_SPEAK = 0x8a2; // 禁止发声功能 -//41
     * RAD_SUBTYPE_OPTION_ENABLE_VIDEO = 0x8a3; // 启用视频功能 -//42 主持人关闭了非主持的视频功能
     * RAD_SUBTYPE_OPTION_DISABLE_VIDEO = 0x8a4; // 禁止视频功能 -//43主持人打开了非主持的视频功能
     * RAD_SUBTYPE_REQUEST_HOSTMAN = 0x8a5; // 申请权限设定 //44成为新主持人
     * RAD_SUBTYPE_REQUEST_SPEAK = 0x8a6; // 申请权限设定 //45发言人（申请上电视）
     * RAD_SUBTYPE_REQUEST_VIDEO = 0x8a7; // 申请权限设定 //46视频人（申请发言）
     * RAD_SUBTYPE_ABANDON_SPEAK = 0x8a8; // 申请权限设定 //47放弃发言人（取消发言）
     * RAD_SUBTYPE_ABANDON_VIDEO = 0x8a9; // 申请权限设定 //48放弃视频人（放弃上电视）
     */
    void applyMeetingControl(int applyType, int control, int nowCamera, int nowShareScreen, ICommonStringIntCallback callback);

    /**
     * Shorter overload that leaves out nowShareScreen.
     */
    void applyMeetingControl(int applyType, int control, int nowCamera, ICommonStringIntCallback callback);

    /**
     * Takes a command and an array of ids in applyuins, so one call can handle several entries;
     * the overload below leaves out nowShareScreen.
     */
    void handleMeetingControl(int cmd, int control, int nowCamera, int nowShareScreen, long[] applyuins, ICommonStringIntCallback callback);

    void handleMeetingControl(int cmd, int control, int nowCamera, long[] applyuins, ICommonStringIntCallback callback);

    void activeMeeting();

    /**
     * 开启tm视频传输
     */
    void startTmVideo();

    /**
     * 停止tm视频传输
     */
    void stopTmVideo();

    /**
     * Takes a control value, while clearAllApplyMemberList below takes none.
     */
    void clearApplyMemberList(int control);

    void clearAllApplyMemberList();

    boolean isTencentMeetingDataType();

    int getMeetingInviteType();

    boolean isMemberAllCameraClose();

    boolean isMeetingTencentCloudImpl();

    boolean isStartNowSubtype();

    VoipConference.MeetingSummary getMeetingSummary();

    VoipConference.MeetingAttach getMeetingAttachment();

    String getDetailNote();

    boolean isHasMeetingSummary();

    boolean isHasMeetingAttachment();

    int getMeetingBOpenVideo();

    boolean isMeetingInviteMember(long vid);
}
