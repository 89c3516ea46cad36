// Stand-in for the mini-program runtime's URI helpers: the path part of a mini-program URL without its query.
package com.tencent.luggage.util;

public final class URIUtil {
    private URIUtil() {
    }

    public static String extractPath(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }
}
