/*
 * Read-mostly description of an image, video or file to display: message ids, sizes and
 * dimensions, download urls and keys, plus mid- and ld-prefixed variants of the url, key and size.
 * Only errorCode, the load-success flag and localPath have setters, so implementations must hold
 * those as mutable state. The abstract adapters NoMessageIdAboutShowImageData and
 * NoVideoAboutShowImageData supply empty defaults for groups a source does not use.
 */
package com.tencent.wework.msg.api;

import android.graphics.Point;

import com.tencent.wework.foundation.model.Mail;
import com.tencent.wework.foundation.model.pb.WwRichmessage;

/**
 * 传递图片加载信息
 */
public interface IShowImageData {

    long getConversationId();

    int getFromType();

    int getOpenType();

    long getMessageId();

    long getMessageRemoteId();

    long getMessageSubId();

    String getObjectId();

    int getContentType();

    long getImageSenderId();

    int getImageWidth();

    int getImageHeight();

    String getTitle();

    int getErrorCode();

    void setErrorCode(int errorCode);

    int getMailAttachmentIndex();

    String getMidMd5();

    MsgEncryptPack getEncryptPack();

    String getMidAesKey();

    String getMidAuthKey();

    String getMidThumbnailFileId();

    String getThumbnailFileId();

    Point getMidWH();

    long getMidSize();

    String getMidUrl();

    String getFileName();

    //ld special.

    long getLdSize();

    String getLdUrl();

    String getLdAesKey();

    long getImageSize();

    long getImageEncryptSize();

    String getFileUrl();

    String getPath();

    String getAesKey();

    String getAuthKey();

    String getFileId();

    byte[] getMd5();

    WwRichmessage.FileMessage getFileMessage();

    boolean isHasSrcImage();

    boolean isLoadSuccess();

    void setIsLoadSuccess(boolean isLoadSuccess);

    /**
     * Disk file objects come back as Object, so callers must cast them to the type their source
     * uses.
     */
    Object getCloudDiskFile();

    Object getQyDiskFile();

    boolean isVideo();

    String getVideoPath();

    CharSequence getWaterMask();

    Mail getMail();

    String getLocalPath();

    void setLocalPath(String path);

    boolean isVideoSilentPlay();
}
