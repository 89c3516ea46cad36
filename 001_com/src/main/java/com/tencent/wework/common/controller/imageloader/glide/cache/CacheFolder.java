package com.tencent.wework.common.controller.imageloader.glide.cache;

/**
 * The disk cache folders used by {@link MultiFolderDiskLruCacheWrapper}: contact avatars are kept
 * apart from other images so that a burst of large pictures does not evict the avatars.
 * {@link #index} is the folder's slot in the wrapper's cache array and equals the ordinal.
 */
public enum CacheFolder {
    /** Avatars: images whose Glide signature is a ContactSignature. */
    CONTACHT(0, "contact", 50L * 1024 * 1024),
    /** All other images. */
    IMAGE(1, "image", 250L * 1024 * 1024),
    /** Fallback used when a folder's own cache cannot be created. */
    OTHER(2, "other", 50L * 1024 * 1024);

    public final int index;
    public final String cacheDirName;
    public final long cacheSize;

    CacheFolder(int index, String cacheDirName, long cacheSize) {
        this.index = index;
        this.cacheDirName = cacheDirName;
        this.cacheSize = cacheSize;
    }
}
