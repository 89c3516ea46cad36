package com.tencent.wecall.talkroom.model;

/**
 * 语音呼叫服务的扩展接口
 */

public interface IVoipVideoService {
     /**
     * 当前是否需要发送视频
     */
	 boolean needVideoSendOrStop();

    /**
     * 当前是否需要接受视频
     */
	 boolean needVideoRecvOrStop();

    /**
     * 编码视频到发送
     */
    int encodeVideoToSend(byte[] data, int format, int width, int height, int orientation);

    /**
     * 编码视频到本地（录制）
     */
    public int encodeVideoToLocal(byte[] data, int format, int width, int height, int orientation, int[] offset, int flag);


}
