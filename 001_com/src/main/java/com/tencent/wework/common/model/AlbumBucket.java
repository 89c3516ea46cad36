package com.tencent.wework.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the phone's album: type 1 all media, 2 videos, 3 a folder. count is the number of its
 * items and the modify date that of its newest one. Buckets sort newest first.
 */
public class AlbumBucket implements Comparable<AlbumBucket> {

    public String mBucketName;
    public List<AlbumContentItem> mContentList = new ArrayList<>();
    public int count;
    public int type;
    private long mModifyDate;

    public void setBucketName(String bucketName) {
        mBucketName = bucketName;
    }

    public List<AlbumContentItem> getImageList() {
        return mContentList;
    }

    public void setImageList(List<AlbumContentItem> imageList) {
        mContentList = imageList == null ? new ArrayList<AlbumContentItem>() : imageList;
        count = mContentList.size();
    }

    /** Keeps the newest modify date of the bucket's items. */
    public void updateModifyDate(long modifyDate) {
        if (modifyDate > mModifyDate) {
            mModifyDate = modifyDate;
        }
    }

    @Override
    public int compareTo(AlbumBucket other) {
        return Long.compare(other.mModifyDate, mModifyDate);
    }
}
