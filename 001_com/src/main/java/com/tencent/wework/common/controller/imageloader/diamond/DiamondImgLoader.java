/*
 * Loads images into ImageViews through the Diamond library, as an abstract IImgLoader. init sets
 * up Diamond: error-level logging, the image IO scheduler, two named disk caches, a shared OkHttp
 * client and a fetch callback. Each loadImage overload wraps the view in an ImageTarget that
 * forwards the outcome to a RequestListener. Null or empty sources get an empty request. Other
 * sources get a Diamond request with a data cache, chosen by the cache name registered in init,
 * and a target size. For file ids, an ImageFetcher takes over the remote download.
 */
package com.tencent.wework.common.controller.imageloader.diamond;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestListener;
import com.google.common.base.Strings;
import com.veltevio.wxwork.R;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.moai.diamond.Diamond;
import com.tencent.moai.diamond.DiamondConfigure;
import com.tencent.moai.diamond.Engine;
import com.tencent.moai.diamond.decoder.BitmapDecoder;
import com.tencent.moai.diamond.fetcher.Fetcher;
import com.tencent.moai.diamond.fetcher.RemoteFetcher;
import com.tencent.moai.diamond.fetcher.builder.FetcherBuilderProxy;
import com.tencent.moai.diamond.logger.Logger;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.tencent.moai.diamond.util.UriUtil;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.tencent.wework.common.controller.imageloader.IImgLoader;
import com.tencent.wework.common.controller.imageloader.ImageLoaderUtil;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.imgcache.ImageResizer;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ImageTarget;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;

public abstract class DiamondImgLoader implements IImgLoader {

    /**
     * Serves as both the cache's registry name and its directory name.
     */
    private static final String MEDIAN_CONTACT_CACHE_DIR = "mediancontactphoto";
    /**
     * Connect and read timeouts, in seconds, for the shared HTTP client.
     */
    private static final int connectTimeout = 16;
    private static final int socketTimeout = 16;
    private static OkHttpClient client = null;

    @Override
    public void init() {
        Context context = WwUtil.APPLICATION_CONTEXT;

        // Diamond logging is set to Log.ERROR. log writes each message to logcat, and persist
        // hands it to WwLog.
        Diamond.initLog(Log.ERROR, new Logger() {
            @Override
            public int log(int priority, String tag, String message) {
                return Log.println(priority, tag, message);
            }

            @Override
            public int persist(int priority, String tag, String message) {
                WwLog.log(priority, tag, message);
                return 0;
            }
        });

        DiamondConfigure configure = new DiamondConfigure();
        configure.setIOScheduler(WwSchedulers.image());
        // Each cache is capped at 10485760 bytes (10 MiB). The first argument is the name that
        // setDiskDataCache and getDiskCache refer to later.
        configure.addDiskCacheFactory(MEDIAN_CONTACT_CACHE_DIR, new InternalCacheDiskCacheFactory(context, MEDIAN_CONTACT_CACHE_DIR, 10485760));
        // The image cache directory also serves as its own cache name. File-id loads use it as
        // their data cache.
        configure.addDiskCacheFactory(FileUtil.getImageCacheDir(), new InternalCacheDiskCacheFactory(context, FileUtil.getImageCacheDir(), 10485760));
        configure.setOkHttpClient(getHttpClient());
        configure.setFetchCallback(new Engine.FetchCallback() {
            @Override
            public void onSuccess(DataSource dataSource) {
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable instanceof Request.NetworkHandlerException) {
                    return;
                }
            }

            @Override
            public void onOOMCatch(Throwable throwable, boolean isEmptyRequest) {
            }
        });

