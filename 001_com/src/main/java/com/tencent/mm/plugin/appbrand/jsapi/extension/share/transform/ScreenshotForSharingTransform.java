/*
 * When the invocation asks for a default snapshot and has no image URL, captures the current page,
 * saves it as a JPEG temp file and sets the invocation's image URL to it. Game pages give their
 * screenshot at once. Other pages deliver a bitmap asynchronously on the HEAVY_WORK scheduler.
 * Both routes go through postProcessSnapshot, which always settles the shared deferred. The
 * returned promise copies that result into the invocation before resolving "ok".
 */
package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.luggage.game.page.IGamePageLogicExtension;
import com.tencent.luggage.sdk.jsapi.component.AppBrandPageViewLU;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.mm.sdk.platformtools.BitmapUtil;
import com.tencent.mm.vending.pipeline.PipeableTerminal;
import com.tencent.mm.vending.scheduler.Scheduler;
import com.tencent.mm.vfs.VFSFile;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.foundation.callback.CgiError;

import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;
import org.jdeferred.DonePipe;

public class ScreenshotForSharingTransform implements Transform {
    private static final String TAG = "ScreenshotForSharingTransform";

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull final TransformInvocation invocation) {
        // Both early exits resolve "ok" without touching the image URL. A screenshot is taken only
        // when a default snapshot is wanted and no image was given.
        if (!invocation.getUseDefaultSnapshot()) {
            return invocation.makeReturn("ok");
        }

        if (!TextUtils.isEmpty(invocation.getImageUrl())) {
            return invocation.makeReturn("ok");
        }

        // The cast assumes the current page view is an AppBrandPageViewLU.
        final AppBrandPageViewLU pageView = (AppBrandPageViewLU) invocation.getContext().service.getCurrentPageView();

        pageView.getAppId();
        pageView.doBeforeShareFromMenu(null);


        // With no file system, or if no temp file can be allocated, the method returns null rather
        // than a promise.
        if (pageView.getFileSystem() == null) {
            Log.e(TAG, "tryToGetLocalFilePath NULL fs with appId(%s)", pageView.getAppId());
            return null;
        }
        // nanoTime in the name keeps temp file names apart between calls.
        VFSFile vfsFile = pageView.getFileSystem().allocTempFile("share_" + System.nanoTime());
        if (null == vfsFile) {
            return null;
        }

        final String imgPath = vfsFile.getAbsolutePath();
        final DeferredObject<String, CgiError, Void> defer = new DeferredObject<>();

        // Pages with the game extension take the no-decor screenshot synchronously on this thread.
        // All other pages get the bitmap later through the pipeline callback.
        if (pageView.getExtension(IGamePageLogicExtension.class) != null) {
            postProcessSnapshot(defer, pageView, imgPath, pageView.getScreenshotWithoutDecor());
        } else {
            pageView.getScreenshotForSharing()
                    .onTerminate(Scheduler.HEAVY_WORK, new PipeableTerminal.Terminate<Bitmap>() {
                        @Override
                        public void onTerminate(Bitmap bitmap) {
                            postProcessSnapshot(defer, pageView, imgPath, bitmap);
                        }
                    });
        }

        return defer.then(new DonePipe<String, String, CgiError, Void>() {
            @Override
            public Promise<String, CgiError, Void> pipeDone(String fileUrl) {
                invocation.setImageUrl(fileUrl);
                return new DeferredObject<String, CgiError, Void>().resolve("ok");
            }
        });
    }

    private static void postProcessSnapshot(DeferredObject<String, CgiError, Void> defer, AppBrandPageView pageView,
                                            String imgPath, final Bitmap screenshot) {
        try {
            // A null or already recycled bitmap skips saving and leaves the deferred pending for
            // the finally block.
            if (null != screenshot && !screenshot.isRecycled()) {
                Log.i(TAG, "bitmapsize: :w" + screenshot.getWidth() + " h" + screenshot.getHeight());
                long cost = System.currentTimeMillis();
                // Saved as a JPEG at quality 100 to the temp path chosen by the caller.
                BitmapUtil.saveBitmapToImage(screenshot, 100, Bitmap.CompressFormat.JPEG, imgPath, true);
                Log.i(TAG, "saveFile(appId : %s, pageView : %s, saveFileCost : %sms)",
                    pageView.getAppId(), pageView.hashCode(), System.currentTimeMillis() - cost);
                defer.resolve("file://" + imgPath);
            }
        } catch (final Exception ex) {
            Log.w(TAG, "save temp bitmap to file failed, . exception : %s", ex);
        } finally {
            // The bitmap is recycled after it is written, on both the success and the exception
            // path.
            if (null != screenshot && !screenshot.isRecycled()) {
                Log.i(TAG, "bitmap recycle %s", screenshot);
                screenshot.recycle();
            }

            // This fallback settles the deferred with "" whenever no file was saved, so the
            // promise chain never stays pending.
            if (defer.isPending()) {
                defer.resolve("");
            }
        }
    }
}
