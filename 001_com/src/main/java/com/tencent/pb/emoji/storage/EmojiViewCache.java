package com.tencent.pb.emoji.storage;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The static pictures of the emojis shown, by md5, up to an eighth of the memory the app may use.
 */
public class EmojiViewCache {
    private static volatile EmojiViewCache sInstance;
    private final LruCache<String, Bitmap> mStaticCache;

    private EmojiViewCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mStaticCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static EmojiViewCache getInstance() {
        if (sInstance == null) {
            synchronized (EmojiViewCache.class) {
                if (sInstance == null) {
                    sInstance = new EmojiViewCache();
                }
            }
        }
        return sInstance;
    }

    public void putStaticCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mStaticCache.put(key, bitmap);
        }
    }

    public Bitmap getStaticCache(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = mStaticCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            mStaticCache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void removeStaticCacheByKey(String key) {
        if (key != null) {
            mStaticCache.remove(key);
        }
    }
}
