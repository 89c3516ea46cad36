package com.tencent.tbs.common.resources;

import android.content.Context;

/**
 * Stand-in for the browser host's resource loader; keeps the context and the resource package
 * path the reader plug-in hands over.
 */
public class TBSResources {
    private static Context context;
    private static String resourcesPath;

    public static void setContext(Context hostContext, String path) {
        context = hostContext;
        resourcesPath = path;
    }
}
