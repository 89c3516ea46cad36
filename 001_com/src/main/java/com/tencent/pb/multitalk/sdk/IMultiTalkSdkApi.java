/*
 * Main contract for voice and video talks. It covers setup (init, reqAuth, unInit), creating and
 * entering single, multi and merged talks, in-call control of mic, speaker, camera, video and
 * audio routing, and exit. MultiTalkSdkApiFactory returns the shared TalkRoomSdkApi singleton as
 * the implementation, with innerInit already run on the given context. Events come back to the
 * listener set with setMultiTalkCallBack, the auth callback given to reqAuth and the check-invite
 * callback given to checkInvite. IMultiTalkCallBack has events whose names match entering a talk,
 * seizing and releasing the mic, following a live stream and checking an invite.
 */
package com.tencent.pb.multitalk.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.parcel.IVoipExtraBundle;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public interface IMultiTalkSdkApi {
    
    public boolean isSupportFaceBeauty();
    public void    setFaceBeautyLevel(int level);
    public int     getFaceBeautyLevel();

    public void showAudioPermissionDlg(Activity context, boolean bShowAddFriend, View.OnClickListener onAddContact);
    
    public void showCapturePermissionDlg(Activity context, boolean bShowAddFriend, View.OnClickListener onAddContact);
    
    public boolean unInit();
    
    public boolean init(String extensionInfo);

    /**
     * The result goes to iOnDoneAuth as onAuthSucceed or onAuthFailed.
     */
    public boolean reqAuth(final String corp_name, IMultiTalkAuthCallBack iOnAuthDone);

    public boolean createSingleTalk(byte[] inviteMember);
    
    public boolean createSingleTalkFromMail(byte[] serverPushBizReqData, String isvCorp, String isvUser, byte[] isResverdA, byte[] isResverdB);
    
    public boolean createSingleTalkFromWechatPb(Context context, long corpId, String weChatMsgXml, String pstnDialDesc, String pstnNeedPinSet, String inCorpElapseTimeDesc, String isvCorp, String isvUser, String inviteID, byte[] isReservedA, byte[] isReservedB);
    
    public boolean hasPstnMember();
    
    public boolean checkWorking(final byte[] inviteMember);
    
    public boolean createMultiTalk(String roomId, IVoipExtraBundle voipExtraBundle, long groupId, boolean inviteGuide, ProtocolContacts.PVConference conferenceExtInfo);

    public boolean isMicOpen();

    public void setMicOpen(boolean bOn);

    public boolean isSystemCallIdle();

    public void setOnEngineClosedListener(TalkRoomService.IOnEngineClosedListener listener);

    public void setTalkSoundMute(boolean bOn);

    public boolean setOpenLog(boolean openLog, boolean bVerbose);

    public void setMultiTalkVedio(boolean v);

    public void setMultiVideoOpen(boolean videoOpen);

    public boolean isMultiVideoOpen();

    public void setIsFrontCamera(boolean bMain);

    public boolean isFrontCamera();

    public void setUseSystemAudioMode(boolean bUseSystem);

    public void setUseHDSound(boolean HD);

    public void forceAudioSystemMode(int mode);

    public void forceAudioRecordSource(int audioSource);

    public void forceAudioSystemStreamType(int audioSystem);

    /**
     * The frame is a byte array with an explicit len plus width, height and rotation; the int
     * return carries the outcome.
     */
    public int SendVideo(int videoptr, byte[] data, int len, int width, int height, int rotation);
    
    /**
     * Same parameters as SendVideo, but the frame arrives in a ByteBuffer.
     */
    public int SendVideoByteBuffer(int videoptr, ByteBuffer data, int len, int width, int height, int rotation);

    public boolean isWorking();

    /**
     * Returns nothing directly; the caller passes two AtomicInteger holders and reads the received
     * and sent byte counts from them afterwards.
     */
    public void getNetUsageBytes(AtomicInteger wwanRecv, AtomicInteger wwanSent);

    /**
     * Overloaded below by a form that also takes an MMAudioManager.From value.
     */
    public void setMultiTalkSpeaker(boolean bIn);

    public boolean isMultiTalkMute();

    public void setMultiTalkMute(boolean bMute);

    /**
     * Takes an int mode; IMultiTalkModeDefine declares 0 for default, 1 for seize-mic and 2 for
     * live.
     */
    public void setMultiTalkMode(int mode);

    public boolean seizeMultTalkMic(int micType);

    public boolean releaseMultTalkMic();

    public boolean isMultiTalkSpeakerOn();

    /**
     * Gives no status code or exit reason; the overload below lets the caller pass both.
     */
    public boolean exitMultiTalk();
    
    public boolean exitMultiTalk(int statusCode, int exitReason);

    public void setForceAudioAnswer(boolean bForce);

    public void changeToPstn();

    public void blockTalking(String clientId, boolean bBlock);

    public int getTalkingStreamType();
    
    public boolean isAck();
    
    /**
     * The outcome goes to checkCallBack as onCheckInviteFail with an int code or
     * onCheckInviteResult with a TalkRoom.
     */
    public boolean checkInvite(final boolean iOsPush, final long currentRoomUin, final ProtocolContacts.PVMergeSdkBuff inviteMember, IMultiTalkCheckInviteCallBack checkCallBack);
    
    public byte[] getInviteData();
    
    public int  myMemberId();
    
    /**
     * Sets the IMultiTalkCallBack listener; clearMultiTalkCallBack takes no argument and detaches
     * it.
     */
    public void setMultiTalkCallBack(IMultiTalkCallBack callBack);
    
    public void clearMultiTalkCallBack();
    
    /**
     * Separate from clearMultiTalkCallBack, which removes the listener rather than the queued
     * calls.
     */
    public void clearPendingCallbacks();
    
    public boolean enterSingleTalk();
    
    public boolean isHoldOn();
    
    public boolean isVideoMeeting();
    
    public long    getCreatevid();
    
    public void    requestShareScreen(final long rid);
    
    public void    unRequestShareScreen();
    
    /**
     * Takes a set of member uins and a room id and returns an int status; unRequestVideo has the
     * same shape for the reverse request.
     */
    public int     requestVideo(final Set<Long> uins, final long room);
    
    public int     unRequestVideo(final Set<Long> uins, final long room);
    
    public void    startTmVideo();
    
    public void    stopTmVideo();
    
    public void    switchPstnMode(boolean bSwitchPstnToEngine, boolean silentely);
    
    public void    setTalkReady(boolean isRtnReady);
    
    /**
     * Same as the one-argument setMultiTalkSpeaker, plus a From value identifying where the
     * request came from.
     */
    public void    setMultiTalkSpeaker(final boolean isSpeaker, final MMAudioManager.From from);
    
    /**
     * Source and destination each have their own width, height and stride, so the output buffer
     * may use a different layout; des_y_position gives an offset into desBuf.
     */
    public int     videoRotate90D(final byte[] srcBuff, final int srcColorType, final int srcWidth, final int srcHeight,  final int srcStride,
            final byte[] desBuf, final int des_y_position, final int desWidth, final int desHeight, final int desStride);
    
    public boolean isMeetingLocalInterior();
    
    public boolean isMeetingTencentCloudImpl();
    
    public boolean isTencentMeetingDataType();
    
    /**
     * playType takes an int from ILiveFollowPlayTypeDefine: 1, 2 or 4. unfollow takes the same
     * pair.
     */
    public void    follow(final String clientId, final int playType);
    
    public void    unfollow(final String clientId, final int playType);
    
    /**
     * The one-argument overload below leaves out the adjust step.
     */
    public boolean adjustTalkingVolume(final boolean isIncrease, final int adjust);
    
    public boolean adjustTalkingVolume(final boolean isIncrease);
    
    /**
     * length is an int array, so a size can be written back to the caller; encodeVideoToSend has
     * no such output parameter.
     */
    public int     encodeVideoToLocal(byte[] arValue, int nSrcWidth, int nSrcHeight, int nColor, int nSrcRotate, int[] length, int nSrcLength);
    
    public int     encodeVideoToSend(byte[] arValue, int nSrcWidth, int nSrcHeight, int nColor, int nSrcRotate);

    // *************************new-meeting interface*************************************************************
    public void    previewBeforeOpen(ICommonStringCallback callBack);
    
    /**
     * A room is identified by roomId, roomType and roomUin together; rejectInCall takes the same
     * three plus a status code and a sub-code.
     */
    public boolean    isCurrentRoom(String roomId, int roomType, long roomUin);
    
    public boolean    rejectInCall(String roomId, int roomType, long roomUin, int statusCode, int subCode);
    
    public boolean enterPvMergeTalk(final ProtocolContacts.PVMergeWWMember memberinfo, final String nickname, int fromSchema, boolean hasVideo);
    
    /**
     * Three separate error readers: audio code, service code and service type.
     */
    public int     getAudioErrCode();
    
    public int     getServiceErrCode();
    
    public int     getServiceErrType();
    
    public List<String>   getTalkingMember();

    // *************************new-meeting interface*************************************************************
    
    public String  getSessionPhoneNumber();
    
    public String  getSessionPhoneNumberWithoutPasswd();
    
    public long    getTmtinyid();
    
    public String  getShareUrl();
    
    public int     setFrontOrBackCamera(boolean bSwitchToBackCamera_cmd);
    
    public void    resumeCall();
}
