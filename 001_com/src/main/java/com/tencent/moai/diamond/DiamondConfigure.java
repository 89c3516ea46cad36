package com.tencent.moai.diamond;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.squareup.okhttp.OkHttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Scheduler;

/**
 * How the image loader is set up: its io scheduler, its http client, its named data disk caches
 * (the name is also the cache's directory) and its fetch callback.
 */
public class DiamondConfigure {

    Scheduler ioScheduler = null;
    OkHttpClient okHttpClient = null;
    final Map<String, DiskCache.Factory> diskCacheFactories = new LinkedHashMap<String, DiskCache.Factory>();
    Engine.FetchCallback fetchCallback = null;

    public void setIOScheduler(Scheduler scheduler) {
        ioScheduler = scheduler;
    }

    public void setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
    }

    public void addDiskCacheFactory(String name, DiskCache.Factory factory) {
        diskCacheFactories.put(name, factory);
    }

    public void setFetchCallback(Engine.FetchCallback callback) {
        fetchCallback = callback;
    }
}
