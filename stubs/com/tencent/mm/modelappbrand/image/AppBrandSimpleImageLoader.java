// Stand-in for the mini-program runtime's image loader: loads a URL (http(s) or local path) off the main thread
// and reports to the target on the main thread.
package com.tencent.mm.modelappbrand.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppBrandSimpleImageLoader {
    public interface ILoadTarget {
        void beforeLoadBitmap();

        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed();

        String key();
    }

    private static final AppBrandSimpleImageLoader INSTANCE = new AppBrandSimpleImageLoader();
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    public static AppBrandSimpleImageLoader instance() {
        return INSTANCE;
    }

    public String load(final ILoadTarget target, final String url, Object options, Object transformation) {
        return load(target, url);
    }

    public String load(final ILoadTarget target, final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        target.beforeLoadBitmap();
        POOL.execute(() -> {
            Bitmap bitmap = null;
            try {
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    try (InputStream in = new java.net.URL(url).openStream()) {
                        bitmap = android.graphics.BitmapFactory.decodeStream(in);
                    }
                } else if (url != null) {
                    bitmap = android.graphics.BitmapFactory.decodeFile(url);
                }
            } catch (IOException ignored) {
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    target.onBitmapLoaded(result);
                } else {
                    target.onLoadFailed();
                }
            });
        });
        return target.key();
    }
}
