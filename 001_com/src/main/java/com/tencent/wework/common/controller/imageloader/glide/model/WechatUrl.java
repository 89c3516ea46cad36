package com.tencent.wework.common.controller.imageloader.glide.model;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * An image stored on the partner messenger's CDN: its url plus what the download needs (size,
 * md5, auth key and AES key). It is a Glide model loaded by {@link WechatUrlLoader}.
 *
 * <p>Identity is the url alone ({@link #generateKey()}), so two instances for the same url share
 * cache entries whatever their keys.
 */
public final class WechatUrl {
    public final String url;
    public final long imageSize;
    public final byte[] md5;
    public final String authKey;
    public final String aesKey;

    public WechatUrl(String url, long imageSize, byte[] md5, String authKey, String aesKey) {
        this.url = url == null ? "" : url;
        this.imageSize = imageSize;
        this.md5 = md5 == null ? null : Arrays.copyOf(md5, md5.length);
        this.authKey = authKey;
        this.aesKey = aesKey;
    }

    public WechatUrl(String url) {
        this(url, 0L, null, null, null);
    }

    /** The cache identity of this image. */
    public String generateKey() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WechatUrl)) {
            return false;
        }
        return TextUtils.equals(generateKey(), ((WechatUrl) o).generateKey());
    }

    @Override
    public int hashCode() {
        return generateKey().hashCode();
    }

    @Override
    public String toString() {
        return "WechatUrl{" + url + ", size=" + imageSize + "}";
    }
}
