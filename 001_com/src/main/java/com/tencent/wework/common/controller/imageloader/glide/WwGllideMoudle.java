/*
 * Configures the app's Glide instance. It adds loaders for the app's own model types and puts
 * StreamEncryptEncoder, BitmapEncyptEncoder, BitmapDrawableEncryptEncoder and BitmapDecryptDecoder
 * ahead of Glide's defaults. On newer Android versions it swaps in its own EXIF parser, and it
 * sends GlideUrl fetches through its own HTTP loader. applyOptions sets the log level, a 16-bit
 * default bitmap format and the disk cache.
 */
package com.tencent.wework.common.controller.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.wework.common.controller.imageloader.glide.cache.MultiFolderDiskLruCacheWrapper;
import com.tencent.wework.common.controller.imageloader.glide.model.FileIdLoader;
import com.tencent.wework.common.controller.imageloader.glide.model.HttpGlideUrlLoader;
import com.tencent.wework.common.controller.imageloader.glide.model.ImageFileId;
import com.tencent.wework.common.controller.imageloader.glide.model.StreamEncryptEncoder;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrl;
import com.tencent.wework.common.controller.imageloader.glide.model.WechatUrlLoader;
import com.tencent.wework.common.controller.imageloader.glide.resource.BitmapDecryptDecoder;
import com.tencent.wework.common.controller.imageloader.glide.resource.BitmapDrawableEncryptEncoder;
import com.tencent.wework.common.controller.imageloader.glide.resource.BitmapEncyptEncoder;
import com.tencent.wework.common.controller.imageloader.glide.resource.FileDecoder;
import com.tencent.wework.common.controller.imageloader.glide.resource.FileEncoder;

import java.io.File;
import java.io.InputStream;

public class WwGllideMoudle extends AppGlideModule {

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // append adds these loaders after any already registered, so ImageFileId and WechatUrl models
    // resolve to an InputStream through their factories.
    registry
        .append(ImageFileId.class, InputStream.class, new FileIdLoader.Factory())
        .append(WechatUrl.class, InputStream.class, new WechatUrlLoader.Factory());
    registry.append(File.class, new FileEncoder())
        .prepend(File.class, File.class, new FileDecoder());

    BitmapPool pool = glide.getBitmapPool();
    final ArrayPool byteArrayPool = glide.getArrayPool();
    // On API 27 and above, Glide's EXIF parser is removed and WwExifInterfaceImageHeaderParser is
    // registered in its place.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      registry.getImageHeaderParsers().removeIf(p -> p instanceof ExifInterfaceImageHeaderParser);
      registry.register(new WwExifInterfaceImageHeaderParser());
    }
    // The Downsampler reads its header parsers from glide.getRegistry() here, after the swap
    // above.
    Downsampler downsampler =
        new Downsampler(
            glide.getRegistry().getImageHeaderParsers(),
            glide.getContext().getResources().getDisplayMetrics(),
            pool,
            byteArrayPool);

    // prepend puts each encoder ahead of Glide's defaults for the same type, so these are picked
    // first when streams, bitmaps or drawables are written to the disk cache.
    registry.prepend(InputStream.class, new StreamEncryptEncoder(glide.getArrayPool()));
    registry.prepend(Bitmap.class, new BitmapEncyptEncoder());
    registry.prepend(BitmapDrawable.class, new BitmapDrawableEncryptEncoder(pool, new BitmapEncyptEncoder()));
    // A File model passes through UnitModelLoader unchanged, and BitmapDecryptDecoder can then
    // decode it to a Bitmap using the Downsampler built above.
    registry.prepend(File.class, Bitmap.class, new BitmapDecryptDecoder(downsampler, byteArrayPool));
    registry.prepend(File.class, File.class, UnitModelLoader.Factory.getInstance());

    // replace drops the GlideUrl-to-InputStream loaders already registered, so network fetches use
    // HttpGlideUrlLoader only.
    glide.getRegistry().replace(GlideUrl.class, InputStream.class,
        new HttpGlideUrlLoader.Factory());
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    builder.setLogLevel(android.util.Log.INFO);

    // PREFER_RGB_565 lets images without alpha decode at two bytes per pixel instead of four.
    builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));

    builder.setDiskCache(
        new DiskCache.Factory() {
          @Override
          public DiskCache build() {
            // Glide calls build() when it sets up its disk cache and uses whatever instance get()
            // returns.
            return MultiFolderDiskLruCacheWrapper.get();
          }
        });
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // Returning false stops Glide from scanning AndroidManifest for GlideModule entries, so this
    // module alone does the configuration.
    return false;
  }
}
