package com.tencent.wework.enterprise.mail.model;

import android.graphics.Bitmap;

/**
 * One attachment of the mail being written. type follows the mail attachment types (0 normal,
 * 1 inline image, 2 big attachment kept on the server); fileType tells where the file comes from
 * and how it is previewed. oName is the original name, name the one it is sent under.
 */
public class AttachInfo {

    /** Longest side, in pixels, of the thumbnails shown in the attachment panel */
    public static final float thumbnailSize = 200;

    public enum FileType {
        FILE, IMAGE, VIDEO, WWFTN, FAVORITE
    }

    public String oName;

    private String mId = "";
    private String mName = "";
    private long mSize;
    private String mSizeStr = "";
    private int mType;
    private long mExpire;
    private String mDownloadUrl = "";
    private String mIconUrl = "";
    private String mFilePath;
    private String mThumbnailPath;
    private Bitmap mThumbnailData;
    private byte[] mAesKey;
    private String mMailId = "";
    private FileType mFileType = FileType.FILE;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public String getSizeStr() {
        return mSizeStr;
    }

    public void setSizeStr(String sizeStr) {
        mSizeStr = sizeStr;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Expiry of a big attachment, in seconds.
     */
    public long getExpire() {
        return mExpire;
    }

    public void setExpire(long expire) {
        mExpire = expire;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    public Bitmap getThumbnailData() {
        return mThumbnailData;
    }

    public void setThumbnailData(Bitmap thumbnailData) {
        mThumbnailData = thumbnailData;
    }

    public byte[] getAesKey() {
        return mAesKey;
    }

    public void setAesKey(byte[] aesKey) {
        mAesKey = aesKey;
    }

    public String getMailId() {
        return mMailId;
    }

    public void setMailId(String mailId) {
        mMailId = mailId;
    }

    public FileType getFileType() {
        return mFileType;
    }

    public void setFileType(FileType fileType) {
        mFileType = fileType;
    }
}
