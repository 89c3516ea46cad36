/*
 * Lazily creates one shared image loader, backed by GlideImgLoader, and initialises it before
 * publishing.
 */
package com.tencent.wework.common.controller.imageloader;

import com.tencent.wework.common.controller.imageloader.glide.GlideImgLoader;

/**
 * 统一管理图片单例
 */
public class WwImgLoaderManager {
    private static volatile IImgLoader sInstance;

    public static IImgLoader getInstance() {
        if (sInstance == null) {
            synchronized (WwImgLoaderManager.class) {
                if (sInstance == null) {
                    // Init runs on a local variable before the volatile field is assigned, so no
                    // thread sees a loader that has not been initialised.
                    IImgLoader instance = new GlideImgLoader();
                    instance.init();
                    sInstance = instance;
                }
            }
        }
        return sInstance;
    }

}
