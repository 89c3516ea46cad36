/*
 * Each activity that extends this one sets up a shared image cache when it is created, so
 * subclasses can use imageCache once super.onCreate has returned.
 */
package moai.ocr.activity;

import android.app.Activity;
import android.os.Bundle;

import moai.ocr.model.ImageCache;

public class BaseActivity extends Activity {
    public static final String IMAGE_CACHE_DIR = "roi_image_dir";
    public ImageCache imageCache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCache();
    }

    /**
     * init image cache
     */
    private void initCache() {
        // The cache parameters point at the roi_image_dir directory and give half of the
        // memory-cache budget to it; getInstance then supplies the cache kept in imageCache.
        ImageCache.CacheParams cacheParams = new ImageCache.CacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.5f);
        imageCache = ImageCache.getInstance(cacheParams);
    }

    protected void initLoadingView() {

    }

    protected void showLoading() {

    }

    protected void hideLoading() {

    }
}
