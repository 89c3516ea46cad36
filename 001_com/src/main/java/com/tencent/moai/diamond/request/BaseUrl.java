package com.tencent.moai.diamond.request;

import com.bumptech.glide.load.Key;

/**
 * The key of a request's source data: its url without the size and style, so requests of one
 * image share one downloaded file.
 */
public interface BaseUrl extends Key {

    BaseUrl getBaseUrl();

    String getUrl();
}
