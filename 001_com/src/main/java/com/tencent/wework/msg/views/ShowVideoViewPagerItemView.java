/*
 * Shows one video page inside an image/video pager: a thumbnail, a play button, a round download
 * progress bar and an embedded video player. setVideoInfo copies the page's ImageData into fields
 * and calls refreshView, which loads the thumbnail and prepares the player from the path chosen by
 * getVideoPath. Taps and page-selection events lead to openVideoOrDownload, which either starts
 * local playback or begins an encrypted download. Download progress, completion, failure and stop
 * arrive as events in onTPFEvent and move the file state between 256 and 259, which decides what
 * is visible. A long press opens a menu for forward, favorite, cast, jump-to-conversation and
 * save.
 */
package com.tencent.wework.msg.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.PermissionUtil;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.DownloadProgressBar;
import com.tencent.wework.common.views.JZVideoPlayerStandard2;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.RoundProgressBar;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.controller.ShowImageFragment;
import com.tencent.wework.msg.controller.ShowImageViewPagerItemView;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.dlna.core.DlnaJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.notification.WeworkNotificationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZMediaManager;

/**
 * viewPager 中显示视频的页面
 */

public class ShowVideoViewPagerItemView extends RelativeLayout implements
		View.OnClickListener, ITPFEventListener, DownloadProgressBar.IDownloadProgressBarListener {

	private final static String TAG = "ShowVideoViewPagerItemView";
	/**
	 * Event topic dispatched when the player is clicked with screen value 1 and after every
	 * start-button click while this player is the current one; other components subscribe to it by
	 * this name.
	 */
	public final static String TOPIC_VIDEO_RE_PLAY = "ShowVideoViewPagerItemView_TOPIC_VIDEO_RE_PLAY";

	public ShowVideoViewPagerItemView(Context context) {
		this(context, null);
	}

	/**
	 * setupView runs in the constructor, so the child views and player exist before setVideoInfo
	 * or any click handler touches them.
	 */
	public ShowVideoViewPagerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setupView();
	}

	protected Context mContext;

	// 显示的图片资源路径
	protected String mImagePath = null;
	protected String mVideoPath = null;
	protected String mVideoId = null;

	// 视频播放
	protected JZVideoPlayerStandard2 videoPlayerStandard;
	protected String mThumbnailFileId;
	protected long mMessageId;
	protected long mMessageRemoteId;
	protected long mMessageSubId;
	protected long mConversationId;
	protected long mVideoSize;
	protected long mVideoEncryptSize;
	protected int mHeightData;
	protected int mWidthData;
	protected long mImageSenderId;
	protected int mFromType;
	/**
	 * Key material for the file ids; it is passed unchanged to the thumbnail loaders, the download
	 * engine and the cast screen.
	 */
	protected byte[] mAesKey;
	protected byte[] mEncryptKey;
	protected byte[] mRamdomKey;
	protected byte[] mSessionId;
	protected int mContentType;
	protected ShowImageFragment.ImageData mImageData;
	protected int mPosition;

	private RoundProgressBar mProgressBar;

	private ShowImageViewPagerItemView.IOnPagerItemEventListener mPagerItemEventListener = null;
	private WeworkNotificationListener mNotificationListener = null;
	private boolean mOpenWaterMask;

	private ImageView mVideoPlayBtn;
	private PhotoImageView mVideoThumbnailView;

	/**
	 * Only checkNetworkState writes this, and openVideoOrDownload reads it right afterwards.
	 */
	private int mNetworkState = 0; // 网络状态: 0 未连接, 1 WIFI, 2 非WIFI
	// 文件状态: 256 未下载, 257 下载完成, 258 下载中, 259 下载中断
	private int mFileState = 256;

	/**
	 * Counts player errors whose what code is 1; it is never reset inside this class.
	 */
	private int errorTime = 0;

	private void setupView() {

		// Attaching to this (third argument true) is what lets the findViewById calls below find
		// the layout's children on this view.
		LayoutInflater.from(getContext()).inflate(
				R.layout.show_video_pager_item_layout, this, true);

		mVideoThumbnailView = (PhotoImageView) findViewById(R.id.pager_item_image_view);
		mVideoPlayBtn = (ImageView) findViewById(R.id.video_play_button);
		mProgressBar = (RoundProgressBar) findViewById(R.id.download_progress);

		mVideoThumbnailView.setCircularMode(false);
		initVideoPlayer();
	}

	private void initVideoPlayer() {
		videoPlayerStandard = (JZVideoPlayerStandard2) findViewById(R.id.videoplayer);
		videoPlayerStandard.setSelfViewClickListener(this);
		videoPlayerStandard.setOnUIClickListener(new JZVideoPlayerStandard2.OnUIClickListener() {
			@Override
			public void onClick(int currentScreen) {
				// Only the screen value 1 reported by the player raises the replay event; other
				// values are ignored.
				if (currentScreen == 1) {
					WwUtil.getEventCenter().dispatchEvent(TOPIC_VIDEO_RE_PLAY,
							0, 0, 0, null);
				}
			}
		});
		// One listener instance serves both player surfaces; each is null-checked because the
		// player may not have created that view.
		ImageLongClickListener imageLongClickListener = new ImageLongClickListener();
		if (videoPlayerStandard.thumbImageView != null) {
			videoPlayerStandard.thumbImageView
					.setOnLongClickListener(imageLongClickListener);
		}
		if (videoPlayerStandard.textureViewContainer != null) {
			videoPlayerStandard.textureViewContainer
					.setOnLongClickListener(imageLongClickListener);
		}

		videoPlayerStandard.setPlayCallback(new JZVideoPlayerStandard2.PlayCallback() {

			@Override
			public void onError(int what, int extra) {
				WwLog.log(
						4,
						TAG, "onError, what: " + what + ", extra: "
								+ extra);
				if (what == 1) {
					// Only errors with what equal to 1 count toward deletion; other codes are just
					// logged.
					errorTime++;
				}
				// 连续出错3次，删除本地文件
				if (errorTime == 3) {
					FileUtil.deleteFile(getDownloadFilePath(false));
					FileUtil.deleteFile(getDownloadFilePath(true));
				}
			}
		});
	}

	public void setOpenWaterMask(boolean val) {
		mOpenWaterMask = val;
	}

	public void setVideoInfo(ShowImageFragment.ImageData ImageData) {
		mImageData = ImageData;
		mImagePath = this.mImageData.mImagePath;
		// A null image path only aborts when both alternative data objects are also null; in that
		// case the previous fields stay and the view is not refreshed.
		if (mImagePath == null) {
			if (mImageData.mWechatImageData == null
					&& mImageData.mWechatVideoData == null) {
				return;
			}
		}

		mVideoId = this.mImageData.mFileId;
		mThumbnailFileId = this.mImageData.mThumbnailFileId;
		mVideoPath = this.mImageData.mVideoPath;

		WwLog.d(TAG, "setVideoInfo mImagePath: ", this.mImagePath,
				" mVideoPath: ", this.mVideoPath);

		mConversationId = this.mImageData.mConversationId;
		mMessageId = this.mImageData.mMessageId;
		mMessageRemoteId = this.mImageData.mMessageRemoteId;
		mMessageSubId = this.mImageData.mMessageSubId;

		// The item data carries the video's sizes in its image-size fields, so mVideoSize and
		// mVideoEncryptSize come from mImageSize and mImageEncryptSize.
		mVideoSize = this.mImageData.mImageSize;
		mVideoEncryptSize = this.mImageData.mImageEncryptSize;
		mHeightData = this.mImageData.mImageHeight;
		mWidthData = this.mImageData.mImageWidth;
		mImageSenderId = this.mImageData.mImageSenderId;
		mFromType = this.mImageData.mFromType;

		mAesKey = this.mImageData.mAesKey;
		mEncryptKey = this.mImageData.mEncryptKey;
		mRamdomKey = this.mImageData.mRamdomKey;
		mSessionId = this.mImageData.mSessionId;
		mContentType = this.mImageData.mContentType;

		// Called last so the thumbnail, player source and play button use the fields assigned
		// above.
		refreshView();
	}

	public void setPosition(int pos) {
		mPosition = pos;
	}

	/**
	 * Clears the item data but does not stop the player; releaseVideos does that. mVideoPath
	 * becomes an empty string, and the TextUtils.isEmpty checks in getVideoPath treat it as
	 * absent.
	 */
	public void release() {
		mImageData = null;
		mImagePath = null;
		mVideoId = null;
		mVideoPath = "";

		mConversationId = 0;
		mMessageId = 0;
		mMessageSubId = 0;
		mVideoSize = 0;
		mVideoEncryptSize = 0;
		mHeightData = 0;
		mWidthData = 0;
		mImageSenderId = 0;
	}

	public void setOnPagerItemEventListener(ShowImageViewPagerItemView.IOnPagerItemEventListener listener) {
		mPagerItemEventListener = listener;
	}

	/**
	 * Picks the thumbnail source in a fixed order. File-id mode with a video id goes first: FTN
	 * content loads by the thumbnail id with mode 0, other content by the video id with mode 1.
	 * Next comes an http(s) path, loaded as a URL with a default picture. Anything else is loaded
	 * from mImagePath with mode 3. It then wires click and long-press handlers and sets up the
	 * player and play button.
	 */
	private void refreshView() {
		if (!TextUtils.isEmpty(mVideoId)
				&& MessageItem.isFileIdModeVideoThumbnailPic(mContentType)) {
			if (MessageItem.isFtnVideoThumbnailPic(mContentType)) {
				mVideoThumbnailView.setImageByFileId(mThumbnailFileId,
						mVideoEncryptSize, mAesKey, 0, mEncryptKey,
						mRamdomKey, mSessionId);
			} else {
				mVideoThumbnailView.setImageByFileId(mVideoId,
						mVideoEncryptSize, mAesKey,
						1,
						mEncryptKey, mRamdomKey, mSessionId);
			}
		} else if (StringUtil.isHttpSchema(mImagePath)) {
			mVideoThumbnailView.setImage(mImagePath,
					R.drawable.default_pic);
		} else {
			mVideoThumbnailView.setImageByFileId(-1, mImagePath, 0L,
					mAesKey,
					3, null,
					null, null, null, false);
		}

		mVideoThumbnailView.setFromType(mFromType);
		mVideoThumbnailView.setOnClickListener(this);
		mVideoThumbnailView.setOnLongClickListener(new ImageLongClickListener());

		setVideoPlayer();

		initVideoPlayButton();
	}

	/**
	 * Mirrors refreshView's branch order but loads into the player's own thumbImageView. The FTN
	 * branch builds its ImageFileId without the AES key, while the other file-id branch passes it.
	 * For a plain path the order is http URL, then an existing local file, then a generic load
	 * with no placeholder (-1).
	 */
	protected void setVideoImage() {
		if (!TextUtils.isEmpty(mVideoId)
				&& MessageItem.isFileIdModeVideoThumbnailPic(mContentType)) {
			if (MessageItem.isFtnVideoThumbnailPic(mContentType)) {
				ImageFileId imageFileId = new ImageFileId(mThumbnailFileId,
						mVideoEncryptSize, null, mEncryptKey, mRamdomKey,
						mSessionId, null,
						0, false);
				WwImgLoaderManager.getInstance().loadImage(getContext(),
						imageFileId, R.drawable.default_pic,
						videoPlayerStandard.thumbImageView, null);
			} else {
				ImageFileId imageFileId = new ImageFileId(mVideoId,
						mVideoEncryptSize, mAesKey, mEncryptKey, mRamdomKey,
						mSessionId, null,
						1, false);
				WwImgLoaderManager.getInstance().loadImage(getContext(),
						imageFileId, R.drawable.default_pic,
						videoPlayerStandard.thumbImageView, null);
			}
		} else {
			ImageFileId imageFileId = new ImageFileId(mImagePath);
			if (StringUtil.isHttpSchema(mImagePath)) {
				WwImgLoaderManager.getInstance().loadImage(getContext(),
						mImagePath, R.drawable.default_pic, false,
						videoPlayerStandard.thumbImageView, null);
			} else if (FileUtil.isLocalPath(mImagePath)
					&& FileUtil.isFileExist(mImagePath)) {
				WwImgLoaderManager.getInstance().loadSdPath(
						WwUtil.APPLICATION_CONTEXT, mImagePath,
						videoPlayerStandard.thumbImageView);
			} else {
				WwImgLoaderManager.getInstance().loadImage(getContext(),
						imageFileId, -1, videoPlayerStandard.thumbImageView,
						null);
			}
		}
	}

	/**
	 * True whenever there is no video id. The name is used as it stands; the start button then
	 * replays from mVideoPath instead of from getVideoPath.
	 */
	protected boolean isJsPreview() {
		return StringUtil.isNullOrEmpty(mVideoId);
	}

	private void setVideoPlayer() {
		String videoPath = getVideoPath();
		WwLog.d(TAG, "is video exist " + FileUtil.isFileExist(videoPath)
				+ ", videoPath: " + videoPath);
		// The player is given its source before the thumbnail loads, so setVideoImage's target
		// view belongs to an already set-up player.
		videoPlayerStandard.setUp(videoPath, 0);

		// 加载缩略图, 避免图片加载太慢黑屏
		setVideoImage();
		videoPlayerStandard.setFullScreenShow(false);

		videoPlayerStandard.startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When this player is not the current one, the tap acts like the play button: it
				// plays a local file or starts a download.
				if (videoPlayerStandard.isCurrentPlay()) {
					// 3 播放中, 5 暂停, 6 播放完成
					if (videoPlayerStandard.currentState == 3) {
						videoPlayerStandard.pause();
					} else if (videoPlayerStandard.currentState == 5) {
						videoPlayerStandard.play();
					} else if (videoPlayerStandard.currentState == 6) {
						// After completion the source is set up again. Without a video id the
						// original mVideoPath is used; otherwise the path from getVideoPath().
						String videoPath = isJsPreview() ? mVideoPath
								: getVideoPath();
						videoPlayerStandard.setUp(videoPath, 0);
						videoPlayerStandard.startVideo();
					}
					// Dispatched after each state branch above, including states that match none
					// of them.
					WwUtil.getEventCenter().dispatchEvent(TOPIC_VIDEO_RE_PLAY,
							0, 0, 0, null);
				} else {
					openVideoOrDownload();
				}
			}
		});

		videoPlayerStandard.mRetryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 7 播放出错
				if (videoPlayerStandard.currentState == 7) {
					// Retry re-resolves the path, so a file downloaded or deleted since the error
					// is taken into account.
					videoPlayerStandard.setUp(getVideoPath(), 0);
					videoPlayerStandard.startVideo();
				}
			}
		});
	}

	/**
	 * Rewinds the shared media manager's interface to 0 before releasing; that manager is a
	 * process-wide singleton, not a per-view player.
	 */
	public void releaseVideos() {
		if (videoPlayerStandard != null) {
			JZMediaManager.instance().jzMediaInterface.seekTo(0L);
			videoPlayerStandard.release();
		}
	}

	/**
	 * Resolution order: an existing mVideoPath containing "/decript/" wins. Otherwise the
	 * decrypted download path is used. If no file exists there and mVideoPath is non-empty,
	 * mVideoPath is returned even when it does not exist. Example: mVideoPath "/s/a.mp4" with no
	 * download present returns "/s/a.mp4". With mVideoPath empty, the download path is returned
	 * whether or not it exists.
	 */
	protected String getVideoPath() {
		String path = null;
		// mVideoPath 存在，是发送端调用选择的。可能可以操作。
		if (!TextUtils.isEmpty(mVideoPath) && FileUtil.isFileExist(mVideoPath)
				&& mVideoPath.contains("/decript/")) {
			path = mVideoPath;
		} else {
			path = getDownloadFilePath(true);
			if (!FileUtil.isFileExist(path) && !TextUtils.isEmpty(mVideoPath)) {
				path = mVideoPath;
			}
		}
		return path;
	}

	private void initVideoPlayButton() {
		mVideoPlayBtn.setOnClickListener(this);
	}

	/**
	 * 点击视频或者播放按钮，打开视频
	 */
	private void openVideoOrDownload() {
		// State 258 (downloading) falls to default and does nothing, so repeated taps do not start
		// a second download.
		switch (getFileState()) {
		case 256: // 文件未下载
		case 259: // 文件下载中断
			checkNetworkState();
			// Any connection, Wi-Fi or mobile, allows the download; only state 0 shows the offline
			// toast.
			if (mNetworkState != 0) {
				downloadVideo();
			} else {
				ToastUtil.showToast(R.string.file_preview_not_connected, Toast.LENGTH_LONG);
			}
			break;
		case 257: // 文件下载完成
			openVideoFile();
			break;
		default:
			break;
		}
	}

	private void openVideoFile() {
		// setVideoPlayer runs again so the player's source is re-resolved and picks up a file that
		// may have just finished downloading.
		setVideoPlayer();
		videoPlayerStandard.startVideo();
	}

	/**
	 * 切换图片时，暂停显示
	 */
	private void pauseVideo() {

		// Only a playing player (state 3) is paused; any Throwable from pause is ignored so a page
		// switch cannot fail here.
		if (videoPlayerStandard != null
				&& videoPlayerStandard.currentState == 3) {
			try {
				videoPlayerStandard.pause();// 暂停视频
			} catch (Throwable e) {
			}
		}
	}

	private boolean isSendFromLocal() {
		return !TextUtils.isEmpty(mVideoPath) && FileUtil.isFileExist(mVideoPath);
	}

	private void playVideoFileByPath(String videoPath) {
		final File videoFile;
		final Uri uri;

		/**
		 * e.g. MovieDownloader1.mp4
		 */
		String fileFormat = "*";
		if (videoPath.toLowerCase().endsWith(".mp4")) {
			fileFormat = "mp4";
		} else if (videoPath.toLowerCase().endsWith(".3gp")) {
			fileFormat = "3gp";
		} else if (videoPath.toLowerCase().endsWith(".mov")) {
			fileFormat = "mov";
		} else if (videoPath.toLowerCase().endsWith(".wmv")) {
			fileFormat = "wmv";
		}
		videoFile = new File(videoPath);
		uri = Uri.parse("file://" + videoFile.getPath());
		WwLog.w(TAG, videoFile.getPath(), uri, fileFormat);

		// Errors while starting the viewer are only logged; nothing is shown to the user.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/" + fileFormat);
			WwUtil.startActivitySafely(intent);
		} catch (Exception ex) {
			WwLog.e(TAG, "playVideoFileByPath", ex);
		}
	}

	/**
	 * Protected so a subclass can change how a download is suspended; the file type is derived
	 * from mContentType, as in downloadVideo.
	 */
	protected void doSuspendDownloadFile() {
		FileDownloadEngine.getInstance().suspendDownload(mVideoId,
				FileUpAndDownLoadEngine.getFileTypeByContentType(mContentType),
				mAesKey);
	}

	private void suspendDownloadFile() {
		WwLog.d(TAG, "onDownloadInterupt onBackClick");
		doSuspendDownloadFile();
		// Moves the UI to the interrupted state (259): the play button shows again and the player
		// is hidden.
		refreshView(259);
	}

	/**
	 * 下载视频
	 */
	protected void downloadVideo() {
		// The callback only re-broadcasts on "topic_download", with code 1 for progress and code 2
		// for completion. This view's own progress bar reacts to "topic_show_image_video_download"
		// events in onTPFEvent, not to this callback directly.
		FileDownloadEngine.getInstance().downloadAndEncriptFile(mVideoId,
				MessageItem.getVideoName(mVideoId),
				FileUpAndDownLoadEngine.getFileTypeByContentType(mContentType),
				mVideoEncryptSize, mAesKey, mEncryptKey, mRamdomKey, mSessionId,
				new FileUpAndDownLoadEngine.IFileDownloadCallBack() {

					@Override
					public void onProgressChanged(String fileId, int progress,
							int total) {
						WwUtil.getEventCenter().dispatchEvent(
								"topic_download",
								1,
								progress, total, fileId);
					}

					@Override
					public void onDownloadCompleted(String fileId, int result) {
						WwUtil.getEventCenter().dispatchEvent(
								"topic_download",
								2,
								result, 0, fileId);
						// A failed result is logged only for from-types 3 and 4; the UI is not
						// changed here.
						if (result != 0
								&& (mFromType == 3 || mFromType == 4)) {
							WwLog.e(TAG,
									"FILE_LOAD_OR_DOWNLOAD video item error, callback null, and src key",
									fileId);
						}
					}

				});
	}

	/**
	 * Maps connectivity to 0 (none), 1 (Wi-Fi) or 2 (other), as listed on mNetworkState.
	 */
	private void checkNetworkState() {
		if (NetworkUtil.isNetworkConnected()) {
			if (NetworkUtil.checkWifi()) {
				mNetworkState = 1;
			} else {
				mNetworkState = 2;
			}
		} else {
			mNetworkState = 0;
		}
	}

	/**
	 * An existing file at the resolved path counts as downloaded (257) without asking the engine.
	 * Only otherwise does the download engine report the state for this video id, size and key.
	 */
	protected int getFileState() {
		String path = getVideoPath();
		if (!StringUtil.isNullOrEmpty(path)) {
			if (FileUtil.isFileExist(path)) {
				return 257;
			}
		}

		return FileDownloadEngine.getInstance().getFileState(mVideoId,
				MessageItem.getVideoName(mVideoId), mVideoSize, mAesKey);
	}

	private void refreshView(int state) {
		// A progress of -1 is outside the range refreshView accepts, so the bar keeps its current
		// value.
		refreshView(state, -1);
	}

	/**
	 * update_videoView must run first because it records mFileState. The three non-downloading
	 * states show the play button and hide the bar; 258 does the reverse.
	 */
	private void refreshView(int state, float progress) {
		update_videoView(state);
		update_videoPreviewImage(state);

		switch (state) {
		case 256:
			// 文件未下载，显示播放图标
		case 257:
			// 文件下载完成，显示播放图标
		case 259:
			// 文件下载中断，显示播放图标
			ViewUtil.setViewVisible(mVideoPlayBtn);
			ViewUtil.setViewGone(mProgressBar);

			break;
		case 258:
			// 正在下载文件，播放图标隐藏
			ViewUtil.setViewGone(mVideoPlayBtn);
			ViewUtil.setViewVisible(mProgressBar);

			// Only fractions in [0, 1) are applied; for example 0.42 becomes 42. A value of 1.0,
			// NaN or an infinite value leaves the bar unchanged.
			if (progress >= 0 && progress < 1) {
				mProgressBar.setProgress((int) (progress * 100));
			}
			break;

		default:
			break;
		}
	}

	private void update_videoPreviewImage(final int state) {
		switch (state) {
		case 256:
		case 257:
		case 258:
		case 259:
			// The standalone thumbnail is hidden in all four file states, leaving the player's own
			// thumbnail in view.
			ViewUtil.setViewGone(mVideoThumbnailView);
			break;
		default:
			break;
		}
	}

	private void update_videoView(int state) {
		mFileState = state;
		// States 256 to 258 keep the player visible. Any other value, including 259 (interrupted),
		// hides it, and then onClick's visibility check forwards thumbnail taps to the pager
		// listener.
		switch (state) {
		case 256:
		case 257:
			ViewUtil.setViewVisible(videoPlayerStandard);
			break;
		case 258:
			ViewUtil.setViewVisible(videoPlayerStandard);
			// Switches the player's own UI to its download look while the file is being fetched.
			videoPlayerStandard.changeUiToDownload();
			break;

		default:
			ViewUtil.setViewGone(videoPlayerStandard);
			break;
		}
	}

	@Override
	public void onClick(final View view) {
		int id = view.getId();
		if (id == com.tencent.qmui.R.id.close_btn) {
			// With no pager listener the close button does nothing at all; the player is not
			// released either.
			if (mPagerItemEventListener != null) {
				try {
					// The player is rewound and released before the listener is told, so playback
					// has already been asked to stop when the page reacts. Failures are printed
					// and the listener is still called.
					JZMediaManager.instance().jzMediaInterface.seekTo(0L);
					videoPlayerStandard.release();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				mPagerItemEventListener.onItemImageSingleTapEvent(view);
			}
		} else if (id == R.id.pager_item_image_view) {
			// 如果非下载完成，则点击视图相当于点击下载暂停按钮
			if (getFileState() != 257) {
				suspendDownloadFile();
			}
			// 这里不是一个totalDialogActivity，如果playerView是显式的话，
			// 说明其它视图的层级都在其后，点击往往是点在了imageViewer上。
			// 这里不切换UI，加depth位于最上层
			if (videoPlayerStandard.getVisibility() != View.VISIBLE) {
				if (mPagerItemEventListener != null) {
					mPagerItemEventListener.onItemImageSingleTapEvent(view);
				}
			}
		} else if (id == R.id.video_play_button) {
			openVideoOrDownload();
		}
	}

	/**
	 * Despite its name, this only tests that the event object equals the current video id, and it
	 * is used for progress events too; a null object never matches.
	 */
	protected boolean isDownloadComplete(Object obj) {
		if (obj != null) {
			return obj.equals(mVideoId);
		}
		return false;
	}

	@Override
	public void onDownloadSuspend() {
		suspendDownloadFile();
	}

	@Override
	public void onTPFEvent(String topicName, int topicId, int arg1, int arg2,
			Object obj) {
		if (TextUtils.equals(topicName,
				"topic_show_image_video_download")) {
			switch (topicId) {
			case ShowImageController.EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_PROGRESS: // 下载进度
				if (isDownloadComplete(obj)) {
					// Float division gives the fraction: arg1 30 and arg2 120 give 0.25, shown as
					// 25. When arg2 is 0 the result is infinite or NaN, and refreshView then
					// ignores it.
					refreshView(258, (float) arg1 / arg2);
				}
				break;
			case ShowImageController.EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_COMPLETE: // 下载完成
				if (isDownloadComplete(obj)) {
					// The file is opened before the state is set to 257, so the player is already
					// set up from the downloaded path when the play button reappears.
					openVideoFile();
					refreshView(257);
				}
				break;
			case ShowImageController.EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_FAIL: // 下载失败
				WwLog.log(4, TAG, " video downLoadFail errorCode: " + arg1);
				// The event object is cast to String here, so fail and stop events must carry the
				// file id as a String.
				if (TextUtils.equals((String) obj, mVideoId)) {
					// 3000: 文件已过期
					if (3000 == arg1) {
						// The toast is chosen in order: expired file (code 3000), then no
						// connection, then a default failure message. The UI then shows the
						// interrupted state.
						ToastUtil.showToast(WwUtil
								.getString(R.string.file_preview_download_video_exprired),
								Toast.LENGTH_LONG);
					} else if (!NetworkUtil.isNetworkConnected()) {
						ToastUtil.showToast(R.string.file_preview_download_fail,
								Toast.LENGTH_LONG);
					} else {
						ToastUtil.showToast(WwUtil
								.getString(R.string.file_preview_download_fail_default),
								Toast.LENGTH_LONG);
					}
					refreshView(259);
				}
				break;
			case ShowImageController.EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_DOWNLOAD_STOP: // 下载中断
				if (TextUtils.equals((String) obj, mVideoId)) {
					refreshView(259);
				}
				break;
			default:
				break;
			}
		} else if (TextUtils.equals(topicName,
				"topic_show_image_video_selected")) {
			switch (topicId) {
			// Only the page whose position equals arg1 reacts to the selection event.
			case ShowImageController.EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_PLAY_OR_STOP: // 选中当前页时按需下载
				// Only the page whose position equals arg1 reacts; the pause code pauses every page that
				// receives it.
				if (mPosition == arg1) {
					openVideoOrDownload();
				}
				break;
			case ShowImageController.EventCode.EVENT_CODE_SHOW_IMAGE_VIDEO_PAUSE: // 切换页面时暂停
				// Every page receiving this pauses its own player, and only if it is playing.
				pauseVideo();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * With needDecript true this is the decrypted copy that getVideoPath and save use; the
	 * player's error handler deletes both variants.
	 */
	protected String getDownloadFilePath(boolean needDecript) {
		WwLog.log(3, TAG, "getDownloadFilePath, mVideoId: " + mVideoId
				+ ", needDecript: " + needDecript);
		return FileDownloadEngine.getDownloadFilePath(mVideoId,
				MessageItem.getVideoName(mVideoId), needDecript);
	}

	/**
	 * Builds the long-press menu. Each entry's numeric id selects a case in onListItemClick: 0
	 * forward, 1 save, 2 favorite, 3 jump to conversation, 4 cast search. onLongClick always
	 * returns false, so the press is not marked as consumed.
	 */
	class ImageLongClickListener implements View.OnLongClickListener {
		private ImageLongClickListener() {
		}

		@Override
		public boolean onLongClick(View v) {
			ToastUtil.showDebugToast("on long press", 1);

			// No menu while downloading (258) for a from-type 1 item with conversation id 0.
			if (mConversationId == 0
					&& mFromType == 1
					&& mFileState == 258) {
				return false;
			}

			if (mFromType == 5) {
				CollectionFileEngine.getSingleInstance()
						.setSelectedChatImageEntity(mMessageId, mMessageSubId);
			}
			// The favorite flag is read once when the menu opens and captured by the click handler
			// below.
			boolean mHasFavorite = CollectionFileEngine.getSingleInstance()
					.checkSelectMessageFavoriteState(mMessageId);

			List<DialogListData> list = new ArrayList<DialogListData>(2);
			list.add(new DialogListData(WwUtil
					.getString(R.string.file_preview_forward), 0));

			// The favorite entry is left out for from-type 4 and for SaaS messages. Only from-type
			// 3 can show the cancel label, when the message is already a favorite.
			if (4 != mFromType
					&& !mImageData.mIsSaasMessage) {
				if (mFromType == 3
						&& mHasFavorite) {
					list.add(new DialogListData(WwUtil
							.getString(R.string.cancel_favorite), 2));
				} else {
					list.add(new DialogListData(WwUtil
							.getString(R.string.make_favorite), 2));
				}
			}

			if (WwUtil.IWWUTIL_DELEGATE.isSupportWw220Dlna()) {
				list.add(new DialogListData(WwUtil
						.getString(R.string.dlna_menu_title),
						4));
			}

			if (mFromType == 2
					|| mFromType == 5) {
				list.add(new DialogListData(WwUtil
						.getString(R.string.jump_to_conversation), 3));
			}
			// The save entry appears only when the enterprise security check allows saving.
			boolean canSave = EnterpriseManagerEngine.isSecureAllowSave();
			if (canSave) {
				list.add(new DialogListData(WwUtil
						.getString(R.string.message_image_show_dialog_save), 1));
			}

			DialogUtil.showListDialog(mContext, null, list,
					new CustomListDialog.IListDialogItemClickLisener() {

						@Override
						public void onListItemClick(DialogListData data) {
							switch (data.mItemId) {
							case 0:
								doForward();
								break;
							case 1:
								saveToLocal();
								break;
							case 2:
								// From-type 3 acts on the engine's selected entity and stops with
								// a warning if there is none. Other types favorite by message ids
								// when the message id is positive, and otherwise upload and
								// collect the local mVideoPath. These branches cast the context to
								// Activity or SuperActivity, so the hosting context must be one.
								if (mFromType == 3) {
									CollectionEntity selectEntity = CollectionFileEngine
											.getSingleInstance()
											.getSelectedMessageEntity();
									if (selectEntity == null) {
										WwLog.w(TAG,
												"invalid entity!");
										return;
									}
									if (mHasFavorite) {
										CollectionFileEngine
												.getSingleInstance()
												.cancelFavoriteByLocalId(
														selectEntity.mLocalId);
									} else {
										CollectionFileEngine
												.getSingleInstance()
												.addSingleFavoriteItem(
														selectEntity,
														1,
														(Activity) getContext());
									}
								} else {
									if (mMessageId > 0) {
										CollectionFileEngine
												.getSingleInstance()
												.addSingleFavoriteItem(
														mConversationId,
														mMessageId,
														(int) mMessageSubId,
														null);
										ToastUtil.showToast(
												R.string.favorite_suc,
												3);
									} else {
										FileUpAndDownLoadEngine
												.uploadAndCollectVideo(
														(SuperActivity) getContext(),
														mVideoPath);
									}
								}
								break;
							case 3:
								MessageListActivity.startActivityByIdWithoutClearTop(
										mConversationId, mMessageId,
										mMessageRemoteId, false);
								break;
							case 4:
								// Casting uses the video id, key and size; its file name comes
								// from mVideoPath, which may be empty after release.
								DlnaJumper.INSTANCE
										.startDMRSearchListActivity(
												mContext,
												mVideoId,
												mAesKey,
												mVideoSize,
												FileUtil.getFileName(mVideoPath));
								break;
							default:
								break;
							}
						}
					});

			return false;
		}
	}

	/**
	 * checkStoragePermission returning true means permission is already held, so the save runs at
	 * once. Otherwise the callback saves on grant or shows a no-permission toast on denial.
	 */
	private void saveToLocal() {
		// 已有存储权限时直接保存，否则在授权回调中保存
		if (PermissionUtil.checkStoragePermission(getContext(),
				new PermissionUtil.Callback() {
					@Override
					public void call(boolean granted) {
						if (granted) {
							doSaveToLocal();
						} else {
							ToastUtil.showToastForNoUIThread(
									WwUtil.getString(com.tencent.R.string.fail_save_to_album_no_permission),
									Toast.LENGTH_LONG);
						}
					}
				})) {
			doSaveToLocal();
		}

	}

	public void doSaveToLocal() {
		// The decrypted download is preferred; if it is missing, the save falls back to
		// mVideoPath.
		String tempPath = getDownloadFilePath(true);
		WwLog.d(TAG, "saveVideoToMediaStroe tempPath", tempPath);
		if (!FileUtil.isFileExist(tempPath)) {
			tempPath = mVideoPath;
			WwLog.d(TAG, "saveVideoToMediaStroe mVideoPath", tempPath);
		}
		final String filePath = StringUtil.toString(tempPath);

		ThreadUtils.runOnBackground(new Runnable() {
			public void run() {
				// Existence is checked again on the background thread, falling back to mVideoPath.
				// A non-null return from the album engine counts as success.
				boolean saved = CustomAlbumEngine.saveVideoToMediaStroe(FileUtil
						.isFileExist(filePath) ? filePath : StringUtil
						.toString(mVideoPath)) != null;
				runOnMainThread(saved);
			}

			private void runOnMainThread(final boolean result) {
				// The toast is posted to the main thread because the save ran on a background
				// thread.
				ThreadUtils.runOnMainThread(new Runnable() {
					public void run() {
						if (result) {
							ToastUtil
									.showToast(
											R.string.video_save_to_album,
											1);
						} else {
							ToastUtil
									.showToast(
											com.tencent.R.string.fail_save_to_album,
											1);
						}
					}
				});

			}
		});
	}

	private void doForward() {

		long conversationId = 0;
		String summary = WwUtil.getString(R.string.conversation_summary_video);
		String md5String = null;
		int forwardType;
		// From-types 2, 3 and 5 forward as 258 and type 4 as 259. Every other type forwards as 257
		// and is the only case that passes the conversation id and the sub id as the md5 string.
		switch (mFromType) {
		case 2:
		case 3:
		case 5:
			forwardType = 258;
			break;
		case 4:
			forwardType = 259;
			break;
		default:
			md5String = String.valueOf(mMessageSubId);
			conversationId = mConversationId;
			forwardType = 257;
			break;
		}

		SelectFactory.openSelectForMsgForwardSurpportMulti((Activity)mContext, forwardType, 1,conversationId, mMessageId,
				md5String, "",summary, null);
	}
}
