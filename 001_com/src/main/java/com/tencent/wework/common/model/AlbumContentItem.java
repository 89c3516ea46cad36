package com.tencent.wework.common.model;

/**
 * A picture or video of the phone's album. Items sort newest first by their modify date.
 */
public class AlbumContentItem implements Comparable<AlbumContentItem> {

    private int mImageId;
    private String mImagePath;
    private String mVideoPath;
    private long mModifyDate;
    private long mSize;
    private long mDuration;
    private int mBucketType;
    private boolean mSelected;

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public void setModifyDate(long modifyDate) {
        mModifyDate = modifyDate;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getBucketType() {
        return mBucketType;
    }

    public void setBucketType(int bucketType) {
        mBucketType = bucketType;
    }

    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public int compareTo(AlbumContentItem other) {
        return Long.compare(other.mModifyDate, mModifyDate);
    }
}
