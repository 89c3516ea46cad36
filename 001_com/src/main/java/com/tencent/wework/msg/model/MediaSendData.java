package com.tencent.wework.msg.model;

import java.io.Serializable;

/**
 * One picked picture or video to send: its type, the file to send and the file to show for it,
 * whether it burns after reading and whether it goes at its original quality.
 */
public class MediaSendData implements Serializable {
    private int mType;
    private String mContentPath;
    private String mThumbnailPath;
    private boolean mIsFire;
    private boolean mIsOrigin;

    public MediaSendData(int type, String contentPath, String thumbnailPath) {
        this(type, contentPath, thumbnailPath, false, false);
    }

    public MediaSendData(int type, String contentPath, String thumbnailPath, boolean isFire, boolean isOrigin) {
        mType = type;
        mContentPath = contentPath;
        mThumbnailPath = thumbnailPath;
        mIsFire = isFire;
        mIsOrigin = isOrigin;
    }

    public int getType() {
        return mType;
    }

    public String getContentPath() {
        return mContentPath;
    }

    public void setContentPath(String contentPath) {
        mContentPath = contentPath;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    public boolean isFire() {
        return mIsFire;
    }

    public boolean isOrigin() {
        return mIsOrigin;
    }
}
