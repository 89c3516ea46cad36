package com.tencent.pbc.cdn;

/**
 * Start of the native CDN client.
 */
public class MMNativeCdnJni {

    /**
     * Starts the client with the directory for its cache and task state.
     */
    public static native void onCreate(String dir);
}
