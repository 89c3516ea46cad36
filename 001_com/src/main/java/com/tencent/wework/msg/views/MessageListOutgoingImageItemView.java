/*
 * Draws an outgoing image message: it sizes the picture view, then shows a placeholder for
 * cross-network-limited messages, loads by file id for file-id content types, or loads by URL.
 * setStatus treats status 1 as sending: it shows a progress bar and a sending mask, subscribes to
 * the mock-progress topic and starts the progress engine for this message. onTPFEvent then reads
 * that engine's progress into the percentage text. Any other status restores the default mask and
 * unsubscribes, so subscription lasts only while the message is sending.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MessageCommonStateView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageMockProgressEngine;
import com.tencent.weworklocal.msg.utils.MessageListImageHelper;

public class MessageListOutgoingImageItemView extends MessageListImageBaseItemView implements View.OnLongClickListener, ITPFEventListener {

	private final static String TAG = "MessageListOutgoingImageItemView";
	private TextView mSendingProgressTV = null;
	private View mSendingProgressBar = null;
	/**
	 * The only topic subscribed while sending; onTPFEvent matches incoming events against the same
	 * literal.
	 */
	private static final String[] TOPICS = new String[]{
			"event_topic_mock_progress"
	};

	public MessageListOutgoingImageItemView(Context context) {
		super(context);
	}

	@Override
	protected int contentLayout() {
		return R.layout.message_list_outgoing_image_item_layout;
	}

	@Override
	protected int containerLayout() {
		return R.layout.message_list_outgoing_item_container_layout;
	}


	private TextView mBottomBar = null;

	@Override
	protected PhotoImageView getPictureView() {
		// Looked up once and cached, so the click, long-click and mask setup happens only on the
		// first call.
		if (mPictureIV == null) {
			mPictureIV = (PhotoImageView) contentView().findViewById(R.id.picture_view);
			mPictureIV.setOnClickListener(this);
			mPictureIV.setOnLongClickListener(this);
			mPictureIV.setDefaultClickedMask(true);
		}
		return mPictureIV;
	}

	@Override
	protected int getPictureInvisibleViewId() {
		return R.id.picture_invisible_view;
	}

	@Override
	protected int getPictureInvisibleDefaultId() {
		return R.drawable.ic_cross_network_limited_bg;
	}

	@Override
	public void setImageContentSub(String picUrl, int width, int height, long size, long duration, String ftnUrl, String ftnKey, String extendParam,
	                               long taskId, byte[] busType, byte[] fileKey, byte[] checkSum, byte[] customData, boolean isOrgPic,
	                               int internalId, byte[] imgData, boolean isStorePic) {
		PhotoImageView imageView = getPictureView();
		// Every bind starts from the default mask; setStatus may later swap in the sending mask.
		getPictureView().setMask(getDefaultMask());

		Point bitmapSize = getScaledImageSize();
		// The view is sized before any load, so the placeholder and the image both get the scaled
		// bounds.
		ViewUtil.adjustViewWH(imageView, bitmapSize.x, bitmapSize.y);
		// A limited message gets a fixed drawable and the overlay, then returns without loading.
		// The else branch hides the overlay so a reused view does not keep it.
		if (isMessageCrossNetworkLimited()) {
			final int invisibleDefaultId = getPictureInvisibleDefaultId();
			getPictureView().setImage(null, invisibleDefaultId);
			setPictureInvisibleView(true);
			return;
		} else {
			setPictureInvisibleView(false);
		}

		//如果imageFileId有数据，则直接加载imageFileId
		if (MessageItem.isFileIdModePic(mContentType)) {
			loadImageByFileId(imageView, ftnUrl, extendParam, taskId, busType, fileKey, checkSum, customData, imgData, isStorePic);
		} else {
			// Local images need no placeholder; remote ones use the padded default picture.
			int resId = FileUtil.isLocalPath(picUrl) ? -1 : R.drawable.default_pic_right_padding_with_bg;
			// A remote URL arriving while this view still shows the locally sent picture for the
			// same local id is only preloaded into the loader, so the visible local picture is not
			// replaced.
			if (!FileUtil.isLocalPath(picUrl) && hasLocalSendingLocalImage(imageView)) {
				WwImgLoaderManager.getInstance().preloadImage(imageView.getContext(), picUrl, null);
			} else {
				imageView.setImage(picUrl, resId);
				//通过image tag，标记tag是否为正在发送图片的本地路径。
				MessageListImageHelper.signSendingLocalImage(imageView, picUrl, getMessageItem().getLocalId());
			}
		}
		WwLog.v(TAG, "setImageContent", bitmapSize.x, bitmapSize.y, imageView.getWidth(), imageView.getHeight(), picUrl);
	}

	/**
	 * 根据stFileId结构，加载图片
	 */
	private void loadImageByFileId(PhotoImageView imageView,
	                               String defaultPath, String fileUrl,
	                               final long fileSize,
	                               final byte[] authKey,
	                               final byte[] secretKey,
	                               final byte[] fileIndexId,
	                               final byte[] extendParam,
	                               final byte[] originUrl,
	                               final boolean isStorePic) {
		// Type defaults to 1 and the path to defaultPath. Ftn pictures switch to type 0 and prefer
		// fileUrl, so an empty fileUrl still falls back to defaultPath.
		int weChatCdnFileType = 1;
		String filePath = defaultPath;
		if (MessageItem.isFtnPic(mContentType)) {
			weChatCdnFileType = 0;
			filePath = TextUtils.isEmpty(fileUrl) ? defaultPath : fileUrl;
		}

		// Same rule as the URL branch: if the local picture is still shown, the file-id image is
		// only preloaded and the view is left alone.
		if (hasLocalSendingLocalImage(imageView)) {
			ImageFileId imageFileId = new ImageFileId(
					filePath,
					fileSize,
					authKey,
					secretKey,
					fileIndexId,
					extendParam, originUrl, weChatCdnFileType, isStorePic);
			WwImgLoaderManager.getInstance().preloadImage(imageView.getContext(), imageFileId, null);
		} else {
			imageView.setImageByFileId(R.drawable.default_pic_right_padding_with_bg, filePath,
					fileSize,
					authKey,
					weChatCdnFileType,
					secretKey,
					fileIndexId, extendParam,
					originUrl, isStorePic);
		}
	}

	//通过image tag，判断该imageView是否正在加载本地相册图片，用于数据回填。
	private boolean hasLocalSendingLocalImage(ImageView imageView) {
		// A view with no drawable yet is never treated as showing the local picture, even when its
		// tag matches.
		boolean isGlideImage = (imageView.getDrawable() != null);
		return isGlideImage && MessageListImageHelper.hasLocalSendingLocalImage(imageView
				, getMessageItem().getLocalId());
	}


	@Override
	public void setStatus(int status) {
		super.setStatus(status);

		boolean isSending = false;

		// Any state view is hidden first; only status 3 brings it back, with the send-failed
		// state.
		ViewUtil.setViewGone(getCommonStateView(false));
		// The switch reads mMessageStatus, not the status argument, after super.setStatus has run.
		switch (mMessageStatus) {
			case 1: {
				isSending = true;
				break;
			}
			case 3: {
				getCommonStateView(true).setState(MessageCommonStateView.CommonState.COMMON_STATE_SEND_FAILED);
				getCommonStateView(true).setOnClickListener(this);
				break;
			}

			default:
				break;
		}
		// Both progress views are looked up lazily and cached across status updates.
		if (mSendingProgressTV == null) {
			mSendingProgressTV = (TextView) MessageListOutgoingImageItemView.this.findViewById(R.id.sending_progress);
		}
		if (mSendingProgressBar == null) {
			mSendingProgressBar = MessageListOutgoingImageItemView.this.findViewById(R.id.sending_progress_bar);
		}
		if (isSending) {
			ViewUtil.setViewVisible(mSendingProgressBar);
			getPictureView().setMask(getSendingMask());
			WwUtil.getEventCenter().registerEventListener(this, TOPICS);
			// The engine is keyed by mMessageId; onTPFEvent reads progress back with the same id.
			MessageMockProgressEngine.getInstance().trigger(mMessageId, mImageCapacity);
		} else {
			getPictureView().setMask(getDefaultMask());
			ViewUtil.setViewGone(mSendingProgressBar);
			// Leaving the sending state stops progress events, so the percentage text is no longer
			// updated.
			WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
		}

	}

	@Override
	protected void onClickInternal(View view) {
		super.onClickInternal(view);
		int id = view.getId();
		// The state view gets this listener in the failed case, so tapping it opens the
		// send-failed options.
		if (id == R.id.message_list_item_state_view) {
			showSendFailedOperation();
		}
	}

	@Override
	protected boolean disableClick() {
		// Clicks are disabled exactly when download is not enabled.
		return !enableDownload();
	}

	@Override
	public boolean onLongClick(View view) {
		int id = view.getId();
		// A long press on the picture opens the operation list and returns true to consume the
		// event; other views return false.
		if (id == R.id.picture_view) {
			showMoreOperationList();
			return true;
		}
		return false;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void onTPFEvent(String event, int code, int mainType, int extraType, Object extraData) {
		if (TextUtils.equals(event, "event_topic_mock_progress")) {
			if (code == 100) {
				// Progress comes from the engine by message id, not from the event arguments. For
				// example, 0.457 becomes 45 after truncation, while anything below 0.01 gives 0
				// and leaves the text unchanged.
				float progress = MessageMockProgressEngine.getInstance().getMockProgress(mMessageId);
				int progressPercent = (int) (progress * 100.0F);
				if (progressPercent > 0) {
					mSendingProgressTV.setText(WwUtil.getString(R.string.sending_percent, progressPercent));
				}
			}
		}
	}
}
