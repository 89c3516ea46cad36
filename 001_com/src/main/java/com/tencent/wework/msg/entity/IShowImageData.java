/*
 * Declares the data an image or video viewer reads for one item. It covers video and silent-play
 * flags; local, mid-size and low-definition variants with their URLs, sizes, keys and checksums;
 * message and conversation ids; and the disk, mail or file-message source.
 */
package com.tencent.wework.msg.entity;

import android.graphics.Point;

import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public interface IShowImageData {
	boolean isVideo();

	boolean isVideoSilentPlay();

	boolean isHasSrcImage();

	String getPath();

	CharSequence getWaterMask();

	String getVideoPath();

	Point getMidWH();

	String getMidUrl();

	int getContentType();

	long getConversationId();

	long getMessageId();

	String getFileName();

	long getMidSize();

	long getImageSize();

	String getFileUrl();

	String getAuthKey();

	String getAesKey();

	byte[] getMd5();

	String getFileId();

	String getThumbnailFileId();

	String getMidAuthKey();

	String getMidAesKey();

	String getMidMd5();

	String getMidThumbnailFileId();

	long getMessageRemoteId();

	long getMessageSubId();

	long getImageSenderId();

	int getFromType();
	
	int getImageWidth();
	
	int getImageHeight();
	
	int getOpenType();
	
	Object getQyDiskFile();

	Object getCloudDiskFile();
	
	String getObjectId();
	
	int getErrorCode();
	
	/**
	 * Only the error code, load-success flag and local path have setters here, so these three are
	 * the only values callers can change through this interface after loading.
	 */
	void setErrorCode(int errorCode);
	
	String getLdAesKey();
	
	long getLdSize();
	
	String getLdUrl();
	
	long getImageEncryptSize();


	boolean isLoadSuccess();

	void setIsLoadSuccess(boolean isLoadSuccess);

	String getLocalPath();

	void setLocalPath(String localPath);

	WwRichmessage.FileMessage getFileMessage();
	
	String getTitle();

	Mail getMail();

	int getMailAttachmentIndex();
}