        Diamond.instance(WwUtil.APPLICATION_CONTEXT, configure);
    }

    /**
     * The first call builds the client through newHttpClient, and later calls return that same
     * client.
     */
    public static OkHttpClient getHttpClient() {
        if (client == null) {
            client = newHttpClient();
        }
        return client;
    }

    public static OkHttpClient newHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(connectTimeout, TimeUnit.SECONDS);
        client.setReadTimeout(socketTimeout, TimeUnit.SECONDS);
        return client;
    }

    @Override
    public void loadImage(Context context, String url, int defaultResId, boolean isSquare, ImageView imageView, RequestListener<Drawable> requestListener) {
        ImageTarget imageTarget = getImageTarget(defaultResId, imageView, requestListener);
        if (checkNullOrEmpty(context, url, imageTarget)) {
            return;
        }
        url = WwUtil.getValidUrl(url);
        Diamond.request(context, url)
                .setDiskDataCache(MEDIAN_CONTACT_CACHE_DIR)
                .setSize(Request.SIZE_ORIGINAL, Request.SIZE_ORIGINAL)
                .into(imageTarget);
    }

    @NonNull
    private <R> ImageTarget getImageTarget(int defaultResId, ImageView imageView, RequestListener<R> requestListener) {
        return new ImageTarget(imageView, ImageResizer.getDefaultDrawable(defaultResId)) {
            @Override
            public void onComplete() {
                requestListener.onResourceReady(null, null, null, null, false);
            }

            @Override
            public void onError() {
                requestListener.onLoadFailed(null, null, null, false);
            }
        };
    }

    /**
     * Takes the same load path as the overload above, but has no isSquare argument.
     */
    public void loadImage(Context context, String url, int defaultResId, ImageView imageView, RequestListener<Drawable> requestListener) {
        ImageTarget imageTarget = getImageTarget(defaultResId, imageView, requestListener);
        if (checkNullOrEmpty(context, url, imageTarget)) {
            return;
        }
        url = WwUtil.getValidUrl(url);
        Diamond.request(context, url)
                .setDiskDataCache(MEDIAN_CONTACT_CACHE_DIR)
                .setSize(Request.SIZE_ORIGINAL, Request.SIZE_ORIGINAL)
                .into(imageTarget);
    }

    @Override
    public void loadImage(Context context, String url, int imageSizeType, int photoType, ImageView imageView, RequestListener<Drawable> requestListener) {
        ImageTarget imageTarget = getImageTarget(R.drawable.contact_avatar_default, imageView, requestListener);
        if (checkNullOrEmpty(context, url, imageTarget)) {
            return;
        }
        if (FileUtil.isLocalPath(url)) {
            url = "file://" + url;
        }
        int size = (ImageLoaderUtil.isBigPhoto(photoType) && FileUtil.isLocalPath(url)) ? 1920 : ImageLoaderUtil.getSmallPhotoWH();
        url = WwUtil.getValidUrl(url);
        Diamond
                .request(context, url)
                .setDiskDataCache(MEDIAN_CONTACT_CACHE_DIR)
                .setSize(size, size)
                .into(imageTarget);
    }

    @Override
    public void loadImage(Context context, ImageFileId imageFileId, int imageQuality, ImageView imageView, RequestListener<Drawable> requestListener) {
        ImageTarget imageTarget = getImageTarget(R.drawable.contact_avatar_default, imageView, requestListener);
        if (checkNullOrEmpty(context, imageFileId.mFileId, imageTarget)) {
            return;
        }
        String url = imageFileId.mFileId;
        Diamond.request(context, url)
                .setDiskDataCache(FileUtil.getImageCacheDir())
                .setSize(Request.SIZE_ORIGINAL, Request.SIZE_ORIGINAL)
                .setFetcherBuilderProxy(new FetcherBuilderProxy() {
                    @Override
                    public RemoteFetcher createRemoteFetcher(Request request, Engine engine) {
                        return new ImageFetcher(request, WwSchedulers.image(),
                                engine.getDiskCache(MEDIAN_CONTACT_CACHE_DIR), imageFileId.mFileId,
                                imageFileId.mFileEncryptSize, imageFileId.mAesKey, imageFileId.mEncryptKey,
                                imageFileId.mRandomKey, imageFileId.mSessionId);
                    }

                    @Override
                    public Fetcher<Bitmap, InputStream> createResourceDiskFetcher(Request request, Scheduler scheduler, DiskCache diskCache, BitmapDecoder bitmapDecoder, BitmapPool bitmapPool) {
                        return null;
                    }
                })
                .into(imageTarget);
    }

    /**
     * For a null or empty url, sends an empty request into the target and returns true so the
     * caller stops. Otherwise returns false and does nothing.
     */
    private static boolean checkNullOrEmpty(Context context, String url, ImageTarget imageTarget) {
        if (Strings.isNullOrEmpty(url)) {
            Diamond.emptyRequest(context).into(imageTarget);
            return true;
        }

        return false;
    }

    public RequestBuilder<Bitmap> getLocalImg(Context context, String path) {
        if (Strings.isNullOrEmpty(path)) {
            return Diamond.emptyRequest(context);
        }
        String scheme = UriUtil.parseUriOrNull(path).getScheme();
        if (Strings.isNullOrEmpty(scheme)) {
            path = "file://" + path;
        }
        return Diamond.request(context, path);
    }

    public long sizeOfDiskCache(Context context) {
        return Diamond.from(context).sizeOfDiskCache();
    }

    /**
     * Clears Diamond's disk cache for the context, then logs at debug level.
     */
    public void clearDiskCache(Context context) {
        Diamond.from(context).clearDiskCache();
        WwLog.log(Log.DEBUG, "WwImgLoaderManager", "clearDiskCache");
    }

}
