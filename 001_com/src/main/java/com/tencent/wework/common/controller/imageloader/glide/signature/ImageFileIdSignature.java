package com.tencent.wework.common.controller.imageloader.glide.signature;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * The signature of an image loaded by file id: the file id plus the bitmap type (large or small
 * picture), matching ImageFileId.generateKey().
 */
public final class ImageFileIdSignature implements Key {
    private final String fileId;
    private final int bitmapType;

    public ImageFileIdSignature(String fileId, int bitmapType) {
        this.fileId = fileId == null ? "" : fileId;
        this.bitmapType = bitmapType;
    }

    public String generateKey() {
        return fileId + "/" + bitmapType;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(generateKey().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageFileIdSignature)) {
            return false;
        }
        ImageFileIdSignature other = (ImageFileIdSignature) o;
        return bitmapType == other.bitmapType && TextUtils.equals(fileId, other.fileId);
    }

    @Override
    public int hashCode() {
        return generateKey().hashCode();
    }

    @Override
    public String toString() {
        return "ImageFileIdSignature{" + generateKey() + "}";
    }
}
