// Stand-in for the mini-program runtime's web-file mapping: a "weixin://resourceid/<path>" local id to its file path.
package com.tencent.mm.plugin.appbrand.jsapi;

public final class WebFileResponse {
    private static final String PREFIX = "weixin://resourceid/";

    private WebFileResponse() {
    }

    public static String toFilePath(String localId) {
        if (localId == null) {
            return null;
        }
        return localId.startsWith(PREFIX) ? localId.substring(PREFIX.length()) : localId;
    }
}
