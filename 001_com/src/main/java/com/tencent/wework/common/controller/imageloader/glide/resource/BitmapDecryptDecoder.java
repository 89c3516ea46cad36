/*
 * Decodes a cached image file into a Bitmap with Glide's Downsampler, decrypting it first unless
 * the load carries an SVG option. decode resolves a readable path, wraps a file stream in Glide's
 * buffered, exception-catching and mark-enforcing streams, and passes it to the downsampler
 * together with UntrustedCallbacks. Those callbacks fix the buffer's mark limit once bounds are
 * read and rethrow any read error the wrapper held back, so a bitmap decoded from a broken stream
 * is not returned. decode's finally block releases and closes the streams whatever the outcome.
 */
package com.tencent.wework.common.controller.imageloader.glide.resource;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.svg.SvgConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A class for decoding images from {@link File} and returning bitmaps.
 */
public class BitmapDecryptDecoder implements ResourceDecoder<File, Bitmap> {
  private static final String TAG = "BitmapDecryptDecoder";
  private final Downsampler downsampler;
  private final ArrayPool byteArrayPool;

  public BitmapDecryptDecoder(Downsampler downsampler, ArrayPool byteArrayPool) {
    this.downsampler = downsampler;
    this.byteArrayPool = byteArrayPool;
  }

  @Override
  public boolean handles(@NonNull File source, @NonNull Options options) throws IOException {
    // Lets the downsampler inspect the file as stored on disk; try-with-resources closes the
    // stream even when handles throws.
    try (InputStream is = new FileInputStream(source)) {
      return downsampler.handles(is);
    }
  }

  @Override
  public Resource<Bitmap> decode(@NonNull File source, int width, int height,
      @NonNull Options options) throws IOException {
    Log.d(TAG, "decode: " + source.getAbsolutePath());
    String realPath;
    // StreamEncryptEncoder stores SVG results unencrypted, so their path is used as is.
    if (options.get(SvgConfig.SVG_PARAMETER_OPTION) != null) {
      realPath = source.getAbsolutePath();
    } else {
      // Decrypt the file if it belongs to one of the encrypted cache areas
      String file = source.getAbsolutePath();
      // Each call takes the path returned by the previous one, so the file opened below is the
      // result of all four passes, one per cache area.
      file = WwCrypto.decryptAndUpdateEntry(FileUtil.getImageCacheDir(), file, file);
      file = WwCrypto.decryptAndUpdateEntry("voicemsg", file, file);
      file = WwCrypto.decryptAndUpdateEntry("cps_video", file, file);
      realPath = WwCrypto.decryptAndUpdateEntry(FileUtil.getFileCacheDir(), file, file);
    }
    InputStream is = new FileInputStream(realPath);
    // The buffered stream borrows its buffer from byteArrayPool and must be released after the
    // decode.
    RecyclableBufferedInputStream bis = new RecyclableBufferedInputStream(is, byteArrayPool);
    ExceptionCatchingInputStream exceptionStream =
        ExceptionCatchingInputStream.obtain(bis);
    // Keeps reads within the current mark limit so the downsampler's later reset to the mark stays
    // valid.
    MarkEnforcingInputStream invalidatingStream =
        new MarkEnforcingInputStream(exceptionStream);
    UntrustedCallbacks callbacks = new UntrustedCallbacks(bis, exceptionStream);
    Resource<Bitmap> ret = null;
    try {
      ret = downsampler.decode(invalidatingStream, width, height, options, callbacks);
      Bitmap bitmap = ret != null ? ret.get() : null;
      Log.v(TAG, bitmap != null ? bitmap.getWidth() + ", " + bitmap.getHeight() : "");
    } finally {
      exceptionStream.release();
      bis.release();
      is.close();
    }
    return ret;
  }

  static class UntrustedCallbacks implements Downsampler.DecodeCallbacks {

    private final RecyclableBufferedInputStream bufferedStream;
    private final ExceptionCatchingInputStream exceptionStream;

    public UntrustedCallbacks(
        RecyclableBufferedInputStream bufferedStream,
        ExceptionCatchingInputStream exceptionStream) {
      this.bufferedStream = bufferedStream;
      this.exceptionStream = exceptionStream;
    }

    @Override
    public void onObtainBounds() {
      // Once the image size is read, the mark limit is fixed so the buffered stream can reset to
      // the start for the full decode.
      bufferedStream.fixMarkLimit();
    }

    @Override
    public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled)
        throws IOException {
      // ExceptionCatchingInputStream records an IOException instead of throwing it during the
      // platform decode. Here it is rethrown, after the decoded bitmap is put back in the pool.
      IOException e = exceptionStream.getException();
      if (e != null) {
        if (downsampled != null) {
          bitmapPool.put(downsampled);
        }
        throw e;
      }
    }
  }
}
