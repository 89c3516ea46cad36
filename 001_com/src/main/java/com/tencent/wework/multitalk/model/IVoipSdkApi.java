/*
 * Declares the call-session API that the VoIP screens and other callers use on top of
 * IVoipRemoteCtrl. It covers hosting the call UI, answering, ending and placing calls, and reading
 * mute, speaker, camera and network state. It also covers member lists, counts and video frames,
 * and re-entering a room. Several operations come in matched pairs that take the same argument:
 * attach and detach for the UI, add and remove for event listeners, get and set for flags by
 * position and for the small video position. The lower-level SDK object stays reachable through
 * rawApi.
 */
package com.tencent.wework.multitalk.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.KeyEvent;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.pb.multitalk.sdk.ISearchVoiceRoomInfoCallback;
import com.tencent.pb.multitalk.sdk.MultiTalkMember;
import com.tencent.wecall.talkroom.model.TalkRoomContext;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.VoipTimer;
import com.tencent.wework.multitalk.controller.VoipUI;
import com.tencent.wework.multitalk.data.IOnVoipEventLisnter;
import com.tencent.wework.multitalk.viewmodel.VoipCaptureViewModel;
import com.tencent.wework.multitalk.viewmodel.VoipTopBannerViewModel;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import java.util.List;
import java.util.Set;

public interface IVoipSdkApi extends IVoipRemoteCtrl {

    /**
     * Interface fields are implicitly public static final, so these constants are compile-time
     * values shared by every implementer and caller.
     */
    int VOIP_NOTI_ID = 1000;
    String VOIP_TAG = "VOIP";

    //网络差的时间
    int VERY_BAD_NETWORK_UNTIL_TIME_MILLIS = 4 * 1000;

    /**
     * The string's value is its own name, so code that passes the string and code that names the
     * constant compare equal.
     */
    String TOPIC_SHARE_DOC_SELECT = "TOPIC_SHARE_DOC_SELECT";


    //由{@link VoipCallActivity}进行调用
    void attachUI(VoipUI voipUI);
    void detachUI(VoipUI voipUI);

    /**
     * The return type is bounded to VoipCallActivity subclasses, so an implementation chooses
     * which activity class hosts the call screen, not an instance.
     */
    Class<? extends VoipCallActivity> chooseUIContainer();

    boolean isVoipWorking();
    boolean isWorking();

    boolean allowTrans2Phone();
    void changeToPstn();
    void changeToSysCall();
    boolean isCameraOn();
    boolean isMute();

    boolean isSpeakerOn();

    /**
     * The two answerCall overloads differ only by the leading Context argument; both carry the
     * same zoomOut2VideoType flag.
     */
    void answerCall(boolean zoomOut2VideoType);

    void answerCall(Context context, boolean zoomOut2VideoType);

    void endCallByUser();

    void resetAudioErrCode();

    int getSingleTalkErrCode();
    int getAudioErrCode();
    int getMultiTalkErrCode();


    void shareToWx(Context context);
    void shareToWx(Context context, boolean isDoc);

    void addOnVoipEventLisnter(IOnVoipEventLisnter onVoipEventLisnter);

    void removeOnVoipEventLisnter(IOnVoipEventLisnter onVoipEventLisnter);

    //到底是从通知栏，还是从语音助手跳转过来的
    boolean isFromWechatOrBanner();

    /**
     * 获取开关状态
     * @param statePos
     * @return
     */
    boolean getFlags(int statePos, boolean defVal);
    /**
     * Counterpart of getFlags above; both address a switch by the same integer statePos, and
     * getFlags also takes the defVal to use as its default.
     */
    void setFlags(int statePos, boolean value);

    //网络等级变化
    void onNetLevelChange(int oldLevel, int lastNetLevel, boolean isNetLevelChange);

    boolean isSingleVoiceType();
    boolean isSingleVideoType();
    boolean isVideoTalkType();

    boolean isMeetingType();

    boolean isMultiTalkType();

    void setMultiTalkSpeaker(boolean open);

    void setMultiTalkVedio(boolean open);

    /**
     * Frame lookup by vid; isVideoFrameReady, isVideoOpen and getVideoFrame at the end of the
     * interface take the same vid, and getVideoFrame returns the same VideoDecodeInfo type.
     */
    TalkRoomContext.VideoDecodeInfo getCachedVideoFrame(long vid);
    boolean isVideoFrameReady(long vid);

    boolean isVideoOpen(long vid);

    boolean isVeryBadNetwork();

    //是否正在显示授权窗口
    boolean isAuthDlgShown();
    void setAuthDlgShown(boolean shown);

    void onAuthDlgClosed(boolean confirmNextTime);

    boolean willExitRoom();

    int getConvPvType(long convId);

