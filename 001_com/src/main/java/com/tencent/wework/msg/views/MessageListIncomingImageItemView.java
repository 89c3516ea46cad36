/*
 * Renders a received picture message. setImageContentSub sizes the picture view, then shows either
 * a cross-network-limited placeholder or an image loaded by file id or by preload id, depending on
 * the content type. The picture view is looked up lazily and wired to this view's click and
 * long-click handlers on first use, so every later call shares that one instance. A long press on
 * the picture opens the more-operations list, and clicks are disabled whenever downloading is not
 * enabled.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.MessageItem;

public class MessageListIncomingImageItemView extends MessageListImageBaseItemView implements View.OnLongClickListener{

	public MessageListIncomingImageItemView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		super.initView();
	}
	
	@Override
	protected PhotoImageView getPictureView(){
		// Resolved only on the first call, so the listeners are attached once; later calls return
		// the cached mPictureIV.
		if(mPictureIV == null){
			mPictureIV = (PhotoImageView) contentView().findViewById(R.id.picture_view);
			mPictureIV.setOnClickListener(this);
			mPictureIV.setOnLongClickListener(this);	
		}
		
		return mPictureIV;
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
		// The bounds come from getScaledImageSize and are applied before any image is set, on both
		// the placeholder path and the loading path.
		Point mSuitablePicSize = this.getScaledImageSize();
		ViewUtil.adjustViewWH(getPictureView(), mSuitablePicSize.x, mSuitablePicSize.y);

		if (isMessageCrossNetworkLimited()) {
			getPictureView().setImage(null, getPictureInvisibleDefaultId());
			setPictureInvisibleView(true);
		} else {
			setPictureInvisibleView(false);

			if (MessageItem.isFileIdModePic(this.mContentType)) {
				// A non-empty fileId always wins; for example, with fileId empty and preloadPicId
				// "p1", fileKey becomes "p1".
				String fileKey = TextUtils.isEmpty(fileId) ? preloadPicId : fileId;
				if (MessageItem.isFtnPic(mContentType)) {
					// FTN pictures prefer ftnFileId, fall back to fileKey when it is empty, use
					// ftnFileSize and pass 0; other file-id pictures use fileKey and fileSize and
					// pass 1.
					getPictureView().setImageByFileId(R.drawable.default_pic_left_padding_with_bg, TextUtils.isEmpty(ftnFileId) ? fileKey : ftnFileId,
							ftnFileSize, aesKey, 0, md5, crc32, sha, previewAesKey, supportDownloadByFileId);
				} else {
					getPictureView().setImageByFileId(R.drawable.default_pic_left_padding_with_bg, fileKey,
							fileSize, aesKey, 1, md5, crc32, sha, previewAesKey, supportDownloadByFileId);
				}
			} else {
				getPictureView().setImage(preloadPicId, R.drawable.default_pic_left_padding_with_bg);
			}
		}
	}

	@Override
	protected boolean disableClick() {
		// Clicks are disabled exactly when enableDownload() returns false.
		return !enableDownload();
	}
	
	@Override
	public boolean onLongClick(View v) {
		// A long press on the picture is handled here and returns true; a long press on any other
		// view falls through to the base class.
		boolean isConsumed = false;
		
		final int vId = v.getId();
		switch (vId) {  
		case R.id.picture_view:  
			showMoreOperationList();
			isConsumed = true;
			break;
			
		default:  
			break;  
		}
		
		if(isConsumed){
			return true;
		}
		
		isConsumed = super.onLongClick(v);
		
		return isConsumed;
	}
	
	@Override
	protected int contentLayout() {
		return R.layout.message_list_incoming_image_item_layout;
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	protected int containerLayout() {
	    return R.layout.message_list_incoming_item_container_layout;
	}	
	
	@Override
	protected int getPictureInvisibleDefaultId() {
		return R.drawable.ic_cross_network_limited_bg;
	}
	
	@Override
	protected int getPictureInvisibleViewId() {
		return R.id.picture_invisible_view;
	}
	
	@Override
	protected boolean hasTitle() {
		return true;
	}
}
