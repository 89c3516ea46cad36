package com.tencent.mm.plugin.appbrand.jsapi.extension.share.util;

import android.graphics.Bitmap;

import com.tencent.mm.modelappbrand.image.AppBrandSimpleImageLoader;
import com.tencent.mm.plugin.appbrand.appstorage.AppBrandLocalMediaObjectManager;
import com.tencent.mm.sdk.platformtools.BitmapUtil;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ThumbMaker {
    private static final String  TAG = "ThumbMaker";
    /**
     * Files under this prefix in the "wxafile" data directory are deleted by getThumbData after
     * decoding.
     */
    private static final String INTERNAL_TEMP_FILE_PREFIX = FileUtil.getDataFilePath("wxafile") + "/tmp_";

    public static String trimFileScheme(String raw) {
        if (raw == null) return "";

        String ret = raw;
        if (raw.toLowerCase().startsWith("file://")) {
            ret = raw.substring("file://".length());
        }
        return ret;
    }

    /**
     * download cover.
     */
    public static String downloadCover(String appId, String url) {
        return downloadCover(appId, url, 5/*seconds*/);
    }

    /**
     * 支持三种格式的 cover url paths.
     *   # http
     *   # file://path
     *   # /path/to/file/in/disk
     */
    public static String downloadCover(String appId, String url, int downloadingTimeoutSeconds) {
        if (url == null) return null;

        // The target gets a timestamp-based name in the app's media store and is computed even
        // when the URL turns out not to be http.
        String coverFormatPath = AppBrandLocalMediaObjectManager.genMediaFilePath(appId, "share_" + System.currentTimeMillis());
        String coverSavedPath;

        // Unlike the http check below, this match is case-sensitive; the stripped path is returned
        // without checking that the file exists.
        if (url.startsWith("file://")) {
            coverSavedPath = url.substring("file://".length());
        } else if (url.toLowerCase().startsWith("http")) {
            final String downloadBitmapUrl = url;
            // The latch lets this synchronous method wait for the loader's callbacks; the loaded
            // and failed callbacks both count it down, so a null bitmap or a failed save still
            // releases it.
            final CountDownLatch latch = new CountDownLatch(1);
            AppBrandSimpleImageLoader.instance().load(new AppBrandSimpleImageLoader.ILoadTarget() {
                @Override
                public void beforeLoadBitmap() {

                }

                @Override
                public void onBitmapLoaded(Bitmap succBitmap) {
                    if (null != succBitmap) {
                        try {
                            BitmapUtil.saveBitmapToImage(succBitmap, 100, Bitmap.CompressFormat.PNG,
                                    coverFormatPath, true);
                        } catch (Exception e) {
                            Log.e(TAG, "downloadCover onBitmapLoaded saveBitmapToImage", e);
                        }
                    }
                    latch.countDown();
                }

                @Override
                public void onLoadFailed() {
                    latch.countDown();
                }

                @Override
                public String key() {
                    return downloadBitmapUrl;
                }
            }, url, null, null);

            try {
                // On the main thread the wait is capped at the timeout (5 seconds through the
                // two-argument overload); on other threads it lasts until a callback arrives. An
                // interrupt is only logged.
                if (ThreadUtils.isMainThread()) {
                    latch.await(downloadingTimeoutSeconds, TimeUnit.SECONDS);
                } else {
                    latch.await();
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "downloadCover, error:", e.getMessage());
            }

            // The target path is returned even if the download failed or timed out, so callers
            // must check that the file exists, as getThumbData does.
            coverSavedPath = coverFormatPath;
        } else {
            if (FileUtil.isFileExist(url)) {
                coverSavedPath = url;
            } else {
                // url 不带协议头，并且下载图片不存在
                coverSavedPath = null;
            }
        }

        return coverSavedPath;
    }

    /**
     * Returns a zero-length array, not null, when the path is null, the file is absent, or
     * decoding fails.
     */
    public static byte[] getThumbData(String imageUrl) {
        byte[] thumbData = new byte[0];

        if (null == imageUrl) {
            return thumbData;
        }

        String iconPath = ThumbMaker.trimFileScheme(imageUrl);
        if (!FileUtil.isFileExist(iconPath)) {
            return thumbData;
        }

        Bitmap bitmap = null;
        if (!Util.isNullOrNil(iconPath)) {
            int iconLenLimit = 1280;
            bitmap = ImageUtils.getBitmap(iconPath, (float) iconLenLimit, null);
            boolean deleted = false;
            // The temp file is removed right after decoding, whether or not decoding succeeded, so
            // a second call with the same path returns an empty array.
            if (isInternalTempFile(iconPath)) {
                deleted = FileUtil.deleteFile(iconPath);
            }
            Log.w(TAG, "decode thumb icon bitmap by path:", iconPath, deleted);
        }
        if (null == bitmap || bitmap.isRecycled()) {
            Log.e(TAG, "thumb image is null");
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            thumbData = stream.toByteArray();
        }

        return thumbData;
    }

    private static boolean isInternalTempFile(String path) {
        // The cheap text check is followed by a canonical-path check, so a path such as prefix +
        // "x/../../other", which starts with the prefix as text but resolves outside it, is not
        // treated as a temp file and deleted.
        if (!path.startsWith(INTERNAL_TEMP_FILE_PREFIX)) {
            return false;
        }
        try {
            String canonicalPath = new File(path).getCanonicalPath();
            String canonicalPrefix = new File(INTERNAL_TEMP_FILE_PREFIX).getCanonicalPath();
            return canonicalPath.startsWith(canonicalPrefix);
        } catch (IOException e) {
            Log.e(TAG, "isInternalTempFile", e);
            return false;
        }
    }
}
