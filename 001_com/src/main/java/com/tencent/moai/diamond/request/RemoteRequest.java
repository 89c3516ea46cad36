/*
 * Base for requests fetched from a URL. A BitmapUrl serves as the full cache key for the sized,
 * transformed result, and its inner RequestUrl serves as the base key for the raw download. The
 * transform style is stored both on the request and on the key, so changing it changes the key.
 * BitmapUrl's digest, equals and hashCode all cover the URL, width, height and transform style.
 */
package com.tencent.moai.diamond.request;

import com.tencent.moai.diamond.Engine;
import androidx.annotation.NonNull;
import com.tencent.moai.diamond.decoder.transformer.TransformStyle;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public abstract class RemoteRequest<T> extends Request<T> {
    // Created once in the constructor; only its transform style changes afterwards.
    private BitmapUrl mUrl;


    public RemoteRequest(@NonNull Engine engine, @NonNull String url, int width, int height) {
        super(engine);
        Preconditions.checkNotNull(engine != null);
        Preconditions.checkNotEmpty(url);
        this.mUrl = new BitmapUrl(url, width, height);
    }

    public Key getKey() {
        return mUrl;
    }

    // Key of the URL alone, without size or transform, so requests for one URL at different sizes
    // share it; NetworkLoader stores the downloaded file under it.
    public Key getBaseKey() {
        return mUrl.getBaseUrl();
    }

    public int width() {
        return mUrl.getWidth();
    }

    public int height() {
        return mUrl.getHeight();
    }

    @Override
    public String getUrl() {
        return mUrl.getUrl();
    }

    @Override
    public void setTransformStyle(TransformStyle transform) {
        super.setTransformStyle(transform);
        mUrl.setTransformStyle(transform);
    }

    public static class BitmapUrl implements BaseUrl {
        private TransformStyle mTransformStyle;
        private RequestUrl mRequestUrl;
        private int mWidth;
        private int mHeight;

        public BitmapUrl(String url, int width, int height) {
            this.mRequestUrl = new RequestUrl(url);
            this.mWidth = width;
            this.mHeight = height;
        }

        public void setTransformStyle(TransformStyle transformStyle) {
            this.mTransformStyle = transformStyle;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            mRequestUrl.updateDiskCacheKey(messageDigest);
            // Width and height go in as two big-endian 4-byte ints, so 100x200 adds 00 00 00 64 00
            // 00 00 C8.
            messageDigest.update(ByteBuffer.allocate(8).putInt(mWidth).putInt(mHeight).array());
            // A null style adds no bytes to the digest.
            if (mTransformStyle != null) {
                mTransformStyle.updateDiskCacheKey(messageDigest);
            }
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        @Override
        public BaseUrl getBaseUrl() {
            return mRequestUrl;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BitmapUrl bitmapUrl = (BitmapUrl) o;

            if (mWidth != bitmapUrl.mWidth) return false;
            if (mHeight != bitmapUrl.mHeight) return false;
            // Null-aware comparisons: two null URLs or two null styles count as equal.
            if (mRequestUrl != null ? !mRequestUrl.equals(bitmapUrl.mRequestUrl) : bitmapUrl.mRequestUrl != null)
                return false;
            return !(mTransformStyle != null ? !mTransformStyle.equals(bitmapUrl.mTransformStyle) : bitmapUrl.mTransformStyle != null);
        }

        @Override
        public int hashCode() {
            // Combines the fields with multiplier 31; a null member contributes 0.
            int result = mWidth;
            result = 31 * result + mHeight;
            result = 31 * result + (mRequestUrl != null ? mRequestUrl.hashCode() : 0);
            result = 31 * result + (mTransformStyle != null ? mTransformStyle.hashCode() : 0);
            return result;
        }

        @Override
        public String getUrl() {
            return mRequestUrl.getUrl();
        }

        @Override
        public String toString() {
            return "BitmapUrl{" +
                    "mWidth=" + mWidth +
                    ", mHeight=" + mHeight +
                    ", mRequestUrl=" + mRequestUrl +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RemoteRequest{" +
                "mUrl=" + mUrl +
                '}';
    }
}
