/*
 * Base for video image-show data without a message id: every mail, file, sender, size and
 * cloud-disk accessor returns an empty default (null, 0 or false).
 */
package com.tencent.wework.msg.model;

import com.tencent.wework.foundation.model.Mail;
import com.tencent.wework.msg.api.NoMessageIdAboutShowImageData;

public abstract class VideoAboutShowImageData extends NoMessageIdAboutShowImageData {
	@Override
	public Mail getMail() {
		return null;
	}

	@Override
	public int getMailAttachmentIndex() {
		return 0;
	}

	@Override
	public String getObjectId() {
		return null;
	}

	@Override
	public String getFileUrl() {
		return null;
	}

	@Override
	public long getImageSenderId() {
		return 0;
	}

	@Override
	public int getImageWidth() {
		return 0;
	}

	@Override
	public int getImageHeight() {
		return 0;
	}

	@Override
	public Object getCloudDiskFile() {
		return null;
	}

	@Override
	public boolean isVideoSilentPlay() {
		return false;
	}
}
