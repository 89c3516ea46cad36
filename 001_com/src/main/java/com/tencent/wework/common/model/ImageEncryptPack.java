package com.tencent.wework.common.model;

import android.text.TextUtils;

import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * What is needed to download and decrypt one picture stored on the file CDN: its file id
 * ({@link #mKey}), its encrypted size and its keys. {@link #toImageFileId()} turns it into the
 * Glide model that loads it.
 */
public class ImageEncryptPack {
    public String mKey;
    public long mFileEncryptSize;
    public String mAeskey;
    public byte[] mEncryptKey;
    public byte[] mRandomKey;
    public byte[] mSessionId;

    /**
     * Normalizes what the caller filled in: empty keys become null (meaning "not encrypted with
     * that key"), the AES key is trimmed, and a negative size becomes 0.
     */
    public void autoComplete() {
        if (mKey != null) {
            mKey = mKey.trim();
        }
        if (mAeskey != null) {
            mAeskey = mAeskey.trim();
            if (mAeskey.isEmpty()) {
                mAeskey = null;
            }
        }
        mEncryptKey = emptyToNull(mEncryptKey);
        mRandomKey = emptyToNull(mRandomKey);
        mSessionId = emptyToNull(mSessionId);
        if (mFileEncryptSize < 0) {
            mFileEncryptSize = 0;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mKey);
    }

    public ImageFileId toImageFileId() {
        byte[] aesKey = mAeskey == null ? null : mAeskey.getBytes(StandardCharsets.UTF_8);
        return new ImageFileId(mKey, mFileEncryptSize, aesKey, mEncryptKey, mRandomKey, mSessionId);
    }

    private static byte[] emptyToNull(byte[] value) {
        return value == null || value.length == 0 ? null : value;
    }

    @Override
    public String toString() {
        return "ImageEncryptPack{" + mKey + ", size=" + mFileEncryptSize + ", aes=" + (mAeskey != null)
                + ", encryptKey=" + (mEncryptKey != null ? Arrays.hashCode(mEncryptKey) : 0) + "}";
    }
}
