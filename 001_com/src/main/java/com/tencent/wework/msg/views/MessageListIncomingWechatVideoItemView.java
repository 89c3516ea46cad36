/*
 * Shows an incoming WeChat video message in the list by reusing the incoming video item view and
 * changing only how its picture is filled; none of the file, download or key arguments passed in
 * are used here.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;

import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.model.WechatVideoMessageItem;

public class MessageListIncomingWechatVideoItemView extends MessageListIncomingVideoItemView {

	private final static String TAG = "MessageListIncomingWechatVideoItemView";


	public MessageListIncomingWechatVideoItemView(Context context) {
		super(context);
	}

	@Override
	public void setImageContentSub(String fileName, int fileType,
			int durationInSecond, long filesize, long fileExpire,
			String filehash, String thumbHash, String coverHash,
			long fileLastTime, byte[] aesKey, byte[] aesIv, byte[] extra2,
			byte[] md5filename, boolean autoDownload, int download_state,
			byte[] msgSvrId, boolean isRichText) {

		// The picture view is masked and sized to the scaled image size before its content is
		// applied. The cast below throws ClassCastException if the bound item is not a
		// WechatVideoMessageItem.
		Point wh = getScaledImageSize();
		getPictureView().setMask(getDefaultMask());
		ViewUtil.adjustViewWH(getPictureView(), wh.x, wh.y);

		setWechatContent(getPictureView(), (WechatVideoMessageItem)getMessageItem());
	}

	@Override
	public int getType() {
		// WeChat video message item type
		return 117;
	}

}
