package com.tencent.mm.plugin.appbrand.jsapi.extension.share.transform;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.Transform;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.base.TransformInvocation;
import com.tencent.mm.plugin.appbrand.jsapi.extension.share.util.DeferredSafelyObject;
import com.tencent.wework.common.controller.imageloader.glide.WwGlide;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.CgiError;

import java.io.File;

import org.jdeferred.Promise;

/**
 * Downloads an image given by http(s) url, so the share carries a local "file://" path; a failed
 * download leaves the url as it is.
 */
public class DownloadHttpUrlTransform implements Transform {
    private static final String TAG = "DownloadHttpUrlTransform";

    @Override
    public Promise<String, CgiError, Void> transform(@NonNull final TransformInvocation invocation) {
        final String imageUrl = invocation.getImageUrl();
        final DeferredSafelyObject<String, CgiError, Void> defer = new DeferredSafelyObject<>();
        if (imageUrl == null || !imageUrl.toLowerCase().startsWith("http")) {
            return defer.resolve("ok");
        }
        WwGlide.with(WwUtil.APPLICATION_CONTEXT)
                .downloadOnly()
                .load(imageUrl)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        Log.w(TAG, "download failed", imageUrl, e);
                        defer.resolve("ok");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        invocation.setImageUrl("file://" + resource.getAbsolutePath());
                        defer.resolve("ok");
                        return true;
                    }
                })
                .submit();
        return defer.promise();
    }
}
