package com.tencent.mm.plugin.appbrand.jsapi.extension.share.base;

/**
 * A step that runs on the main thread (it shows UI); other steps run off it.
 */
public interface TransformInMainThread extends Transform {
}
