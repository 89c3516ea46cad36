/*
 * Listener for talk events, registered through setMultiTalkCallBack on IMultiTalkSdkApi. It covers
 * room entry results, member and single-talk member changes, hold, mute, speaker and stream-mute
 * state, per-member network, volume, audio and video signals, net level, errors, mic seize and
 * release, and live follow. It extends IMultiTalkRemoteCtrlCallback, so any implementer must also
 * handle remote touch events.
 */
package com.tencent.pb.multitalk.sdk;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wecall.talkroom.model.TalkRoom;
import com.tencent.wecall.talkroom.model.TalkRoomContext;

import java.util.List;

public interface IMultiTalkCallBack extends IMultiTalkRemoteCtrlCallback{
    public void onEnterDuplicatedRoom(boolean result);
    
    public void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo videoDecodeInfo);
    
    public void onTmRecvVideo(String roomid, long uin, boolean videoOpen);
    
    /**
     * Same signature as IMultiTalkAuthCallBack.onAuthSucceed, but this interface does not extend
     * that one, so the two are separate contracts.
     */
    public void onAuthSucceed();
    
    public void onEnterMultiTalk(boolean result, ProtocolContacts.VoiceGroupInfo vgInfo);
    
    public void onMemberChange(TalkRoom multiTalkRoom);
    
    public void onSingleMemberChange(List<SingleTalkMember> members);
    
    public void onSelfHoldOnBegin();
    
    public void onSelfHoldOnEnd();
    
    public void onMuteStateChange(boolean isMute);
    
    public void onSpeakerStateChange(boolean isSpeakerOn);
    
    public void onTalkingMember(List<String> users);
    
    public void onTmNetworkState(long uin, int netState);
    
    public void onTmAudioVolumeUpdate(long uin, int volume);
    
    public void onTmRecvAudio(long uin);

    /**
     * Gets both the new and the previous level, so the listener can tell the direction of the
     * change without keeping its own state.
     */
    public void onNetLevelChange(int netLevel, int preNetLevel, boolean isEnding);
    
    public void onErr(int errCode);

    public void onMultiTalkReady();
    
    public void onSeizeMultTalkMicSucc();
    
    public void onReleaseMultTalkMicSucc();
    
    public void onMySysCallEnd();
    
    public void onFollowLive(int retCode, int code);
    
    public void onRemoteTalkReady();
    
    public void onStreamMuteStateChange(boolean isStreamMuted);
    
    public void onCheckInviteSucc(byte[] inviteMember);
}
