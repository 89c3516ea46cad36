/*
 * Fetches bitmaps from the resource disk cache, and decodes streams from the next level down into
 * bitmaps that are then written back to that cache. hunt looks up the request key in the disk
 * cache and decodes any file found at original size. It answers with a complete, missed or failed
 * response. produce decodes an upstream InputStream at the requested size and applies an optional
 * transformation. It records a compress format taken from the image header, then schedules a
 * delayed background save of each complete result.
 */
package com.tencent.moai.diamond.fetcher;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.moai.diamond.decoder.BitmapDecoder;
import com.bumptech.glide.load.ImageHeaderParser;
import com.tencent.moai.diamond.decoder.transformer.BitmapTransformation;
import com.tencent.moai.diamond.logger.DLog;
import com.tencent.moai.diamond.request.RemoteRequest;
import com.tencent.moai.diamond.request.Request;
import com.tencent.moai.diamond.request.Response;
import com.bumptech.glide.load.DataSource;
import com.tencent.moai.diamond.resource.Resource;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.Key;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Output type is Bitmap; produce receives an InputStream response from the level below and turns
 * it into a Bitmap response.
 */
public class ResourceDiskFetcher extends Fetcher<Bitmap,InputStream>{

    private static final  String TAG = "ResourceDiskFetcher";
    private final BitmapDecoder mDecoder;
    private final DiskCache mDiskCache;
    private final BitmapPool mBitmapPool;

    public ResourceDiskFetcher(Request request, Scheduler scheduler, DiskCache diskCache,
            BitmapDecoder decoder, BitmapPool pool) {
        super(request, scheduler);
        mDiskCache = diskCache;
        mDecoder = decoder;
        mBitmapPool = pool;
    }

    @Override
    public DataSource sourceLevel() {
        return DataSource.RESOURCE_DISK_CACHE;
    }

    @Override
    protected Observable<Response<Bitmap>> hunt() {
        // mDiskCache.get may hand back null when the key is absent; the next step treats null as a
        // miss.
        return Observable.just(getRequest().getKey()).map(new Func1<Key, File>() {
            @Override
            public File call(Key key) {
                return mDiskCache.get(key);
            }
        }).map(new Func1<File, Response<Bitmap>>() {
            @Override
            public Response<Bitmap> call(File file) {
                if (DLog.isLoggable(Log.VERBOSE)) {
                    DLog.v(TAG, "File exists: " + (file != null && file.exists() && !file.isDirectory()) + "; "
                            + "File name: " + (file != null ? file.getName() : "null") + "; "
                            + "Request:" + getRequest());
                }
                // Only an existing regular file is decoded; a null result, a missing file or a
                // directory all become Response.missed().
                if (file != null && file.exists() && !file.isDirectory()) {
                    try {
                        Request request = getRequest();
                        // Decoded at SIZE_ORIGINAL with no transformation, because produce saves
                        // the already transformed bitmap under this key.
                        Resource<Bitmap> bitmapResource = decodeCacheStream(
                                ByteBufferUtil.toStream(ByteBufferUtil.fromFile(file)), request);
                        if (DLog.isLoggable(Log.VERBOSE)) {
                            DLog.v(TAG, "Suc decoding on hunt, Request:" + getRequest());
                        }
                        // Hits are stamped with sourceLevel(), i.e. RESOURCE_DISK_CACHE.
                        return Response.complete(bitmapResource, sourceLevel());
                    } catch (IOException e) {
                        // Decoding failure is possible because of io error.
                        DLog.e(TAG, "Error on decoding File, Request:" + getRequest());
                        // The IOException is wrapped in a failed response rather than thrown, so
                        // the observable itself does not error.
                        return Response.failed(e);
                    }
                } else {
                    return Response.missed();
                }
            }
        });
    }

    @Override
    protected Observable<Response<Bitmap>> produce(Response<InputStream> response) {
        return Observable.just(response).map(new Func1<Response<InputStream>, Response<Bitmap>>(){
            @Override
            public Response<Bitmap> call(Response<InputStream> response) {
                return decodeStream(response);
            }
        }).doOnNext(new Action1<Response<Bitmap>>() {
            @Override
            public void call(final Response<Bitmap> response) {
                // Failed, missed or null responses still pass downstream unchanged; they are just
                // not cached.
                if (response == null || response.getState() != Response.State.COMPLETE) {
                    return;
                }
                // Write the decoded bitmap to the disk cache asynchronously.
                Observable.just(null).map(new Func1<Object,Object>(){
                    @Override
                    public Object call(Object o) {
                        // The extra is the CompressFormat set by decodeStream; the cast depends on
                        // that.
                        saveCache(response.getResource(),
                                (Bitmap.CompressFormat)response.getExtra());
                        return null;
                    }
                }).delay(5L,TimeUnit.MILLISECONDS).observeOn(mScheduler).subscribeOn(mScheduler).subscribe();
            }
        });
    }

