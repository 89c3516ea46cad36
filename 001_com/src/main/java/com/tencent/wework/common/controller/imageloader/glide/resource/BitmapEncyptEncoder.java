/*
 * Writes a decoded, transformed Bitmap into Glide's disk cache in encrypted form. encode picks a
 * compression format and compresses the bitmap into a temporary file at a path CustomAlbumEngine
 * derives from the target. It then closes that file, encrypts it into the cache target and deletes
 * it. The boolean result tells Glide whether the cache entry is usable, and BitmapDecryptDecoder
 * reads such entries back by decrypting them. Format and quality come from the two memory options,
 * which a request can set.
 */
package com.tencent.wework.common.controller.imageloader.glide.resource;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.os.TraceCompat;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.LogTime;
import com.bumptech.glide.util.Util;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.xweb.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An {@link ResourceEncoder} that writes {@link android.graphics.Bitmap Bitmaps} to disk in
 * encrypted form. See {@link #COMPRESSION_QUALITY} and {@link #COMPRESSION_FORMAT} for
 * the options that affect bitmap compression and output.
 */
public class BitmapEncyptEncoder implements ResourceEncoder<Bitmap> {
  private static final String TAG = "BitmapEncryptEncoder";
  /**
   * The default quality of 90 applies when a request sets none; as a memory option it does not
   * become part of the disk cache key.
   */
  public static final Option<Integer> COMPRESSION_QUALITY =
      Option.memory("com.bumptech.glide.load.resource.bitmap.BitmapEncyptEncoder.CompressionQuality",
          90);

  /**
   * Has no default, so getFormat falls back to a choice based on the bitmap's alpha.
   */
  public static final Option<Bitmap.CompressFormat> COMPRESSION_FORMAT =
      Option.memory("com.bumptech.glide.load.resource.bitmap.BitmapEncyptEncoder.CompressionFormat");

  @Override
  public boolean encode(@NonNull Resource<Bitmap> resource, @NonNull File file, @NonNull Options options) {
    Log.d(TAG, "encode: " + file.getAbsolutePath());
    Bitmap bitmap = resource.get();
    Bitmap.CompressFormat format = getFormat(bitmap, options);
    // The trace section opens before the try and closes in the outer finally, so every return path
    // ends it.
    TraceCompat.beginSection("encode: [" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] "
        + format);
    try {
      long start = LogTime.getLogTime();
      int quality = options.get(COMPRESSION_QUALITY);
      boolean success = false;
      OutputStream os = null;
      // Compression writes to this temp path; the target file itself is written only by the
      // encryption step.
      String tempPath = CustomAlbumEngine.getTempImagePath(file.getAbsolutePath());
      try {
        FileUtil.checkAndCreadFile(new File(tempPath));
        os = new FileOutputStream(new File(tempPath));
        bitmap.compress(format, quality, os);
        success = true;
      } catch (IOException e) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "Failed to encode Bitmap", e);
        }
      } finally {
        if (os != null) {
          try {
            os.close();
            // Runs only after the stream is closed, because encryption reads the finished temp
            // file. A failed encryption or an IOException here marks the encode as failed, and the
            // temp file is removed either way.
            if (!WwCrypto.encryptFile(new File(tempPath), file)) {
              success = false;
            }
            FileUtils.deleteFile(tempPath);
          } catch (IOException e){
            success = false;
            // Removes the temp file when closing or encryption threw.
            new File(tempPath).delete();
          }
        }
      }
      // Builds the detailed message only when verbose logging is enabled for this tag.
      if (Log.isLoggable(TAG, Log.VERBOSE)) {
        Log.v(TAG, "Compressed with type: " + format
            + " of size " + Util.getBitmapByteSize(bitmap)
            + " in " + LogTime.getElapsedMillis(start)
            + ", options format: " + options.get(COMPRESSION_FORMAT)
            + ", hasAlpha: " + bitmap.hasAlpha());
      }
      return success;
    } finally {
      TraceCompat.endSection();
    }
  }

  /**
   * A format set in the options wins. Otherwise a bitmap with alpha goes to PNG to keep
   * transparency and an opaque one goes to JPEG, so an opaque photo with no option set becomes
   * JPEG.
   */
  private Bitmap.CompressFormat getFormat(Bitmap bitmap, Options options) {
    Bitmap.CompressFormat format = options.get(COMPRESSION_FORMAT);
    if (format != null) {
      return format;
    } else if (bitmap.hasAlpha()) {
      return Bitmap.CompressFormat.PNG;
    } else {
      return Bitmap.CompressFormat.JPEG;
    }
  }

  @Override
  public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
    // TRANSFORMED tells Glide this encoder caches the resource after transformations are applied,
    // not the original source data.
    return EncodeStrategy.TRANSFORMED;
  }
}
