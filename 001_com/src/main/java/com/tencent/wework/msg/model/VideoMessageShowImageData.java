/*
 * Adapts a video chat message so the image and video viewer can show it. Nearly every getter reads
 * straight from the wrapped WwRichmessage.VideoMessage. The only mutable state is load success,
 * local path, error code, the silent-play flag and an extra object, which callers set as loading
 * proceeds. The video id decoded in the constructor chooses between two modes: with an id the
 * viewer gets a thumbnail file id and no video path, and without one it gets the message url and
 * an empty thumbnail id. Members with no video counterpart return fixed empty, null or false
 * values, and isVideo always returns true.
 */
package com.tencent.wework.msg.model;

import androidx.annotation.NonNull;

import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.foundation.model.pb.WwRichmessage;
import com.tencent.wework.msg.api.MsgEncryptPack;

public class VideoMessageShowImageData extends VideoAboutShowImageData {

    /**
     * Wrapped message that backs most getters; the constructor marks it NonNull and nothing here
     * replaces it afterwards.
     */
    private WwRichmessage.VideoMessage mVideoMessage;
    private int mFromType;
    private int mContentType;
    /**
     * Starts true, so the item counts as loaded until setIsLoadSuccess(false) is called.
     */
    private boolean isLoadSuccess = true;
    /**
     * Stays empty until setLocalPath is called; nothing here fills it from the message.
     */
    private String mLocalPath = "";
    private int mErrorCode = 0;
    /**
     * Decoded once in the constructor; getThumbnailFileId and getVideoPath branch on whether it is
     * empty, while getFileId decodes the field again on each call.
     */
    private String mVideoId = "";
    private Object mExtraObj = null;
    private boolean mIsVideoSilentPlay;

    public VideoMessageShowImageData(@NonNull WwRichmessage.VideoMessage videoMessage, int fromType,
            int contentType) {
        mVideoMessage = videoMessage;
        mFromType = fromType;
        mContentType = contentType;
        mVideoId = StringUtil.utf8String(mVideoMessage.videoId);
    }

    public void setVideoSilentPlay(boolean isVideoSilentPlay) {
        mIsVideoSilentPlay = isVideoSilentPlay;
    }

    @Override
    public String getPath() {
        return StringUtil.utf8String(mVideoMessage.previewImgUrl);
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
    public String getFileId() {
        return StringUtil.utf8String(mVideoMessage.videoId);
    }

    @Override
    public String getThumbnailFileId() {
        // Without a video id the video is fetched by url, so there is no thumbnail file id to
        // give.
        if (StringUtil.isNullOrEmpty(mVideoId)) {
            return "";
        }
        return StringUtil.utf8String(mVideoMessage.thumbnailFileId);
    }

    @Override
    public String getVideoPath() {
        if (StringUtil.isNullOrEmpty(mVideoId)) {
            return StringUtil.utf8String(mVideoMessage.url);
        }
        return "";
    }

    @Override
    public MsgEncryptPack getEncryptPack() {
        MsgEncryptPack pack = new MsgEncryptPack();
        // Only content types 17 and 23 carry the message's AES key, and any other type gets an
        // empty string; the session, encrypt and random keys are set from the message for every
        // type.
        switch (mContentType) {
            case 17:
            case 23:
                pack.mAesKey = StringUtil.utf8String(mVideoMessage.aesKey);
                break;
            default:
                pack.mAesKey = "";
                break;
        }
        pack.mSessionId = mVideoMessage.sessionId;
        pack.mEncryptKey = mVideoMessage.encryptKey;
        pack.mRandomKey = mVideoMessage.randomKey;
        return pack;
    }

    @Override
    public long getImageSize() {
        return mVideoMessage.size;
    }

    @Override
    public long getImageEncryptSize() {
        // The encrypted size comes from the shared MessageItem helper rather than from a field of
        // this class.
        return MessageItem.getFileEncryptSize(mVideoMessage);
    }

    @Override
    public int getFromType() {
        return mFromType;
    }

    @Override
    public int getContentType() {
        return mContentType;
    }

    @Override
    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    @Override
    public void setIsLoadSuccess(boolean loadSuccess) {
        isLoadSuccess = loadSuccess;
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
    public byte[] getMd5() {
        return mVideoMessage.md5;
    }

    @Override
    public String getAuthKey() {
        if (null != mVideoMessage) {
            return StringUtil.utf8String(mVideoMessage.wechatAuthKey);
        }
        return null;
    }

    @Override
    public String getAesKey() {
        if (null != mVideoMessage) {
            return StringUtil.utf8String(mVideoMessage.aesKey);
        }
        return null;
    }

    @Override
    public boolean isVideoSilentPlay() {
        return mIsVideoSilentPlay;
    }

    public Object getExtraObj() {
        return mExtraObj;
    }

    public void setExtraObj(Object mExtraObj) {
        this.mExtraObj = mExtraObj;
    }

    @Override
    public WwRichmessage.FileMessage getFileMessage() {
        return null;
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public String getMidThumbnailFileId() {
        return null;
    }

    @Override
    public int getOpenType() {
        return 5;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean isHasSrcImage() {
        return false;
    }

    @Override
    public CharSequence getWaterMask() {
        return null;
    }

    @Override
    public boolean isVideo() {
        return true;
    }
}
