/*
 * Decodes an image stream into a bitmap resource through a Downsampler, retrying at smaller target
 * sizes when memory runs out and closing the stream once decoding ends. The public decode wraps
 * the retry loop, and image type detection is handed to the same Downsampler.
 */
package com.tencent.moai.diamond.decoder;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import com.tencent.moai.diamond.logger.DLog;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.tencent.moai.diamond.resource.Resource;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private static final String TAG = "BitmapDecoder";

    private static final int MAX_SAMPLE = 4;
    private final Downsampler mDownsampler;

    public BitmapDecoder(Downsampler downsampler) {
        this.mDownsampler = downsampler;
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options)
            throws IOException {
        // The finally block closes the stream only after every attempt has ended, whether decoding
        // returned a result, threw, or exhausted its retries.
        try {
            return oomSafeDecode(source, width, height, options);
        } finally {
            if (source != null) {
                source.close();
            }
        }
    }

    // On OutOfMemoryError, retries with the requested size divided by a growing factor.
    private Resource<Bitmap> oomSafeDecode(InputStream source, int reqWidth, int reqHeight,
                                           Options options)
            throws IOException {
        int width = reqWidth, height = reqHeight;
        int sampleSize = 1;
        // Trace for a 1000x800 request: it tries 1000x800, then 500x400, then 333x266; after a
        // third OOM sampleSize is 4, the loop exits and the call below tries 250x200 with no
        // catch, so a further OOM reaches the caller.
        while (sampleSize < MAX_SAMPLE) {
            try {
                return mDownsampler.decode(source, width, height, options);
            } catch (final OutOfMemoryError e) {
                DLog.d(TAG, "OOM on decode, required:[" + reqWidth + "," + reqHeight + "]," +
                        " target:[" + width + "," + height + "]");
                sampleSize = sampleSize + 1;
                width = reqWidth / sampleSize;
                height = reqHeight / sampleSize;
                // Tiny requests such as 2x1 shrink to zero on the first retry, so they fail here
                // rather than decoding at a zero size.
                if (height <= 0 || width <= 0) {
                    throw new RuntimeException(String.format("error on decoding bitmap size:[%d, %d]",
                            reqWidth, reqHeight), e);
                }
            }
        }

        return mDownsampler.decode(source, width, height, options);
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        return false;
    }

    public ImageHeaderParser.ImageType decodeMineType(InputStream source) throws IOException {
        return mDownsampler.getImageType(source);
    }
}
