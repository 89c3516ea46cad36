package com.tencent.wework.common.controller.imageloader.glide.signature;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** A signature holding a version number: changing the version makes every older entry miss. */
public final class LongVersionSignature implements Key {
    private final long version;

    public LongVersionSignature(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(version).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongVersionSignature && ((LongVersionSignature) o).version == version;
    }

    @Override
    public int hashCode() {
        return (int) (version ^ (version >>> 32));
    }

    @Override
    public String toString() {
        return "LongVersionSignature{" + version + "}";
    }
}
