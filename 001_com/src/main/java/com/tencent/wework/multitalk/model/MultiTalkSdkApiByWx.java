/*
 * Implements the multi-talk SDK interface by forwarding mute, speaker, volume, talk-ready, video
 * send, video-open, force-answer and audio-error calls to the VoipServiceByWx singleton. The two
 * permission dialogs go to static TalkRoomService methods instead. The class has no fields, so
 * each forwarded call fetches VoipServiceByWx.getInstance() afresh, and all call state lives in
 * that service. Apart from videoRotate90D, which copies bytes locally, the remaining methods
 * either do nothing or return a fixed value: false, 0, null, -1, an empty array or, for a few,
 * true.
 */
package com.tencent.wework.multitalk.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.IMultiTalkAuthCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkCheckInviteCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkSdkApi;
import com.tencent.wecall.talkroom.model.TalkRoomService;
import com.tencent.wecall.talkroom.parcel.IVoipExtraBundle;
import com.tencent.wework.audio.MMAudioManager;
import com.tencent.weworklocal.foundation.callback.ICommonStringCallback;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiTalkSdkApiByWx implements IMultiTalkSdkApi {
    @Override
    public void setMultiTalkMute(boolean mute) {
        // Mute state is held by the service, and isMultiTalkMute below reads it back from the same
        // singleton.
        VoipServiceByWx.getInstance().setMute(mute);
    }

    @Override
    public boolean isMultiTalkMute() {
        return VoipServiceByWx.getInstance().isMute();
    }

    @Override
    public void setMultiTalkSpeaker(boolean speakerOn) {
        // Speaker routing goes to switchSpeakerPhone, and isMultiTalkSpeakerOn reads isSpeaker, so
        // both sides of the pair reflect the service's state.
        VoipServiceByWx.getInstance().switchSpeakerPhone(speakerOn);
    }

    @Override
    public boolean isMultiTalkSpeakerOn() {
        return VoipServiceByWx.getInstance().isSpeaker();
    }

    @Override
    public boolean adjustTalkingVolume(boolean adust_up) {
        // Each call moves the volume by a fixed step of 5 in the direction given by adust_up; the
        // step cannot be changed from here.
        VoipServiceByWx.getInstance().adjustVolume(adust_up, 5);
        // Reports success whatever adjustVolume did.
        return true;
    }

    @Override
    public byte[] getInviteData() {
        // Returns a new zero-length array on each call, never null, so callers can test the
        // length.
        return new byte[0];
    }

    @Override
    public void setTalkReady(boolean isReady) {
        VoipServiceByWx.getInstance().setTalkReady(isReady);
    }

    @Override
    public int SendVideo(final int fmt, final byte[] data, int offset, final int size, final int width,
                         final int height) {
        // The fmt argument is dropped. The region of size bytes starting at offset goes to
        // videoEncodeToSend along with width and height, and that call's return code is passed
        // back unchanged.
        return VoipServiceByWx.getInstance().videoEncodeToSend(data, offset, size, width, height);
    }

    @Override
    public int videoRotate90D(final byte[] rawData, final int rawDataLen, final int srcWidth,
                              final int srcHeight, final int srcStep, final byte[] rotateData,
                              final int rotateDataSize, final int rotateWidth,
                              final int rotateHeight, final int rotateStep) {
        // No rotation is done, and the width, height and step arguments are ignored. The output
        // receives min(rawDataLen, rotateDataSize) bytes copied straight from rawData. rotateData
        // must hold at least rotateDataSize bytes, or System.arraycopy throws
        // IndexOutOfBoundsException.
        if (rawDataLen >= rotateDataSize) {
            System.arraycopy(rawData, 0, rotateData, 0, rotateDataSize);
        } else {
            System.arraycopy(rawData, 0, rotateData, 0, rawDataLen);
            // Shorter input is padded: a new byte array is all zeros, so copying it fills the
            // tail. For example, rawDataLen 6 with rotateDataSize 10 copies 6 input bytes, then 4
            // zero bytes at offsets 6 to 9.
            byte[] tmpBuffer = new byte[rotateDataSize - rawDataLen];
            System.arraycopy(tmpBuffer, 0, rotateData, rawDataLen, tmpBuffer.length);
        }
        // Returns 0 whichever branch ran.
        return 0;
    }

    @Override
    public void setMultiTalkVedio(final boolean isOpen) {
        VoipServiceByWx.getInstance().setVideoOpen(isOpen);
        // Closing video first clears the open flag and then sends switchAVCmd(1), while opening
        // only sets the flag. setMultiVideoOpen below never sends the command in either direction.
        if (!isOpen) {
            VoipServiceByWx.getInstance().switchAVCmd(1);
        }
    }

    @Override
    public void setMultiVideoOpen(boolean videoOpen) {
        VoipServiceByWx.getInstance().setVideoOpen(videoOpen);
    }

    @Override
    public boolean isMultiVideoOpen() {
        return VoipServiceByWx.getInstance().isVideoOpen();
    }

    @Override
    public void blockTalking(String clientId, boolean block) {

    }

    @Override
    public void clearMultiTalkCallBack() {

    }

    @Override
    public void setOnEngineClosedListener(TalkRoomService.IOnEngineClosedListener iOnEngineClosedListener) {

    }

    @Override
    public boolean checkInvite(boolean iOsPush, long currentRoomUin, ProtocolContacts.PVMergeSdkBuff inviteMember, IMultiTalkCheckInviteCallBack checkCallBack) {
        return false;
    }

    @Override
    public boolean createMultiTalk(String roomId, IVoipExtraBundle voipExtraBundle, long groupId, boolean inviteGuide, ProtocolContacts.PVConference conferenceExtInfo) {
        return false;
    }

    @Override
    public boolean createSingleTalkFromMail(byte[] serverPushBizReqData, String isvCorp, String isvUser, byte[] isReservedA, byte[] isReservedB) {
        return false;
    }

    @Override
    public boolean createSingleTalkFromWechatPb(Context context, long corpId, String weChatMsgXml, String pstnDialDesc, String pstnNeedPinSet, String inCorpElapseTimeDesc, String isvCorp, String isvUser, String inviteID, byte[] isReservedA, byte[] isReservedB) {
        return false;
    }

    @Override
    public boolean createSingleTalk(byte[] bytes) {
        return false;
    }

    /**
     * Returns -1 without reading data, unlike SendVideo above, which reaches the service.
     */
    @Override
    public int SendVideoByteBuffer(int videoptr, ByteBuffer data, int len, int width, int height, int rotation) {
        return -1;
    }

    @Override
    public void showAudioPermissionDlg(Activity activity, boolean showAddFriend, View.OnClickListener onClickListener) {
        // Permission prompts go to static TalkRoomService helpers, not to VoipServiceByWx, with
        // all three arguments passed through unchanged.
        TalkRoomService.showAudioPermissionDlg(activity, showAddFriend, onClickListener);
    }

    @Override
    public void showCapturePermissionDlg(Activity activity, boolean showAddFriend, View.OnClickListener onClickListener) {
        TalkRoomService.showCapturePermissionDlg(activity, showAddFriend, onClickListener);
    }

    @Override
    public int getAudioErrCode() {
        // The audio error code comes from the service, while getServiceErrCode and
        // getServiceErrType below return 0 regardless.
        return VoipServiceByWx.getInstance().getAudioErrCode();
    }

    @Override
    public void getNetUsageBytes(AtomicInteger atomicInteger, AtomicInteger atomicInteger1) {

    }

    @Override
    public boolean isFrontCamera() {
        return false;
    }

    @Override
    public void setIsFrontCamera(boolean front) {

    }

    @Override
    public boolean enterSingleTalk() {
        return false;
    }

    @Override
    public int getServiceErrCode() {
        return 0;
    }

    @Override
    public int getServiceErrType() {
        return 0;
    }

    @Override
    public boolean isMeetingTencentCloudImpl() {
        return false;
    }

    @Override
    public void previewBeforeOpen(ICommonStringCallback iCommonStringCallback) {

    }

    @Override
    public boolean isSystemCallIdle() {
        return false;
    }

    @Override
    public void changeToPstn() {

    }

    /**
     * Unlike the one-argument overload above, this one ignores amount, changes nothing and returns
     * false.
     */
    @Override
    public boolean adjustTalkingVolume(boolean isIncrease, int amount) {
        return false;
    }

    @Override
    public void startTmVideo() {

    }

    @Override
    public void stopTmVideo() {

    }

    @Override
    public void setTalkSoundMute(boolean isMute) {

    }

    @Override
    public void setForceAudioAnswer(boolean forceAnswer) {
        // This is the last setter that reaches the service; every setter after it, such as
        // setMicOpen, setFaceBeautyLevel and setMultiTalkMode, has an empty body or returns a
        // constant.
        VoipServiceByWx.getInstance().setForceAudioAnswer(forceAnswer);
    }

    @Override
    public int getFaceBeautyLevel() {
        return 0;
    }

    @Override
    public boolean isSupportFaceBeauty() {
        return false;
    }

    @Override
    public void setFaceBeautyLevel(int level) {

    }

    @Override
    public void setMicOpen(boolean isOpen) {

    }

    @Override
    public boolean isMicOpen() {
        return false;
    }

    @Override
    public void forceAudioSystemStreamType(int streamType) {

    }

    @Override
    public void forceAudioSystemMode(int mode) {

    }

    @Override
    public void forceAudioRecordSource(int source) {

    }

    @Override
    public void setUseHDSound(boolean enable) {

    }

    @Override
    public boolean setOpenLog(boolean openLogcat, boolean openCrashlytics) {
        return false;
    }

    @Override
    public void switchPstnMode(boolean switchToPstn, boolean confirm) {

    }

    @Override
    public void requestShareScreen(long rid) {

    }

    @Override
    public void unRequestShareScreen() {

    }

    @Override
    public boolean isHoldOn() {
        return false;
    }

    @Override
    public void unfollow(String sPeerUserId, int usermask) {

    }

    @Override
    public void follow(String sPeerUserId, int usermask) {

    }

    @Override
    public boolean isMeetingLocalInterior() {
        return false;
    }

    /**
     * isAck and unInit report true while reqAuth and init below report false, so a caller sees
     * setup fail but teardown succeed.
     */
    @Override
    public boolean isAck() {
        return true;
    }

    @Override
    public boolean unInit() {
        return true;
    }

    @Override
    public boolean reqAuth(String authInfo, IMultiTalkAuthCallBack callback) {
        return false;
    }

    @Override
    public boolean init(String callBackUrl) {
        return false;
    }

    @Override
    public String getShareUrl() {
        return null;
    }

    @Override
    public int myMemberId() {
        return 0;
    }

    @Override
    public boolean enterPvMergeTalk(ProtocolContacts.PVMergeWWMember wwInfo, String roomId, int talkType, boolean forceAudio) {
        return false;
    }

    @Override
    public boolean isTencentMeetingDataType() {
        return false;
    }

    @Override
    public int setFrontOrBackCamera(boolean bFront) {
        return 0;
    }

    @Override
    public void setUseSystemAudioMode(boolean useSystem) {

    }

    @Override
    public void resumeCall() {

    }

    @Override
    public int requestVideo(Set<Long> vid_list, long pushVid) {
        return 0;
    }

    @Override
    public int unRequestVideo(Set<Long> vid_list, long pushVid) {
        return 0;
    }

    /**
     * Returns null rather than an empty list, so callers must null-check before iterating;
     * getShareUrl and both session phone-number getters below also return null.
     */
    @Override
    public List<String> getTalkingMember() {
        return null;
    }

    @Override
    public boolean checkWorking(byte[] data) {
        return false;
    }

    @Override
    public void clearPendingCallbacks() {

    }

    @Override
    public boolean isVideoMeeting() {
        return false;
    }

    @Override
    public void setMultiTalkMode(int m) {

    }

    @Override
    public boolean seizeMultTalkMic(int level) {
        return false;
    }

    @Override
    public boolean releaseMultTalkMic() {
        return false;
    }

    @Override
    public void setMultiTalkCallBack(IMultiTalkCallBack iMultiTalkCallBack) {

    }

    /**
     * This two-argument overload ignores both values; only the one-argument setMultiTalkSpeaker
     * above reaches the speaker.
     */
    @Override
    public void setMultiTalkSpeaker(boolean isSpeaker, MMAudioManager.From debugFrom) {

    }

    /**
     * Returns false regardless of the service's call state.
     */
    @Override
    public boolean isWorking() {
        return false;
    }

    @Override
    public int encodeVideoToSend(byte[] data, int stride, int width, int height, int rotation) {
        return 0;
    }

    @Override
    public int encodeVideoToLocal(byte[] bufferSrc, int stride, int width, int height, int rotation, int[] resolution, int sample) {
        return 0;
    }

    @Override
    public boolean hasPstnMember() {
        return false;
    }

    @Override
    public String getSessionPhoneNumberWithoutPasswd() {
        return null;
    }

    @Override
    public String getSessionPhoneNumber() {
        return null;
    }

    @Override
    public boolean rejectInCall(String roomId, int talkType, long remoteVid, int permitState, int reason) {
        return false;
    }

    @Override
    public boolean isCurrentRoom(String roomId, int talkType, long remoteVid) {
        return false;
    }

    /**
     * This overload returns false while the statusCode/exitReason overload below returns true;
     * neither calls the service.
     */
    @Override
    public boolean exitMultiTalk() {
        return false;
    }

    @Override
    public boolean exitMultiTalk(int statusCode, int exitReason) {
        return true;
    }

    @Override
    public long getTmtinyid() {
        return 0;
    }

    @Override
    public int getTalkingStreamType() {
        return 0;
    }

    @Override
    public long getCreatevid() {
        return 0;
    }
}