    /**
     * Used for cache hits: always decodes at full size, ignoring the request's width and height.
     */
    protected Resource<Bitmap> decodeCacheStream(InputStream source, Request request)
            throws IOException {
        return mDecoder.decode(source, Request.SIZE_ORIGINAL, Request.SIZE_ORIGINAL,
                request.getRequestOptions());
    }

    /**
     * Used on the produce path, decoding at the caller-supplied size.
     */
    protected Resource<Bitmap> decodeOriStream(InputStream source, int width, int height, Request request)
            throws IOException {
        return mDecoder.decode(source, width, height, request.getRequestOptions());
    }

    private Response<Bitmap> decodeStream(Response<InputStream> response) {
        try {
            // Precondition: the request must be a RemoteRequest, or this cast throws
            // ClassCastException.
            RemoteRequest request = (RemoteRequest) getRequest();
            InputStream inputStream = response.getResource().get();
            ImageHeaderParser.ImageType type = mDecoder.decodeMineType(inputStream);
            // JPEG is the default; only PNG and PNG_A map to PNG, which keeps transparency. A GIF
            // or WEBP header therefore gets cached as JPEG.
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            if (type == ImageHeaderParser.ImageType.PNG || type == ImageHeaderParser.ImageType.PNG_A) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
            BitmapTransformation transformation = null;
            if (request.getTransformStyle() != null) {
                // A new transformation is built from the transform style for each call, backed by
                // the shared bitmap pool.
                transformation = request.getTransformStyle().instance(mBitmapPool);
            }
            Resource<Bitmap> data = decodeOriStream(inputStream, request.width(), request.height(), request);
            if (DLog.isLoggable(Log.VERBOSE)) {
                DLog.v(TAG, "Suc decoding on produce, Request:" + getRequest());
            }
            Resource<Bitmap> transformed;
            // If transform returns a different resource, the untransformed one is recycled. If it
            // returns the same instance, or there is no transformation, data itself is passed on.
            if (transformation != null
                    && (transformed = transformation.transform(data, request.width(), request.height())) != data) {
                if (DLog.isLoggable(Log.VERBOSE)) {
                    DLog.v(TAG, "recycle transformed resource, Request:" + getRequest());
                }
                data.recycle();
            } else {
                transformed = data;
            }
            // The data source comes from the incoming response, not from sourceLevel(), so callers
            // see where the bytes originated.
            Response<Bitmap> ret = Response.complete(transformed, response.getDataSource());
            // saveCache reads this extra to choose the disk encoding.
            ret.setExtra(compressFormat);
            return ret;
        } catch (IOException e) {
            // Decoding failure is possible because of io error.
            DLog.e(TAG, "Error on decoding File, Request:" + getRequest());
            return Response.failed(e);
        }
    }

    private void saveCache(Resource<Bitmap> data, Bitmap.CompressFormat compressFormat) {
        // The resource is acquired for the duration of the write and released in finally. If
        // acquire yields zero or less, nothing is written.
        if (data.acquire() <= 0) {
            return;
        }
        try {
            if (DLog.isLoggable(Log.VERBOSE)) {
                DLog.v(TAG, "Save data, key:"+getRequest().getKey()+", request:"+getRequest());
            }
            final Bitmap bitmap = data.get();
            // A null format falls back to JPEG.
            mDiskCache.put(getRequest().getKey(),
                    new DataCacheWriter(bitmap, compressFormat == null ? Bitmap.CompressFormat.JPEG : compressFormat));
        } finally {
            // Balances the acquire above even if put throws.
            data.recycle();
        }
    }

    /**
     * Writes one bitmap into the cache file handed over by the DiskCache.
     */
    static class DataCacheWriter implements DiskCache.Writer {
        private final Bitmap bitmap;
        private final Bitmap.CompressFormat compressFormat;

        DataCacheWriter(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
            this.bitmap = bitmap;
            this.compressFormat = compressFormat;
        }

        @Override
        public boolean write(File file) {
            OutputStream os = null;
            boolean suc = false;
            try {
                os  = new FileOutputStream(file);
                // Quality 100 gives the least JPEG loss; PNG is lossless and ignores the quality
                // value.
                suc = bitmap.compress(compressFormat, 100, os);
            } catch (Exception e) {
                // consume
            } finally {
                if(os != null){
                    try {
                        os.close();
                    } catch (IOException e) {
                        // consume
                    }
                }
            }
            // False if the stream could not be opened or compress failed; an error while closing
            // does not change the result.
            return suc;
        }
    }

}
