package com.tencent.moai.diamond.util;

import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

/**
 * Tells the kinds of image uris apart.
 */
public class UriUtil {

    public static Uri parseUriOrNull(String uri) {
        return uri != null ? Uri.parse(uri) : null;
    }

    public static boolean isLocalFileUri(Uri uri) {
        return uri != null && "file".equals(uri.getScheme());
    }

    public static boolean isLocalContentUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme());
    }

    /**
     * A contact's photo, from the contacts provider.
     */
    public static boolean isContactUri(Uri uri) {
        return isLocalContentUri(uri) && ContactsContract.AUTHORITY.equals(uri.getAuthority())
                && !uri.getPath().startsWith("/display_photo");
    }

    /**
     * An image of the media store, such as one the camera took.
     */
    public static boolean isCameraUri(Uri uri) {
        String uriString = uri == null ? null : uri.toString();
        return uriString != null && (uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                || uriString.startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString()));
    }
}
