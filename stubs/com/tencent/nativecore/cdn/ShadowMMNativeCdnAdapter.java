package com.tencent.nativecore.cdn;

import com.tencent.nativecore.NativeCore;
import com.tencent.pbc.cdn.MMNativeCdnAdapter;
import com.tencent.pbc.cdn.MMNativeCdnComm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native core's stand-in for the native methods of {@link MMNativeCdnAdapter}, the native CDN
 * client, which can't be had: no CDN server can be reached, so no task starts.
 */
@Implements(MMNativeCdnAdapter.class)
public class ShadowMMNativeCdnAdapter {
    @Implementation
    protected static int nativeStartC2CUpload(MMNativeCdnComm.C2CUploadRequest request) {
        return NativeCore.ERROR_NO_NETWORK;
    }

    @Implementation
    protected static int nativeStartC2CDownload(MMNativeCdnComm.C2CDownloadRequest request) {
        return NativeCore.ERROR_NO_NETWORK;
    }

    @Implementation
    protected static int nativeStartFileidCheck(MMNativeCdnComm.CheckFileIdRequest request) {
        return NativeCore.ERROR_NO_NETWORK;
    }

    @Implementation
    protected static void nativeCancelDownload(String fileKey) {
    }

    @Implementation
    protected static void nativeSetCdnInfo(byte[] cdnRule) {
    }

    @Implementation
    protected static void nativeSetDebugIP(String ip) {
    }
}
