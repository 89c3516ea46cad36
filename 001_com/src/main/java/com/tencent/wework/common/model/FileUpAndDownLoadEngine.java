/*
 * Routes file uploads and downloads to native file services. A file strictly under
 * MAX_CDN_FILE_LENGTH is uploaded through the CDN service, and a larger one through the FTN
 * service. List uploads start one upload per path and gather the results by index before sending a
 * single completion. startFileDownload chooses CDN or FTN by file type; its completion and
 * progress reports, like those of the startCdn/startFtn upload calls, reach the caller on the main
 * thread through private dispatch helpers. Those helpers also update FileLoadProgressManager and
 * the per-file error-code map, and they record each successful download's save path under its md5
 * so that deleteDownloadFileByMd5 can later remove every copy. Static path builders and three URL
 * downloaders (message service, OkHttp, pooled HttpUtil) complete the class.
 */
package com.tencent.wework.common.model;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.imageloader.ImageCacheEngine;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.network.HttpConnectionManager;
import com.tencent.wework.common.network.HttpUtil;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SerialzeUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.DecryptFileCallback;
import com.tencent.wework.foundation.callback.ICdnUploadCallback;
import com.tencent.wework.foundation.callback.ICommonResultCallback;
import com.tencent.wework.foundation.callback.IFtnDownloadCallback;
import com.tencent.wework.foundation.callback.IFtnProgressCallback;
import com.tencent.wework.foundation.callback.IFtnUploadCallback;
import com.tencent.wework.foundation.callback.IHttpDownloadCallback;
import com.tencent.wework.foundation.callback.IProgressCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.logic.FileService;
import com.tencent.wework.foundation.logic.WechatMessageService;
import com.tencent.wework.foundation.model.pb.WwWechat;
import com.tencent.wework.statistics.ReportUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Process-wide singleton; the private constructor is only reached through getSingleInstance, so
 * the error-code map and the OkHttpClient are shared by every caller.
 */
public class FileUpAndDownLoadEngine {
    private static String TAG = "fileupanddownloadengine";
    /**
     * 1024 * 1024 * 28 = 29,360,128 bytes. Files strictly smaller than this take the CDN upload
     * path, and CDN-type downloads at or above it are refused by isInValidCdnFileType.
     */
    private static final long MAX_CDN_FILE_LENGTH = 1024 * 1024 * 28;
    /**
     * volatile is what makes the double-checked locking in getSingleInstance work: without it
     * another thread could see a non-null reference to an object whose constructor has not
     * finished.
     */
    private volatile static FileUpAndDownLoadEngine mInstance = null;
    /**
     * The six FILETYPE_CDN_* values, 1 to 6, are exactly the set accepted by isCdnFileType; any
     * other type is routed down the FTN branch of startFileDownload.
     */
    public static final int FILETYPE_CDN_FULLSIZEIMAGE = 1;
    public static final int FILETYPE_CDN_IMAGE = 2;
    public static final int FILETYPE_CDN_THUMBIMAGE = 3;
    public static final int FILETYPE_CDN_VOICE = 4;
    public static final int FILETYPE_CDN_VIDEO = 5;
    public static final int FILETYPE_CDN_FILE = 6;
    /**
     * FTN calls pass fileType != FILETYPE_FTN as a flag, so 100 sends false and 101, or any other
     * non-CDN value, sends true.
     */
    public static final int FILETYPE_FTN = 100;
    public static final int FILETYPE_WW_FTN = 101;

    /**
     * Each CDNFILETYPE_* constant from 1 to 6 holds the same number as its FILETYPE_CDN_*
     * counterpart, and 0 marks no type.
     */
    public static final int CDNFILETYPE_NONE = 0;
    public static final int CDNFILETYPE_ORIGINAL_IMAGE = 1;
    public static final int CDNFILETYPE_IMAGE = 2;
    public static final int CDNFILETYPE_THUMBNAIL_IMAGE = 3;
    public static final int CDNFILETYPE_VOICE = 4;
    public static final int CDNFILETYPE_VIDEO = 5;
    public static final int CDNFILETYPE_FILE = 6;
    /**
     * Not final. getMyFileDir appends the account vid to it, so every account gets its own cache
     * subtree.
     */
    public static String FILE_CACHE_ROOT_PATH = FileUtil.getRootSubDirPath("filecache");
    public static final String DIR = FileUtil.getRootSubDirPath("cdn");

    /**
     * getEncryptTypeByCdnType returns only the FILE, VIDEO and IMAGE values.
     */
    public static final int ENCRYPT_TYPE_FILE = 0; //普通文件
    public static final int ENCRYPT_TYPE_VIDEO = 1; //视频
    public static final int ENCRYPT_TYPE_AUDIO = 2; //音频
    public static final int ENCRYPT_TYPE_IMAGE = 3; //图片
    public static final int ENCRYPT_TYPE_TEXT = 4;

    /**
     * Tags that tell checkUploadFtnImageResult which of the two parallel list uploads in
     * uploadImageByFtn produced a result.
     */
    private static final int UPLOADFTNIMAGERESULT_TYPE_SRC = 0;
    private static final int UPLOADFTNIMAGERESULT_TYPE_TUM = 1;
    /**
     * Maps a fileId to the last non-zero download error. updateCDNDownLoadErrorCodeMap is its only
     * writer and is only called from the main-thread branch of onDownloadCompleted, so writes
     * never race each other.
     */
    private HashMap<String, Integer> mCDNDownloadErrorCodeMap = null;
    //cdn文件下载错误码列表
    public static class DownLoadErrorCode {
        public static final int ERROR_CODE_EXPIRED = -5103059;    //下载过期
    }

    private FileUpAndDownLoadEngine() {
        mCDNDownloadErrorCodeMap = new HashMap<String, Integer>();
        //初始化okHttpClient
        okHttpClient = new OkHttpClient();
    }

    /**
     * The first null check avoids locking once the instance exists. The second one, inside the
     * lock, stops two threads that both passed the first check from each creating an engine.
     */
    public static FileUpAndDownLoadEngine getSingleInstance() {
        if (mInstance == null) {
            synchronized (FileUpAndDownLoadEngine.class) {
                if (mInstance == null) {
                    mInstance = new FileUpAndDownLoadEngine();
                }
            }
        }
        return mInstance;
    }

    /**
     * Chooses the transport by file size through isUseCdnUpload. Example: a 10,000,000-byte file
     * goes to CDN, while files of 29,360,128 bytes or more go to FTN. filename is not read.
     */
    public void startFileUpload(String filename, int fileType, String filePath, IFileUploadCallBack callback) {
        if (!FileUtil.isFileExist(filePath)) {
            Log.w(TAG, "startFileUpload filePath is not exist ", filePath);
            if (callback != null) {
                // Unlike the dispatch helpers, this early failure calls the callback directly on
                // the caller's thread, with code -1, null id and key, and an empty md5.
                callback.onUploadCompleted(-1, null, null, "");
            }
            return;
        }

        if (isUseCdnUpload(filePath)) {
            startCdnFileUpload(fileType, filePath, callback);
        } else {
            startFtnFileUpload(fileType, filePath, callback);
        }
    }

