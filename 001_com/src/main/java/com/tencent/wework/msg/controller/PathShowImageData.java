/*
 * Holds what a viewer needs to show one image given by a path and tied to a conversation and
 * message through the ids passed to the constructor. The path, ids and from-type are fixed at
 * construction, while the local path, load flag, error code, watermark and file name can be set
 * afterwards. Getters for remote-file details (keys, file ids, URLs, sizes, dimensions, sender,
 * title) return null or zero, and the video and source-image queries return false. A reader of
 * this object therefore sees no remote source and no video.
 */
package com.tencent.wework.msg.controller;

import com.tencent.android.support.util.StringUtil;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class PathShowImageData extends MessageIdAboutShowImageData {
    private long mConversationId = 0;
    private long mMessageId = 0;
    private long mMessageRemoteId = 0;
    private String mPath = "";
    private long mMessageSubId = 0;
    /**
     * Starts true, so the image counts as loaded until setIsLoadSuccess(false) is called.
     */
    private boolean isLoadSuccess = true;
    /**
     * Empty until setLocalPath is called; it is kept apart from mPath, which only the constructor
     * sets.
     */
    private String mLocalPath = "";
    private int mErrorCode = 0;
    private int mFromType = 0;
    /**
     * Left null until setFileName runs; getFileName still passes it through StringUtil.toString on
     * every read.
     */
    private String mFileName;
    /**
     * Null unless setWaterMask is called, and getWaterMask then returns null.
     */
    private CharSequence mWaterMask;

    public PathShowImageData(String path, long conversationId, long messageId, long messageRemoteId,
                             long messageSubId, int fromType) {
        mPath = path;
        mConversationId = conversationId;
        mMessageId = messageId;
        mMessageRemoteId = messageRemoteId;
        mMessageSubId = messageSubId;
        mFromType = fromType;
    }

    @Override
    public long getConversationId() {
        return mConversationId;
    }

    @Override
    public long getMessageId() {
        return mMessageId;
    }

    @Override
    public long getMessageSubId() {
        return mMessageSubId;
    }

    @Override
    public long getMessageRemoteId() {
        return mMessageRemoteId;

    }

    @Override
    public String getPath() {
        return mPath;

    }


    @Override
    public String getLocalPath() {
        return mLocalPath;
    }

    @Override
    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    @Override
    public int getFromType() {
        return mFromType;
    }

    @Override
    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    @Override
    public void setIsLoadSuccess(boolean isLoad) {
        isLoadSuccess = isLoad;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;

    }

    @Override
    public CharSequence getWaterMask() {
        return mWaterMask;
    }

    @Override
    public byte[] getMd5() {
        // Returns a new empty array on each call rather than null, so callers can read its length
        // without a null check.
        return new byte[0];
    }

    public void setWaterMask(CharSequence charSequence) {
        mWaterMask = charSequence;
    }

    public void setFileName(String name) {
        // Converted through StringUtil.toString both here and in getFileName, so the value is
        // normalised on both write and read.
        mFileName = StringUtil.toString(name);
    }

    @Override
    public String getFileName() {
        return StringUtil.toString(mFileName);
    }

    @Override
    public String getAesKey() {
        return null;
    }

    @Override
    public String getAuthKey() {
        return null;
    }

    @Override
    public int getContentType() {
        // Fixed content type that does not depend on any constructor argument.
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

    @Override
    public int getOpenType() {
        // Fixed open type, the same for every instance.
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
