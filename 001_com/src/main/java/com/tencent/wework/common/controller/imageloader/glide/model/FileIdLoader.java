/*
 * A Glide ModelLoader that turns any ImageFileId into a LoadData keyed by the id object and served
 * by a new FileIdFetcher. The nested Factory builds the loader when Glide asks for one.
 */
package com.tencent.wework.common.controller.imageloader.glide.model;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public final class FileIdLoader implements ModelLoader<ImageFileId, InputStream> {
    private static final String TAG = "FileIdLoader";

    FileIdLoader() {
    }

    @Override
    public LoadData<InputStream> buildLoadData(ImageFileId fileId, int width, int height, Options options) {

        // ObjectKey relies on ImageFileId's equals and hashCode, so the cache key depends only on
        // the id and the bitmap type; width, height and options are ignored.
        return new LoadData<>(new ObjectKey(fileId), new FileIdFetcher(fileId));
    }

    @Override
    public boolean handles(ImageFileId fileId) {
        // Every ImageFileId is accepted.
        return true;
    }

    public static final class Factory implements ModelLoaderFactory<ImageFileId, InputStream> {

        @Override
        public ModelLoader<ImageFileId, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new FileIdLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
