/*
 * Java front end for a native file-transfer service: FTN uploads and downloads with query and stop
 * by key, CDN uploads and downloads, log reporting and CDN rule fetching. Each public method
 * forwards its arguments plus mNativeHandle to a matching native method, and completion and
 * progress are reported through the callback objects handed straight to native code. Download
 * requests come in two shapes: a protobuf nano parameter message serialized to bytes here, or
 * plain fields passed one by one. Many methods run Check.ensureInMainThread first, and the FTN
 * download entry points also re-post their work to the main thread through ThreadUtils when called
 * from elsewhere.
 */
package com.tencent.wework.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.Log;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.foundation.callback.ICdnUploadCallback;
import com.tencent.wework.foundation.callback.IFtnDownloadCallback;
import com.tencent.wework.foundation.callback.IFtnProgressCallback;
import com.tencent.wework.foundation.callback.IFtnUploadCallback;
import com.tencent.wework.foundation.callback.IGetCDNRuleCallback;
import com.tencent.wework.foundation.common.Check;
import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.model.FtnTransmissionJob;
import com.tencent.wework.foundation.model.pb.WwFile;

import java.util.Map;

public class FileService extends NativeHandleHolder {
    /**
     * Log tag shared by every method in this class; it is static but not final.
     */
    private static String TAG = "FileService";

    /**
     * Delegates with an empty session id array rather than null, so the native side always
     * receives an array; the main-thread check happens in the overload it calls.
     */
    public void FtnUploadFileOnPath(final boolean isSensitive,
                                    final String filePath,
                                    final IFtnUploadCallback completeCallback,
                                    final IFtnProgressCallback progressCallback) {
        Log.i(TAG, "FtnUploadFileOnPath");
        FtnUploadFileOnPath(isSensitive, filePath, new byte[0], completeCallback, progressCallback);
    }

    /**
     * Every FTN upload ends here: the main-thread check runs before native code receives the path,
     * sensitivity flag, session id and both callbacks.
     */
    public void FtnUploadFileOnPath(final boolean isSensitive,
                                    final String filePath,
                                    final byte[] wwmedia_session_id,
                                    final IFtnUploadCallback completeCallback,
                                    final IFtnProgressCallback progressCallback) {
        Check.ensureInMainThread();

        Log.i(TAG, "FtnUploadFileOnPath");
        nativeFtnUploadFileOnPath(mNativeHandle, isSensitive, filePath, wwmedia_session_id, completeCallback, progressCallback);
    }

    /**
     * Any exception while serializing param is swallowed and an empty byte array is sent instead,
     * so the native download still starts with no fields and the caller sees no error here.
     */
    private void doFtnDownloadFileToPath(WwFile.FtnDownloadParam param,
                                         IFtnDownloadCallback completeCallback,
                                         IFtnProgressCallback progressCallback) {
        Log.i(TAG, "doFtnDownloadFileToPath");
        byte[] data;
        try {
            data = MessageNano.toByteArray(param);
        } catch (Exception e) {
            data = new byte[0];
        }
        nativeFtnDownloadFileToPath(mNativeHandle, data, completeCallback, progressCallback);
    }

    /**
     * Passes each field through unchanged to the plain native entry point; there is no
     * serialization step, so no fallback path exists in this variant.
     */
    private void doFtnDownloadFileToPath(String fileId,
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
        Log.i(TAG, "doFtnDownloadFileToPath");
        nativeFtnDownloadFileToPathPlain(mNativeHandle,
                fileId,
                md5,
                fileUrl,
                useWeworkFtn,
                fileSize,
                filePath,
                encrypt_key,
                random_key,
                session_id,
                check_code,
                completeCallback,
                progressCallback);
    }

