package com.tencent.wecall.talkroom.model;

/**
 * 会议远端视频回调函数
 */

public interface ITalkRoomRemoteVideoCallBack {
	/**
	 * 远端视频数据获得
	 * @param aVideoData 远端视频数据
	 */
	void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo aVideoData);
}