    /**
     * Starts one CDN upload per path at once. Each result is stored at its path's index, so the
     * arrays line up with paths whatever order the uploads finish in. Per-file progress is
     * dropped.
     */
    public void startCdnFileListUpload(final int fileType, final String[] paths, final IFileUploadCallBack2 callback) {
        if (paths == null || paths.length == 0) {
            Log.w(TAG, "startFtnFilelistUpload paths length is 0");
            // An empty or null path array fails at once with -1 and null arrays, through the
            // main-thread dispatcher.
            onUploadsCdnCompleted(callback, -1, null, null, null);
            return;
        }

        final String[] fileids = new String[paths.length];
        final String[] aeskeys = new String[paths.length];
        final String[] md5s = new String[paths.length];
        final List<Integer> errorcodelist = new ArrayList<>();
        for (int i = 0; i < paths.length; ++i) {
            final String path = paths[i];
            final int index = i;
            // Each inner callback arrives through onUploadCompleted, which always runs on the main
            // thread, so the shared errorcodelist and arrays are only touched from that thread.
            startCdnFileUpload(fileType, path, new IFileUploadCallBack() {
                @Override
                public void onUploadCompleted(int errorCode, String fileid, String aesKey, String md5) {
                    Log.d(TAG, "startCdnFileListUpload index: ", index, paths.length, " errorCode: ", errorCode, " fileid: ", fileid);

                    fileids[index] = fileid;
                    aeskeys[index] = aesKey;
                    md5s[index] = md5;
                    errorcodelist.add(errorCode);

                    // The upload whose result makes the count equal paths.length sends the single
                    // completion. Example: three paths finishing with 0, -1, 0 report -2 with all
                    // three arrays. The arrays keep whatever each upload reported, including its
                    // failure values.
                    if (errorcodelist.size() == paths.length) {
                        boolean isSuccess = true;
                        for (Integer code : errorcodelist) {
                            if (code != 0) {
                                isSuccess = false;
                                break;
                            }
                        }
                        onUploadsCdnCompleted(callback, isSuccess ? 0 : -2, fileids,
                                aeskeys, md5s);
                    }
                }

                @Override
                public void onProgressChanged(int finished, int total) {
                }
            });
        }
        return;
    }

