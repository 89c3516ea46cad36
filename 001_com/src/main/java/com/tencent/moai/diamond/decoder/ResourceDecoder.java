package com.tencent.moai.diamond.decoder;

import com.bumptech.glide.load.Options;
import com.tencent.moai.diamond.resource.Resource;

import java.io.IOException;

/**
 * Decodes a source into a resource of the given size.
 */
public interface ResourceDecoder<T, Z> {

    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;

    boolean handles(T source, Options options) throws IOException;
}
