package com.tencent.wework.common.controller.imageloader.glide.signature;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrl;

import java.security.MessageDigest;

/** The signature of a partner-CDN image: its {@link WechatUrl#generateKey()}. */
public final class WechatUrlSignature implements Key {
    private final String key;

    public WechatUrlSignature(WechatUrl wechatUrl) {
        this.key = wechatUrl == null ? "" : wechatUrl.generateKey();
    }

    public String generateKey() {
        return key;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("wechat_url/" + key).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WechatUrlSignature && TextUtils.equals(key, ((WechatUrlSignature) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "WechatUrlSignature{" + key + "}";
    }
}