    /**
     * Calls the callback immediately when already on the main thread, and otherwise posts it
     * there. A null callback is ignored in both cases.
     */
    private void onUploadsCdnCompleted(final IFileUploadCallBack2 callback, final int errorCode, final String[] fileids,
                                       final String[] aeskeys, final String[] md5s) {
        if (ThreadUtils.isMainThread()) {
            if (callback != null) {
                callback.onUploadCompleted(errorCode, fileids, aeskeys, md5s);
            }
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUploadCompleted(errorCode, fileids, aeskeys, md5s);
                    }
                }
            });
        }
    }

    /**
     * Existence is checked again here because this method is public and is also called directly by
     * the list upload. The native boolean result becomes 0 or -1, and the AES key from the CDN
     * service is passed through to the caller.
     */
    public void startCdnFileUpload(final int fileType, final String filePath, final IFileUploadCallBack callback) {
        if (!FileUtil.isFileExist(filePath)) {
            Log.w(TAG, "startFileUpload filePath is not exist ", filePath);
            onUploadCompleted(callback, -1, null, null, "");
            return;
        }

        Log.d(TAG, "startCdnFileUpload cdn fileType: ", fileType, " filePath: ", filePath);
        // uptimeMillis is used for the elapsed time in the completion log because it is monotonic
        // and ignores wall-clock changes.
        final long startTime = SystemClock.uptimeMillis();
        FileService.getService().CdnUploadFileOnPath(filePath, fileType,
                new ICdnUploadCallback() {
                    @Override
                    public void onResult(boolean success, String fileId, String aesKey, String md5) {
                        long nowTime = SystemClock.uptimeMillis();
                        long realSize = FileUtil.getFileSize(filePath);
                        Log.d(TAG, "startFileUpload cdn onUploadCompleted success ", success, "  file_id", fileId, " fileType: "
                                , fileType, " md5: ", md5, " realSize: ", realSize, " time: ", nowTime - startTime);
                        if (success) {
                            Log.d("NETFLOW", "netflow_length", realSize, "cdn upload length result.fileSize: ", realSize, " realSize: ", realSize);
                        }
                        onUploadCompleted(callback, success ? 0 : -1, fileId, aesKey, md5);
                    }
                }, new IFtnProgressCallback() {
                    @Override
                    public void onProgress(String fileId, int finished, int total) {
                        onProgressChanged(callback, finished, total);
                    }
                });
    }

    /**
     * Uploads each image together with its thumbnail. Every thumbnail must exist before any upload
     * starts: an empty list gives -10 and the first missing thumbnail gives -11. Both lists then
     * upload at the same time as FILETYPE_WW_FTN.
     */
    public void uploadImageByFtn(final String fileKey, final String[] paths, final IFtnImageListUploadCallBack callback) {
        if (paths == null || paths.length == 0) {
            onUploadsFtnImageCompleted(callback, fileKey, -10, null, null);
            Log.w(TAG, "uploadImageByFtn paths length is 0");
            return;
        }

        final String[] tumPaths = new String[paths.length];
        for (int i = 0; i < paths.length; ++i) {
            // Only the returned path is used here; the existence check below decides whether the
            // thumbnail is usable.
            final String tumPath = Application.createImageThumbnailPath(paths[i]);
            if (!FileUtil.isFileExist(tumPath)) {
                onUploadsFtnImageCompleted(callback, fileKey, -11, null, null);
                Log.w(TAG, "uploadImageByFtn tumPath is null", i, paths[i], tumPath);
                return;
            }
            tumPaths[i] = tumPath;
        }

        // Collects the source-list and thumbnail-list results. Both arrive through
        // onUploadsFtnCompleted on the main thread, so the two adds never run at the same time.
        final List<UploadFtnImageResult> list = new ArrayList<>();
        getSingleInstance().startFtnFilelistUpload(FILETYPE_WW_FTN, paths, new IFtnFileListUploadCallBack2() {
            @Override
            public void onUploadCompleted(int errorCode, String[] fileIds, String[] aesKeys, String[] md5s) {
                Log.d(TAG, "uploadImageByFtn onUploadCompleted src errorCode: ", errorCode);
                UploadFtnImageResult result = new UploadFtnImageResult();
                result.type = UPLOADFTNIMAGERESULT_TYPE_SRC;
                result.errorcode = errorCode;
                result.fileId = fileIds;
                list.add(result);
                checkUploadFtnImageResult(list, fileKey, callback);
            }
        });
        getSingleInstance().startFtnFilelistUpload(FILETYPE_WW_FTN, tumPaths, new IFtnFileListUploadCallBack2() {
            @Override
            public void onUploadCompleted(int errorCode, String[] fileIds, String[] aesKeys, String[] md5s) {
                Log.d(TAG, "uploadImageByFtn onUploadCompleted tum errorCode: ", errorCode);
                UploadFtnImageResult result = new UploadFtnImageResult();
                result.type = UPLOADFTNIMAGERESULT_TYPE_TUM;
                result.errorcode = errorCode;
                result.fileId = fileIds;
                list.add(result);
                checkUploadFtnImageResult(list, fileKey, callback);
            }
        });
    }

    /**
     * Does nothing until both results are present, so the first list to finish is a no-op and the
     * second triggers the report. It reports -13 if the pair lacks one of the tags, and -14 if
     * either list failed. Example: source 0 and thumbnail -2 give -14 with null arrays.
     */
    private void checkUploadFtnImageResult(final List<UploadFtnImageResult> list, final String fileKey, final IFtnImageListUploadCallBack callback) {
        if (list == null || list.size() != 2) {
            return;
        }

        UploadFtnImageResult srcResult = null;
        UploadFtnImageResult tumResult = null;
        for (UploadFtnImageResult item : list) {
            if (item == null) {
                continue;
            }
            if (item.type == UPLOADFTNIMAGERESULT_TYPE_SRC) {
                srcResult = item;
            } else if (item.type == UPLOADFTNIMAGERESULT_TYPE_TUM) {
                tumResult = item;
            }
        }

        if (srcResult == null || tumResult == null) {
            onUploadsFtnImageCompleted(callback, fileKey, -13, null, null);
            return;
        }

        if (srcResult.errorcode == 0 && tumResult.errorcode == 0) {
            onUploadsFtnImageCompleted(callback, fileKey, 0, srcResult.fileId, tumResult.fileId);
        } else {
            onUploadsFtnImageCompleted(callback, fileKey, -14, null, null);
        }
    }


    /**
     * Same gather-by-index scheme as startCdnFileListUpload, but each file goes through
     * startFtnFileUpload. The combined code is 0 only when every per-file code is 0, and -2
     * otherwise.
     */
    public void startFtnFilelistUpload(final int fileType, final String[] paths, final IFtnFileListUploadCallBack2 callback) {
        if (paths == null || paths.length == 0) {
            Log.w(TAG, "startFtnFilelistUpload paths length is 0");
            onUploadsFtnCompleted(callback, -1, null, null, null);
            return;
        }

        final String[] fileids = new String[paths.length];
        final String[] aeskeys = new String[paths.length];
        final String[] md5s = new String[paths.length];
        final List<Integer> errorcodelist = new ArrayList<>();
        for (int i = 0; i < paths.length; ++i) {
            final String path = paths[i];
            final int index = i;
            startFtnFileUpload(fileType, path, new IFileUploadCallBack() {
                @Override
                public void onUploadCompleted(int errorCode, String fileid, String aesKey, String md5) {
                    Log.d(TAG, "startFtnFilelistUpload index: ", index, paths.length, " errorCode: ", errorCode, " fileid: ", fileid);

                    fileids[index] = fileid;
                    aeskeys[index] = aesKey;
                    md5s[index] = md5;
                    errorcodelist.add(errorCode);

                    if (errorcodelist.size() == paths.length) {
                        boolean isSuccess = true;
                        for (Integer code : errorcodelist) {
                            if (code != 0) {
                                isSuccess = false;
                                break;
                            }
                        }
                        onUploadsFtnCompleted(callback, isSuccess ? 0 : -2, fileids,
                                aeskeys, md5s);
                    }
                }

                @Override
                public void onProgressChanged(int finished, int total) {

                }
            });
        }
        return;
    }

    /**
     * Sends the file to the current profile's FileService. The native error code is passed through
     * unchanged, and progress is forwarded to the main thread together with the per-call log.
     */
    public void startFtnFileUpload(final int fileType, final String filePath, final IFileUploadCallBack callback) {
        if (!FileUtil.isFileExist(filePath)) {
            Log.w(TAG, "startFileUpload filePath is not exist ", filePath);
            onUploadCompleted(callback, -1, null, null, "");
            return;
        }

        Log.d(TAG, "startFileUpload ftn filePath: ", filePath, " fileType: ", fileType);
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getFileService().FtnUploadFileOnPath
                (fileType != FILETYPE_FTN, filePath, new IFtnUploadCallback() {
                    @Override
                    public void onResult(int errorCode, String fileid, String md5) {
                        long realfileSize = FileUtil.getFileSize(filePath);
                        Log.d(TAG, "startFileUpload ftn onUploadCompleted  errorCode: ", errorCode, " fileid: ", fileid, " realfileSize: "
                                , realfileSize, " md5: ", md5);
                        if (errorCode == 0) {
                            Log.d("NETFLOW", "netflow_length", realfileSize, "ftn upload  filelength: ", realfileSize);
                        }
                        // FTN results carry no AES key, so callers always get null in that
                        // position.
                        onUploadCompleted(callback, errorCode, fileid, null, md5);
                    }
                }, new IFtnProgressCallback() {
                    @Override
                    public void onProgress(String fileId, int finished, int total) {
                        Log.d(TAG, "startFileUpload ftn onProgressChanged finished: ", finished, " total: ", total, " fileId: ", fileId);
                        onProgressChanged(callback, finished, total);
                    }
                });
    }

    /**
     * True only when the type is a CDN type and the size reaches the limit. Example: type 5 with
     * 30,000,000 bytes gives true, while FTN types never give true, whatever their size.
     */
    public boolean isInValidCdnFileType(int fileType, long fileSize) {
        return isCdnFileType(fileType) && fileSize >= MAX_CDN_FILE_LENGTH;
    }

    /**
     * Accepts the eight CDN and FTN constants and rejects everything else, including the -1 from
     * getFileTypeByContentType.
     */
    private boolean isValidFileType(int fileType) {
        if (isCdnFileType(fileType)) {
            return true;
        } else if (isFtnFileType(fileType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the listed content-type codes to transfer types. Example: 14 gives 2 (CDN image), and
     * both 17 and 23 give 5 (CDN video). Any code not listed gives -1.
     */
    public static int getFileTypeByContentType(int contentType) {
        int type = -1;
        switch (contentType) {
            case 14:
                type = FILETYPE_CDN_IMAGE;
                break;

            case 16:
                type = FILETYPE_CDN_VOICE;
                break;

            case 17:
            case 23:
                type = FILETYPE_CDN_VIDEO;
                break;

            case 15:
                type = FILETYPE_CDN_FILE;
                break;

            case 29:
            case 104:
                type = FILETYPE_CDN_FULLSIZEIMAGE;
                break;

            case 3:
            case 5:
            case 9: {
                type = FILETYPE_FTN;
                break;
            }
            case 8:
            case 19:
            case 20:
            case 21:
            case 22:
            case 48:
            case 49:
            case 50:
            case 51:
            case 221: {
                type = FILETYPE_WW_FTN;
                break;
            }
            default:
                break;
        }
        Log.d(TAG, "getFileTypeByContentType contentType: ", contentType, " type: ", type);
        return type;
    }

    /**
     * Only the six FILETYPE_CDN_* values return true.
     */
    public static boolean isCdnFileType(int type) {
        return type == FILETYPE_CDN_FULLSIZEIMAGE
                || type == FILETYPE_CDN_IMAGE
                || type == FILETYPE_CDN_THUMBIMAGE
                || type == FILETYPE_CDN_FILE
                || type == FILETYPE_CDN_VIDEO
                || type == FILETYPE_CDN_VOICE;
    }

    /**
     * Only 100 and 101 return true.
     */
    public static boolean isFtnFileType(int type) {
        return type == FILETYPE_FTN || type == FILETYPE_WW_FTN;
    }

    //type为微信文件类型
    public static boolean isWechatFile(int type) {
        // 101 is also FILETYPE_WW_FTN, so that type counts here as well.
        return type == 102 ||
                type == 101 ||
                type == 103;
    }

    /**
     * Starts from ENCRYPT_TYPE_FILE and overrides it only for the three image types (IMAGE) and
     * video (VIDEO). Example: FILETYPE_CDN_VOICE (4) falls through and returns 0.
     */
    public int getEncryptTypeByCdnType(int cdnType) {
        int encrtpType = ENCRYPT_TYPE_FILE;
        switch (cdnType) {
            case FILETYPE_CDN_FULLSIZEIMAGE:
            case FILETYPE_CDN_IMAGE:
            case FILETYPE_CDN_THUMBIMAGE:
                encrtpType = ENCRYPT_TYPE_IMAGE;
                break;
            case FILETYPE_CDN_FILE:
                encrtpType = ENCRYPT_TYPE_FILE;
                break;
            case FILETYPE_CDN_VIDEO:
                encrtpType = ENCRYPT_TYPE_VIDEO;
                break;
        }
        return encrtpType;
    }

    /**
     * Checks, in order, for an empty fileid, then the CDN size limit, then creates the parent
     * directory, then picks CDN or FTN. The CDN path uses aesKey and md5Str; the FTN path uses
     * secretKey. Both end in onDownloadCompleted.
     */
    public void startFileDownload(String fileid, int fileType, long fileEncryptSize, String savePath, String aesKey, byte[] firstPart, byte[] secondPart, byte[] md5, String secretKey, String md5Str, IFileDownloadCallBack callback) {
        if (TextUtils.isEmpty(fileid)) {
            Log.w(TAG, "startFileDownload fileid is null, fileType: ", fileType, " savePath: ", savePath);
            onDownloadCompleted(callback, md5Str, savePath, fileid, -1);
            return;
        }

        // The rejection also shows a long toast. Example: type 6 with 30,000,000 bytes is refused
        // here, while a 101 download of the same size continues.
        if (isInValidCdnFileType(fileType, fileEncryptSize)) {
            Log.d(TAG, "startFileDownload isValidFileType is false fileType: ", fileType);
            onDownloadCompleted(callback, md5Str, savePath, fileid, -1);
            ToastUtil.showLongToastAtMainThread(R.string.download_invalid_wording);
            return;
        }

        // Any failure is swallowed, including a null savePath or one with no parent, and the
        // download still starts.
        try {
            new File(savePath).getParentFile().mkdirs();
        } catch (Throwable t) {
        }

        if (isCdnFileType(fileType)) {
            Log.d(TAG, "startFileDownload cdn fileType: ", fileType, " fileEncryptSize: ", fileEncryptSize, " savePath: ", savePath
                    , " fileid: ", fileid);
            final long startTime = SystemClock.uptimeMillis();
            // The service's resultFileId is ignored; the completion carries the id the caller
            // asked for.
            FileService.getService().CdnDownloadFileToPath(fileid, aesKey, md5Str, fileType, fileEncryptSize, savePath,
                    new IFtnDownloadCallback() {
                        @Override
                        public void onResult(int errorCode, String resultFileId) {
                            long nowTime = SystemClock.uptimeMillis();
                            long realFileSize = FileUtil.getFileSize(savePath);
                            Log.d(TAG, "startFileDownload cdn onDownloadCompleted  errorCode: ", errorCode, " fileType: ", fileType, " savePath: "
                                    , savePath, " fileid: ", fileid, " realFileSize: ", realFileSize, " fileEncryptSize: ", fileEncryptSize);
                            if (errorCode == 0) {
                                Log.w("NETFLOW", "netflow_length", realFileSize, "cdn Down flow:", realFileSize);
                            }
                            onDownloadCompleted(callback, md5Str, savePath, fileid, errorCode);

                            if (WwConfig.IS_PERFORMANCE_TEST) {
                                Log.d(TAG, "PERFORMANCE startFileDownload cdn time: ", nowTime - startTime, " savePath: ", savePath,
                                        " fileid: ", fileid, " fileType: ", fileType);
                            }
                        }
                    }, new IFtnProgressCallback() {
                        @Override
                        public void onProgress(String progressFileId, int finished, int total) {
                            // Progress is keyed by the requested fileid rather than
                            // progressFileId, so it matches the FileLoadProgressManager entry that
                            // the completion later closes.
                            onProgressChanged(callback, fileid, finished, total);
                        }
                    }, firstPart, secondPart, md5);
        } else {
            Log.d(TAG, "startFileDownload ftn fileType: ", fileType, " fileEncryptSize: ", fileEncryptSize, " savePath: ", savePath, " fileid: ", fileid);
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getFileService().FtnDownloadFileToPath(
                    fileid, "", "",
                    fileType != FILETYPE_FTN,
                    fileEncryptSize, savePath, firstPart, secondPart, md5, secretKey,
                    new IFtnDownloadCallback() {
                        @Override
                        public void onResult(int errorCode, String fileid) {
                            long realFileSize = FileUtil.getFileSize(savePath);
                            Log.d(TAG, "startFileDownload ftn onDownloadCompleted  errorCode: ", errorCode, " fileid: ", fileid, " fileEncryptSize: "
                                    , fileEncryptSize, " realFileSize: ", realFileSize, " savePath: ", savePath);
                            if (errorCode == 0) {
                                Log.w("NETFLOW", "netflow_length", realFileSize, "ftn Down flow:", realFileSize);
                            }
                            // This fileid is the callback parameter, which hides the method's own
                            // fileid, so FTN completions carry the id the service reported.
                            onDownloadCompleted(callback, md5Str, savePath, fileid, errorCode);
                        }
                    }, new IFtnProgressCallback() {
                        @Override
                        public void onProgress(String fileId, int finished, int total) {
                            Log.d(TAG, "startFileDownload ftn onProgressChanged fileId: ", fileId, " finished: ", finished, " total: ", total);
                            onProgressChanged(callback, fileId, finished, total);
                        }
                    });
        }
    }

    /**
     * If any of md5, secondPart or firstPart is empty, the downloaded file is reported as it is,
     * with the incoming error code. Otherwise it is decrypted and the decrypt result code is
     * reported instead.
     */
    private void decryptFile(byte[] firstPart, byte[] secondPart, byte[] md5, final String savePath, final String fileid, final int errorCode, int cdnType,
                             final String md5Str, final IFileDownloadCallBack callback) {
        if (WwUtil.isEmpty(md5) || WwUtil.isEmpty(secondPart) || WwUtil.isEmpty(firstPart)) {
            onDownloadCompleted(callback, md5Str, savePath, fileid, errorCode);
        } else {
            int encryptType = getEncryptTypeByCdnType(cdnType);
            DecryptFile(md5, savePath, secondPart, firstPart, encryptType, new DecryptFileCallback() {
                @Override
                public void onResult(int decryptErrorCode, String decryptFilePath) {
                    // The encrypted download is deleted, the decrypted copy is copied into its
                    // place, and the temporary decrypted file is deleted. The delete and copy
                    // results are only logged; the completion carries only decryptErrorCode.
                    boolean deleteFileRet = FileUtil.deleteFile(savePath);
                    boolean moveFileRet = FileUtil.copyFile(decryptFilePath, savePath) ;
                    Log.d(TAG, "startFileDownload cdn onDownloadCompleted fileid: ", fileid, " decryptErrorCode: ", decryptErrorCode
                            , " decryptSize: ", FileUtil.getFileSize(decryptFilePath), FileUtil.getFileSize(savePath)
                            , " decryptFilePath: ", decryptFilePath, " savePath: ", savePath, " deleteFileRet: ", deleteFileRet, " moveFileRet: ", moveFileRet);
                    FileUtil.deleteFile(decryptFilePath);
                    onDownloadCompleted(callback, md5Str, savePath, fileid, decryptErrorCode);
                }
            });
        }
    }

    /**
     * With no current profile the callback gets -1 and a null path on the caller's thread.
     * Otherwise the current profile's message-encrypt service does the work; the native handle is
     * only read for the log.
     */
    public void DecryptFile(byte[] md5, String inFilePath, byte[] firstPart, byte[] secondPart,
                            int encryptType, DecryptFileCallback callback) {
        if (!AccountUtil.isProfileExist()) {
            Log.w(TAG, "DecryptFile isProfileExist false");
            if (callback != null) {
                callback.onResult(-1, null);
            }
            return;
        }

        long handle = Application.getInstance().GetProfileManager().GetCurrentProfile().getNativeHandle();
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().
                GetMessageEncryptService().DecryptFile(md5, inFilePath, firstPart, secondPart, encryptType, callback);
        Log.d(TAG, "DecryptFile handle: ", handle, " filePath: ", inFilePath);
    }

    /**
     * Stops the transfer under all three identifiers: FTN by fileId, HttpUtil by url, and the
     * message service by url through StopDownload. Progress entries under both the url and the
     * fileId key are removed. Any throwable is only logged, and fileType is only logged.
     */
    public void cancelDownload(String fileId, String url, int fileType) {
        try {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getFileService().FtnStopDownloadFile(fileId);
            HttpUtil.cancelDownload(url);
            StopDownload(url);
            //清除下载信息
            FileLoadProgressManager.getInstance().removeDownloadTask(new FileLoadProgressDefine.FileLoadInfo.Key(fileId));
        } catch (Throwable t) {
            Log.w(TAG, "cancelDownload ", t);
        }

        Log.d(TAG, "cancelDownload fileId: ", fileId, " url: ", url, " fileType: ", fileType);
    }

    /**
     * When no message service exists, nothing is stopped and the progress entry stays.
     */
    public void StopDownload(String id) {
        com.tencent.android.support.util.Log.v(TAG, "StopDownload()", id);
        if (WechatMessageService.getService() != null) {
            //清除下载信息
            FileLoadProgressManager.getInstance().removeDownloadTask(new FileLoadProgressDefine.FileLoadInfo.Key(id));
            WechatMessageService.getService().StopDownload(id);
        }
    }

    /**
     * The FileLoadProgressManager entry is updated on the main thread even when callback is null,
     * so progress stays visible to other readers of the manager.
     */
    private void onProgressChanged(final IFileDownloadCallBack callback, final String fileId, final int finished, final int total) {
        if (ThreadUtils.isMainThread()) {
            //更新下载信息
            FileLoadProgressManager.getInstance().updateDownloadTask(new FileLoadProgressDefine.FileLoadInfo.Key(fileId), finished, total);
            if (callback != null) {
                callback.onProgressChanged(fileId, finished, total);
            }
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    //更新下载信息
                    FileLoadProgressManager.getInstance().updateDownloadTask(new FileLoadProgressDefine.FileLoadInfo.Key(fileId), finished, total);
                    if (callback != null) {
                        callback.onProgressChanged(fileId, finished, total);
                    }
                }
            });
        }
    }

    /**
     * Reports only the three image types. The value is "size,milliseconds"; for example 52,000
     * bytes in 340 ms gives "52000,340". The elapsed time is narrowed to int.
     */
    private void addFileDownLoadTimeReport(int fileType, long fileSize, long stime) {
        String key = null;
        switch (fileType) {
            case FILETYPE_CDN_FULLSIZEIMAGE:
            case FILETYPE_CDN_IMAGE:
            case FILETYPE_CDN_THUMBIMAGE: {
                key = "down_pic";
                break;
            }
        }

        if (!TextUtils.isEmpty(key)) {
            int time = (int) (SystemClock.uptimeMillis() - stime);
            String value = String.format("%d,%d", fileSize, time);
            Log.d(TAG, "addFileDownLoadTimeReport type: ", fileType, " size: ", fileSize, " time: ", time);
            ReportUtil.addCommonRecordByVid(80000118, key, value);
        }
    }

    /**
     * Images report under the picture keys; file, video and both FTN types report under the file
     * keys. Voice and unknown types send nothing. Each report carries a count of 1.
     */
    private void addFileDownLoadReport(int fileType, boolean isSuccess) {
        String key = null;
        switch (fileType) {
            case FILETYPE_CDN_FULLSIZEIMAGE:
            case FILETYPE_CDN_IMAGE:
            case FILETYPE_CDN_THUMBIMAGE: {
                key = isSuccess ? "download_pic_success" : "download_pic_fail";
                break;
            }

            case FILETYPE_CDN_FILE:
            case FILETYPE_CDN_VIDEO:
            case FILETYPE_FTN:
            case FILETYPE_WW_FTN: {
                key = isSuccess ? "download_file_success" : "download_file_fail";
                break;
            }
        }

        if (!TextUtils.isEmpty(key)) {
            ReportUtil.addCommonRecordByVid(78502210, key, String.valueOf(1));
        }
    }

    /**
     * Success removes the entry, so the map only ever holds the latest failure for each file.
     */
    private void updateCDNDownLoadErrorCodeMap(String fileId, int errorCode) {
        if (errorCode == 0) {
            mCDNDownloadErrorCodeMap.remove(fileId);
        } else {
            mCDNDownloadErrorCodeMap.put(fileId, errorCode);
        }
    }

    //获取cdn文件下载错误码
    public int getCDNDownloadErrorCode(String fileId) {
        // A missing entry gives 0, so a file that was never downloaded looks the same as one that
        // succeeded.
        Integer errorCode = mCDNDownloadErrorCodeMap.get(fileId);
        return errorCode == null ? 0 : errorCode;
    }

    /**
     * Reads the md5's stored path list, appends savePath unless it is already there, and writes
     * the list back. Example: stored [a] plus b gives [a, b], and saving a again rewrites [a, b]
     * unchanged. Empty md5 or savePath writes nothing.
     */
    public void saveDownloadPathByMd5(String md5, String savePath) {
        if (TextUtils.isEmpty(md5)) {
            Log.w(TAG, "saveDownloadPathByMd5 md5 is null savePath: ", savePath);
            return;
        }
        if (TextUtils.isEmpty(savePath)) {
            Log.w(TAG, "saveDownloadPathByMd5 savePath is null md5: ", md5);
            return;
        }
        final List<String> downloadPathList = getDownloadPathByMd5(md5);
        List<String> newDownloadPathList = null;
        boolean isContains = false;
        if (downloadPathList == null) {
            newDownloadPathList = new ArrayList<>();
        } else {
            newDownloadPathList = downloadPathList;
        }
        isContains = newDownloadPathList.contains(savePath);
        if (!isContains) {
            newDownloadPathList.add(savePath);
        }
        Log.d(TAG, "saveDownloadPathByMd5 md5: ", md5, " savePath: ", savePath, " path: ", newDownloadPathList, " isContains: ", isContains);
        SerialzeUtil.saveObject(md5, newDownloadPathList);
    }

    private List<String> getDownloadPathByMd5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            Log.w(TAG, "getDownloadPathByMd5 md5 is null");
            return null;
        }

        try {
            // The stored object is cast to ArrayList. Any failure, including a wrong stored type,
            // is caught and gives null, which callers treat as no recorded paths.
            return (ArrayList<String>) SerialzeUtil.getObject(md5);
        } catch (Throwable t) {
            Log.w(TAG, "getDownloadPathByMd5 ", t);
            return null;
        }
    }

    /**
     * Returns true when nothing is recorded. Otherwise ret is overwritten on each non-empty path,
     * so the result is that of the last deletion. Example: [a fails, b succeeds] returns true.
     */
    public boolean deleteDownloadFileByMd5(String md5) {
        final List<String> downloadPathList = getDownloadPathByMd5(md5);
        if (downloadPathList == null || downloadPathList.size() == 0) {
            Log.w(TAG, "deleteDownloadFileByMd5 is filelist null md5:", md5);
            return true;
        }

        boolean ret = true;
        for (String path : downloadPathList) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            ret = FileUtil.deleteFile(path);
        }
        Log.d(TAG, "deleteDownloadFileByMd5 is ret:", ret, " md5: ", md5, downloadPathList);
        return ret;
    }

    /**
     * A successful download with both md5 and savePath is recorded on a background thread, which
     * keeps the serialization write off the calling thread. The progress entry is always closed on
     * the main thread, but the error map and callback are only updated when callback is non-null.
     */
    private void onDownloadCompleted(final IFileDownloadCallBack callback, final String md5, final String savePath, final String fileId, final int errorCode) {
        if (errorCode == 0 && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(savePath)) {
            ThreadUtils.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    saveDownloadPathByMd5(md5, savePath);
                }
            });
        }

        if (ThreadUtils.isMainThread()) {
            //清除下载信息
            FileLoadProgressManager.getInstance().doneDownloadTask(new FileLoadProgressDefine.FileLoadInfo.Key(fileId), errorCode);
            if (callback != null) {
                updateCDNDownLoadErrorCodeMap(fileId, errorCode);
                callback.onDownloadCompleted(fileId, errorCode);
            }
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    //清除下载信息
                    FileLoadProgressManager.getInstance().doneDownloadTask(new FileLoadProgressDefine.FileLoadInfo.Key(fileId), errorCode);
                    if (callback != null) {
                        updateCDNDownLoadErrorCodeMap(fileId, errorCode);
                        callback.onDownloadCompleted(fileId, errorCode);
                    }
                }
            });
        }
    }

    /**
     * Same main-thread delivery as the other dispatch helpers, carrying fileKey back so callers
     * can match results to requests.
     */
    private void onUploadsFtnImageCompleted(final IFtnImageListUploadCallBack callback, final String fileKey, final int errorCode, final String[] fileids, final String[] fileTumids) {
        if (ThreadUtils.isMainThread()) {
            if (callback != null) {
                callback.onUploadCompleted(fileKey, errorCode, fileids, fileTumids);
            }
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUploadCompleted(fileKey, errorCode, fileids, fileTumids);
                    }
                }
            });
        }
    }

    /**
     * Delivers list-upload completions on the main thread; uploadImageByFtn relies on this to keep
     * its two result adds on one thread.
     */
    private void onUploadsFtnCompleted(final IFtnFileListUploadCallBack2 callback, final int errorCode, final String[] fileids,
                                       final String[] aeskeys, final String[] md5s) {
        if (ThreadUtils.isMainThread()) {
            if (callback != null) {
                callback.onUploadCompleted(errorCode, fileids, aeskeys, md5s);
            }
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUploadCompleted(errorCode, fileids, aeskeys, md5s);
                    }
                }
            });
        }
    }

    /**
     * Delivers single-file upload results on the main thread; both list uploads rely on this
     * ordering for their shared counters.
     */
    private void onUploadCompleted(final IFileUploadCallBack callback, final int errorCode, final String fileid, final String aeskey,
                                   final String md5) {
        if (ThreadUtils.isMainThread()) {
            if (callback != null) {
                callback.onUploadCompleted(errorCode, fileid, aeskey, md5);
            }
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUploadCompleted(errorCode, fileid, aeskey, md5);
                    }
                }
            });
        }
    }

    /**
     * Upload progress does not touch FileLoadProgressManager; only download progress is recorded
     * there.
     */
    private void onProgressChanged(final IFileUploadCallBack callback, final int finished, final int total) {
        if (ThreadUtils.isMainThread()) {
            if (callback != null) {
                callback.onProgressChanged(finished, total);
            }
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onProgressChanged(finished, total);
                    }
                }
            });
        }
    }

    private boolean isUseCdnUpload(String filePath) {
        // File.length() gives 0 for a missing path, which would choose CDN, but startFileUpload
        // rejects missing files first.
        final File upLoadFile = new File(filePath);
        return isUseCdnUpload(upLoadFile.length());
    }

    private boolean isUseCdnUpload(long length) {

        Log.d(TAG, "isUseCdnUpload length: ", length, length < MAX_CDN_FILE_LENGTH);
        // Strict less-than: exactly 29,360,128 bytes goes to FTN.
        if (length < MAX_CDN_FILE_LENGTH) {
            return true;
        }
        return false;
    }

    /**
     * Clears the conversation service's CDN rule only when both login checks pass.
     */
    public void updateCdnRule(boolean isForce) {
        if (AccountUtil.isGrandLogin() && AccountUtil.isCurrentProfileLogin()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().ClearCdnRule();
            if (isForce) {
                return;
            }
        }
    }

    /**
     * One list-upload result tagged with UPLOADFTNIMAGERESULT_TYPE_SRC or _TUM. It is a non-static
     * inner class, so each instance is tied to the engine.
     */
    class UploadFtnImageResult {
        public String[] fileId;
        public int errorcode;
        public int type;
    }

    public static abstract interface ICheckFileCallBack {
        public abstract void onResult(String key, int type, String[] lists, int[] errorlist);
    }

    /**
     * The engine delivers both methods on the main thread. errorCode 0 means success.
     */
    public static interface IFileDownloadCallBack {
        public void onDownloadCompleted(String id, int errorCode);

        public void onProgressChanged(String id, int finished, int total);
    }

    /**
     * aesKey is null for FTN uploads. An early missing-file failure gives -1 with an empty md5.
     */
    public static abstract interface IFileUploadCallBack {
        public void onUploadCompleted(int errorCode, String fileid, String aesKey, String md5);

        public void onProgressChanged(int finished, int total);
    }

    public static abstract interface IFtnFileListUploadCallBack {
        public void onUploadCompleted(int errorCode, String[] fileIds);
    }

    /**
     * The arrays line up with the submitted paths by index. They are null when the path list was
     * empty.
     */
    public static abstract interface IFtnFileListUploadCallBack2 {
        public void onUploadCompleted(int errorCode, String[] fileids, String[] aeskeys, String[] md5s);
    }

    /**
     * fileIds and fileTumIds line up with the source paths. Both are null for every non-zero code
     * from -10 to -14.
     */
    public static abstract interface IFtnImageListUploadCallBack {
        public void onUploadCompleted(String fileKey, int errorCode, String[] fileIds, String[] fileTumIds);
    }

    public static abstract interface IFileUploadCallBack2 {
        public void onUploadCompleted(int errorCode, String[] fileids, String[] aeskeys, String[] md5s);
    }

    public static interface IUrlDownloadProgressCallback {
        public void onProgress(String url, String id, int total, int progress);
    }

    /**
     * Always posts to the main thread, even when already on it, unlike the dispatch helpers. A
     * null callback returns before anything is posted.
     */
    public void progressHttpCallback(final IHttpDownloadCallback completeCallback, final int result, final String url, final String path) {
        if (completeCallback == null) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (completeCallback != null) {
                    completeCallback.onResult(result, url, path);
                }
            }
        });
    }

    public void startDownLoadWechatImage(final String url, final String id, final long size, final String cert, final String tooken,
                                         final String key, final String postUrl, final boolean isImage,
                                         final IHttpDownloadCallback completeCallback, final IUrlDownloadProgressCallback progressCallback) {
        // Images take their path from the image cache; other files take it from the download-path
        // builders, using id as the name.
        final String truePath = isImage ? getWechatImageDownloadPath(url) : getWechatFileDownloadPath(url, id);
        // Images download to a ".temp" sibling and are copied over only on success, so a partial
        // image never sits at the cache path. Non-images write straight to their final path.
        final String tempPath = isImage ? (truePath + ".temp") : truePath;
        DownloadFile(101, url, tooken, cert, size, tempPath, "", new IProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                Log.v(TAG, "startDownLoadWechatImageByUrl()-->onProgress:", downloaded, total, url);
                if (progressCallback != null) {
                    // Arguments are passed in this order: an empty string, the URL, the downloaded
                    // count and the total, each narrowed to int.
                    progressCallback.onProgress("", url, (int) downloaded, (int) total);
                }
            }
        }, new ICommonResultCallback() {
            @Override
            public void onResult(int result) {
                Log.d(TAG, "startDownLoadWechatImageByUrl()-->onResult:", "true path size", FileUtil.getFileSize(truePath), "truePath", truePath, " errorCode: ", result);
                if (result == 0) {
                    if (!StringUtil.isStringsEqual(truePath, tempPath)) {
                        FileUtil.copyFile(tempPath, truePath);
                        FileUtil.deleteFile(tempPath);
                    }
                }
                if (completeCallback != null) {
                    // truePath is reported whatever the result, so callers must check result
                    // before using the file.
                    progressHttpCallback(completeCallback, result, url, truePath);
                }
            }
        });
    }

    /**
     * The URL goes through transformUrl with 0 and false before the cache lookup, so the path
     * belongs to the transformed URL.
     */
    public static String getWechatImageDownloadPath(String url) {
        return StringUtil.toString(ImageCacheEngine.getSingleInstance().getmImageCache()
                .getImagePathByUrl(
                        ImageCacheEngine.getSingleInstance()
                                .transformUrl(url, 0, false)));
    }

    /**
     * 获取微信文件下载路径
     *
     * @see com.tencent.weworklocal.common.controller.FileDownloadEngine#getDownloadFilePath(
     * String, String, boolean)
     */
    public static String getWechatFileDownloadPath(final String url, final String id) {
        // Delegates with isFullPath true.
        return getWechatFileDownloadPath(url, id, true);
    }

    /**
     * 获取微信文件下载(及存放)路径;
     *
     * @see com.tencent.weworklocal.common.controller.FileDownloadEngine#getDownloadFilePath(
     * String, String, boolean)
     */
    public static String getWechatFileDownloadPath(final String url, final String fileName,
                                                   boolean isFullPath) {
        return getDownloadFilePath(url, fileName, isFullPath);
    }

    /**
     * 参考{@link com.tencent.weworklocal.common.controller.FileDownloadEngine}
     */
    public static String getDownloadFilePath(String sUrlLink, String docName, boolean isFullPath) {
        // Delegates with isGigantPath false.
        return getDownloadFilePath(sUrlLink, docName, isFullPath, false);
    }

    /**
     * 参考{@link com.tencent.weworklocal.common.controller.FileDownloadEngine}
     */
    public static String getDownloadFilePath(
            String sUrlLink, String docName, boolean isFullPath, boolean isGigantPath) {
        // Only the URL, docName and isGigantPath reach FileDownloadEngine.
        return FileDownloadEngine.getDownloadFilePath(sUrlLink, docName, isGigantPath);
    }

    /**
     * 获取文件本地保存路径
     */
    public static String getDownloadFilePath(String sUrlLink, String docName) {
        // Shortest overload: isFullPath true, isGigantPath false.
        return getDownloadFilePath(sUrlLink, docName, true);
    }


    /**
     * Builds <account dir><first two chars of the disk hash>/<url>/. Example: a hash starting with
     * "3f" gives .../3f/<url>/. A null or one-character hash falls back to "aa".
     */
    public static String getDownloadFileDir(String sUrlLink) {
        String keyName = com.tencent.wework.common.imgcache.ImageCache.hashKeyForDisk(sUrlLink);
        if (keyName == null || keyName.length() < 2) {
            keyName = "aa";
        }
        return getMyFileDir() + keyName.substring(0, 2) + "/" + StringUtil.getUnemptyString(sUrlLink).toString()
                + "/";
    }

    public static String getMyFileDir() {
        // Example: a vid of 42 gives FILE_CACHE_ROOT_PATH + "42/".
        return FILE_CACHE_ROOT_PATH + AccountUtil.getVid() + File.separator;
    }

    /**
     * 文件下载
     */
    public static void DownloadFile(int contentType, String url, String key, String cert, long size, String savePath, String md5,
                                    IProgressCallback progressCallback, ICommonResultCallback callback) {
        // Plain download: encrypt is false, so the service writes directly to savePath.
        DownloadFile(contentType, url, key, cert, size, savePath, md5, false, progressCallback, callback);
    }

    /**
     * 文件下载
     */
    public static void DownloadFile(int contentType, String url, String key, String cert, long size, String filePath, String md5, boolean encrypt,
                                    final IProgressCallback progressCallback, final ICommonResultCallback callback) {

        // Without a message service it returns silently and neither callback is ever called.
        // Progress and completion are tracked in FileLoadProgressManager under the url key.
        WwLog.d(TAG, "DownloadFile fromContentType", contentType, "url", url, " fileSize: ", size, " filePath: ", filePath, " md5: ", md5);
        if (WechatMessageService.getService() == null) {
            return;
        }
        String saveTempPath = filePath;
        final String realPath;
        // With encrypt set, the service writes plaintext to a path from
        // WwCrypto.getFileDecryptPath, and the result handler encrypts it into filePath.
        if (encrypt) {
            saveTempPath = WwCrypto.getFileDecryptPath(filePath, new String[]{FileUtil.getFileCacheDir(), "voicemsg"});
            realPath = filePath;
        } else {
            realPath = filePath;
        }
        // Parameters are packed into a protobuf-nano message and serialized. key becomes aesKey
        // and cert becomes authKey, each converted to bytes.
        WwWechat.DownloadParam downloadParam = new WwWechat.DownloadParam();
        downloadParam.contentType = contentType;
        downloadParam.url = StringUtil.toBytes(url);
        downloadParam.aesKey = StringUtil.toBytes(key);
        downloadParam.authKey = StringUtil.toBytes(cert);
        downloadParam.md5 = StringUtil.toBytes(md5);
        downloadParam.savePath = StringUtil.toBytes(saveTempPath);
        downloadParam.fileSize = size;
        // An effectively final copy of saveTempPath, needed because the anonymous callback cannot
        // capture the reassigned local.
        final String finalSavePath = saveTempPath;
        WechatMessageService.getService().DownloadFile(MessageNano.toByteArray(downloadParam), new IProgressCallback() {
            @Override
            public void onProgress(long done, long total) {
                WwLog.v(TAG, "DownloadFile onProgress", done, "total", total);
                FileLoadProgressManager.getInstance().updateDownloadTask(new FileLoadProgressDefine.FileLoadInfo.Key(url), done, total);
                if (progressCallback != null) {
                    progressCallback.onProgress(done, total);
                }
            }
        }, new ICommonResultCallback() {
            @Override
            public void onResult(int retcode) {
                WwLog.d(TAG, "DownloadFile onResult errorCode", retcode, " url: ", url);
                // Runs for every retcode, before the progress entry is closed, and records the
                // plaintext path against the url for later lookups.
                if (encrypt) {
                    WwCrypto.encryptFile(finalSavePath, realPath);
                    WwCrypto.updateDecryptFileEntry(url, finalSavePath);
                }
                //清除下载信息
                FileLoadProgressManager.getInstance().doneDownloadTask(new FileLoadProgressDefine.FileLoadInfo.Key(url), retcode);
                if (callback != null) {
                    callback.onResult(retcode);
                }
            }
        });
    }

    /**
     * Final and assigned in the constructor, so every downloadFileByOkHttp call reuses this one
     * client.
     */
    private final OkHttpClient okHttpClient;

    /**
     * Queues the request with OkHttp, so the listener is called on OkHttp's worker threads, not
     * the main thread. Connection failures report triggeredByClient true; errors while writing
     * report false.
     */
    public void downloadFileByOkHttp(String url, final String saveDir, final IOnDownloadListener listener) {
        final Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(true, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    // 储存下载文件的目录
                    String dir = isExistDir(saveDir);
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, which makes the
                    // computed progress negative. Example: after 2048 bytes it is -204800.
                    long total = response.body().contentLength();

                    // The file is named by the disk-cache hash of the URL's last segment, so the
                    // same URL always overwrites the same file.
                    File file = new File(dir, ImageCache.hashKeyForDisk(getNameFromUrl( url)));

                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent from float division. Example: 2048 of 4096 bytes gives 50.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file.getAbsolutePath());

                } catch (Exception e) {
                    listener.onDownloadFailed(false, e);
                } finally {
                    // The two streams are closed separately and close errors are ignored, so a
                    // failure on one still lets the other close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * triggeredByClient is true for OkHttp connection failures and for unaccepted HTTP status
     * codes in downloadFileByHttp, and false for exceptions during the transfer.
     */
    public interface IOnDownloadListener {

        /**
         * @param e 下载失败
         */
        void onDownloadFailed(boolean triggeredByClient, Throwable e);

        /**
         * 下载成功
         */
        void onDownloadSuccess(String savePath);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);
    }

    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        // mkdirs returns false when the directory already exists; createNewFile then returns false
        // without changing anything. The absolute path is returned in both cases.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Opens the connection on the calling thread and passes cookies as a Cookie header. It accepts
     * 200, 201 and 206, follows 3xx by recursion into the same directory, and treats anything else
     * as a failure.
     */
    public void downloadFileByHttp(String filePath, @NonNull final String url, String cookies, final IOnDownloadListener listener) {
        Log.d(TAG, "downloadFileByHttp", "filePath: ", filePath, " url: ", url);

        HttpUtil http = null;
        try {
            final String saveDir = isExistDir(filePath);
            http = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(url);
            //cookies
            Map<String, String> properties = new HashMap<>();
            if (!TextUtil.isNullOrEmptyWithoutTrim(cookies)) {
                properties.put("Cookie", cookies);
            }
            http.openConnection(null, properties, 0, 0, true);
            int respCode = http.getResposeCode();
            // The raw last URL segment is used as the file name here, unlike the hashed name in
            // downloadFileByOkHttp.
            final File file = new File(saveDir, getNameFromUrl(url));
            if (HttpURLConnection.HTTP_OK == respCode
                    || HttpURLConnection.HTTP_PARTIAL == respCode
                    || HttpURLConnection.HTTP_CREATED == respCode) {
                http.getResponse(file, 0, new HttpUtil.INetworkProgress() {
                    @Override
                    public void onProgress(int done, int total) {
                        // When total is 0, float division gives infinity or NaN, which the int
                        // cast turns into Integer.MAX_VALUE or 0.
                        listener.onDownloading((int) (done * 1.0f / total * 100));
                    }
                }, new HttpUtil.IThrowableCallbck() {
                    @Override
                    public void onResult(boolean bSuccess, Throwable error) {
                        if (bSuccess) {
                            listener.onDownloadSuccess(file.getAbsolutePath());
                        } else {
                            listener.onDownloadFailed(false, error);
                        }
                    }
                });
            } else if (HttpUtil.is3xxRedirectUrl(respCode)) {
                // Recurses with the redirect's URL and cookies. Each level acquires and releases
                // its own HttpUtil.
                downloadFileByHttp(saveDir, http.redirctUrl(), http.redirctCookies(), listener);
            } else {
                // 416: 请求的范围无法满足
                if (416 == respCode) {
                    // For 416 the existing file at the target path is deleted before the failure
                    // is reported.
                    FileUtil.deleteFile(file.getAbsolutePath());
                }
                listener.onDownloadFailed(true, new Exception());
            }

            Log.w(TAG, "downloadFileByHttp respCode = ", respCode);
        } catch (Exception e) {
            Log.w(TAG, " downloadFileByHttp: ", e);
            listener.onDownloadFailed(false, e);
        } finally {
            // Runs on success, failure and exception alike, so the pooled HttpUtil goes back to
            // HttpConnectionManager every time.
            HttpConnectionManager.getSinglgInstance().releaseHttpUtil(http);
        }
    }

    public void setCdnDebugIp() {
    }
}
