/*
 * Maps each supported transformation style to a factory for its BitmapTransformation and to
 * identifier bytes. The transformation classes feed those bytes into Glide disk-cache keys and use
 * them for their hash codes. Each constant's bytes come from the class-name string passed to its
 * constructor, encoded with Key.CHARSET.
 */
package com.tencent.moai.diamond.decoder.transformer;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public enum TransformStyle {

    FitCenter("com.tencent.moai.diamond.decoder.transformer.FitCenter") {
        @Override
        public BitmapTransformation instance(BitmapPool pool) {
            return new FitCenter(pool);
        }
    },
    CenterCrop("com.tencent.moai.diamond.decoder.transformer.CenterCrop") {
        @Override
        public BitmapTransformation instance(BitmapPool pool) {
            return new CenterCrop(pool);
        }
    },
    FitMax("com.tencent.moai.diamond.decoder.transformer.FixMax") {
        @Override
        public BitmapTransformation instance(BitmapPool pool) {
            return new FitMax(pool);
        }
    };

    private final byte[] idBytes;

    TransformStyle(String className) {
        // Encoded once per constant when the enum initializes, so updateDiskCacheKey and hash
        // reuse this one array.
        idBytes = className.getBytes(Key.CHARSET);
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    public int hash() {
        return idBytes.hashCode();
    }

    /**
     * Each constant overrides this to build its matching transformation over the given pool.
     */
    public abstract BitmapTransformation instance(BitmapPool pool);
}
