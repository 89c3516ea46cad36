package com.tencent.mm.plugin.appbrand.jsapi.media;

/**
 * saveImageToPhotosAlbum of the app: saves an image of the mini program into the album once the app's storage
 * permission request allows it.
 */
public class JsApiSaveImageToPhotosAlbumHotfix extends BaseJsApiSaveToPhotosAlbum {
    public static final String NAME = "saveImageToPhotosAlbum";
}
