package com.tencent.moai.diamond.util.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.bumptech.glide.load.Key;
import com.tencent.moai.diamond.resource.Resource;

/**
 * Decoded bitmaps by request key, up to maxSize bytes; the least used go first. The cache holds a
 * reference on each resource it keeps and gives it back when the entry goes.
 */
public class MemoryCache {

    private final LruCache<Key, Resource<Bitmap>> cache;

    public MemoryCache(int maxSize) {
        cache = new LruCache<Key, Resource<Bitmap>>(maxSize) {
            @Override
            protected int sizeOf(Key key, Resource<Bitmap> value) {
                return Math.max(1, value.getSize());
            }

            @Override
            protected void entryRemoved(boolean evicted, Key key, Resource<Bitmap> oldValue, Resource<Bitmap> newValue) {
                if (oldValue != newValue) {
                    oldValue.recycle();
                }
            }
        };
    }

    public Resource<Bitmap> get(Key key) {
        return cache.get(key);
    }

    public void put(Key key, Resource<Bitmap> resource) {
        cache.put(key, resource);
    }

    public void remove(Key key) {
        cache.remove(key);
    }

    public void clear() {
        cache.evictAll();
    }
}
