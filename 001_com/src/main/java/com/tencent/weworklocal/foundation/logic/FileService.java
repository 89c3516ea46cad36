/*
 * Bridges file transfers for the current profile to a native engine: each public method passes its
 * arguments, plus the handle inherited from NativeHandleHolder, to a matching private native
 * method. There are two transfer families, FTN and CDN. Their download paths pack loose arguments
 * into a WwFile protobuf message, serialize it with MessageNano, and send only those bytes across
 * JNI. Completion and progress come back through callback objects handed straight to native code,
 * so the Java side keeps no transfer state. Most FTN and CDN-rule calls run the
 * Check.ensureInMainThread guard, and the FTN download entry points also move onto the main thread
 * before reaching native code.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.weworklocal.foundation.callback.ICdnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IFtnDownloadCallback;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IFtnUploadCallback;
import com.tencent.weworklocal.foundation.callback.IGetCDNRuleCallback;
import com.tencent.weworklocal.foundation.common.Check;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.FtnTransmissionJob;
import com.tencent.weworklocal.foundation.model.pb.WwFile;

import java.util.Map;

public class FileService extends NativeHandleHolder {
    private static String TAG = "FileService";

    /**
     * Looks up the instance through the Application singleton, its current profile and that
     * profile's service manager rather than building one. Every object along that chain must exist
     * when this is called, or the call ends in a NullPointerException.
     */
    public static FileService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                .getFileService();
    }

    /**
     * Protected so callers go through getService. The handle must be non-zero, as the check
     * requires, because every native call below passes it back as the only link to the native
     * object.
     */
    protected FileService(long nativeHandle) {
        Check.checkTrue(nativeHandle != 0, "");
        this.mNativeHandle = nativeHandle;
    }


    /**
     * 异步上传文件到FTN
     *
     * @param compressSendImg     是否压缩发送
     * @param filePath            文件路径
     * @param iFtnUploadCallback  完成的回调
     * @param sMsgProgressCback   进度类型消息的回调
     */
    public void FtnUploadFileOnPath(boolean compressSendImg, String filePath,
                                    IFtnUploadCallback iFtnUploadCallback,
                                    IFtnProgressCallback sMsgProgressCback) {
        Log.i(TAG, "FtnUploadFileOnPath");
        // Convenience overload that sends an empty extendInfo array, never null, so native code
        // always receives an array. The log message is written by this overload and again by the
        // one it calls.
        FtnUploadFileOnPath(compressSendImg, filePath, new byte[0], iFtnUploadCallback,
                 sMsgProgressCback);
    }

    public void FtnUploadFileOnPath(boolean compressSendImg, String filePath, byte[] extendInfo,
                                    IFtnUploadCallback iFtnUploadCallback,
                                    IFtnProgressCallback sMsgProgressCback) {
        // Upload relies on this guard alone; unlike the download entry points, it does not re-post
        // itself to the main thread.
        Check.ensureInMainThread();
        Log.i(TAG, "FtnUploadFileOnPath");
        nativeFtnUploadFileOnPath(mNativeHandle, compressSendImg,
                filePath,extendInfo, iFtnUploadCallback,sMsgProgressCback);
    }

    /**
     * Shared final step of both FTN download entry points. Each of them reaches it on the main
     * thread, either inline or from a posted Runnable.
     */
    private void doFtnDownloadFileToPath(WwFile.FtnDownloadParam downloadParam,
                                         IFtnDownloadCallback iFtnDownloadCallback,
                                         IFtnProgressCallback sMsgProgressCback) {
        Log.i(TAG, "doFtnDownloadFileToPath");
        byte[] out;
        // If serialization throws, the error is logged and a zero-length array is sent. Native
        // code is still invoked with no parameters to decode, and the exception never reaches the
        // caller.
        try {
            out = MessageNano.toByteArray(downloadParam);
        } catch (Exception e) {
            Log.e(TAG, "doFtnDownloadFileToPath toByteArray failed: " + e);
            out = new byte[0];
        }
        nativeFtnDownloadFileToPath(mNativeHandle, out, iFtnDownloadCallback, sMsgProgressCback);
    }

    private void doFtnDownloadFileToPath(String fileId, String fileMD5, String fileURL,
                                         boolean useWeworkFTN, long fileSize, String filePath,
                                         byte[] encryptKey,
                                         byte[] randomKey,
                                         byte[] sessionId, String checkCode, IFtnDownloadCallback iFtnDownloadCallback,
                                         IFtnProgressCallback sMsgProgressCback) {

        WwFile.FtnDownloadParam downloadParam = new WwFile.FtnDownloadParam();

        downloadParam.fileId = fileId;
        downloadParam.fileMd5 = fileMD5;
        downloadParam.fileUrl = fileURL;
        downloadParam.useWeworkFtn = useWeworkFTN;
        downloadParam.fileSize = fileSize;
        downloadParam.filePath = filePath;

        // The message holds these keys as string fields, so the raw byte arrays are turned into
        // text with StringUtil.utf8String before serialization.
        downloadParam.encryptKey = StringUtil.utf8String(encryptKey);
        downloadParam.randomKey = StringUtil.utf8String(randomKey);
        downloadParam.sessionId = StringUtil.utf8String(sessionId);

        // Only a non-null checkCode is copied. With null, the field keeps the default the new
        // message was built with.
        if (checkCode != null)
            downloadParam.checkCode = checkCode;

        Log.i(TAG, "doFtnDownloadFileToPath");
        doFtnDownloadFileToPath(downloadParam, iFtnDownloadCallback,
                sMsgProgressCback);

    }


    /**
     *
     * @param downloadParam  下载参数
     * @param iFtnDownloadCallback 完成的回调
     * @param sMsgProgressCback 进度回调
     */
    public void FtnDownloadFileToPath(final WwFile.FtnDownloadParam downloadParam,
                                      final IFtnDownloadCallback iFtnDownloadCallback,
                                      final IFtnProgressCallback sMsgProgressCback) {
        Check.ensureInMainThread();
        Log.i(TAG, "FtnDownloadFileToPath");
        // If the caller is already on the main thread, the download starts inline, before this
        // method returns. Otherwise a Runnable is posted, the download starts later, and this
        // method returns at once. The parameters are final so the anonymous Runnable can capture
        // them.
        if (ThreadUtils.isMainThread()) {
            doFtnDownloadFileToPath(downloadParam, iFtnDownloadCallback,
                    sMsgProgressCback);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doFtnDownloadFileToPath(downloadParam, iFtnDownloadCallback,
                            sMsgProgressCback);
                }
            });
        }
    }



    public void FtnDownloadFileToPath(final String fileId,
                                      final String md5, final String url, final boolean isWeworkFtn,
                                      final long fileSize, final String filePath,
                                      final byte[] encrypt_key,
                                      final byte[] random_key,
                                      final byte[] session_id,
                                      final String check_code,
                                      final IFtnDownloadCallback iFtnDownloadCallback,
                                      final IFtnProgressCallback sMsgProgressCback) {
        Log.i(TAG, "FtnDownloadFileToPath");
        Check.ensureInMainThread();
        if (ThreadUtils.isMainThread()) {
            // Packing the fields into FtnDownloadParam happens inside the dispatched work. When
            // the caller is off the main thread, no message is built on the calling thread.
            doFtnDownloadFileToPath(fileId, md5, url, isWeworkFtn, fileSize, filePath,
                    encrypt_key, random_key, session_id, check_code, iFtnDownloadCallback, sMsgProgressCback);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doFtnDownloadFileToPath(fileId, md5, url, isWeworkFtn, fileSize, filePath,
                            encrypt_key, random_key, session_id, check_code, iFtnDownloadCallback, sMsgProgressCback);
                }
            });
        }
    }

    /**
     * Downloads are stopped and queried by file id, the same id placed in FtnDownloadParam.
     * Uploads are stopped and queried by local path, matching what each start call received.
     */
    public boolean FtnStopDownloadFile(String fileId) {
        Check.ensureInMainThread();
        return nativeFtnStopDownloadFile(mNativeHandle, fileId);
    }

    public FtnTransmissionJob FtnQueryUploadByPath(String path) {
        Check.ensureInMainThread();
        return nativeFtnQueryUploadByPath(mNativeHandle, path);
    }

    public FtnTransmissionJob FtnQueryDownload(String fileId) {
        Check.ensureInMainThread();
        return nativeFtnQueryDownload(mNativeHandle, fileId);
    }

    public boolean FtnStopUploadFile(String filePath) {
        Check.ensureInMainThread();
        return nativeFtnStopUploadFile(mNativeHandle, filePath);
    }

    /**
     * Has no thread guard; the map and logType go to native code unchanged.
     */
    public void ReportLog(Map<String,String> map,int logType) {
        nativeReportLog(mNativeHandle, map, logType);
    }

    public void AppReportLogForLoginFailure(String info) {
        nativeAppReportLogForLoginFailure(mNativeHandle, info);
    }



    /**
     * CDN upload has no thread guard and takes a numeric cdnFileType. Completion arrives through
     * ICdnUploadCallback, while progress reuses the FTN progress callback type.
     */
    public void CdnUploadFileOnPath(String path, int cdnFileType, ICdnUploadCallback iCdnUploadCallback, IFtnProgressCallback iFtnProgressCallback) {
        Log.i(TAG, "CdnUploadFileOnPath");
        nativeCdnUploadFileOnPath(mNativeHandle, path, cdnFileType, iCdnUploadCallback, iFtnProgressCallback);
    }

    /**
     * Unlike the FTN downloads, this runs on the calling thread with no guard or re-post. A
     * serialization failure is handled the same way as in the FTN path, by logging and sending an
     * empty array.
     */
    public void CdnDownloadFileToPath(final WwFile.CdnDownloadParam downloadParam,
                                      final IFtnDownloadCallback iFtnDownloadCallback,
                                      final IFtnProgressCallback sMsgProgressCback) {
        Log.i(TAG, "CdnDownloadFileToPath");

        byte[] out;
        try {
            out = MessageNano.toByteArray(downloadParam);
        } catch (Exception e) {
            Log.e(TAG, "CdnDownloadFileToPath toByteArray failed: " + e);
            out = new byte[0];
        }
        nativeCdnDownloadFileToPath(mNativeHandle, out, iFtnDownloadCallback, sMsgProgressCback);
    }


    /**
     * The callbacks come before the three key arrays here, the reverse of the FTN overload, so
     * callers must not copy argument order from one to the other. The String key is stored as
     * aesKey, separately from the encryptKey bytes.
     */
    public void CdnDownloadFileToPath(String fileId, String key, String fileMD5,
                                      int cdnFileType, long fileSize, String filePath, IFtnDownloadCallback iFtnDownloadCallback,
                                      IFtnProgressCallback sMsgProgressCback,
                                      byte[] encryptKey,
                                      byte[] randomKey,
                                      byte[] sessionId
    ) {
        // Builds the message on the calling thread and hands it straight to the protobuf overload,
        // which serializes it and calls native code synchronously.
        WwFile.CdnDownloadParam downloadParam = new WwFile.CdnDownloadParam();

        downloadParam.fileId = fileId;
        downloadParam.aesKey = key;
        downloadParam.fileMd5 = fileMD5;
        downloadParam.cdnFileType = cdnFileType;
        downloadParam.fileSize = fileSize;
        downloadParam.filePath = filePath;

        downloadParam.encryptKey = StringUtil.utf8String(encryptKey);
        downloadParam.randomKey = StringUtil.utf8String(randomKey);
        downloadParam.sessionId = StringUtil.utf8String(sessionId);
        Log.i(TAG, "CdnDownloadFileToPath");
        CdnDownloadFileToPath(downloadParam, iFtnDownloadCallback,
                sMsgProgressCback);
    }

    /**
     * Returns whatever string native code produces for the url and scale pair, with no thread
     * guard.
     */
    public String FTNDownloadScaleImageFileId(String url, String scale) {
        return nativeFTNDownloadScaleImageFileId(mNativeHandle, url, scale);
    }

    /**
     * Returns nothing, so the rule reaches the caller only through the callback.
     */
    public void GetCdnRule(IGetCDNRuleCallback iGetCDNRuleCallback) {
        Check.ensureInMainThread();
        nativeGetCdnRule(mNativeHandle, iGetCDNRuleCallback);
    }

    /**
     * Runs the same guard as GetCdnRule and passes nothing but the handle.
     */
    public void ClearCdnRule() {
        Check.ensureInMainThread();
        nativeClearCdnRule(mNativeHandle);
    }

    /**
     * Each native method takes the handle as its first argument. The names and parameter lists
     * must stay in step with the native side, or the JNI link fails at run time.
     */
    private native void nativeFtnUploadFileOnPath(long nativeHandle, boolean compressSendImg,
                                                  String filePath, byte[] extendInfo, IFtnUploadCallback iFtnUploadCallback, IFtnProgressCallback sMsgProgressCback);

    /**
     * The download parameters cross JNI as serialized protobuf bytes rather than as Java objects,
     * so the native side decodes them itself.
     */
    private native void nativeFtnDownloadFileToPath(long nativeHandle, byte[] downLoadParam,
                                                    IFtnDownloadCallback iFtnDownloadCallback,
                                                    IFtnProgressCallback sMsgProgressCback
                                                   );

    private native boolean nativeFtnStopDownloadFile(long nativeHandle, String fileId);

    private native FtnTransmissionJob nativeFtnQueryDownload(long nativeHandle, String fileId);

    private native FtnTransmissionJob nativeFtnQueryUploadByPath(long nativeHandle, String path);

    private native boolean nativeFtnStopUploadFile(long nativeHandle, String filePath);

    private native void nativeReportLog(long nativeHandle, Map<String,String> map,int logType);

    private native void nativeAppReportLogForLoginFailure(long nativeHandle, String info);


    private native void nativeCdnUploadFileOnPath(long nativeHandle, String path, int cdnFileType, ICdnUploadCallback iCdnUploadCallback, IFtnProgressCallback iFtnProgressCallback);

    private native void nativeCdnDownloadFileToPath(long nativeHandle, byte[] downloadParam, IFtnDownloadCallback iFtnDownloadCallback, IFtnProgressCallback iFtnProgressCallback);

    private native String nativeFTNDownloadScaleImageFileId(long nativeHandle, String url, String scale);

    private native void nativeGetCdnRule(long nativeHandle, IGetCDNRuleCallback iGetCDNRuleCallback);

    private native void nativeClearCdnRule(long nativeHandle);
}
