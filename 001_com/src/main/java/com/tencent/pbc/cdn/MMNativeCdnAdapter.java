package com.tencent.pbc.cdn;

import com.tencent.wework.common.utils.WwLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts CDN tasks in the native client and hands its answers to the callback registered for the
 * task's fileKey; the callback is dropped when the task completes or by removeCdnCallback.
 */
public class MMNativeCdnAdapter {
    private static final String TAG = "MMNativeCdnAdapter";
    private static final ConcurrentHashMap<String, MMNativeCdnComm.CdnCallback> sCallbacks = new ConcurrentHashMap<>();

    /**
     * Returns 0 when native started the task.
     */
    public static int startC2CUpload(MMNativeCdnComm.C2CUploadRequest request, MMNativeCdnComm.CdnCallback callback) {
        sCallbacks.put(request.fileKey, callback);
        return nativeStartC2CUpload(request);
    }

    public static int startC2CDownload(MMNativeCdnComm.C2CDownloadRequest request, MMNativeCdnComm.CdnCallback callback) {
        sCallbacks.put(request.fileKey, callback);
        return nativeStartC2CDownload(request);
    }

    public static int startFileidCheck(MMNativeCdnComm.CheckFileIdRequest request, MMNativeCdnComm.CdnCallback callback) {
        sCallbacks.put(request.fileKey, callback);
        return nativeStartFileidCheck(request);
    }

    public static void removeCdnCallback(String fileKey) {
        if (fileKey != null) {
            sCallbacks.remove(fileKey);
        }
    }

    public static void cancelDownload(String fileKey) {
        nativeCancelDownload(fileKey);
        removeCdnCallback(fileKey);
    }

    /**
     * The CDN rule (servers and limits) to use, as the conversation service gives it.
     */
    public static void setCdnInfo(byte[] cdnRule) {
        nativeSetCdnInfo(cdnRule);
    }

    /**
     * Routes all tasks to one server address for debugging; "" goes back to the rule's servers.
     */
    public static void setDebugIP(String ip) {
        nativeSetDebugIP(ip);
    }

    // Called by native.
    private static void onC2CUploadCompleted(String fileKey, MMNativeCdnComm.C2CUploadResult result) {
        MMNativeCdnComm.CdnCallback callback = sCallbacks.remove(fileKey);
        if (callback != null) {
            callback.onC2CUploadCompleted(fileKey, result);
        } else {
            WwLog.w(TAG, "onC2CUploadCompleted no callback", fileKey);
        }
    }

    private static void onC2CDownloadCompleted(String fileKey, MMNativeCdnComm.C2CDownloadResult result) {
        MMNativeCdnComm.CdnCallback callback = sCallbacks.remove(fileKey);
        if (callback != null) {
            callback.onC2CDownloadCompleted(fileKey, result);
        } else {
            WwLog.w(TAG, "onC2CDownloadCompleted no callback", fileKey);
        }
    }

    private static void onCheckFileidCompleted(String fileKey, MMNativeCdnComm.CheckFileIDResult result) {
        MMNativeCdnComm.CdnCallback callback = sCallbacks.remove(fileKey);
        if (callback != null) {
            callback.onCheckFileidCompleted(fileKey, result);
        }
    }

    private static void onProgressChanged(String fileKey, int now, int total) {
        MMNativeCdnComm.CdnCallback callback = sCallbacks.get(fileKey);
        if (callback != null) {
            callback.onProgressChanged(fileKey, now, total);
        }
    }

    private static native int nativeStartC2CUpload(MMNativeCdnComm.C2CUploadRequest request);

    private static native int nativeStartC2CDownload(MMNativeCdnComm.C2CDownloadRequest request);

    private static native int nativeStartFileidCheck(MMNativeCdnComm.CheckFileIdRequest request);

    private static native void nativeCancelDownload(String fileKey);

    private static native void nativeSetCdnInfo(byte[] cdnRule);

    private static native void nativeSetDebugIP(String ip);
}
