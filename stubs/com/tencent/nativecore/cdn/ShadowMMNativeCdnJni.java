package com.tencent.nativecore.cdn;

import com.tencent.pbc.cdn.MMNativeCdnJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link MMNativeCdnJni}, the start of the
 * native CDN client, which can't be had: there is nothing to start.
 */
@Implements(MMNativeCdnJni.class)
public class ShadowMMNativeCdnJni {
    @Implementation
    protected static void onCreate(String dir) {
    }
}
