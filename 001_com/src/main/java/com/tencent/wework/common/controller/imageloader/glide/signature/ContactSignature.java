package com.tencent.wework.common.controller.imageloader.glide.signature;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Marks a Glide request as a contact avatar. The disk cache routes entries signed with it to the
 * avatar folder. All instances are equal, so the signature does not split the cache further.
 */
public final class ContactSignature implements Key {
    private static final String ID = "com.tencent.wework.glide.ContactSignature";
    private static final ContactSignature INSTANCE = new ContactSignature();

    private ContactSignature() {
    }

    public static ContactSignature obtain() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContactSignature;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public String toString() {
        return "ContactSignature";
    }
}
