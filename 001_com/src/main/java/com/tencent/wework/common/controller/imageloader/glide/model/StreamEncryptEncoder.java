/*
 * Writes a downloaded image stream into Glide's disk cache file by way of a temporary file at a
 * path CustomAlbumEngine derives from the target. Plain data is copied chunk by chunk through a
 * pooled buffer and then encrypted into the target. Data loaded with an SVG option is instead
 * rendered to a bitmap, stored as PNG and copied unencrypted, which matches BitmapDecryptDecoder
 * reading SVG results without decryption. The finally block deletes the temp file after the store
 * step and returns the buffer to the ArrayPool.
 */
package com.tencent.wework.common.controller.imageloader.glide.model;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.wework.svg.SvgConfig;
import com.tencent.wework.svg.inflater.XmlInflater;
import com.tencent.wework.svg.util.SvgRenderUtil;
import com.tencent.xweb.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a {@link java.io.InputStream} to an {@link java.io.OutputStream} from bytes obtained from
 * an {@link ArrayPool}.
 */
public class StreamEncryptEncoder implements Encoder<InputStream> {
  private static final String TAG = "StreamEncryptEncoder";
  private final ArrayPool byteArrayPool;

  public StreamEncryptEncoder(ArrayPool byteArrayPool) {
    this.byteArrayPool = byteArrayPool;
  }

  @Override
  public boolean encode(@NonNull InputStream data, @NonNull File file, @NonNull Options options) {
    Log.d(TAG, "encode: " + file.getAbsolutePath());
    // Borrowed buffer of the pool's standard size; it goes back to the pool with put in the
    // finally block, once the copy loop no longer needs it.
    byte[] buffer = byteArrayPool.get(ArrayPool.STANDARD_BUFFER_SIZE_BYTES, byte[].class);
    OutputStream os = null;
    int read;
    String tempPath = CustomAlbumEngine.getTempImagePath(file.getAbsolutePath());
    SvgConfig svgConfig = options.get(SvgConfig.SVG_PARAMETER_OPTION);
    boolean stored = true;
    try {
      FileUtil.checkAndCreadFile(new File(tempPath));
      os = new FileOutputStream(tempPath);
      // An SvgConfig in the options selects the render path; the quality value of 100 has no
      // effect on PNG, which is lossless.
      if (svgConfig != null) {
        XmlInflater inflater = new XmlInflater();
        Bitmap bitmap = SvgRenderUtil.renderBitmap(inflater.inflater(data), svgConfig);
        if (bitmap == null) {
          WwLog.d("SvgLoadError", "svg format error");
          throw new IllegalStateException("svg format error");
        } else {
          WwLog.d("SvgLoadError", "svg format success");
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
      } else {
        // read returns -1 at end of stream, and each chunk writes only the bytes actually read.
        while ((read = data.read(buffer)) != -1) {
          os.write(buffer, 0, read);
        }
      }
      return true;
    } catch (IOException e) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Failed to encode data onto the OutputStream", e);
      }
      return false;
    } finally {
      if (os != null) {
        try {
          os.close();
          // The stream is closed first so the temp file is complete before it is encrypted or
          // copied into the cache file.
          if (svgConfig == null) {
            stored = WwCrypto.encryptFile(new File(tempPath), file);
          } else {
            stored = FileUtil.copyFile(tempPath, file.getAbsolutePath());
          }
          FileUtils.deleteFile(tempPath);
        } catch (IOException e) {
          // The target file is missing or incomplete, so report the encode as failed.
          Log.d(TAG, "Failed to store encoded data: " + file.getAbsolutePath(), e);
          stored = false;
        }
      }
      byteArrayPool.put(buffer, byte[].class);
      // A failed encryption or copy makes the result false even after the try block has returned
      // true.
      if (!stored) {
        return false;
      }
    }
  }
}
