package com.tencent.mm.plugin.appbrand.jsapi.extension.share;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.mm.api.ThumbFactory;
import com.tencent.mm.plugin.appbrand.AppBrandComponentWxaShared;
import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.sdk.platformtools.BitmapUtil;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.wework.common.utils.Log;

/**
 * Takes a snapshot of the current page as the thumbnail, saved as a temporary file of the mini
 * program; resolves no urls.
 */
public class ThumbWorkerWithDefaultSnapshot implements ThumbFactory.ThumbWorker {
    private static final String TAG = "ThumbWorkerWithDefaultSnapshot";

    @Nullable
    @Override
    public String tryToGetLocalFilePath(@Nullable AppBrandComponentWxaShared component, String url) {
        return null;
    }

    @Nullable
    @Override
    public String capture(AppBrandService service) {
        AppBrandPageView pageView = service == null ? null : service.getCurrentPageView();
        if (!(pageView instanceof AppBrandPageViewLU) || pageView.getFileSystem() == null) {
            return null;
        }
        Bitmap bitmap = ((AppBrandPageViewLU) pageView).getScreenshotWithoutDecor();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        VFSFile file = pageView.getFileSystem().allocTempFile("share_" + System.nanoTime());
        if (file == null) {
            return null;
        }
        try {
            BitmapUtil.saveBitmapToImage(bitmap, 100, Bitmap.CompressFormat.JPEG, file.getAbsolutePath(), true);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "capture save failed", e);
            return null;
        } finally {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
