package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Stand-in for the WeChat open SDK's image content: image bytes or an image path.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    private static final int CONTENT_LENGTH_LIMIT = 10 * 1024 * 1024;

    public byte[] imageData;
    public String imagePath;

    public WXImageObject() {
    }

    /** Keeps the bitmap as JPEG bytes. */
    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    /**
     * True when there are image bytes or a path within the size limit; a path that is not a local
     * file (a content URI) is taken as it is.
     */
    @Override
    public boolean checkArgs() {
        if (imageData != null && imageData.length > 0) {
            return imageData.length <= CONTENT_LENGTH_LIMIT;
        }
        if (imagePath == null || imagePath.length() == 0) {
            return false;
        }
        File file = new File(imagePath);
        return !file.exists() || file.length() <= CONTENT_LENGTH_LIMIT;
    }
}
