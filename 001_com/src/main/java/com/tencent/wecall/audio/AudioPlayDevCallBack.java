package com.tencent.wecall.audio;

/**
* 播放回调接口类
*/
public interface AudioPlayDevCallBack {

	/**
	 * 播放回调方法.
	 * 
	 * @param pData 数据
	 * @param iLen 数据长度
	 */
	int PlayDevDataCallBack(byte[] pData, int iLen);
}
