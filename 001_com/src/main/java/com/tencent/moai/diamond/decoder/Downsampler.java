package com.tencent.moai.diamond.decoder;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.tencent.moai.diamond.resource.BitmapResource;
import com.tencent.moai.diamond.resource.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Decodes streams into bitmaps of about the requested size with Glide's downsampler, taking the
 * bitmaps from the pool, and tells a stream's image type.
 */
public class Downsampler {

    public static final Option<DecodeFormat> DECODE_FORMAT =
            com.bumptech.glide.load.resource.bitmap.Downsampler.DECODE_FORMAT;
    public static final Option<DownsampleStrategy> DOWNSAMPLE_STRATEGY = DownsampleStrategy.OPTION;

    private final com.bumptech.glide.load.resource.bitmap.Downsampler downsampler;
    private final ImageHeaderParser headerParser = new DefaultImageHeaderParser();
    private final ArrayPool arrayPool;

    public Downsampler(DisplayMetrics displayMetrics, BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
        downsampler = new com.bumptech.glide.load.resource.bitmap.Downsampler(
                Collections.singletonList(headerParser), displayMetrics, bitmapPool, arrayPool);
    }

    /**
     * The decoded bitmap, or null when the stream holds no image.
     */
    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) throws IOException {
        com.bumptech.glide.load.engine.Resource<Bitmap> decoded = downsampler.decode(source, width, height, options);
        return decoded == null ? null : new BitmapResource(decoded.get());
    }

    public ImageHeaderParser.ImageType getImageType(InputStream source) throws IOException {
        return headerParser.getType(source);
    }
}
