package com.tencent.mm.plugin.appbrand.jsapi.media;

/**
 * saveVideoToPhotosAlbum of the app: saves a video of the mini program into the album once the app's storage
 * permission request allows it.
 */
public class JsApiSaveVideoToPhotosAlbumHotfix extends BaseJsApiSaveToPhotosAlbum {
    public static final String NAME = "saveVideoToPhotosAlbum";
}
