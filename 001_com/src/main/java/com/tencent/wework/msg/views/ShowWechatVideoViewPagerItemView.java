/*
 * Video page item whose video file and thumbnail come through WechatMessageManager and WechatUrl,
 * using the auth key, md5 and image data in WechatVideoData. setVideoInfo stores that data before
 * delegating, because the download and thumbnail overrides here read it without a null check.
 * downloadVideo reports progress and failure as "topic_download" events tagged with mVideoPath,
 * and isDownloadComplete matches an event payload against that same path. The local path, download
 * state and file name are all derived from mVideoPath, so it must stay the same for the item's
 * whole life.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.FileDownloadEngine;
import com.tencent.wework.common.controller.imageloader.WwImgLoaderManager;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrl;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.ShowImageFragment;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.WechatMessageManager;

public class ShowWechatVideoViewPagerItemView extends ShowVideoViewPagerSaasItemView
{
	private static final String TAG = "ShowWechatVideoViewPagerItemView";

	private ShowImageFragment.WechatVideoData mWechatVideoData;	
	
	public ShowWechatVideoViewPagerItemView(Context context)
	{
		super(context);
		
	}
	
	@Override
	public void	setVideoInfo(ShowImageFragment.ImageData imageData)
	{
		// Assigned before delegating so that mWechatVideoData is already set for any of this
		// class's overrides reached during super.setVideoInfo.
		mWechatVideoData = imageData.mWechatVideoData;
		
		super.setVideoInfo(imageData);
	}
	
	@Override
	protected void downloadVideo()
	{
		// Target path on the device, computed from the remote path mVideoPath and only logged here
		// before being handed to the download call.
		final String  result = FileDownloadEngine.getVideoDownloadPath(mVideoPath);
		
		WwLog.d(TAG, "wechatVideo downloadVideo: ", result);
		
        // Progress is sent as state 1 with the received and total byte counts narrowed to int, and
        // failure as state 2 with the error code. Both events carry mVideoPath so that listeners
        // can tell which item they belong to.
        WechatMessageManager.DownloadFile(
        		mContentType, 		
        		mVideoPath, 
        		new String(mAesKey),
   				mWechatVideoData.videoAuthKey, 
   				mVideoSize, 
   				result, 
   				StringUtil.utf8String(mWechatVideoData.videoMd5), 
   				true,
   		
   		(totalReceivedBytes, totalBytes) ->
        		WwUtil.getEventCenter().dispatchEvent("topic_download", 1, (int)totalReceivedBytes, (int)totalBytes, mVideoPath),
   		errorCode ->
        		WwUtil.getEventCenter().dispatchEvent("topic_download", 2, errorCode, 0, mVideoPath));
		
	}
	
	@Override
	protected boolean isDownloadComplete(Object object) 
	{
		// A null payload never counts as complete; any other payload must equal mVideoPath, the
		// same value the download events carry.
		return (null != object) ? object.equals(mVideoPath) : false;
	}
	
	@Override
	protected String getVideoLocalPath()
	{
		String result = FileDownloadEngine.getDownloadFilePath(mVideoPath, fileName(), true, true);
		
		WwLog.d(TAG, "wechatVideo getVideoLocalPath: ", result);
				
		return result;
	}
	@Override
	protected int getFileState() 
	{
		// The state lookup needs the remote path, the derived file name and the expected size, so
		// all three must match what the download used.
		return FileDownloadEngine.getWechatFileDownloadState(mVideoPath, fileName(), mVideoSize);
	}
	
	@Override
	protected void doSuspendDownloadFile() 
	{
		WechatMessageManager.StopDownload(mVideoPath);
	}
	

    @Override
    protected void setVideoImage()
    {
    	final ShowImageFragment.WechatImageData wechatImageData = mWechatVideoData.wechatImageData;
    	 long size = 0L;
    	// The size is passed as 0; the md5, auth key and AES key come from the thumbnail's own
    	// WechatImageData, not from the video's.
    	final WechatUrl wechatUrl = new WechatUrl(wechatImageData.url, size, wechatImageData.md5, wechatImageData.authKey, wechatImageData.aesKey);
    	final ImageView imageView = videoPlayerStandard.thumbImageView;
    	
    	// Loads into the player's thumbnail view and shows default_pic as the placeholder.
    	WwImgLoaderManager.getInstance().loadWechatUrl(getContext(),
    			wechatUrl, R.drawable.default_pic, 
    			new DrawableImageViewTarget(imageView), 
    			null);
    }

	@Override
	protected String getDownloadFilePath(boolean b) 
	{
		
		// The boolean argument is ignored, so both cases return the path from getVideoLocalPath.
		return  getVideoLocalPath();
	}
	
	@Override
    protected boolean isJsPreview() 
    {
    	return false;
    }
	
	private String fileName()
	{
		// One name serves both the local path and the state lookup, so the two always point to the
		// same file.
		return MessageItem.getVideoName(mVideoPath);
	}	
}