    /**
     * Returns nothing; the inviter text is handed to the Callback instead of being returned.
     */
    void getConvPvInviter(long convId, Callback<CharSequence> callback);



    boolean isHistoryMember(long vid);

    List<MultiTalkMember> getTalkMemberList(boolean includeSelf);

    Set<Long> getTalkingSet();

    void setCurrentVid(String vid, boolean value);

    ///---开始，多人逻辑

    List<WwPvmerge.PVMergeMember> getPvMemberList(boolean isAll);

    WwPvmerge.PVMergeMember getMineInfo();
    long getTimeUpMillis();

    long vidOfLargeVideo();

    /**
     * 设置为大画面呈现
     */
    void setLargeVideo(long vid);

    /**
     * 获取视频通话已接通人数
     */
    int getMemberCount();

    /**
     * 获取视频通话当前人数
     */
    int getCurrMemberCount();

    /**
     * 获取通话进入后外人数
     *
     */
    int getEnterRoomMemberCount();

    /**
     * 获取排序后的成员vid
     */
    long[] getOrderedMemberVids(boolean amAt0rOtherwise, boolean makeSnapshot,
                                Set<Long> suffixSet);

    /**
     * 获取自己id
     */
    int myMemberId();


    /**
     * 是否包含vid
     */
    boolean isEnterMember(long vid);

    /**
     * 获取成员当前状态
     */
    int getMemberState(long vid);
    ///---结束，多人逻辑



    long getConvId();
    /**
     * Like getConvPvInviter, this hands its result to a callback object instead of returning it.
     */
    void getCloudConvId(GetCloudConvIdCallback getCloudConvIdCallback);


    VoipTimer getTimer();



    Point getSmallVideoPos();
    void setSmallVideoPos(Point point);


    boolean willRemoveMember(long vid);

    boolean isLocalConvPvActive(long convId);

    void queryConvPvActiveState(long convId, VoipTopBannerViewModel model);

    VoipCaptureViewModel obtainVoipCaptureViewModel(VoipCallActivity voipCallActivity);


    boolean isOutCall();

    boolean recallMember(long vid);

    boolean shouldRecallConfirm();
    /**
     * Varargs, so one call can carry several vids, and a call with no arguments passes an empty
     * array.
     */
    boolean batchRecallMember(long... vid);

    /**
     * Varargs as well: any number of User objects can be passed for the given convId, including
     * none.
     */
    void addMember(long convId, User... currMember);


    long[] getMemberVids();

    WwPvmerge.PVMergeMember getInviter();

    ///---开始，给外部的API
    WwPvmerge.PVMergeMember getOtherMember();

    boolean isOtherAnyContainsFlag(int flag);


    boolean isOtherAllContainsFlag(int flag);

    boolean isOtherAllContainsAnyFlag(int childFlags);

    int getInviteType();

    long getOtherMemberVid();

    int getOtherMemberCallState();

    boolean isOtherAllPstn();
    ///---结束，给外部的API
    String[] getAttendeeUrls(boolean useClientUrlOrNot, boolean useJsonOrComma);

    int getVoipCallState();

    boolean handleKeyDown(int keyCode, KeyEvent event);


    boolean handleKeyUp(int keyCode, KeyEvent event);

    /**
     * Exposes the lower-level IMultiTalkSdkApi, the interface that MultiTalkSdkApiByWx implements,
     * for operations this interface does not wrap.
     */
    IMultiTalkSdkApi rawApi();

    void startVoipByMessage(WwPvmerge.PVMergeCreateMsg msg);


    /**
     * This outCall overload carries no conference data; the overload below adds a
     * ProtocolContacts.PVConference after the same five arguments.
     */
    void outCall(Activity activity, long otherOrChatVid, int dialType, boolean isVideo, List<Long> vids);
    // 带会议信息的呼出
    void outCall(Activity activity, long chatVid, int dialType, boolean isVideo, List<Long> vids, ProtocolContacts.PVConference conferenceInfo);

    boolean recall(Activity activity, IOutCallCallback outCallCallback);

    /**
     * There are four reenter overloads: one takes a create message, one takes a message plus a
     * convId, and one takes a convId alone. The fourth takes a PVMergeCreateMsg of the same simple
     * name from com.tencent.wework.foundation, not the imported weworklocal class.
     */
    boolean reenter(WwPvmerge.PVMergeCreateMsg pvMergeCreateMsg);
    boolean reenter(WwPvmerge.PVMergeCreateMsg pvMergeCreateMsg, long convId);
    boolean reenter(long convId);
    boolean reenter(com.tencent.wework.foundation.model.pb.WwPvmerge.PVMergeCreateMsg pvMergeCreateMsg);

    boolean searchVoiceRoomInfo(String roomID, ISearchVoiceRoomInfoCallback callback);
    TalkRoomContext.VideoDecodeInfo getVideoFrame(long vid);
}
