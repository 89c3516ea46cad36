/*
 * Variant of the incoming image row for a separate picture source. It takes the picture size and
 * the forward resource key from dedicated base-class helpers. Its setImageContentSub keeps the
 * parent's sizing and limited-placeholder steps, but normal loading goes to the static
 * MessageListImageBaseItemView.setImageContent, which is given the current message item instead of
 * the id, key and hash arguments.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;

import com.tencent.wework.common.model.ResourceKey;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.model.MessageItem;

public class MessageListIncomingWechatImageItemView extends MessageListIncomingImageItemView {
	private static final String TAG = "MessageListIncomingWechatImageItemView";
	
	public MessageListIncomingWechatImageItemView(Context context) {
		super(context);
	}
	
	@Override
	protected Point getPicSize(MessageItem messageItem) {
		return getWechatPicSize(messageItem);
	}
	
	@Override
	protected ResourceKey buildForwardResourceKey() {
		return buildWechatForwardResourceKey();
	}
	
	@Override
	public void setImageContentSub(String preloadPicId,
			int width,
			int height,
			long digest,
			long fileSize,
			String fileId,
			String keyUrl,
			String ftnFileId,
			long ftnFileSize,
			byte[] aesKey,
			byte[] md5,
			byte[] crc32,
			byte[] sha,
			boolean isOriginalImage,
			int downloadType,
			byte[] previewAesKey,
			boolean supportDownloadByFileId) {
		
		getPictureView().setMask(getDefaultMask());
		Point mSuitablePicSize = this.getScaledImageSize();
		ViewUtil.adjustViewWH(getPictureView(), mSuitablePicSize.x, mSuitablePicSize.y);
		
		if (isMessageCrossNetworkLimited()) {
			getPictureView().setImage(null, getPictureInvisibleDefaultId());
			setPictureInvisibleView(true);
		} else {
			setPictureInvisibleView(false);
			
			MessageListImageBaseItemView.setImageContent(getPictureView(), getMessageItem());
		}
	}
	
	@Override
	public int getType() {
		return 113;
	}
}
