/*
 * Video page item that fetches and checks video files through FileDownloadEngine, overriding the
 * parent's download, suspend, state and path hooks. setVideoInfo records the file's md5 before
 * handing the rest to the parent. downloadVideo passes the video id, keys, sizes and md5 to
 * downloadAndEncryptFile and relays progress and completion as topic_download events.
 */
package com.tencent.wework.msg.views;

import android.content.Context;

import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.ShowImageFragment;
import com.tencent.wework.msg.model.MessageItem;

/**
 * Saas版显示视频PageView的ItemView
 */
public class ShowVideoViewPagerSaasItemView extends ShowVideoViewPagerItemView
{
    public static final String TAG = ShowVideoViewPagerSaasItemView.class.getSimpleName();
	private byte mMd5[];

	public ShowVideoViewPagerSaasItemView(Context context)
	{
		super(context);
	}

	@Override
	public void setVideoInfo(ShowImageFragment.ImageData imageData)
	{
		// Set before the super call, so any hook the parent runs during setVideoInfo already sees
		// this video's md5.
		mMd5 = imageData.md5;
		super.setVideoInfo(imageData);
	}

	@Override
	protected void doSuspendDownloadFile()
	{
		FileDownloadEngine.getInstance().suspendDownload(mVideoId, "",
			FileUpAndDownLoadEngine.getFileTypeByContentType(mContentType));
	}

	@Override
	protected void downloadVideo()
	{
		WwLog.d(TAG, "downloadFile mVideoId", mVideoId, "mContentType", mContentType, "mVideoEncryptSize", mVideoEncryptSize,
			"mMd5", StringUtil.getStringFromUTF8Chars(mMd5));

		FileDownloadEngine.getInstance().downloadAndEncryptFile(mVideoId, MessageItem.getVideoName(mVideoId),
			FileUpAndDownLoadEngine.getFileTypeByContentType(mContentType), mVideoEncryptSize, new String(mAesKey),
			mEncryptKey, mRamdomKey, mSessionId, "", StringUtil.getStringFromUTF8ByteString(mMd5),
			new FileUpAndDownLoadEngine.IFileDownloadCallBack()
			{

				@Override
				public void onProgressChanged(String fileIdentify, int offset, int size)
				{
					// Progress is broadcast with 1 as the first value, followed by the offset, the
					// size and the file identity.
					WwUtil.getEventCenter().dispatchEvent("topic_download", 1, offset, size, fileIdentify);
				}

				@Override
				public void onDownloadCompleted(String fileIdentify, final int error)
				{
					// Completion uses 2 and carries the error code. The event is sent before the
					// error check, so listeners hear about failures too.
					WwUtil.getEventCenter().dispatchEvent("topic_download", 2, error, 0, fileIdentify);
					if (error != 0
							&& (mFromType == 3
									|| mFromType == 4))
					{
						WwLog.e(TAG, "FILE_LOAD_OR_DOWNLOAD video item error, callback null, and src key", fileIdentify);
					}
				}
			});
	}

	protected String getVideoLocalPath()
	{
		String filePath = FileDownloadEngine.getDownloadFilePath(mVideoId, MessageItem.getVideoName(mVideoId), true, true);
		WwLog.log(3, TAG, "getDownloadFilePath, mVideoId: " + mVideoId + "， filePath: " + filePath + ", isFileExist: "
				+ FileUtil.isFileExist(filePath));
		return filePath;
	}

	@Override
	protected int getFileState()
	{
		// A non-empty mVideoPath that exists on disk returns the fixed state 257 at once, without
		// asking the download engine.
		if (!StringUtil.isNullOrEmpty(mVideoPath) && FileUtil.isFileExist(mVideoPath))
		{
			return 257;
		}
		else
		{
			// The local copy counts as complete only if its size equals mVideoSize exactly.
			boolean fileExist = FileUtil.isFileExist(getVideoLocalPath()) && FileUtil.getFileSize(getVideoLocalPath()) == mVideoSize;
			// Example: with an encrypted size of 1040, a plain size of 1024 and no complete local
			// copy, the result is 1040. A 1024-byte local file gives 1024, and an encrypted size
			// of 0 always gives mVideoSize.
			long fileSize = (mVideoEncryptSize > 0 && !fileExist) ? mVideoEncryptSize : mVideoSize;
			String videoId = new String(mVideoId);
			return FileDownloadEngine.getInstance().getFileState(videoId, videoId, MessageItem.getVideoName(videoId),
				fileSize, new String(mAesKey));
		}
	}

	@Override
	protected String getDownloadFilePath(boolean inTmpDir)
	{
		return FileDownloadEngine.getDownloadFilePath(mVideoId, MessageItem.getVideoName(mVideoId), false, inTmpDir);
	}

}
