package com.tencent.wework.common.web;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.wework.common.utils.WwLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebImageResponse extends WebResourceResponse {
    private static final String TAG = "WebImageResponse";
    public static final String SCHEMA = "img://";

    /**
     * Keys are suffixes including the leading dot, in lower case. The table is filled once in the
     * static block and only read afterwards.
     */
    private static final Map<String, String> sSuffix2MimeTypeMap = new HashMap<String, String>();

    static {
        sSuffix2MimeTypeMap.put(".bm", "image/bmp");
        sSuffix2MimeTypeMap.put(".bmp", "image/bmp");
        sSuffix2MimeTypeMap.put(".ras", "image/cmu-raster");
        sSuffix2MimeTypeMap.put(".rast", "image/cmu-raster");
        sSuffix2MimeTypeMap.put(".fif", "image/fif");
        sSuffix2MimeTypeMap.put(".flo", "image/florian");
        sSuffix2MimeTypeMap.put(".turbot", "image/florian");
        sSuffix2MimeTypeMap.put(".g3", "image/g3fax");
        sSuffix2MimeTypeMap.put(".gif", "image/gif");
        sSuffix2MimeTypeMap.put(".ief", "image/ief");
        sSuffix2MimeTypeMap.put(".iefs", "image/ief");
        sSuffix2MimeTypeMap.put(".jfif", "image/jpeg");
        sSuffix2MimeTypeMap.put(".jfif-tbnl", "image/jpeg");
        sSuffix2MimeTypeMap.put(".jpe", "image/jpeg");
        sSuffix2MimeTypeMap.put(".jpeg", "image/jpeg");
        sSuffix2MimeTypeMap.put(".jpg", "image/jpeg");
        sSuffix2MimeTypeMap.put(".jut", "image/jutvision");
        sSuffix2MimeTypeMap.put(".nap", "image/naplps");
        sSuffix2MimeTypeMap.put(".naplps", "image/naplps");
        sSuffix2MimeTypeMap.put(".pic", "image/pict");
        sSuffix2MimeTypeMap.put(".pict", "image/pict");
        // A repeated put for a suffix replaces the earlier value, so the last entry wins. .jpg,
        // .jpeg, .jpe and .jfif end up as image/pjpeg rather than image/jpeg. Likewise .bmp
        // resolves to image/x-windows-bmp, .tif to image/x-tiff and .xbm to image/x-xbm.
        sSuffix2MimeTypeMap.put(".jfif", "image/pjpeg");
        sSuffix2MimeTypeMap.put(".jpe", "image/pjpeg");
        sSuffix2MimeTypeMap.put(".jpeg", "image/pjpeg");
        sSuffix2MimeTypeMap.put(".jpg", "image/pjpeg");
        sSuffix2MimeTypeMap.put(".png", "image/png");
        sSuffix2MimeTypeMap.put(".x-png", "image/png");
        sSuffix2MimeTypeMap.put(".tif", "image/tiff");
        sSuffix2MimeTypeMap.put(".tiff", "image/tiff");
        sSuffix2MimeTypeMap.put(".mcf", "image/vasa");
        sSuffix2MimeTypeMap.put(".dwg", "image/vnd.dwg");
        sSuffix2MimeTypeMap.put(".dxf", "image/vnd.dwg");
        sSuffix2MimeTypeMap.put(".svf", "image/vnd.dwg");
        sSuffix2MimeTypeMap.put(".fpx", "image/vnd.fpx");
        sSuffix2MimeTypeMap.put(".fpx", "image/vnd.net-fpx");
        sSuffix2MimeTypeMap.put(".rf", "image/vnd.rn-realflash");
        sSuffix2MimeTypeMap.put(".rp", "image/vnd.rn-realpix");
        sSuffix2MimeTypeMap.put(".wbmp", "image/vnd.wap.wbmp");
        sSuffix2MimeTypeMap.put(".xif", "image/vnd.xiff");
        sSuffix2MimeTypeMap.put(".xbm", "image/xbm");
        sSuffix2MimeTypeMap.put(".ras", "image/x-cmu-raster");
        sSuffix2MimeTypeMap.put(".dwg", "image/x-dwg");
        sSuffix2MimeTypeMap.put(".dxf", "image/x-dwg");
        sSuffix2MimeTypeMap.put(".svf", "image/x-dwg");
        sSuffix2MimeTypeMap.put(".ico", "image/x-icon");
        sSuffix2MimeTypeMap.put(".art", "image/x-jg");
        sSuffix2MimeTypeMap.put(".jps", "image/x-jps");
        sSuffix2MimeTypeMap.put(".nif", "image/x-niff");
        sSuffix2MimeTypeMap.put(".niff", "image/x-niff");
        sSuffix2MimeTypeMap.put(".pcx", "image/x-pcx");
        sSuffix2MimeTypeMap.put(".pct", "image/x-pict");
        sSuffix2MimeTypeMap.put(".xpm", "image/xpm");
        sSuffix2MimeTypeMap.put(".pnm", "image/x-portable-anymap");
        sSuffix2MimeTypeMap.put(".pbm", "image/x-portable-bitmap");
        sSuffix2MimeTypeMap.put(".pgm", "image/x-portable-graymap");
        sSuffix2MimeTypeMap.put(".pgm", "image/x-portable-greymap");
        sSuffix2MimeTypeMap.put(".ppm", "image/x-portable-pixmap");
        sSuffix2MimeTypeMap.put(".qif", "image/x-quicktime");
        sSuffix2MimeTypeMap.put(".qti", "image/x-quicktime");
        sSuffix2MimeTypeMap.put(".qtif", "image/x-quicktime");
        sSuffix2MimeTypeMap.put(".rgb", "image/x-rgb");
        sSuffix2MimeTypeMap.put(".tif", "image/x-tiff");
        sSuffix2MimeTypeMap.put(".tiff", "image/x-tiff");
        sSuffix2MimeTypeMap.put(".bmp", "image/x-windows-bmp");
        sSuffix2MimeTypeMap.put(".xbm", "image/x-xbitmap");
        sSuffix2MimeTypeMap.put(".xbm", "image/x-xbm");
        sSuffix2MimeTypeMap.put(".pm", "image/x-xpixmap");
        sSuffix2MimeTypeMap.put(".xpm", "image/x-xpixmap");
        sSuffix2MimeTypeMap.put(".xwd", "image/x-xwd");
        sSuffix2MimeTypeMap.put(".xwd", "image/x-xwindowdump");
        // With this key, a path whose last dot is followed by 0 is served as image/pjpeg instead
        // of being rejected as an unknown suffix.
        sSuffix2MimeTypeMap.put(".0", "image/pjpeg");
    }

    /**
     * A null array gives null; a null element gives null in the same slot through the
     * single-string form.
     */
    public static String[] toLocalId(String[] uris) {
        if(uris == null)
            return null;
        String[] rets = new String[uris.length];
        for(int i = 0; i != uris.length; i++)
            rets[i] = toLocalId(uris[i]);
        return rets;
    }

    public static String toLocalId(String uri) {
        if(uri == null)
            return null;
        return SCHEMA + uri;
    }

    public static String toImagePath(String uri) {
        try {
            if (uri.startsWith(SCHEMA))
                return uri.substring(SCHEMA.length());
            return uri;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String[] toImagePath(String[] uriArray) {
        if(uriArray == null)
            return null;
        String[] rets = new String[uriArray.length];
        for(int i = 0; i != uriArray.length; i++)
            rets[i] = toImagePath(uriArray[i]);
        return rets;
    }

    /**
     * uri must not be null, since startsWith is called on it before any check.
     */
    public static WebImageResponse from(String uri) {
        String suffix = null;
        if (!uri.startsWith(SCHEMA))
            return null;
        suffix = getImageSuffix(uri);
        String contentType = null;
        if(suffix != null) {
            // Lower-cased with Locale.US so that .JPG or .TIF match their table keys whatever the
            // device locale, including locales with a dotless i.
            contentType = sSuffix2MimeTypeMap.get(suffix.toLowerCase(Locale.US));
            if (contentType == null) {
                WwLog.w(TAG, "from uri:", uri, " bad suffix:", suffix);
                return null;
            }
        }
        // Reached only when the uri had no dot at all; an unknown suffix has already returned null
        // above.
        if(contentType == null)
            contentType = "image/pjpeg";
        URI u = URI.create(uri.replaceFirst(SCHEMA, "file://"));
        File f = new File(u);
        if(f.exists() && f.isDirectory() == false && f.canRead()) {
            try {
                // from never closes this stream; it passes open into the response along with the
                // MIME type and UTF-8 encoding.
                BufferedInputStream memBuff = new BufferedInputStream(new FileInputStream(f.getPath()),
                        4096);
                return new WebImageResponse(contentType, "UTF-8", memBuff);
            } catch (Exception ex) {
                WwLog.w(TAG, "from uri:", uri, " read InputStream fail:", ex);
                return null;
            }
        } else {
            WwLog.w(TAG, "from uri:", uri, " bad file:", f.getPath());
            return null;
        }
    }

    /**
     * Returns the text from the last dot, dot included; a/b.tar.PNG gives .PNG. Returns null for
     * null input or when there is no dot.
     */
    public static String getImageSuffix(String filePath) {
        if(filePath == null)
            return null;
        int posFrom = filePath.lastIndexOf('.');
        if(posFrom < 0) {
            return null;
        }
        return filePath.substring(posFrom);
    }

    public WebImageResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

}
