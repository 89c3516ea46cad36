package com.tencent.moai.diamond;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.tencent.moai.diamond.decoder.Downsampler;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.moai.diamond.decoder.BitmapDecoder;
import com.tencent.moai.diamond.decoder.Downsampler;
import com.tencent.moai.diamond.fetcher.builder.FetcherBuilder;
import com.tencent.moai.diamond.network.NetworkLoader;
import com.tencent.moai.diamond.request.BitmapRequest;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.tencent.moai.diamond.resource.Resource;
import com.tencent.moai.diamond.target.container.ContainerMonitor;
import com.tencent.moai.diamond.util.bitmap_recycle.ByteArrayPool;
import com.tencent.moai.diamond.util.cache.MemoryCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The image loader's shared parts: the bitmap pool, the decoder, the memory cache, the resource
 * disk cache of decoded images, the named data disk caches of downloaded files, the network
 * loader and the schedulers. load runs a request through the fetcher chain its builder makes.
 */
public class Engine {

    /**
     * Told how each load ended.
     */
    public interface FetchCallback {
        void onSuccess(DataSource dataSource);

        void onError(Throwable throwable);

        void onOOMCatch(Throwable throwable, boolean isEmptyRequest);
    }

    static final String RESOURCE_CACHE_DIR = "diamond_resource_cache";
    static final String DATA_CACHE_DIR = "diamond_data_cache";
    static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    static final int BYTE_ARRAY_POOL_SIZE = 512 * 1024;

    private final Context context;
    private final BitmapPool bitmapPool;
    private final BitmapDecoder bitmapDecoder;
    private final MemoryCache memoryCache;
    private final DiskCache resourceDiskCache;
    private final DiskCache defaultDataDiskCache;
    private final Map<String, DiskCache> dataDiskCaches = new HashMap<String, DiskCache>();
    private final NetworkLoader networkLoader;
    private final ContainerMonitor containerMonitor = new ContainerMonitor();
    private final Scheduler ioScheduler;
    private final Scheduler networkScheduler;
    private FetchCallback fetchCallback = null;

    /**
     * dataDiskCacheFactories gives the named data disk caches that requests pick with their disk
     * data cache name; ioScheduler may be null for the engine's own.
     */
    public Engine(@NonNull Context context, OkHttpClient client, Scheduler ioScheduler,
            Map<String, DiskCache.Factory> dataDiskCacheFactories) {
        this.context = context.getApplicationContext();
        int screenBytes = context.getResources().getDisplayMetrics().widthPixels
                * context.getResources().getDisplayMetrics().heightPixels * 4;
        bitmapPool = new LruBitmapPool(screenBytes * 2L);
        memoryCache = new MemoryCache(screenBytes * 2);
        LruArrayPool arrayPool = new LruArrayPool();
        bitmapDecoder = new BitmapDecoder(new Downsampler(context.getResources().getDisplayMetrics(), bitmapPool, arrayPool));
        resourceDiskCache = new InternalCacheDiskCacheFactory(this.context, RESOURCE_CACHE_DIR, DISK_CACHE_SIZE).build();
        defaultDataDiskCache = new InternalCacheDiskCacheFactory(this.context, DATA_CACHE_DIR, DISK_CACHE_SIZE).build();
        if (dataDiskCacheFactories != null) {
            for (Map.Entry<String, DiskCache.Factory> entry : dataDiskCacheFactories.entrySet()) {
                dataDiskCaches.put(entry.getKey(), entry.getValue().build());
            }
        }
        ByteArrayPool byteArrayPool = new ByteArrayPool(BYTE_ARRAY_POOL_SIZE);
        networkLoader = client != null ? new NetworkLoader(byteArrayPool, client) : new NetworkLoader(byteArrayPool);
        this.ioScheduler = ioScheduler != null ? ioScheduler : Schedulers.createScheduler("diamond-io", 2, 4);
        networkScheduler = Schedulers.createScheduler("diamond-net", 2, 4);
    }

    public void setFetchCallback(FetchCallback callback) {
        fetchCallback = callback;
    }

    public ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }

    public BitmapDecoder getBitmapDecoder() {
        return bitmapDecoder;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public DiskCache getResourceDiskCache() {
        return resourceDiskCache;
    }

    /**
     * The named data disk cache, or the default one when the name is unknown or null.
     */
    public DiskCache getDiskCache(String name) {
        DiskCache cache = name == null ? null : dataDiskCaches.get(name);
        return cache != null ? cache : defaultDataDiskCache;
    }

    public DiskCache getDataDiskCache(Request request) {
        return getDiskCache(request.getDiskDataCache());
    }

    /**
     * Bytes used by the disk caches: the resource cache, the default data cache and the named data
     * caches, whose names are their directories in the app's cache directory.
     */
    public long sizeOfDiskCache() {
        File cacheDir = context.getCacheDir();
        long size = sizeOf(new File(cacheDir, RESOURCE_CACHE_DIR)) + sizeOf(new File(cacheDir, DATA_CACHE_DIR));
        for (String name : dataDiskCaches.keySet()) {
            File dir = new File(name);
            size += sizeOf(dir.isAbsolute() ? dir : new File(cacheDir, name));
        }
        return size;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public void clearDiskCache() {
        resourceDiskCache.clear();
        defaultDataDiskCache.clear();
        for (DiskCache cache : dataDiskCaches.values()) {
            cache.clear();
        }
    }

    public NetworkLoader getNetworkLoader() {
        return networkLoader;
    }

    public ContainerMonitor getContainerMonitor() {
        return containerMonitor;
    }

    public Scheduler getIOScheduler(Request request) {
        Scheduler scheduler = request == null ? null : request.getIOScheduler();
        return scheduler != null ? scheduler : ioScheduler;
    }

    public Scheduler getNetworkScheduler() {
        return networkScheduler;
    }

    public Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * A bitmap request's image from the memory cache, with a reference taken for the caller, or
     * null when it is not there.
     */
    @SuppressWarnings("unchecked")
    public <T> Response<T> loadFromMemory(Request<T> request) {
        if (!(request instanceof BitmapRequest)) {
            return null;
        }
        Resource<Bitmap> resource = memoryCache.get(request.getKey());
        if (resource == null || resource.acquire() <= 0) {
            return null;
        }
        return (Response<T>) Response.complete(resource, DataSource.MEMORY_CACHE);
    }

    public <T> Observable<Response<T>> load(final Request<T> request, FetcherBuilder<T> builder) {
        return builder.build(request).fetch()
                .doOnNext(new Action1<Response<T>>() {
                    @Override
                    public void call(Response<T> response) {
                        if (fetchCallback != null && response != null && response.getState() == Response.State.COMPLETE) {
                            fetchCallback.onSuccess(response.getDataSource());
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (fetchCallback == null) {
                            return;
                        }
                        if (throwable instanceof OutOfMemoryError) {
                            fetchCallback.onOOMCatch(throwable, request.getUrl() == null || request.getUrl().isEmpty());
                        } else {
                            fetchCallback.onError(throwable);
                        }
                    }
                });
    }
}
