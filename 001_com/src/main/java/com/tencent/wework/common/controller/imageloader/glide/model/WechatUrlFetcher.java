/*
 * Glide fetcher that downloads one WechatUrl image through FileUpAndDownLoadEngine and hands Glide
 * a FileInputStream on the downloaded file. loadData posts the download start to the main thread.
 * The engine's result callback then reports either a failure carrying the engine's error code or
 * the opened stream. cleanup closes that stream once Glide is done with it.
 */
package com.tencent.wework.common.controller.imageloader.glide.model;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.tencent.wework.common.controller.imageloader.glide.WwFileNotFindException;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.foundation.callback.IHttpDownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class WechatUrlFetcher implements DataFetcher<InputStream> {
  private static final String TAG = "FileIdFetcher";
  private final WechatUrl wechatUrl;
  /**
   * Volatile because it is assigned in the download callback and read in cleanup, which Glide may
   * call from another thread.
   */
  private volatile InputStream stream;

  WechatUrlFetcher(WechatUrl wechatUrl) {
    this.wechatUrl = wechatUrl;
  }

  @Override
  public void loadData(@NonNull final Priority priority,
      @NonNull final DataCallback<? super InputStream> callback) {
    // The download is started on the main thread, so loadData returns at once and the result
    // arrives later through the callback.
    Threads.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        FileUpAndDownLoadEngine.getSingleInstance()
            .startDownLoadWechatImage(wechatUrl.url, "", wechatUrl.imageSize,
                wechatUrl.authKey, wechatUrl.aesKey, null, null, true, new IHttpDownloadCallback() {
                  @Override
                  public void onResult(final int errorCode, final String s, final String s1) {
                    // A non-zero code is passed into WwFileNotFindException, where
                    // ImageLoadState.getErrorCode can read it back.
                    if (errorCode != 0) {
                      callback.onLoadFailed(
                          new WwFileNotFindException(errorCode,
                              "Failed to load url for: " + s));
                    } else {
                      // On success the third callback string is taken as the local path of the
                      // downloaded file.
                      final File cacheResult = new File(s1);
                      try {
                        stream = new FileInputStream(cacheResult);
                        callback.onDataReady(stream);
                      } catch (FileNotFoundException e) {
                        // errorCode is 0 on this branch, so ImageLoadState.getErrorCode reports
                        // this failure as 1.
                        callback.onLoadFailed(
                            new WwFileNotFindException(errorCode,
                                "Failed to load url for: " + s));
                      }
                    }
                  }
                }, new FileUpAndDownLoadEngine.IUrlDownloadProgressCallback() {
                  @Override
                  public void onProgress(String strMainId, String strFileId,
                      int nCurrentSize, int nTotalSize) {

                  }
                });
      }
    });
  }

  @Override
  public void cleanup() {
    // Reads the field once so the null check and the close act on the same stream.
    InputStream current = stream;
    if (current != null) {
      try {
        current.close();
      } catch (IOException ignored) {
        // Nothing left to release.
      }
    }
  }

  @Override
  public void cancel() {
  }

  @NonNull
  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @NonNull
  @Override
  public DataSource getDataSource() {
    return DataSource.REMOTE;
  }
}
