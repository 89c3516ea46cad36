/*
 * A value object holding what is needed to download one image: id, encrypted size, key material,
 * session, MD5, the SaaS flag and the bitmap type. Equality, hashing and toString all go through
 * generateKey, so two instances with the same id and bitmap type are equal even if their keys or
 * sizes differ.
 */
package com.tencent.wework.common.controller.imageloader.glide.model;

import android.text.TextUtils;

import com.tencent.wework.common.utils.WwLog;

public final class ImageFileId implements Cloneable {
    private static final String TAG = "ImageFileId";

    /**
     * mFileId and mBitmapType are not final; changing either one changes the instance's key, hash
     * and equality.
     */
    public String mFileId;
    public final long mFileEncryptSize;
    public final byte[] mAesKey;
    public final byte[] mEncryptKey;
    public final byte[] mRandomKey;
    public final byte[] mSessionId;
    public final boolean mIsSaasMessage;
    public final byte[] mMd5;
    // type用来区分大图/小图逻辑
    public int mBitmapType;

    /**
     * @param fileId          服务器分配给图片的唯一标识
     * @param fileEncryptSize CDN上的大小
     * @param aesKey          用来判断是否要使用CDN做下载
     */
    public ImageFileId(String fileId, long fileEncryptSize, byte[] aesKey, byte[] encryptKey, byte[] randomKey, byte[] sessionId) {
        // MD5 is null, the bitmap type is 0 and the SaaS flag is false.
        this(fileId, fileEncryptSize, aesKey, encryptKey, randomKey, sessionId, null, 0, false);
    }

    /**
     * @param fileId            服务器分配给图片的唯一标识
     * @param fileEncryptSize   CDN上的大小
     * @param bitmapType        type用来区分大图/小图逻辑
     */
    public ImageFileId(String fileId, long fileEncryptSize, byte[] aesKey, byte[] encryptKey, byte[] randomKey, byte[] sessionId,
                       byte[] md5, int bitmapType, boolean isSaasToken) {
        mFileId = fileId;
        mFileEncryptSize = fileEncryptSize;
        mAesKey = aesKey;
        mEncryptKey = encryptKey;
        mRandomKey = randomKey;
        mSessionId = sessionId;
        mIsSaasMessage = isSaasToken;
        mMd5 = md5;
        mBitmapType = bitmapType;
    }

    public ImageFileId(String fileId) {
        // Only the id is set; the size is 0 and every key array is null.
        this(fileId, 0, null, null, null, null);
    }

    /***
     * 本地缓存的file id, 是由fileId加上type构成
     * 所以这里要加上一样的逻辑
     */
    @Override
    public boolean equals(Object obz) {
        if (this == obz) return true;
        if (obz == null || getClass() != obz.getClass()) return false;

        ImageFileId fileId = (ImageFileId) obz;

        return TextUtils.equals(this.generateKey(), fileId.generateKey());
    }

    /***
     * 本地缓存的file id, 是由fileId加上type构成
     */
    public String generateKey() {
        // For example, id "abc" with type 2 gives "abc/2". A null mFileId makes the StringBuilder
        // constructor throw NullPointerException.
        return new StringBuilder(mFileId).append("/").append(mBitmapType).toString();
    }

    @Override
    public int hashCode() {
        return this.generateKey().hashCode();
    }

    @Override
    public String toString() {
        return this.generateKey();
    }

    @Override
    public ImageFileId clone() {
        ImageFileId obj = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the byte arrays with this
            // instance.
            obj = (ImageFileId) super.clone();
        } catch (CloneNotSupportedException e) {
            WwLog.log(5, TAG, "clone", e);
        }
        return obj;
    }
}
