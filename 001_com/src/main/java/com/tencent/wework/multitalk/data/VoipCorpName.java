/*
 * Caches up to 50 organization names keyed by a long id in an in-memory LRU; lookups return null,
 * or the given default, when the id was never stored or has been evicted.
 */
package com.tencent.wework.multitalk.data;

import android.util.LruCache;

import javax.annotation.Nullable;

public class VoipCorpName {
    private static LruCache<Long, String> Cache = new LruCache<>(50);

    @Nullable public static String get(long vid) {
        return Cache.get(vid);
    }

    public static String get(long vid, String defaultValue) {
        String corp = Cache.get(vid);
        return corp == null ? defaultValue : corp;
    }

    public static void put(long vid, String name) {
        Cache.put(vid, name);
    }
}
