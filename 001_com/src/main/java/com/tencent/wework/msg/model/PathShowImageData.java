/*
 * Describes an image for the image viewer by a path plus the owning conversation and message ids,
 * rather than by a file message. Only the path, the ids, the origin type, the local path, the load
 * state, the error code, the watermark and the file name hold real values. Each file, size, key,
 * thumbnail, title and video accessor returns null, zero or false, and the content type and open
 * type are fixed.
 */
package com.tencent.wework.msg.model;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.msg.api.MsgEncryptPack;

public class PathShowImageData extends MessageIdAboutShowImageData {
    private long mConversationId;
    private String mFileName;
    private int mFromType;
    /**
     * Empty until setLocalPath is called.
     */
    private String mLocalPath = "";
    private long mMessageId;
    private long mMessageRemoteId;
    private long mMessageSubId;
    /**
     * The constructor overwrites this default with whatever path it receives, null included.
     */
    private String mPath = "";
    private CharSequence mWaterMask;
    /**
     * Starts as success, with error code 0, until the loader reports otherwise through the
     * setters.
     */
    private boolean isLoadSuccess = true;
    private int mErrorCode = 0;

    /**
     * The watermark and file name are not constructor arguments and stay null until their setters
     * run.
     */
    public PathShowImageData(String path, long conversationId, long messageId, long messageRemoteId, long messageSubId, int fromType) {
        this.mPath = path;
        this.mConversationId = conversationId;
        this.mMessageId = messageId;
        this.mMessageRemoteId = messageRemoteId;
        this.mMessageSubId = messageSubId;
        this.mFromType = fromType;
    }

    @Override
    public long getConversationId() {
        return this.mConversationId;
    }

    @Override
    public long getMessageId() {
        return this.mMessageId;
    }

    @Override
    public long getMessageSubId() {
        return this.mMessageSubId;
    }

    @Override
    public long getMessageRemoteId() {
        return this.mMessageRemoteId;
    }

    @Override
    public String getPath() {
        return this.mPath;
    }

    @Override
    public String getLocalPath() {
        return this.mLocalPath;
    }

    @Override
    public void setLocalPath(String localPath) {
        this.mLocalPath = localPath;
    }

    /**
     * Returns a new empty pack on each call.
     */
    @Override
    public MsgEncryptPack getEncryptPack() {
        return new MsgEncryptPack();
    }

    /**
     * Always returns an empty array, so there is no digest to compare against.
     */
    @Override
    public byte[] getMd5() {
        return new byte[0];
    }

    @Override
    public int getFromType() {
        return this.mFromType;
    }

    @Override
    public boolean isLoadSuccess() {
        return this.isLoadSuccess;
    }

    @Override
    public void setIsLoadSuccess(boolean loadSuccess) {
        this.isLoadSuccess = loadSuccess;
    }

    @Override
    public int getErrorCode() {
        return this.mErrorCode;
    }

    @Override
    public void setErrorCode(int code) {
        this.mErrorCode = code;
    }

    @Override
    public CharSequence getWaterMask() {
        return this.mWaterMask;
    }

    public void setWaterMask(CharSequence waterMask) {
        this.mWaterMask = waterMask;
    }

    /**
     * Both the setter and the getter pass the value through StringUtil.toString.
     */
    public void setFileName(String fileName) {
        this.mFileName = StringUtil.toString(fileName);
    }

    @Override
    public String getFileName() {
        return StringUtil.toString(this.mFileName);
    }

    @Override
    public String getAesKey() {
        return null;
    }

    @Override
    public String getAuthKey() {
        return null;
    }

    /**
     * Fixed at 7 for every instance.
     */
    @Override
    public int getContentType() {
        return 7;
    }

    @Override
    public String getFileId() {
        return null;
    }

    @Override
    public WwRichmessage.FileMessage getFileMessage() {
        return null;
    }

    @Override
    public String getFileUrl() {
        return null;
    }

    @Override
    public long getImageEncryptSize() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public long getImageSenderId() {
        return 0;
    }

    @Override
    public long getImageSize() {
        return 0;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public String getMidThumbnailFileId() {
        return null;
    }

    /**
     * Fixed at 2 for every instance.
     */
    @Override
    public int getOpenType() {
        return 2;
    }

    @Override
    public String getThumbnailFileId() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getVideoPath() {
        return null;
    }

    @Override
    public boolean isHasSrcImage() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean isVideoSilentPlay() {
        return false;
    }
}
