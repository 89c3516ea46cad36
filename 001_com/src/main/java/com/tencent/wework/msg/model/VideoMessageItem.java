/*
 * Message item for video messages. parseMessage decodes a nano-protobuf VideoMessage and returns
 * null on failure. doRefreshContent copies that message's fields into the inherited file, size and
 * duration fields and always uses the fixed video summary. The preview-image key, auth key and
 * preview size are kept here, and their array getters return empty arrays instead of null.
 */
package com.tencent.wework.msg.model;

import android.graphics.Point;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class VideoMessageItem extends MessageItem<WwRichmessage.VideoMessage> {
	private static final String TAG = "VideoMessageItem";

	/**
	 * These preview and auth fields are filled only by generateVideoContent.
	 */
	private byte previewImgAesKey[];
	private byte[] wechatAuthKey;
	private int previewImgSize;

	@Override
	protected MessageNano parseMessage(byte[] data) {
		WwRichmessage.VideoMessage msgResult = null;
		try {
			msgResult = WwRichmessage.VideoMessage.parseFrom(data);
		} catch (Exception e) {
			Log.w(TAG, "parseMessage", e);
		}

		return msgResult;
	}

	@Override
	protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
		final IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
		final WwRichmessage.VideoMessage entity = getMessageEntity();
		generateVideoContent(entity);
		result.setSummary(WwUtil.getString(R.string.conversation_summary_video));

		return result;
	}

	/**
	 * Splits the duration in seconds into hours, minutes and seconds. Worked examples: 3725
	 * becomes hour 1, remainder 125, second 5, minute 2, giving "1:02:05"; 59 gives "00:59". The
	 * hour part appears only when it is above zero.
	 */
	private String generateVideoDurationString(int duration) {
		StringBuilder durationString = new StringBuilder();
		int hour = duration / 3600;
		int minute = duration - hour * 3600;
		int second = minute - minute / 60 * 60;
		minute /= 60;

		// A zero duration is shown as "00:01" rather than "00:00".
		second = duration == 0 ? 1 : second;
		if (hour > 0) {
			durationString.append(String.format("%d:", hour));
		}
		durationString.append(String.format("%02d:", minute)).append(String.format("%02d", second));
		return durationString.toString();
	}

	private void generateVideoContent(WwRichmessage.VideoMessage videoMessage) {
		// A failed parse reaches here as null and leaves every field unchanged.
		if (videoMessage == null) {
			WwLog.v(TAG, "generateVideoContent", "arg is null");
			return;
		}

		final String picUrl = StringUtil.getStringFromUTF8ByteString(videoMessage.previewImgUrl);
		// Empty URLs do not overwrite values that are already set.
		if (!TextUtils.isEmpty(picUrl)) {
			updataImageUrl(picUrl);
		}

		final String extraUrl = StringUtil.getStringFromUTF8ByteString(videoMessage.url);
		if (!TextUtils.isEmpty(extraUrl)) {
			mExtraUrl = extraUrl;
		}

		mThumbnailFileId = StringUtil.getStringFromUTF8ByteString(videoMessage.thumbnailFileId);
		// When there is no thumbnail id, the preview image URL is used in its place.
		if (TextUtils.isEmpty(mThumbnailFileId)) {
			mThumbnailFileId = StringUtil.getStringFromUTF8ByteString(videoMessage.previewImgUrl);
		}

		mFileSize = videoMessage.size;
		mFileId = StringUtil.getStringFromUTF8ByteString(videoMessage.videoId);
		WwLog.log(3, TAG, "generateVideoContent, mFileId: " + mFileId + ", mFileSize: " + mFileSize);
		mFileEncryptSize = videoMessage.encryptSize;
		mFileEncrypt_key = videoMessage.encryptKey;
		mFileRandomKey = videoMessage.randomKey;
		mFileSessionId = videoMessage.sessionId;
		mContent = getVideoName(mFileId);
		mAuthInfo = videoMessage.aesKey;
		mDescription = StringUtil.getFileSizeDesc(mFileSize);

		// The existing Point is reused when there is one.
		if(mPicSize == null) {
			mPicSize = new Point(videoMessage.videoWidth, videoMessage.videoHeight);
		}
		else {
			mPicSize.x = videoMessage.videoWidth;
			mPicSize.y = videoMessage.videoHeight;
		}

		mVideoDuration = videoMessage.videoDuration;
		mVideoDurationDesc = generateVideoDurationString(mVideoDuration);

		mFileState = videoMessage.fileState;
		mMd5 = videoMessage.md5;

		previewImgAesKey = videoMessage.previewImgAesKey;
		wechatAuthKey = videoMessage.wechatAuthKey;
		previewImgSize = videoMessage.previewImgSize;

		WwLog.v(TAG, "generateVideoContent", mFileSize, mPicSize, mUrl);
	}

	@Override
	public String getH5RepresentString(IMessageItemDefine.MessageStatic m, int i) {
		// Without an attachment path, the output is an unnumbered "[视频]". Otherwise the shared
		// counter numbers the videos 1, 2, and so on across one export.
		if (StringUtil.isNullOrEmpty(getAttachPath())) {
			return "<div style=\"color:#262626;\">[视频]</div>";
		}

		m.mVideoAvCnt++;
		return String.format("<div style=\"color:#262626;\">[视频%d]%s</div>",
				m.mVideoAvCnt, "可在邮件附件查看");
	}

	@Override
	protected int getViewType(boolean isMyself) {
		// The view type is 10 for the user's own videos and 11 for others.
		return isMyself ? 10 : 11;
	}

	public byte[] getPreviewImgAesKey() {
		// A null key comes back as a new empty array, so callers need not check for null.
		if (null == previewImgAesKey) {
			return new byte[]{};
		}

		return previewImgAesKey;
	}

	public byte[] getWechatAuthKey() {
		if (null == wechatAuthKey) {
			return new byte[]{};
		}

		return wechatAuthKey;
	}

	public int getPreviewImgSize() {
		return previewImgSize;
	}
}
