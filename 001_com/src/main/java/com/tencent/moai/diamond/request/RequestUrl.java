/*
 * Wraps a non-empty URL string as a BaseUrl whose equality, hash and disk cache key all come from
 * that string alone.
 */
package com.tencent.moai.diamond.request;

import androidx.annotation.Nullable;
import com.bumptech.glide.util.Preconditions;

import java.net.URL;
import java.security.MessageDigest;

public class RequestUrl implements BaseUrl {

    private final String mUrl;

    /**
     * Filled lazily from the URL using the interface's CHARSET; volatile so other threads see the
     * array once it is set, and a race only encodes the same bytes twice.
     */
    @Nullable
    private volatile byte[] cacheKeyBytes;

    private URL mURL;

    public RequestUrl(String url) {
        Preconditions.checkNotEmpty(url);
        this.mUrl = url;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        byte[] cacheKeyBytes = getCacheKeyBytes();
        messageDigest.update(cacheKeyBytes);
    }

    private byte[] getCacheKeyBytes() {
        if (cacheKeyBytes == null) {
            cacheKeyBytes = mUrl.getBytes(CHARSET);
        }
        return cacheKeyBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // RequestUrl.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RequestUrl requestUrl = (RequestUrl) o;
        return mUrl.equals(requestUrl.mUrl);
    }

    @Override
    public int hashCode() {
        return mUrl.hashCode();
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "RequestUrl{" + "mUrl='" + mUrl + '\'' + ", mURL=" + mURL + '}';
    }

    /**
     * A RequestUrl is its own base URL.
     */
    @Override
    public BaseUrl getBaseUrl() {
        return this;
    }
}
