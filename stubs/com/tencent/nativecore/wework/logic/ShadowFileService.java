package com.tencent.nativecore.wework.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.wework.common.ShadowNativeHandleHolder;
import com.tencent.wework.foundation.callback.ICdnUploadCallback;
import com.tencent.wework.foundation.callback.IFtnDownloadCallback;
import com.tencent.wework.foundation.callback.IFtnProgressCallback;
import com.tencent.wework.foundation.callback.IFtnUploadCallback;
import com.tencent.wework.foundation.callback.IGetCDNRuleCallback;
import com.tencent.wework.foundation.logic.FileService;
import com.tencent.wework.foundation.model.FtnTransmissionJob;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * The native core's stand-in for the native methods of {@link FileService} (the SaaS core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(FileService.class)
public class ShadowFileService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeAppReportLogForLoginFailure(long handle, String log) {
    }

    @Implementation
    protected void nativeReportLog(long handle, Map<String,String> log, int logType) {
    }

    @Implementation
    protected void nativeCdnDownloadFileToPath(
            long handle,
            byte[] param,
            IFtnDownloadCallback completeCallback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(completeCallback,
                () -> completeCallback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeCdnDownloadFileToPathPlain(
            long handle,
            String fileId,
            String fileMD5,
            String fileUrl,
            int type,
            long fileSize,
            String filePath,
            byte[] rsakey_src,
            byte[] rsakey_dst,
            byte[] wwmedia_session_id,
            IFtnDownloadCallback completeCallback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(completeCallback,
                () -> completeCallback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeCdnUploadFileOnPath(
            long handle,
            String filePath,
            int type,
            ICdnUploadCallback completeCallback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(completeCallback, () -> completeCallback.onResult(false, "", "", ""));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected String nativeFTNDownloadScaleImageFileId(
            long handle,
            String fileId,
            String paramString) {
        return "";
    }

    @Implementation
    protected void nativeFtnDownloadFileToPath(
            long handle,
            byte[] downloadParam,
            IFtnDownloadCallback completeCallback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(completeCallback,
                () -> completeCallback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeFtnDownloadFileToPathPlain(
            long handle,
            String fileId,
            String md5,
            String fileUrl,
            boolean useWeworkFtn,
            long fileSize,
            String filePath,
            byte[] encrypt_key,
            byte[] random_key,
            byte[] session_id,
            String check_code,
            IFtnDownloadCallback completeCallback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(completeCallback,
                () -> completeCallback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeFtnUploadFileOnPath(
            long handle,
            boolean isSensitive,
            String filePath,
            byte[] wwmedia_session_id,
            IFtnUploadCallback completeCallback,
            IFtnProgressCallback progressCallback) {
        NativeCore.callBack(completeCallback,
                () -> completeCallback.onResult(NativeCore.ERROR_NO_NETWORK, "", ""));
        NativeCore.callBack(progressCallback,
                () -> progressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected FtnTransmissionJob nativeFtnQueryUploadByPath(long handle, String filePath) {
        return null;
    }

    @Implementation
    protected FtnTransmissionJob nativeFtnQueryDownload(long handle, String fileId) {
        return null;
    }

    @Implementation
    protected boolean nativeFtnStopDownloadFile(long handle, String fileId) {
        return false;
    }

    @Implementation
    protected boolean nativeFtnStopUploadFile(long handle, String filePath) {
        return false;
    }

    @Implementation
    protected void nativeGetCdnRule(long handle, IGetCDNRuleCallback callback) {
        NativeCore.callBack(callback,
                () -> callback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], false));
    }

    @Implementation
    protected void nativeClearCdnRule(long handle) {
    }
}
