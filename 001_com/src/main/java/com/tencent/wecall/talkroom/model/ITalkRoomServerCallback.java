/*
 * Declares the events a talk-room service reports back to its listener. These are media activity
 * per member (audio, video, volume and network state) and the room lifecycle (create, enter, exit,
 * refresh and member changes). They also cover the user's own state, mute and mic changes, errors
 * and remote-assist touch events. Several room callbacks carry an isFinal flag, which
 * onSingleMemberChange documents as marking the last data packet.
 */
package com.tencent.wecall.talkroom.model;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.SingleTalkMember;

import java.util.List;

/**
 * 会议服务端事件回调函数
 */
public interface ITalkRoomServerCallback {

	/**
	 * Per-member media callbacks name the member by a long vid, while ITalkRoomContext takes int
	 * member ids.
	 */
	void onTmRecvAudio(long vid);

	void onTmRecvVideo(String roomName, long vid, boolean enable);
	
	void onTmAudioVolumeUpdate(long vid, int volume); 
	
	void onTmNetworkState(long vid, int state);
	
	/**
	 * 人员发生变化后的回调
	 * 
	 * @param roomid
	 *            大群id
	 * @param microUserList
	 *            大群成员
	 * @param isFinal
	 *            是否结尾数据包
	 */
	void onSingleMemberChange(String roomid,
			List<SingleTalkMember> microUserList, boolean isFinal);

	void onSpeakerStateChange(boolean isOpen);
	void onMemberChange(String roomid, TalkRoom talkRoom, boolean userIn);
	void onEnterRoom(String roomid, boolean isFinal, ProtocolContacts.VoiceGroupInfo info);
	/**
	 * 退出房间后的回调
	 * 
	 * @param roomid
	 *            房间id
	 */
	void onExitRoom(String roomid, boolean isFinal);

	/**
	 * 创建房间后的回调
	 * 
	 * @param roomid
	 *            房间id
	 */
	void onCreateRoom(String roomid, boolean duplicated);

	/**
	 * 房间状态变更后的回调
	 * 
	 * @param roomid
	 *            房间id
	 */
	void onRoomRefresh(boolean isFinal, String roomid);

	/**
	 * 创建重复房间
	 */
	void onCreateDuplicatedRoom(String roomid, boolean isFinal);

	/**
	 * 通知了本人状态变化
	 */
	void onStateChanged(int state);

	void onInitSeccess();

	/**
	 * 远端视频数据获得
	 * 
	 * @param data
	 *            远端视频数据
	 */
	void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo data);

	void onErr(int type) ;
	void onNetLevelChange(int recvLevel, int sendLevel, boolean senderIsSelf) ;
	public void onSelfHoldOnBegin();
	public void onSelfHoldOnEnd();
	public void onStreamMuteStateChange(boolean isMute);
	
	/**
	 * Receives the raw bytes of a successful invite check; decoding them is left to the listener.
	 */
	public void onCheckInviteSucc(byte[] data) ;
	public void onOpeningChannel(int status) ;
	/** 当前通话静音状态变化 */
	public void onMuteStateChange(boolean isMute);

	/**
	 * 当前会议为关注直播动作通知
	 */
	 void onFollowLive(String roomid, int action, int ret) ;
	public void onMySysCallEnd(boolean isTalking) ;
	public void onModifyGroupInfo(String roomid, int type) ;
	
	 void onRemoteTalkReady();
	 /** 抢到麦 */
     void onSeizeMultTalkMicSucc();
	 /** 释放麦 */
     void onReleaseMultTalkMicSucc();
     
     void onRecvRemoteTouchEvent(ProtocolContacts.RemoteAssistUIEvent uiEvent);
     
}
