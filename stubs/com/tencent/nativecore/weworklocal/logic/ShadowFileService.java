package com.tencent.nativecore.weworklocal.logic;

import com.tencent.nativecore.NativeCore;
import com.tencent.nativecore.weworklocal.common.ShadowNativeHandleHolder;
import com.tencent.weworklocal.foundation.callback.ICdnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IFtnDownloadCallback;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IGetCDNRuleCallback;
import com.tencent.weworklocal.foundation.logic.FileService;
import com.tencent.weworklocal.foundation.model.FtnTransmissionJob;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * The native core's stand-in for the native methods of {@link FileService} (the local core): each
 * answers plainly, as the core does with nothing to give (zero, false, an empty string, list or
 * message, a new handle for an object it makes); a request calls its callback back once, on the
 * main thread, with the failure, as no server can be reached (a search of what the core holds, with
 * the empty result); a value set is kept and read back.
 */
@Implements(FileService.class)
public class ShadowFileService extends ShadowNativeHandleHolder {
    @Implementation
    protected void nativeFtnUploadFileOnPath(
            long nativeHandle,
            boolean compressSendImg,
            String filePath,
            byte[] extendInfo,
            IFtnUploadCallback iFtnUploadCallback,
            IFtnProgressCallback sMsgProgressCback) {
        NativeCore.callBack(iFtnUploadCallback,
                () -> iFtnUploadCallback.onResult(NativeCore.ERROR_NO_NETWORK, "", new byte[0], ""));
        NativeCore.callBack(sMsgProgressCback,
                () -> sMsgProgressCback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeFtnDownloadFileToPath(
            long nativeHandle,
            byte[] downLoadParam,
            IFtnDownloadCallback iFtnDownloadCallback,
            IFtnProgressCallback sMsgProgressCback) {
        NativeCore.callBack(iFtnDownloadCallback,
                () -> iFtnDownloadCallback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
        NativeCore.callBack(sMsgProgressCback,
                () -> sMsgProgressCback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected boolean nativeFtnStopDownloadFile(long nativeHandle, String fileId) {
        return false;
    }

    @Implementation
    protected FtnTransmissionJob nativeFtnQueryDownload(long nativeHandle, String fileId) {
        return null;
    }

    @Implementation
    protected FtnTransmissionJob nativeFtnQueryUploadByPath(long nativeHandle, String path) {
        return null;
    }

    @Implementation
    protected boolean nativeFtnStopUploadFile(long nativeHandle, String filePath) {
        return false;
    }

    @Implementation
    protected void nativeReportLog(long nativeHandle, Map<String,String> map, int logType) {
    }

    @Implementation
    protected void nativeAppReportLogForLoginFailure(long nativeHandle, String info) {
    }

    @Implementation
    protected void nativeCdnUploadFileOnPath(
            long nativeHandle,
            String path,
            int cdnFileType,
            ICdnUploadCallback iCdnUploadCallback,
            IFtnProgressCallback iFtnProgressCallback) {
        NativeCore.callBack(iCdnUploadCallback,
                () -> iCdnUploadCallback.onResult(false, "", "", ""));
        NativeCore.callBack(iFtnProgressCallback,
                () -> iFtnProgressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected void nativeCdnDownloadFileToPath(
            long nativeHandle,
            byte[] downloadParam,
            IFtnDownloadCallback iFtnDownloadCallback,
            IFtnProgressCallback iFtnProgressCallback) {
        NativeCore.callBack(iFtnDownloadCallback,
                () -> iFtnDownloadCallback.onResult(NativeCore.ERROR_NO_NETWORK, ""));
        NativeCore.callBack(iFtnProgressCallback,
                () -> iFtnProgressCallback.onProgress("", NativeCore.ERROR_NO_NETWORK, 0));
    }

    @Implementation
    protected String nativeFTNDownloadScaleImageFileId(
            long nativeHandle,
            String url,
            String scale) {
        return "";
    }

    @Implementation
    protected void nativeGetCdnRule(long nativeHandle, IGetCDNRuleCallback iGetCDNRuleCallback) {
        NativeCore.callBack(iGetCDNRuleCallback,
                () -> iGetCDNRuleCallback.onResult(NativeCore.ERROR_NO_NETWORK, new byte[0], false));
    }

    @Implementation
    protected void nativeClearCdnRule(long nativeHandle) {
    }
}
