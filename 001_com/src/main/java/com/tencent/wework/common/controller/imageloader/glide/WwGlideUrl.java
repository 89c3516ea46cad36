/*
 * Glide URL model whose equality and hash come only from getCacheKey(), so two instances with the
 * same cache key count as the same load whatever their headers.
 */
package com.tencent.wework.common.controller.imageloader.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.net.URL;

public class WwGlideUrl extends GlideUrl {
    private int hashCode;

    public WwGlideUrl(URL url) {
        super(url);
    }

    public WwGlideUrl(String url) {
        super(url);
    }

    public WwGlideUrl(URL url, Headers headers) {
        super(url, headers);
    }

    public WwGlideUrl(String url, Headers headers) {
        super(url, headers);
    }

    public boolean equals(Object o) {
        if (!(o instanceof WwGlideUrl)) {
            return false;
        } else {
            WwGlideUrl glideUrl = (WwGlideUrl) o;
            // Only another WwGlideUrl can be equal; a plain GlideUrl with the same key is not.
            return this.getCacheKey().equals(glideUrl.getCacheKey());
        }
    }

    public int hashCode() {
        // The hash is computed once and kept in the field. Because 0 marks it as not yet computed,
        // a key whose hash is 0 is recomputed on each call.
        if (this.hashCode == 0) {
            this.hashCode = this.getCacheKey().hashCode();
            this.hashCode = 31 * this.hashCode;
        }

        return this.hashCode;
    }
}
