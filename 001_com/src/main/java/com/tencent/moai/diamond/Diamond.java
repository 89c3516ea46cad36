package com.tencent.moai.diamond;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.moai.diamond.logger.DLog;
import com.tencent.moai.diamond.logger.Logger;
import com.tencent.moai.diamond.request.BitmapRequestBuilder;
import com.tencent.moai.diamond.request.EmptyRequestBuilder;
import com.tencent.moai.diamond.request.RequestBuilder;

/**
 * The image loader's entry: instance sets it up once for the process, request starts building a
 * load, from gives the loader for its disk caches. Using it before instance makes a default one.
 */
public class Diamond {

    private static volatile Diamond instance = null;

    private final Engine engine;

    private Diamond(Engine engine) {
        this.engine = engine;
    }

    public static void initLog(int level, Logger logger) {
        DLog.setLogLevel(level);
        DLog.setLogger(logger);
    }

    /**
     * Sets the loader up with the configure; later calls keep the first setup.
     */
    public static synchronized Diamond instance(Context context, DiamondConfigure configure) {
        if (instance == null) {
            Engine engine = new Engine(context, configure.okHttpClient, configure.ioScheduler,
                    configure.diskCacheFactories);
            engine.setFetchCallback(configure.fetchCallback);
            instance = new Diamond(engine);
        }
        return instance;
    }

    public static Diamond from(Context context) {
        Diamond diamond = instance;
        return diamond != null ? diamond : instance(context, new DiamondConfigure());
    }

    public static RequestBuilder<Bitmap> request(Context context, String url) {
        return new BitmapRequestBuilder(from(context).engine, url);
    }

    public static RequestBuilder<Bitmap> emptyRequest(Context context) {
        return new EmptyRequestBuilder<Bitmap>(from(context).engine);
    }

    public Engine getEngine() {
        return engine;
    }

    public long sizeOfDiskCache() {
        return engine.sizeOfDiskCache();
    }

    public void clearDiskCache() {
        engine.clearDiskCache();
    }
}
