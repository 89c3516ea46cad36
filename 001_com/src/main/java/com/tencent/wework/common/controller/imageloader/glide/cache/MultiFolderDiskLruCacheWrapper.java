/*
 * Sends Glide's disk-cache reads, writes and deletes to one of several per-folder disk LRU caches,
 * chosen by the signature stored inside each cache key. The static initializer uses reflection to
 * reach the private "signature" field of Glide's ResourceCacheKey and DataCacheKey. getSignature
 * reads that field, getDiskCacheBySignature turns it into a folder, and getDiskCache builds that
 * folder's DiskLruCacheWrapper the first time it is needed and keeps it. The single instance
 * returned by get() owns the per-folder array and the fallback cache, and both are guarded by that
 * instance's monitor.
 */
package com.tencent.wework.common.controller.imageloader.glide.cache;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.tencent.wework.common.utils.ReflecterHelper;
import com.tencent.wework.common.controller.imageloader.glide.signature.ContactSignature;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 磁盘缓存，根据头像、图片分不同的文件夹cache
 */

public class MultiFolderDiskLruCacheWrapper extends DiskLruCacheWrapper {
    private static final String TAG = "MultiFolderDiskLruCache";

    /**
     * One slot per CacheFolder, addressed by the folder's index; a slot stays null until that
     * folder's cache is first created and is then reused.
     */
    private DiskCache[] diskCaches = new DiskCache[CacheFolder.values().length];

    /**
     * Fallback cache for keys whose folder cache could not be created; it is built on first need
     * under the instance lock.
     */
    private DiskCache otherDiskCache;

    /**
     * Process-wide instance, created lazily by get().
     */
    private static MultiFolderDiskLruCacheWrapper wrapper;

    /**
     * Field handles stay null if the lookup below fails; getSignature then catches the resulting
     * exception and returns null.
     */
    private static Field sFieldSignatureInResourceCacheKey;

    private static Field sFieldSignatureInDataCacheKey;

    static {
        // Both lookups share one try block, so a failure on the resource key also skips the
        // data-key lookup. Error is caught as well, so class initialization does not fail.
        try {
            Class<?> resourceKeyClass = Class.forName("com.bumptech.glide.load.engine.ResourceCacheKey");
            sFieldSignatureInResourceCacheKey = resourceKeyClass.getDeclaredField("signature");
            sFieldSignatureInResourceCacheKey.setAccessible(true);

            Class<?> dataKeyClass = Class.forName("com.bumptech.glide.load.engine.DataCacheKey");
            sFieldSignatureInDataCacheKey = dataKeyClass.getDeclaredField("signature");
            sFieldSignatureInDataCacheKey.setAccessible(true);
        } catch (ClassNotFoundException e) {
            WwLog.log(5, TAG, "find ResourceCacheKey failed", e);
        } catch (NoSuchFieldException e) {
            WwLog.log(5, TAG, "reflect signature failed", e);
        } catch (Error e) {
            WwLog.log(5, TAG, "reflect signature failed", e);
        }
    }

    /**
     * get() passes null and 0 here, because the overridden methods send their work to per-folder
     * caches.
     */
    protected MultiFolderDiskLruCacheWrapper(File directory, int maxSize) {
        super(directory, maxSize);
    }

    /**
     * The method is synchronized on the class, so concurrent first calls cannot create two
     * instances.
     */
    public synchronized static DiskCache get() {
        if (wrapper == null) {
            wrapper = new MultiFolderDiskLruCacheWrapper(null, 0);
        }
        return wrapper;
    }

    @Override
    public File get(Key key) {
        // Every overridden operation resolves the target cache the same way, so a key written to
        // one folder is read and deleted from that same folder.
        return getDiskCacheBySignature(key).get(key);
    }

    @Override
    public void put(Key key, Writer writer) {
        getDiskCacheBySignature(key).put(key, writer);
    }

    @Override
    public void delete(Key key) {
        getDiskCacheBySignature(key).delete(key);
    }

    @Override
    public synchronized void clear() {
        // Only folders whose cache has already been created are cleared. The fallback OTHER cache is
        // not held in diskCaches, so it is not reached.
        for (DiskCache diskCache : diskCaches) {
            if (diskCache != null) {
                diskCache.clear();
            }
        }
    }

    /**
     * Keys signed with ContactSignature go to the CONTACHT folder, and all others go to IMAGE. If
     * that folder's cache cannot be created, a shared OTHER-folder cache is built once and reused.
     */
    private DiskCache getDiskCacheBySignature(Key key) {
        // This may be null, and null is treated as not a contact.
        Object signature = getSignature(key);
        CacheFolder folder = isContact(signature) ? CacheFolder.CONTACHT : CacheFolder.IMAGE;
        DiskCache diskCache = getDiskCache(folder);
        if (null != diskCache) {
            return diskCache;
        }
        // This uses the same monitor as getDiskCache and clear, so only one fallback cache is ever
        // built.
        synchronized (this) {
            if (null == otherDiskCache) {
                otherDiskCache = new DiskLruCacheFactory(FileUtil.getImageDiskCacheDirPath(CacheFolder.OTHER.cacheDirName), CacheFolder.OTHER.cacheSize).build();
            }
            return otherDiskCache;
        }
    }

    @Nullable
    private Object getSignature(Key key) {
        // The resource-key field is tried first. Reading it from a DataCacheKey throws
        // IllegalArgumentException, which is caught, and then the data-key field is tried. If both
        // fail, or a handle is null, the result is null.
        Object signature = null;
        try {
            signature = sFieldSignatureInResourceCacheKey.get(key);
        } catch (Exception e) {
            Log.v(TAG, "getSignature: " + e.getMessage());
        }
        if (null != signature) {
            return signature;
        }
        try {
            signature = sFieldSignatureInDataCacheKey.get(key);
        } catch (Exception e) {
            WwLog.log(4, TAG, "getSignature", e);
        }
        return signature;
    }

    /**
     * instanceof is false for null, so a key without a signature counts as non-contact.
     */
    private boolean isContact(Object signature) {
        return signature instanceof ContactSignature;
    }

    @NonNull
    private synchronized DiskCache getDiskCache(CacheFolder folder) {
        DiskCache cache = diskCaches[folder.index];
        if (cache == null) {
            String cacheDir = FileUtil.getImageDiskCacheDirPath(folder.cacheDirName);
            // When the directory cannot be created, this returns null, and the caller falls back
            // to the OTHER cache.
            if (FileUtil.createDir(cacheDir)) {
                try {
                    // The wrapper is built by reflection with the folder directory and the folder
                    // size boxed as a Long.
                    cache = (DiskLruCacheWrapper) ReflecterHelper.newInstance("com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper"
                            , new Object[]{new File(cacheDir), Long.valueOf(folder.cacheSize)});
                    diskCaches[folder.index] = cache;
                } catch (Exception e) {
                    // On failure the slot stays null, so the next call tries to create it again.
                    WwLog.log(6, TAG, "getDiskCache", e);
                }
            }
        }

        return cache;
    }

}