    public void FtnDownloadFileToPath(final WwFile.FtnDownloadParam param,
                                      final IFtnDownloadCallback completeCallback,
                                      final IFtnProgressCallback progressCallback) {
        Check.ensureInMainThread();

        Log.i(TAG, "FtnDownloadFileToPath");
        // Check.ensureInMainThread runs before this branch. When the caller is off the main
        // thread, the work is posted via runOnMainThread, so this method returns before the
        // download starts. The parameters are final so the Runnable can capture them.
        if (ThreadUtils.isMainThread()) {
            doFtnDownloadFileToPath(param, completeCallback, progressCallback);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doFtnDownloadFileToPath(param, completeCallback, progressCallback);
                }
            });
        }
    }

    public void FtnDownloadFileToPath(final String fileId,
                                      final String md5,
                                      final String fileUrl,
                                      final boolean useWeworkFtn,
                                      final long fileSize,
                                      final String filePath,
                                      final byte[] encrypt_key,
                                      final byte[] random_key,
                                      final byte[] session_id,
                                      final String check_code,
                                      final IFtnDownloadCallback completeCallback,
                                      final IFtnProgressCallback progressCallback) {
        // Same dispatch as the message-based overload, except that the log line is written before
        // the main-thread check rather than after it.
        Log.i(TAG, "FtnDownloadFileToPath");
        Check.ensureInMainThread();

        if (ThreadUtils.isMainThread()) {
            doFtnDownloadFileToPath(fileId,
                    md5,
                    fileUrl,
                    useWeworkFtn,
                    fileSize,
                    filePath,
                    encrypt_key,
                    random_key,
                    session_id,
                    check_code,
                    completeCallback,
                    progressCallback);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doFtnDownloadFileToPath(fileId,
                            md5,
                            fileUrl,
                            useWeworkFtn,
                            fileSize,
                            filePath,
                            encrypt_key,
                            random_key,
                            session_id,
                            check_code,
                            completeCallback,
                            progressCallback);
                }
            });
        }
    }

    /**
     * Downloads are stopped by fileId, but uploads (FtnStopUploadFile, FtnQueryUploadByPath) are
     * addressed by local filePath; the boolean comes straight from native code.
     */
    public boolean FtnStopDownloadFile(String fileId) {
        Check.ensureInMainThread();
        return nativeFtnStopDownloadFile(mNativeHandle, fileId);
    }

    public FtnTransmissionJob FtnQueryUploadByPath(String filePath) {
        Check.ensureInMainThread();
        return nativeFtnQueryUploadByPath(mNativeHandle, filePath);
    }

    /**
     * Download state is looked up by fileId, the same key FtnStopDownloadFile uses; the
     * FtnTransmissionJob is returned as native code built it.
     */
    public FtnTransmissionJob FtnQueryDownload(String fileId) {
        Check.ensureInMainThread();
        return nativeFtnQueryDownload(mNativeHandle, fileId);
    }

    public boolean FtnStopUploadFile(String filePath) {
        Check.ensureInMainThread();
        return nativeFtnStopUploadFile(mNativeHandle, filePath);
    }

    /**
     * Unlike the FTN transfer methods, log reporting has no main-thread check; the map and logType
     * reach native code as given.
     */
    public void ReportLog(Map<String, String> log, int logType) {
        nativeReportLog(mNativeHandle, log, logType);
    }

    /**
     * Sends a single log string for login failures and, like ReportLog, has no thread check.
     */
    public void AppReportLogForLoginFailure(String log) {
        nativeAppReportLogForLoginFailure(mNativeHandle, log);
    }

    //CDN接口。
    public void CdnUploadFileOnPath(final String filePath,
                                    final int type,
                                    final ICdnUploadCallback completeCallback,
                                    final IFtnProgressCallback progressCallback) {
        // CDN upload skips the main-thread check and takes no session id; type is passed through
        // as a plain int, and completion goes to an ICdnUploadCallback rather than the FTN upload
        // callback.
        Log.i(TAG, "CdnUploadFileOnPath");
        nativeCdnUploadFileOnPath(mNativeHandle, filePath, type, completeCallback, progressCallback);
    }

    public void CdnDownloadFileToPath(WwFile.CdnDownloadParam param,
                                      IFtnDownloadCallback completeCallback,
                                      IFtnProgressCallback progressCallback) {
        // Serializes like the FTN message variant, including the empty-array fallback on failure,
        // but runs on the calling thread: there is neither a main-thread check nor a re-post.
        Log.i(TAG, "CdnDownloadFileToPath");
        byte[] data;
        try {
            data = MessageNano.toByteArray(param);
        } catch (Exception e) {
            data = new byte[0];
        }
        nativeCdnDownloadFileToPath(mNativeHandle, data, completeCallback, progressCallback);
    }

    public void CdnDownloadFileToPath(final String fileId,
                                      final String fileMD5,
                                      final String fileUrl,
                                      final int type,
                                      final long fileSize,
                                      final String filePath,
                                      final IFtnDownloadCallback completeCallback,
                                      final IFtnProgressCallback progressCallback,
                                      final byte[] rsakey_src,
                                      final byte[] rsakey_dst,
                                      final byte[] wwmedia_session_id) {
        Log.i(TAG, "CdnDownloadFileToPath");
        // The public signature lists the callbacks before the key arrays, while the native call
        // takes rsakey_src, rsakey_dst and wwmedia_session_id first and the callbacks last; keep
        // this mapping in step when editing either side.
        nativeCdnDownloadFileToPathPlain(mNativeHandle,
                fileId,
                fileMD5,
                fileUrl,
                type,
                fileSize,
                filePath,
                rsakey_src,
                rsakey_dst,
                wwmedia_session_id,
                completeCallback,
                progressCallback);
    }

    /**
     * Returns whatever string native code derives from fileId and paramString, with no thread
     * check or null handling here.
     */
    public String FTNDownloadScaleImageFileId(String fileId, String paramString) {
        return nativeFTNDownloadScaleImageFileId(mNativeHandle, fileId, paramString);
    }

    /**
     * Both CDN rule calls require the main thread; the fetched rule reaches the caller only
     * through callback.
     */
    public void GetCdnRule(IGetCDNRuleCallback callback) {
        Check.ensureInMainThread();

        nativeGetCdnRule(mNativeHandle, callback);
    }

    public void ClearCdnRule() {
        Check.ensureInMainThread();

        nativeClearCdnRule(mNativeHandle);
    }

    private native void nativeAppReportLogForLoginFailure(long handle, String log);

    private native void nativeReportLog(long handle, Map<String, String> log, int logType);

    /**
     * Native entry points take the handle first; each download shape maps to its own native
     * method, with the byte[] forms for serialized messages and the Plain forms for field lists.
     */
    private native void nativeCdnDownloadFileToPath(long handle,
                                                    byte[] param,
                                                    IFtnDownloadCallback completeCallback,
                                                    IFtnProgressCallback progressCallback);

    private native void nativeCdnDownloadFileToPathPlain(long handle,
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
                                                         IFtnProgressCallback progressCallback);

    private native void nativeCdnUploadFileOnPath(long handle,
                                                  String filePath,
                                                  int type,
                                                  ICdnUploadCallback completeCallback,
                                                  IFtnProgressCallback progressCallback);

    private native String nativeFTNDownloadScaleImageFileId(long handle, String fileId, String paramString);

    /**
     * Receives the bytes built in doFtnDownloadFileToPath, which are empty after a serialization
     * failure.
     */
    private native void nativeFtnDownloadFileToPath(long handle,
                                                    byte[] downloadParam,
                                                    IFtnDownloadCallback completeCallback,
                                                    IFtnProgressCallback progressCallback);

    private native void nativeFtnDownloadFileToPathPlain(long handle,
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
                                                         IFtnProgressCallback progressCallback);

    private native void nativeFtnUploadFileOnPath(long handle,
                                                  boolean isSensitive,
                                                  String filePath,
                                                  byte[] wwmedia_session_id,
                                                  IFtnUploadCallback completeCallback,
                                                  IFtnProgressCallback progressCallback);

    private native FtnTransmissionJob nativeFtnQueryUploadByPath(long handle, String filePath);

    private native FtnTransmissionJob nativeFtnQueryDownload(long handle, String fileId);

    private native boolean nativeFtnStopDownloadFile(long handle, String fileId);

    private native boolean nativeFtnStopUploadFile(long handle, String filePath);

    private native void nativeGetCdnRule(long handle, IGetCDNRuleCallback callback);

    private native void nativeClearCdnRule(long handle);


    /**
     * Unlike CorpGroupService.getService, no exception from the chain from Application to the
     * service manager is caught here, so it reaches the caller.
     */
    public static FileService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getFileService();
    }


    /**
     * Rejects a zero handle through Check.checkTrue, with an empty message, before storing it; no
     * later method rechecks mNativeHandle.
     */
    protected FileService(long handle) {
        Check.checkTrue(handle != 0, "");
        mNativeHandle = handle;
    }


}
