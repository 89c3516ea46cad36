package com.tencent.tbs.reader.core.util;

import com.tencent.tbs.reader.core.layout.ResourceManager;

import android.content.Context;

/**
 * The context the reader's core loads its plug-ins with: the resource context once the reader's
 * resources are loaded.
 */
public class ContextProvider {

    private static ContextProvider instance = null;

    public static synchronized ContextProvider getInstance() {
        if (instance == null) {
            instance = new ContextProvider();
        }
        return instance;
    }

    public Context getContext() {
        return ResourceManager.getContext();
    }
}
