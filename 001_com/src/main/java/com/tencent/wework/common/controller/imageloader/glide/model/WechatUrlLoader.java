/*
 * Registers WechatUrl as a Glide model by giving every such model a fetcher that downloads the
 * image, with the model itself as the cache key. The nested Factory creates a new loader each time
 * Glide builds one.
 */
package com.tencent.wework.common.controller.imageloader.glide.model;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * A {@link com.bumptech.glide.load.model.ModelLoader} for translating
 * {@link WechatUrl} models into {@link java.io.InputStream} data.
 */
public final class WechatUrlLoader implements ModelLoader<WechatUrl, InputStream> {
  private static final String TAG = "WechatUrlLoader";

  WechatUrlLoader() {
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull WechatUrl url, int width, int height,
      @NonNull Options options) {
    // Width, height and options are ignored; the key is an ObjectKey around the url, so cache hits
    // depend on WechatUrl's equals and hashCode.
    return new LoadData<>(new ObjectKey(url), new WechatUrlFetcher(url));
  }

  @Override
  public boolean handles(@NonNull WechatUrl model) {
    // Accepts every WechatUrl, so Glide never skips this loader for that model type.
    return true;
  }

  /**
   * The default factory for {@link WechatUrlLoader}s.
   */
  public static final class Factory
      implements ModelLoaderFactory<WechatUrl, InputStream> {
    @NonNull
    @Override
    public ModelLoader<WechatUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
      return new WechatUrlLoader();
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
