/*
 * Maps file ids to cache paths for the logged-in user, runs downloads into those paths, decides
 * whether a file is absent, partial, downloading or complete, and opens a local file in a suitable
 * viewer. Every path is the cache root, then the user id, then a hashed key, then the name.
 * WwCrypto maps such a path to its decrypted twin: downloads write the decrypted twin, then
 * encrypt it into the cache path and register the pair. getFileState reads those same paths, plus
 * the CDN and temporary variants, to pick a state. The preview methods test the lowercased
 * extension in a fixed order and hand off to activities or the Tbs reader SDK, using extension
 * tables held lazily in static fields.
 */
package com.tencent.weworklocal.common.controller;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltevio.wxwork.R;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.tencent.android.support.util.RandomUtil;
import com.tencent.pb.common.util.CryptorUtils;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.tencent.tbs.reader.external.TbsReaderTokenAtom;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.CommonWebViewActivity;
import com.tencent.wework.common.controller.CompressedFileViewerActivity;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.TbsClickListenerActivity;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprise.mail.controller.ReadMailActivity;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.launch.core.TbsInit;
import com.tencent.wework.msg.controller.FileDownloadPreviewActivity;
import com.tencent.wework.msg.controller.OnlineFilePreviewUtil;
import com.tencent.wework.msg.controller.ShowHighLightCodeActivity;
import com.tencent.wework.msg.controller.ShowImageController;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.statistics.CountReportItems;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IFtnDownloadCallback;
import com.tencent.weworklocal.foundation.callback.IFtnProgressCallback;
import com.tencent.weworklocal.foundation.callback.IReadMailCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.logic.FileService;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.logic.QyDiskService;
import com.tencent.weworklocal.foundation.model.FtnTransmissionJob;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.GraySwtichKeys;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.beyka.tiffbitmapfactory.TiffBitmapFactory;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

/**
 * Instance methods are reached through the lazily created singleton; most helpers are static and
 * need no instance.
 */
public class FileDownloadEngine {
    private static final String TAG = "FileDownloadEngine";

    /**
     * Header name under which addDownloadAuthHeader stores the hex-encoded signed token.
     */
    public static final String FILE_DOWNLOAD_HTTP_KEY = "FileDownSid";
    /**
     * Together with the scheme string, this gates isNeedAddAuthHeader: the lowercased URL must
     * start with the scheme and contain this CGI path.
     */
    public static final String NEED_ADD_AUTH_CGI = "cgi-bin/downloadfile";
    public static final String NEED_ADD_AUTH_SCHEME = "http";

    private static FileDownloadEngine sInstance = null;

    /**
     * Resolves the chain from the application to the current profile on every call, so it follows
     * whichever profile is active at that moment.
     */
    private ConversationService getConversationService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService();
    }

    /**
     * Shared platform MIME table. The constructor sets it, and so do the static methods that need
     * it, because those can run before any instance exists.
     */
    private static MimeTypeMap sMimeTypeMap;

    /**
     * Computed once when the class loads. Every path below appends the user id directly to this
     * root with no separator, so the root is expected to end with one.
     */
    private static String FILE_CACHE_ROOT_PATH = FileUtil.getRootSubDirPath(FileUtil.getFileCacheDir());

    private FileDownloadEngine() {
        if (sMimeTypeMap == null) {
            sMimeTypeMap = MimeTypeMap.getSingleton();
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the constructor
     * only primes sMimeTypeMap.
     */
    public static FileDownloadEngine getInstance() {
        if (sInstance == null) {
            sInstance = new FileDownloadEngine();
        }
        return sInstance;
    }

    public interface PreviewX5KnownFileCallback {
        public void onPreviewClose();

        public void onPreview(boolean ret);
    }

    /**
     * Path of the cache copy itself, the file that addFileToDiskCache and downloadAndEncriptFile
     * encrypt into; no crypto call is made.
     */
    public static String getDownloadFilePath(String fileId, String fileName) {
        return getDownloadFilePath(fileId, fileName, false);
    }


    /**
     * Builds root/userId/hash(fileId)/limitedName. With needDecript it returns whatever
     * WwCrypto.decriptFileAndUpdateEntry yields for that path instead.
     */
    public static String getDownloadFilePath(String fileId, String fileName, boolean needDecript) {
        // The directory level comes from hashing the file id, not from the raw id, and the name is
        // cut to the length FileUtil allows.
        String hashKeyForDisk = ImageCache.hashKeyForDisk(fileId);
        String limitedFileName = FileUtil.limitFileNameLength(fileName);
        String filePath = generateDownloadPath(FILE_CACHE_ROOT_PATH, hashKeyForDisk, limitedFileName);
        WwLog.d(TAG, "getDownloadFilePath: " + fileId + ", " + fileName + ", " + filePath + ", needDecript:" + needDecript);

        if (needDecript) {
            try {
                // If the crypto layer throws, the caller receives the cache path rather than a
                // decrypted one, so the returned file may still be encrypted.
                filePath = WwCrypto.decriptFileAndUpdateEntry(fileId, filePath);
            } catch (Exception e) {
                return filePath;
            }
            return filePath;
        } else {
            return filePath;
        }
    }

    /**
     * Same path construction as getDownloadFilePath. With needDecript, though, it only asks
     * WwCrypto.getFileDecryptPath for the location (false as its second argument, the cache dir as
     * base) instead of calling decriptFileAndUpdateEntry.
     */
    public static String generateDownloadFilePath(String fileId, String fileName, boolean needDecript) {
        String hashKeyForDisk = ImageCache.hashKeyForDisk(fileId);
        String limitedFileName = FileUtil.limitFileNameLength(fileName);
        String filePath = generateDownloadPath(FILE_CACHE_ROOT_PATH, hashKeyForDisk, limitedFileName);
        WwLog.d(TAG, "getDownloadFilePath: " + fileId + ", " + fileName + ", " + filePath + ", needDecript:" + needDecript);

        if (needDecript) {
            try {
                return WwCrypto.getFileDecryptPath(filePath, false, new String[]{FileUtil.getFileCacheDir()});
            } catch (Exception e) {
                return filePath;
            }
        } else {
            return filePath;
        }
    }

    /**
     * Looks in two stores: first the local decrypted path, then the SaaS download path, and a copy
     * counts only if it exists and is non-empty. When neither qualifies the local path is still
     * returned, so callers must check existence themselves.
     */
    public static String getLocalAndSaasDownloadFilePath(WwRichmessage.FileMessage file, String fileId) {
        String localFilePath = FileDownloadEngine.getDownloadFilePath(
                fileId, StringUtil.getStringFromUTF8ByteString(file.fileName), true);
        if (FileUtil.isFileExist(localFilePath) && new File(localFilePath).length() > 0) {
            return localFilePath;
        }

        String saasFilePath = FileUpAndDownLoadEngine.getSaasFileDownloadFilePath(fileId, StringUtil.utf8String(file.fileName), false, true);

        if (FileUtil.isFileExist(saasFilePath) && new File(saasFilePath).length() > 0) {
            return saasFilePath;
        }

        WwLog.log(Log.DEBUG, TAG, "getLocalAndSaasDownloadFilePath, fileId: " + fileId
                + ", localFilePath: " + localFilePath + ", saasFilePath: " + saasFilePath);
        return localFilePath;
    }

    /**
     * Asynchronous form of getDownloadFilePath. With needDecript the callback goes to WwCrypto,
     * which delivers the path. Otherwise the plain path is delivered at once on the calling
     * thread, and a null callback is simply skipped.
     */
    public static void getDownloadFilePathAsync(String fileId, String fileName, boolean needDecript,
                                                Action1<String> callback) {
        String hashKeyForDisk = ImageCache.hashKeyForDisk(fileId);
        String limitedFileName = FileUtil.limitFileNameLength(fileName);
        String filePath = generateDownloadPath(FILE_CACHE_ROOT_PATH, hashKeyForDisk, limitedFileName);
        WwLog.d(TAG, "getDownloadFilePathAsync: " + fileId + ", " + fileName + ", " + filePath + ", needDecript:" + needDecript);

        if (needDecript) {
            WwCrypto.decriptFileAndUpdateEntryAsync(fileId, filePath, callback);
        } else {
            if (callback != null) {
                callback.call(filePath);
            }
        }
    }


    /**
     * Prefers the size-named key from joinFileSizeAndExtName and falls back to the plain name when
     * that file is absent. Example: ("a.pdf", 2048) first tries the decrypted path for key
     * 2048/a.pdf, then the one for a.pdf.
     */
    public static String getDownloadFilePath(String fileId, String fileName, long fileSize) {
        String decriptKey = FileDownloadEngine.joinFileSizeAndExtName(fileName, fileSize);
        String decriptFilePath = FileDownloadEngine.getDownloadFilePath(fileId, decriptKey, true);
        if (FileUtil.isFileExist(decriptFilePath)) {
            return decriptFilePath;
        }

        String filePath = FileDownloadEngine.getDownloadFilePath(fileId, fileName, true);
        return filePath;
    }

    /**
     * Same preference order as the overload above, but only the path is requested from the crypto
     * layer.
     */
    public static String generateDownloadFilePath(String fileId, String fileName, long fileSize) {
        String decriptKey = FileDownloadEngine.joinFileSizeAndExtName(fileName, fileSize);
        String decriptFilePath = FileDownloadEngine.generateDownloadFilePath(fileId, decriptKey, true);
        if (FileUtil.isFileExist(decriptFilePath)) {
            return decriptFilePath;
        }

        String filePath = FileDownloadEngine.generateDownloadFilePath(fileId, fileName, true);
        return filePath;
    }

    /**
     * Two steps: map the cache path to its decrypted location, using the file cache dir and
     * voicemsg as bases, then let the conversation service derive its temporary download path from
     * that. getFileState and getDownloadFileProgress treat a file there as a partial download.
     */
    public static String getDownloadTemporaryPath(String originPath) {
        String decriptPath = WwCrypto.getFileDecryptPath(originPath, new String[]{FileUtil.getFileCacheDir(), "voicemsg"});
        String tempName = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetConversationService().getDownloadTemporaryPath(decriptPath);
        return tempName;
    }

    @NonNull
    private static String generateDownloadPath(String FILE_CACHE_ROOT_PATH, String hashKeyForDisk, String fileName) {
        String filePath;
        filePath = FILE_CACHE_ROOT_PATH
                .concat(String.valueOf(AccountHelper.getLoginUserId()))
                .concat("/")
                .concat(StringUtil.getUnemptyString(hashKeyForDisk).toString())
                .concat("/")
                .concat(StringUtil.getUnemptyString(fileName).toString());
        return filePath;
    }


    /**
     * Directory part of generateDownloadPath, with a trailing slash. touchFileToDiskCache and
     * deleteFileByFileId work on everything inside it.
     */
    public static String getDownloadFileDir(String fileId) {
        String hashKeyForDisk = ImageCache.hashKeyForDisk(fileId);
        String filePath = FILE_CACHE_ROOT_PATH
                .concat(String.valueOf(AccountHelper.getLoginUserId()))
                .concat("/")
                .concat(StringUtil.getUnemptyString(hashKeyForDisk).toString())
                .concat("/");
        return filePath;
    }

    /**
     * Decrypted counterpart of getDownloadFileDir, resolved with the same base dirs as
     * getDownloadTemporaryPath.
     */
    public static String getDownloadFileDecriptDir(String fileId) {
        String noDecriptPath = FileDownloadEngine.getDownloadFileDir(fileId);
        String path = WwCrypto.getFileDecryptPath(noDecriptPath, new String[]{FileUtil.getFileCacheDir(), "voicemsg"});
        return path;
    }

    /**
     * 获取需在CDN下载临时文件存储路径
     */
    public static String getDownloadCDNFilePath(String fileId, String fileName) {
        // The suffix marks an in-progress CDN download: while this file exists and the final file
        // does not, both getFileState variants report SUSPEND.
        String downloadFilePath = getDownloadFilePath(fileId, fileName) + ".cdncomtdl";
        return downloadFilePath;
    }

    /**
     * 获取文件存储路径
     */
    public static String getDownloadFilePath(String fileName) {
        // Unlike the other overloads, this one hashes the name itself for the directory level, so
        // a given name always maps to the same directory whatever the file id.
        String hashKeyForDisk = ImageCache.hashKeyForDisk(fileName);
        String filePath = generateDownloadPath(FILE_CACHE_ROOT_PATH, hashKeyForDisk, fileName);
        Log.d(TAG, "getDownloadFilePath: " + fileName);
        return filePath;
    }

    public void suspendDownload(String fileId, int chatType, byte[] encodeToChatUInt) {
        WwLog.d(TAG, "suspendDownload", fileId, encodeToChatUInt);
        // Forwards the cancel, with its chat type and encoded chat id, to FileUpAndDownLoadEngine;
        // no path is touched here.
        FileUpAndDownLoadEngine.getSingleInstance().cancelDownload(fileId, chatType, encodeToChatUInt);
    }

    /**
     * 获取临时文件存储路径
     */
    public static String getTempDownloadFilePath(String fileName) {
        // Shared temp directory root/userId/temp/name. Equal names resolve to the same file, which
        // getTiffBitmaps relies on to reuse pages it has already rendered.
        String filePath = FILE_CACHE_ROOT_PATH
                .concat(String.valueOf(AccountHelper.getLoginUserId()))
                .concat("/")
                .concat(StringUtil.getUnemptyString("temp").toString())
                .concat("/")
                .concat(StringUtil.getUnemptyString(fileName).toString());
        return filePath;
    }

    public static String getTempDownloadFilePath2(String fileName) {
        // Adds a millisecond timestamp directory, e.g. root/42/temp/1234/a.txt, so calls made at
        // different milliseconds get distinct paths for the same name.
        String filePath = FILE_CACHE_ROOT_PATH
                .concat(String.valueOf(AccountHelper.getLoginUserId()))
                .concat("/")
                .concat(StringUtil.getUnemptyString("temp").toString())
                .concat("/")
                .concat(StringUtil.getUnemptyString("" + System.currentTimeMillis()).toString())
                .concat("/")
                .concat(StringUtil.getUnemptyString(fileName).toString());
        return filePath;
    }


    /**
     * 文件下载
     */
    @Deprecated
    public void downloadFile(String fileId, String fileName, int chatType, long fileSize, byte[] encrypt_key, byte[] random_key, byte[] session_id, byte[] extraKey, FileUpAndDownLoadEngine.IFileDownloadCallBack back) {
        WwLog.d(TAG, "downloadFile", fileId, fileName, chatType, fileSize, encrypt_key);
        // Downloads straight into the cache path; unlike downloadAndEncriptFile, there is no
        // encrypt step afterwards.
        String filePath = getDownloadFilePath(fileId, fileName);
        FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(fileId, chatType, fileSize, filePath,
                encrypt_key, random_key, session_id, extraKey, back);
    }

    /**
     * Downloads into the decrypted location. On successful completion it encrypts that plaintext into the
     * cache path and registers the decrypted copy, then forwards the result. Both the progress and
     * the completion callback are optional.
     */
    public void downloadAndEncriptFile(String fileId, String fileName, int chatType, long fileSize, byte[] encrypt_key, byte[] random_key, byte[] session_id, byte[] extraKey, FileUpAndDownLoadEngine.IFileDownloadCallBack callback) {
        //文件名不处理
        String filePath = getDownloadFilePath(fileId, fileName);
        // The transfer writes plaintext to the decrypted location. The cache path gets content
        // only when encryptFile runs after a success.
        final String decriptFilePath = WwCrypto.getFileDecryptPath(filePath, new String[]{FileUtil.getFileCacheDir(), "voicemsg"});
        FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(fileId, chatType, fileSize, decriptFilePath,
                encrypt_key, random_key, session_id, extraKey, new FileUpAndDownLoadEngine.IFileDownloadCallBack() {
                    @Override
                    public void onProgressChanged(String fileId, int now, int total) {
                        if (callback != null) {
                            callback.onProgressChanged(fileId, now, total);
                        }
                    }

                    @Override
                    public void onDownloadCompleted(String fileId, int errorCode) {
                        // Encrypting and registering come first, so when the caller hears of
                        // successful completion both the encrypted cache file and its decrypt entry exist.
                        if (errorCode == 0) {
                            WwCrypto.encryptFile(decriptFilePath, filePath);
                            WwCrypto.updateDecryptFileEntry(fileId, decriptFilePath);
                        }
                        Log.d(TAG, "onDownloadCompleted, errorCode: " + errorCode + ", filePath: " + filePath);
                        if (callback != null) {
                            callback.onDownloadCompleted(fileId, errorCode);
                        }
                    }
                });
    }

    public void downloadFileForCloudDisk(String spaceKey, String fileId, String fileName, int chatType, long fileSize, byte[] encrypt_key,
                                         byte[] random_key, byte[] session_id, byte[] extraKey, FileUpAndDownLoadEngine.IFileDownloadCallBack back) {
        WwLog.d(TAG, "downloadFile", spaceKey, fileId, chatType, fileSize, encrypt_key);

        String filePath = getDownloadFilePath(fileId, fileName);
        // The transfer is keyed by spaceKey, but the destination comes from fileId and fileName,
        // so path and state lookups go by fileId.
        FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(spaceKey, chatType, fileSize, filePath,
                encrypt_key, random_key, session_id, extraKey, back);
    }


    /**
     * 拼接文件大小和文件后缀
     */
    public static String joinFileSizeAndExtName(String fileName, long fileTotalSize) {
        // Nests the name under its size. Example: ("a.pdf", 2048) gives 2048/a.pdf, which adds one
        // directory level to the cache path. If FileUtil reports no extension, the key is the size
        // alone, e.g. 10.
        String extName = FileUtil.getFileExtName(fileName);
        if (TextUtil.isNullOrEmptyWithoutTrim(extName)) {
            return String.valueOf(fileTotalSize);
        }

        return String.format("%1$d/%2$s", fileTotalSize, fileName);
    }

    /**
     * Downloads a URL into the decrypted cache location and then encrypts it into the cache path.
     * With IS_HTTP_URL_DOWNLOAD it runs its own resumable HTTP request on a background thread;
     * otherwise it delegates to the conversation service's FTN download. Callbacks are posted to
     * the main thread, and a redirect calls this method again with the new URL and cookies.
     */
    public void downloadFile(final String fileId, final String fileName, @NonNull final String url, final String initCookies,
                             final String referer, final long fileSize, final byte[] encrypt_key, final byte[] random_key,
                             final byte[] session_id, final IFtnDownloadCallback completeCallback,
                             final IFtnProgressCallback progressCallback) {
        final String downloadFilePath;
        // A non-blank referer selects the size-named key. The referer overload of getFileState
        // uses the same rule, so both look at the same file.
        if (!TextUtil.isNullOrEmptyWithTrim(referer)) {
            downloadFilePath = getDownloadFilePath(fileId, joinFileSizeAndExtName(fileName, fileSize));
        } else {
            downloadFilePath = getDownloadFilePath(fileId, fileName);
        }
        // Resolves the plaintext target and registers it with WwCrypto before any bytes arrive; a
        // resumed download appends to this file.
        final String decriptFilePath = WwCrypto.decryptAndUpdateEntry(FileUtil.getFileCacheDir(), fileId, downloadFilePath);
        if (WwConfig.IS_HTTP_URL_DOWNLOAD) {
            Threads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    WwLog.log(Log.INFO, TAG, "downloadFile, decriptFilePath: " + decriptFilePath + " fileId: " + fileId
                            + " fileName: " + fileName + " url: " + url + " fileSize: " + fileSize);
                    // The resume point is the plaintext already on disk. Example: with 300 of 1000
                    // bytes present it sends Range bytes=300-. With all 1000 present it reports
                    // success at once and makes no request.
                    long startLength = FileUtil.getFileSize(decriptFilePath);
                    // An unknown size (zero or negative) cannot be compared with the file, so the
                    // transfer starts again from byte 0.
                    if (fileSize <= 0) {
                        WwLog.w(TAG, "downloadFile fileSize<=0, set length=0");
                        startLength = 0;
                    } else if (startLength == fileSize) {
                        WwLog.w(TAG, "downloadFile equals size=", startLength, fileSize);
                        completeCallback(completeCallback, 0, fileId);
                        return;
                    }

                    HttpUtil httpUtil = null;
                    try {
                        // The connection comes from a pool and is released in finally on every
                        // path. That includes the redirect branch, whose recursive call acquires
                        // its own connection.
                        httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(url);
                        Map headers = new HashMap<>();
                        headers.put("Range", "bytes=" + startLength + "-");
                        // Cookie precedence: explicit initCookies, which redirects supply, win.
                        // Otherwise the URL's cookies are used, merged with the referer's when a
                        // referer is given.
                        String cookies = initCookies;
                        if (TextUtil.isNullOrEmptyWithTrim(cookies)) {
                            if (TextUtil.isNullOrEmptyWithoutTrim(referer)) {
                                cookies = CookieManager.getInstance().getCookie(url);
                            } else {
                                // 合并下载地址和来源页的cookie
                                cookies = CookieManager.getInstance().getCookie(url);
                                String refererCookies = CookieManager.getInstance().getCookie(referer);
                                // Merge example: URL cookies a=1 and referer cookies b=2 give a=1;
                                // b=2. Identical strings are kept once, and an empty URL cookie
                                // string is replaced by the referer's.
                                if (!TextUtil.isNullOrEmptyWithoutTrim(cookies)) {
                                    if (!TextUtil.isNullOrEmptyWithoutTrim(refererCookies)
                                            && !TextUtils.equals(cookies, refererCookies)) {
                                        cookies = cookies.concat("; ").concat(refererCookies);
                                    }
                                } else {
                                    cookies = refererCookies;
                                }
                            }
                        }
                        if (!TextUtil.isNullOrEmptyWithoutTrim(cookies)) {
                            headers.put("Cookie", cookies);
                        }
                        if (!TextUtil.isNullOrEmptyWithoutTrim(referer)) {
                            headers.put("Referer", referer);
                        }
                        httpUtil.openConnection(null, headers, 0, 0, true);
                        int respCode = httpUtil.getResposeCode();
                        boolean ret;
                        // 206 continues writing at startLength. 200 means the server ignored the
                        // range and is sending the whole body, so writing restarts at offset 0.
                        if (200 == respCode || 206 == respCode) {
                            File file = new File(decriptFilePath);
                            int offset = 206 == respCode ? (int) startLength : 0;
                            ret = httpUtil.getResponse(file, offset, new HttpUtil.INetworkProgress() {
                                @Override
                                public void onProgress(int now, int total) {
                                    progressCallback(progressCallback, now, total, fileId);
                                }
                            });
                            // Only a complete body triggers encryption into the cache path and
                            // registration of the decrypted copy. A failed read leaves the partial
                            // plaintext for the next resume and reports -1.
                            if (ret) {
                                WwCrypto.encryptFile(decriptFilePath, downloadFilePath);
                                WwCrypto.updateDecryptFileEntry(fileId, decriptFilePath);
                            }
                            completeCallback(completeCallback, ret ? 0 : -1, fileId);
                        } else {
                            // No callback fires here for a 3xx; the recursive call reports the
                            // final outcome.
                            if (HttpUtil.is3xxRedirectUrl(respCode)) {
                                String redirectUrl = httpUtil.redirctUrl();
                                String redirectCookies = httpUtil.redirctCookies();
                                downloadFile(fileId, fileName, redirectUrl, redirectCookies, referer, fileSize,
                                        encrypt_key, random_key, session_id, completeCallback, progressCallback);
                            } else {
                                // HTTP 416 means the stored length is not a satisfiable start for
                                // this resource, so the partial file is dropped and the next
                                // attempt begins at zero. The status code is passed on as the
                                // error.
                                if (416 == respCode) {
                                    FileUtil.deleteFile(decriptFilePath);
                                }
                                completeCallback(completeCallback, respCode, fileId);
                            }
                            ret = false;
                        }
                        WwLog.w(TAG, "downloadFile respCode = ", respCode, " ret: ", ret, " startLength: ", startLength);
                    } catch (Throwable t) {
                        WwLog.w(TAG, " downloadFile: ", t);
                        // Any throwable, including one from cookie lookup or connection setup, is
                        // reported as -3.
                        completeCallback(completeCallback, -3, fileId);
                    } finally {
                        HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
                    }
                }
            });
        } else {
            // FTN route: the service gets the cache path, not the decrypted one, along with the
            // key material.
            getConversationService().FtnDownloadFileToPath(fileId, "", url, false, fileSize, downloadFilePath,
                    encrypt_key, random_key, session_id, completeCallback, progressCallback);
        }
    }

    /**
     * Skips posting when there is no listener; otherwise it hops to the main thread, so listeners
     * may touch views.
     */
    private void progressCallback(final IFtnProgressCallback progressCallback, final int now, final int total, final String fileId) {
        if (progressCallback == null) {
            return;
        }
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (progressCallback != null) {
                    progressCallback.onProgress(fileId, now, total);
                }
            }
        });
    }

    /**
     * Delivers the final code on the main thread: 0 for success, -1 for an incomplete body, -3 for
     * an exception, or an HTTP status such as 416 or 404.
     */
    private void completeCallback(final IFtnDownloadCallback completeCallback, final int errorCode, final String fileId) {
        if (completeCallback == null) {
            return;
        }
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (completeCallback != null) {
                    completeCallback.onResult(errorCode, fileId);
                }
            }
        });
    }

    public boolean isFileExist(String fileId, String fileName, long fileSize, byte[] encrypt_key) {
        // True only for DownloadState.EXIST; a running or partial download counts as not present.
        return DownloadState.EXIST == getFileState(fileId, fileName, fileSize, encrypt_key);
    }

    public static boolean addFileToDiskCache(String fileId, String fileName, String filePath) {
        // Encrypts an existing plaintext file into the cache path for this id and name, and
        // returns encryptFile's success flag.
        boolean result = WwCrypto.encryptFile(filePath, getDownloadFilePath(fileId, fileName));
        WwLog.d(TAG, "sendFileMessage addFileToDiskCache fileId: ", fileId, " fileName: ", fileName,
                " filePath: ", filePath);
        return result;
    }

    /**
     * Relabels a cached file: if the id's directory holds exactly one entry, that entry is moved
     * to the path currently expected for fileName. Zero or several entries, a missing directory or
     * a listing error all give false.
     */
    public static boolean touchFileToDiskCache(String fileId, String fileName) {
        String cacheDir = getDownloadFileDir(fileId);
        String cachedFilePath = null;
        try {
            File dir = new File(cacheDir);
            if (dir.exists() && dir.isDirectory()) {
                String[] names = dir.list();
                // File.list can return null; the exception that follows is caught below and
                // treated like no cache.
                if (names.length == 1) {
                    cachedFilePath = cacheDir + names[0];
                }
            }
        } catch (Exception e) {
            // 目录无法读取时按无缓存处理
        }
        if (cachedFilePath == null) {
            WwLog.d(TAG, "touchFileToDiskCache fileId=", fileId, " cacheDir=", cacheDir,
                    " NOT has and only has one file");
            return false;
        }
        String filePath = getDownloadFilePath(fileId, fileName);
        // The single entry is already at the expected path, so there is nothing to move.
        if (TextUtil.equalsString(filePath, cachedFilePath)) {
            return true;
        }
        boolean moved = FileUtil.moveFile(cachedFilePath, filePath);
        WwLog.d(TAG, "touchFileToDiskCache old=", cachedFilePath, " new=", fileName, " succ=", moved);
        return moved;
    }

    /**
     * Complete when the cache file's size equals either the plain size or the encrypted size
     * WwCrypto reports. A fileSize of zero or less never counts as complete.
     */
    public static boolean isFileDownloadCompleted(String fileId, String fileName, long fileSize) {
        String filePath = getDownloadFilePath(fileId, fileName);
        if (FileUtil.isFileExist(filePath) && fileSize > 0) {
            long existSize = FileUtil.getFileSize(filePath);
            return existSize == fileSize || existSize == WwCrypto.getEncryptTotalSize(fileSize, true);
        }
        return false;
    }

    /**
     * Fraction of fileSize already on disk, checking the cache path first and the temporary path
     * second. Example: 512 of 2048 bytes gives 0.25; a missing file or a fileSize of zero gives 0.
     */
    public float getDownloadFileProgress(String fileId, String fileName, long fileSize) {
        String filePath = getDownloadFilePath(fileId, fileName);
        float progress;
        if (FileUtil.isFileExist(filePath) && fileSize > 0) {
            progress = (float) FileUtil.getFileSize(filePath) / fileSize;
        } else {
            String temporaryPath = getDownloadTemporaryPath(filePath);
            if (FileUtil.isFileExist(temporaryPath) && fileSize > 0) {
                progress = (float) FileUtil.getFileSize(temporaryPath) / fileSize;
            } else {
                progress = 0.0F;
            }
        }
        WwLog.d(TAG, "getFileState", fileId, fileName, "  progress: ", progress);
        return progress;
    }

    public boolean isFileNotNeedDownload(String fileId, String fileName, long fileSize, byte[] encrypt_key) {
        // True when a download is running or the file is already present, so a new download is not
        // needed.
        int fileState = getFileState(fileId, fileName, fileSize, encrypt_key);
        return fileState == DownloadState.DOWNLOADING || fileState == DownloadState.EXIST;
    }

    public int getFileState(String fileId, String fileName, long fileSize, byte[] encrypt_key) {
        // Defaults to encrypted sizing for the cache file.
        return getFileState(fileId, fileName, fileSize, encrypt_key, true);
    }

    /**
     * Uses a transfer job when one is found, otherwise the files on disk; only calls with no
     * encrypt_key query the job. Without a job: an exact-size cache file is EXIST, a larger one is
     * deleted and becomes DEFAULT, and a smaller one stays SUSPEND. With no cache file, a CDN or
     * temporary file means SUSPEND; otherwise the size-named file is tested the same way, and if
     * none exists the state is DEFAULT.
     */
    public int getFileState(String fileId, String fileName, long fileSize, byte[] encrypt_key, boolean encrypted) {
        WwLog.d(TAG, "getFileState", fileId, fileName, fileSize, encrypt_key);
        FtnTransmissionJob job = null;
        if (WwUtil.getLength(encrypt_key) == 0) {
            job = getConversationService().FtnQueryDownload(fileId);
        }
        int state = DownloadState.SUSPEND;
        if (job == null) {
            String cdnFilePath = getDownloadCDNFilePath(fileId, fileName);
            String filePath = getDownloadFilePath(fileId, fileName);
            String temporaryPath = getDownloadTemporaryPath(filePath);
            String sizeNamedFilePath = getDownloadFilePath(fileId, joinFileSizeAndExtName(fileName, fileSize));
            // Expected size on disk of a complete cache file: fileSize plus whatever WwCrypto adds
            // when encrypted is true.
            long encryptTotalSize = WwCrypto.getEncryptTotalSize(fileSize, encrypted);
            if (FileUtil.isFileExist(filePath)) {
                long existSize = FileUtil.getFileSize(filePath);
                if (existSize == encryptTotalSize) {
                    state = DownloadState.EXIST;
                } else if (existSize >= encryptTotalSize) {
                    if (existSize > encryptTotalSize) {
                        FileUtil.deleteFile(filePath);
                        WwLog.w(TAG, "delete error file getFileState fileExistSize: ", existSize,
                                " fileTotalSize: ", fileSize);
                    }
                    state = DownloadState.DEFAULT;
                }
                WwLog.d(TAG, "job is null isFileExist getFileState", state, existSize, fileSize);
            } else if (!FileUtil.isFileExist(cdnFilePath) && !FileUtil.isFileExist(temporaryPath)) {
                if (FileUtil.isFileExist(sizeNamedFilePath)) {
                    long existSize = FileUtil.getFileSize(sizeNamedFilePath);
                    // The size-named file is accepted at either the plain size or the encrypted
                    // size.
                    if (existSize == fileSize || existSize == encryptTotalSize) {
                        state = DownloadState.EXIST;
                    } else if (existSize >= encryptTotalSize) {
                        if (existSize > encryptTotalSize) {
                            FileUtil.deleteFile(sizeNamedFilePath);
                            WwLog.w(TAG, "delete error file getFileState fileExistSize: ", existSize,
                                    " fileTotalSize: ", fileSize);
                        }
                        state = DownloadState.DEFAULT;
                    }
                } else {
                    WwLog.d(TAG, "job is null else getFileState", DownloadState.DEFAULT);
                    state = DownloadState.DEFAULT;
                }
            }
        } else {
            // A manually stopped job stays SUSPEND whether or not it is marked as running.
            if (!job.isManualStopped) {
                state = job.isRunning ? DownloadState.DOWNLOADING : DownloadState.DEFAULT;
            }
            WwLog.d(TAG, "has job getFileState", state);
        }
        return state;
    }

    private long GetAesEncrptySize(long fileSize, long chunkSize, long blockSize) {
        long chunkCount = fileSize / chunkSize;
        long chunkPadding = blockSize - chunkSize % blockSize;
        long lastChunkSize = fileSize % chunkSize;
        long lastPadding = lastChunkSize != 0 ? blockSize - lastChunkSize % blockSize : 0;
        return fileSize + chunkCount * chunkPadding + lastPadding;
    }

    public int getFileState(String downloadKey, String fileId, String fileName, long fileSize, String extraKey) {
        // Without a referer, the plain file name is used for the path.
        return getFileState(downloadKey, fileId, fileName, fileSize, extraKey, null);
    }

    /**
     * Variant keyed by downloadKey for the job query. It compares plain sizes and lets
     * QyDiskService confirm a completed file.
     */
    public int getFileState(String downloadKey, String fileId, String fileName, long fileSize, String extraKey, String referer) {
        com.tencent.wework.common.utils.Log.d(TAG, "getFileState", downloadKey, fileId, fileName, fileSize, extraKey);
        FtnTransmissionJob job = null;
        // Only downloads without an extra key are looked up in FileService.
        if (TextUtils.isEmpty(extraKey)) {
            job = FileService.getService().FtnQueryDownload(downloadKey);
        }
        int state = DownloadState.SUSPEND;
        if (job == null) {
            String cdnFilePath = getDownloadCDNFilePath(fileId, fileName);
            String filePath;
            if (!TextUtil.isNullOrEmptyWithTrim(referer)) {
                filePath = getDownloadFilePath(fileId, joinFileSizeAndExtName(fileName, fileSize));
            } else {
                filePath = getDownloadFilePath(fileId, fileName);
            }
            if (FileUtil.isFileExist(filePath)) {
                long existSize = FileUtil.getFileSize(filePath);
                // Precedence is (size > 0 and size == fileSize) or the disk service reports the
                // file downloaded. So the service can confirm a file of any size, while a
                // zero-byte file matches only through the service.
                if (existSize > 0 && existSize == fileSize || QyDiskService.getService().IsFileDownloaded(filePath)) {
                    state = DownloadState.EXIST;
                } else if (existSize >= fileSize) {
                    if (existSize > fileSize) {
                        FileUtil.deleteFile(filePath);
                        com.tencent.wework.common.utils.Log.w(TAG,
                                "delete error file getFileState fileExistSize: ", existSize, " fileTotalSize: ", fileSize);
                    }
                    state = DownloadState.DEFAULT;
                }
                com.tencent.wework.common.utils.Log.d(TAG, "job is null isFileExist getFileState", state,
                        existSize, fileSize, filePath);
            } else if (FileUtil.isFileExist(cdnFilePath)) {
                com.tencent.wework.common.utils.Log.d(TAG, "job is null isFileExist fileTempPath", DownloadState.SUSPEND,
                        filePath);
            } else {
                com.tencent.wework.common.utils.Log.d(TAG, "job is null else getFileState", DownloadState.DEFAULT,
                        filePath);
                state = DownloadState.DEFAULT;
            }
        } else {
            if (!job.isManualStopped) {
                state = job.isRunning ? DownloadState.DOWNLOADING : DownloadState.DEFAULT;
            }
            com.tencent.wework.common.utils.Log.d(TAG, "has job getFileState", state);
        }
        return state;
    }

    public static class FileSizeType {
        public static final int BELOW_2M = 1;
        public static final int BETWEEN_2_TO_10M = 2;
        public static final int ABOVE_10M = 3;
    }

    /**
     * Values returned by getFileOpenType.
     */
    public static class FileOpenType {
        public static final int BY_NONE = 0;//不支持预览
        public static final int BY_LOCAL = 1;//本地程序支持预览
        public static final int BY_QQBROWSER = 2;//qq浏览器支持预览
        public static final int BY_OTHERS = 3;//其它app支持预览
        public static final int BY_ONLINE = 4;
        public static final int BY_APK = 5;//apk文件
    }

    public static class FileSizeThreshold {
        /**
         * Byte counts: 2097152, 10485760 and 104857600. Each product fits in an int before it is
         * widened to long.
         */
        public static final long SMALL_2M = 2 * 1024 * 1024;
        public static final long BIG_10M = 10 * 1024 * 1024;
        public static final long LARGE_100M = 100 * 1024 * 1024;
    }


    public static String copyFileToFileCache(String path) {
        return copyFileToFileCache(path, false);
    }

    /**
     * 把原始文件copy到下载临时路径
     *
     * @param path        原始文件
     * @param forceUpdate 如果文件存在是否强制更新
     */
    public static String copyFileToFileCache(String path, boolean forceUpdate) {
        // Only paths starting with /data are copied; other paths, and null, come back unchanged.
        // The copy goes to the temporary download path derived from the source and is reused,
        // unless forceUpdate deletes and rewrites it.
        if (path != null && path.indexOf("/data") == 0) {
            String destFile = getDownloadTemporaryPath(path);
            if (!FileUtil.isFileExist(destFile) || forceUpdate) {
                if (forceUpdate && FileUtil.isFileExist(destFile)) {
                    FileUtil.deleteFile(destFile);
                }
                FileUtil.copyFile(path, destFile);
            }
            path = destFile;
        }
        return path;
    }

    public static String copyFileToTempFileCache(String path) {
        // Like copyFileToFileCache, but it copies into the shared temp directory by bare file name
        // and does not reuse an existing copy; path must not be null.
        if (path.indexOf("/data") == 0) {
            String destFile = getTempDownloadFilePath(FileUtil.getFileName(path));
            FileUtil.copyFile(path, destFile);
            path = destFile;
        }
        return path;
    }


    /**
     * The extension tables below are filled on first use and then kept for the life of the
     * process. Their entries are lowercase, and all the lookups except isTxtTypeCanPreview
     * lowercase their input.
     */
    private static List<String> sVideoFileExtName = null;
    private static List<String> sImageFileExtName = null;
    private static List<String> sTxtFileExtName = null;
    private static List<String> sApkFileExtName = null;
    private static List<String> sQQBrowserUsingAppExtName = null;
    private static Map<String, String> sQQBrowserSupportType = null;

    /**
     * Public mutable set of extensions, filled by an instance-initializer block when the class
     * loads.
     */
    public static Set<String> sX5SupportType = new HashSet<String>() {
        {
            add("doc");
            add("xls");
            add("ppt");
            add("docx");
            add("xlsx");
            add("pptx");
            add("txt");
            add("epub");
            add("pdf");
            add("log");
        }
    };

    /**
     * Bit flags OR-ed into itemShowFlag in previewX5KnownFile. Each is a distinct single bit, so
     * they combine without overlap: 0x20000 | 0x100000 gives 0x120000.
     */
    public static final int READER_MENU_ID_FILE_SEND = 0x1000000;
    public static final int READER_MENU_ID_READER_OPEN_THIRDPARTY = 0x20000;
    public static final int READER_MENU_ID_RECENT_FILE_LIST = 0x100000;
    public static final int READER_MENU_ID_FILE_TOOLBAR = 0x10000000;

    /**
     * Taken from OnlineFilePreviewUtil and fetched again while the list is null or empty.
     */
    private static List<String> sOnlineFileExtName = null;

    /**
     * States returned by getFileState. The values start at 256, and both variants begin at SUSPEND
     * before any branch changes it.
     */
    public static class DownloadState {
        public static final int DEFAULT = 256;
        public static final int EXIST = 257;
        public static final int DOWNLOADING = 258;
        public static final int SUSPEND = 259;
    }

    public static class NetworkState {
        public static final int NONE = 0;
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
    }


    /**
     * Video extensions sent to the video player.
     */
    private static List<String> getVideoFileExtNameCanPreview() {
        if (sVideoFileExtName == null) {
            sVideoFileExtName = new ArrayList<String>();

            sVideoFileExtName.add("mov");
            sVideoFileExtName.add("mp4");
            sVideoFileExtName.add("avi");
            sVideoFileExtName.add("wmv");
            sVideoFileExtName.add("rmvb");
            sVideoFileExtName.add("3gp");
            sVideoFileExtName.add("m4v");
            sVideoFileExtName.add("rm");
            sVideoFileExtName.add("mpg");
            sVideoFileExtName.add("mkv");
            sVideoFileExtName.add("f4v");
            sVideoFileExtName.add("asf");
            sVideoFileExtName.add("asx");
            sVideoFileExtName.add("mpeg");
            sVideoFileExtName.add("mpe");
            sVideoFileExtName.add("dat");
            sVideoFileExtName.add("vob");
            sVideoFileExtName.add("flv");
        }
        return sVideoFileExtName;
    }

    /**
     * Image extensions; isImageTypeCanPreview also accepts archive extensions on top of these.
     */
    private static List<String> getImageFileExtNameCanPreview() {
        if (sImageFileExtName == null) {
            sImageFileExtName = new ArrayList<String>();

            sImageFileExtName.add("png");
            sImageFileExtName.add("gif");
            sImageFileExtName.add("jpg");
            sImageFileExtName.add("jpeg");
            sImageFileExtName.add("png");
            sImageFileExtName.add("bmp");
        }
        return sImageFileExtName;
    }

    /**
     * Only xml is treated as text here, and isTxtTypeCanPreview adds a size cap.
     */
    private static List<String> getTxtFileExtNameCanPreview() {
        if (sTxtFileExtName == null) {
            sTxtFileExtName = new ArrayList<String>();

            sTxtFileExtName.add("xml");
        }
        return sTxtFileExtName;
    }

    /**
     * Extensions the type map knows but that must go to an external app. For them
     * getQQBrowserSupportMimeType returns an empty string and isQQBrowserSupportCanPreview returns
     * false.
     */
    private static List<String> getQQBrowserUsingAppCanPreview() {
        if (sQQBrowserUsingAppExtName == null) {
            sQQBrowserUsingAppExtName = new ArrayList<String>();
            sQQBrowserUsingAppExtName.add("wav");
        }
        return sQQBrowserUsingAppExtName;
    }

    /**
     * Builds the extension-to-type map on first use and looks up one extension. It returns an
     * empty string for the external-app list, the mapped value when known, and null otherwise. The
     * lookup is case-sensitive, so callers pass lowercase.
     */
    private static String getQQBrowserSupportMimeType(String fileExtName) {
        if (sQQBrowserSupportType == null) {
            sQQBrowserSupportType = new HashMap<String, String>();
            // 压缩文件 6
            sQQBrowserSupportType.put("gz", "mtt/gz");
            sQQBrowserSupportType.put("tar", "mtt/tar");
            sQQBrowserSupportType.put("bz2", "mtt/bz2");
            sQQBrowserSupportType.put("zip", "mtt/zip");
            sQQBrowserSupportType.put("rar", "mtt/rar");
            sQQBrowserSupportType.put("7z", "mtt/7z");

            // 文档 13
            sQQBrowserSupportType.put("doc", "mtt/doc");
            sQQBrowserSupportType.put("xls", "mtt/xls");
            sQQBrowserSupportType.put("ppt", "mtt/ppt");
            sQQBrowserSupportType.put("docx", "mtt/docx");
            sQQBrowserSupportType.put("xlsx", "mtt/xlsx");
            sQQBrowserSupportType.put("pptx", "mtt/pptx");
            sQQBrowserSupportType.put("txt", "mtt/txt");
            sQQBrowserSupportType.put("epub", "mtt/epub");
            sQQBrowserSupportType.put("pdf", "mtt/pdf");
            sQQBrowserSupportType.put("chm", "mtt/chm");
            sQQBrowserSupportType.put("html", "mtt/html");
            sQQBrowserSupportType.put("htm", "mtt/htm");
            sQQBrowserSupportType.put("mht", "mtt/mht");

            // 代码 7
            sQQBrowserSupportType.put("xml", "mtt/xml");
            sQQBrowserSupportType.put("url", "mtt/url");
            sQQBrowserSupportType.put("ini", "mtt/ini");
            sQQBrowserSupportType.put("log", "mtt/log");
            sQQBrowserSupportType.put("bat", "mtt/bat");
            sQQBrowserSupportType.put("php", "mtt/php");
            sQQBrowserSupportType.put("js", "mtt/js");

            //字幕文件
            sQQBrowserSupportType.put("lrc", "mtt/lrc");

            // 图片 9
            sQQBrowserSupportType.put("jpg", "mtt/jpg");
            sQQBrowserSupportType.put("jpeg", "mtt/jpeg");
            sQQBrowserSupportType.put("png", "mtt/png");
            sQQBrowserSupportType.put("gif", "mtt/gif");
            sQQBrowserSupportType.put("bmp", "mtt/bmp");
            sQQBrowserSupportType.put("wepg", "mtt/wepg");
            sQQBrowserSupportType.put("tif", "mtt/tif");
            sQQBrowserSupportType.put("tiff", "mtt/tiff");
            sQQBrowserSupportType.put("webp", "mtt/webp");

            // 音频 10
            sQQBrowserSupportType.put("mp3", "mtt/mp3");
            sQQBrowserSupportType.put("m4a", "mtt/m4a");
            sQQBrowserSupportType.put("acc", "mtt/acc");
            sQQBrowserSupportType.put("amr", "mtt/amr");
            sQQBrowserSupportType.put("wav", "mtt/wav");
            sQQBrowserSupportType.put("ogg", "mtt/ogg");
            sQQBrowserSupportType.put("mid", "mtt/mid");
            sQQBrowserSupportType.put("ra", "mtt/ra");
            sQQBrowserSupportType.put("wma", "mtt/wma");
            sQQBrowserSupportType.put("mpga", "mtt/mpga");

            sQQBrowserSupportType.put("ape", "mtt/ape");
            sQQBrowserSupportType.put("flac", "mtt/flac");

            // 视频
            sQQBrowserSupportType.put("torrent", "mtt/torrent");
            sQQBrowserSupportType.put("rtsp", "mtt/rtsp");
            sQQBrowserSupportType.put("rtp", "mtt/rtp");
            sQQBrowserSupportType.put("sdp", "mtt/sdp");
            sQQBrowserSupportType.put("rtmp", "mtt/rtmp");
            sQQBrowserSupportType.put("m3u8", "mtt/m3u8");

            sQQBrowserSupportType.put("mp4", "mtt/mp4");
            sQQBrowserSupportType.put("flv", "mtt/flv");
            sQQBrowserSupportType.put("avi", "mtt/avi");
            sQQBrowserSupportType.put("3gp", "mtt/3gp");
            sQQBrowserSupportType.put("3gpp", "mtt/3gpp");
            sQQBrowserSupportType.put("webm", "mtt/webm");
            sQQBrowserSupportType.put("ts", "mtt/ts");
            sQQBrowserSupportType.put("ogv", "mtt/ogv");
            sQQBrowserSupportType.put("asf", "mtt/asf");
            sQQBrowserSupportType.put("wmv", "mtt/wmv");

            sQQBrowserSupportType.put("rmvb", "mtt/rmvb");
            sQQBrowserSupportType.put("rm", "mtt/rm");
            sQQBrowserSupportType.put("f4v", "mtt/f4v");
            sQQBrowserSupportType.put("dat", "mtt/dat");

            sQQBrowserSupportType.put("mov", "mtt/mov");
            sQQBrowserSupportType.put("mpg", "mtt/mpg");
            sQQBrowserSupportType.put("mkv", "mtt/mkv");
            sQQBrowserSupportType.put("mpeg", "mtt/mpeg");

            sQQBrowserSupportType.put("mpeg1", "mtt/mpeg1");
            sQQBrowserSupportType.put("mpeg2", "mtt/mpeg2");
            sQQBrowserSupportType.put("xvid", "mtt/xvid");
            sQQBrowserSupportType.put("dvd", "mtt/dvd");
            sQQBrowserSupportType.put("vcd", "mtt/vcd");
            sQQBrowserSupportType.put("vod", "mtt/vod");
            sQQBrowserSupportType.put("divx", "mtt/divx");

        }

        // Example: wav gives an empty string, pdf its mapped value, xyz null. getFileOpenType
        // treats any non-null result, even an empty one, as openable by another app.
        if (getQQBrowserUsingAppCanPreview().contains(fileExtName)) {
            return "";
        } else {
            return sQQBrowserSupportType.get(fileExtName);
        }
    }

    private static List<String> getOnlinePreviewFileExtNameCanPreview() {
        if (sOnlineFileExtName == null || sOnlineFileExtName.isEmpty()) {
            sOnlineFileExtName = OnlineFilePreviewUtil.getOnlinePreViewTypes();
        }
        return sOnlineFileExtName;
    }

    private static List<String> getApkFileExtNameCanPreview() {
        if (sApkFileExtName == null) {
            sApkFileExtName = new ArrayList<String>();
            sApkFileExtName.add("apk");
        }
        return sApkFileExtName;
    }

    public static boolean isVideoTypeCanPreview(String fileExtName) {
        // A null extension throws here because of toLowerCase.
        return getVideoFileExtNameCanPreview().contains(fileExtName.toLowerCase());
    }

    public static boolean isImageTypeCanPreview(String fileExtName) {
        // Archive extensions also count as images here, so the preview routes check
        // isSupportedCompressedFile before this.
        return getImageFileExtNameCanPreview().contains(fileExtName.toLowerCase()) || isSupportedCompressedFile(fileExtName);
    }

    public static boolean isTxtTypeCanPreview(String fileExtName, String filePath) {
        // Case-sensitive match on xml, plus a size below 102400 bytes. Example: a 150 KB xml file
        // fails the cap and goes on to the document routes.
        return getTxtFileExtNameCanPreview().contains(fileExtName) && FileUtil.getFileSize(filePath) < 100 * 1024;
    }

    public static boolean isQQBrowserSupportCanPreview(String fileExtName) {
        // Lowercases the extension and forces the map to be built, since its getter does the
        // initialisation. It then excludes the external-app list before the key check.
        fileExtName = fileExtName.toLowerCase();
        if (sQQBrowserSupportType == null) {
            getQQBrowserSupportMimeType(fileExtName);
        }

        if (getQQBrowserUsingAppCanPreview().contains(fileExtName)) {
            return false;
        } else {
            return sQQBrowserSupportType.containsKey(fileExtName);
        }
    }

    public static boolean isOnlineTypeCanPreview(String fileExtName) {
        return getOnlinePreviewFileExtNameCanPreview().contains(fileExtName.toLowerCase());
    }

    public static boolean isApkTypeCanPreview(String fileExtName) {
        return getApkFileExtNameCanPreview().contains(fileExtName.toLowerCase());
    }


    public static String getMimeTypeFromFile(String filePath) {
        if (sMimeTypeMap == null) {
            sMimeTypeMap = MimeTypeMap.getSingleton();
        }

        // The whole argument is lowercased and used as the extension key. The fallbacks are the
        // JDK file name map first and then the content resolver. The resolver step's
        // IllegalArgumentException is caught, leaving null.
        String extension = filePath.toLowerCase();
        String mimeType = sMimeTypeMap.getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = getMimeType2(new File(extension));
            WwLog.d(TAG, "getMimeType2", mimeType);
        }

        if (TextUtils.isEmpty(mimeType)) {
            try {
                mimeType = getMimeType1(WwUtil.APPLICATION_CONTEXT, new File(extension), WwUtil.APPLICATION_CONTEXT.getPackageName() + ".fileprovider");
            } catch (IllegalArgumentException e) {
                WwLog.w(TAG, "getMimeType1", e);
            }
            WwLog.d(TAG, "getMimeType1", mimeType);
        }
        return mimeType;
    }


    public static String getMimeType1(Context context, File file, @NonNull String fileProviderName) {
        // From Android N a content Uri from the FileProvider authority is used; earlier versions
        // use a file Uri. getUriForFile throws IllegalArgumentException for files outside the
        // provider's configured paths.
        Uri apkUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context, fileProviderName, file) : //通过FileProvider创建一个content类型的Uri
                Uri.fromFile(file);
        final String type = context.getContentResolver().getType(apkUri);
        return type;
    }

    public static String getMimeType2(File file) {
        // Looks up by File.getName, the text after the last separator.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(file.getName());
        return type;
    }


    public static String getMailAttachmentPath(Mail mail, int attachIndex) {
        // attachIndex must be a valid index into the mail's attachList.
        String path = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailAttachmentSavePath(mail.getInfo().attachList[attachIndex]);
        return path;
    }

    public static boolean previewMailEmlAttachmentDirect(final Activity activity, final Mail mail, final int attachIndex) {
        // Opens an eml attachment that is already saved. It returns false when the attachment is
        // not saved, is empty or is not eml, so the caller can fall back.
        String path = getMailAttachmentPath(mail, attachIndex);
        if (TextUtils.isEmpty(path) || !FileUtil.isFileExist(path)) {
            return false;
        }
        return isMailFileTypeReady(FileUtil.getFileExtName(path), path) ? previewEmailEmlFile(path, activity, -1, -1) : false;
    }

    public static boolean isMailFileTypeReady(String fileExtName, String path) {
        // Case-sensitive: only the exact extension eml with a non-empty file qualifies.
        return !StringUtil.isNullOrEmpty(fileExtName) && fileExtName.equals("eml") && FileUtil.getFileSize(path) > 0;
    }

    public static boolean isMailFileType(String fileExtName) {
        return !StringUtil.isNullOrEmpty(fileExtName) && fileExtName.equals("eml") ? true : false;
    }

    public static boolean isTifFileType(String fileExtName) {
        return !StringUtil.isNullOrEmpty(fileExtName) && (fileExtName.equals("tif") || fileExtName.equals("tiff")) ? true : false;
    }

    public static boolean isWps(String fileExtName) {
        // WPS-family extensions that convertWpsFile copies to office extensions.
        return !StringUtil.isNullOrEmpty(fileExtName) && (fileExtName.equals("et")
                || fileExtName.equals("ett")
                || fileExtName.equals("dps")
                || fileExtName.equals("dpt")
                || fileExtName.equals("wps")
                || fileExtName.equals("wpt"));
    }

    public static boolean isApk(String fileExtName) {
        return !StringUtil.isNullOrEmpty(fileExtName) && fileExtName.equals("apk") ? true : false;
    }


    public static boolean previewEmailEmlFile(String path, @Nullable final Context context, long mailId, long convId) {
        // Passes -1 as the request code.
        return previewEmailEmlFile(path, mailId, context, -1, convId);
    }

    /**
     * Parses the eml through the mail service and returns true at once. The callback then opens
     * ReadMailActivity on success or shows an error dialog, so the return value never reflects a
     * parse failure.
     */
    public static boolean previewEmailEmlFile(final String eml_path, long mailId, final Context context, final int requestCode, final long convId) {
        IReadMailCallback readMailCallback = new IReadMailCallback() {
            @Override
            public void onResult(int retCode, final Mail mail) {
                if (retCode == 0) {

                    ReadMailActivity.startReadMailActivity(mail, mailId, new ReadMailActivity.IReadMailIntentCallback() {
                        @Override
                        public void onReadMail(String fromWhere, String sender) {

                        }
                    }, context, requestCode, eml_path, convId);
                } else {
                    showEmailEmlErrDialog(context);
                    WwLog.w(TAG, "GetMailByEml err", retCode);
                }
            }
        };

        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailByEml(eml_path, readMailCallback);

        return true;
    }

    private static void showEmailEmlErrDialog(Context context) {
        // The dialog has a single OK button, whose listener does nothing beyond the dismissal.
        String ok = WwUtil.getString(R.string.common_ok);
        DialogUtil.showCommonDialog(context, null, WwUtil.getString(R.string.mail_read_err), ok, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Shows a saved mail attachment, or path when attachIndex is negative. Order: archive viewer,
     * image viewer, video player; then WPS files are copied to an office extension, and the result
     * goes to the TIFF, text or SDK preview. Returns false when the file is missing or the SDK
     * activity cannot be started.
     */
    public static boolean previewMailAttachment(final Activity activity, final Mail mail, final int attachIndex, final String path, boolean openWatermark) {
        final MailService mailService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
        String filePath = attachIndex >= 0 ? mailService.GetMailAttachmentSavePath(mail.getInfo().attachList[attachIndex]) : path;

        if (TextUtils.isEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
            return false;
        }

        /*
         * 1. 是否是压缩格式（图片和文档）
         * 2. 图片类型
         * 3. 视频类型
         * 4. 文档类型
         */

        String fileExtName = FileUtil.getFileExtName(filePath);
        if (isSupportedCompressedFile(fileExtName)) {
            CompressedFileViewerActivity.Param param = new CompressedFileViewerActivity.Param(filePath, false, openWatermark, new String[0]);
            activity.startActivity(CompressedFileViewerActivity.Companion.obtainIntent(activity, param));
            return true;
        } else if (isImageTypeCanPreview(fileExtName)) {
            ShowImageController.startActivityByMailImageAttachment(mail, attachIndex, filePath);
            return true;
        } else if (isVideoTypeCanPreview(fileExtName)) {
            String videoThumbnailUrl = CommonAlbumHelper.getVideoThumbnailPath(
                    ImageCache.hashKeyForDisk(filePath), filePath
            );

            // The player receives the external-path forms of both the thumbnail and the video.
            videoThumbnailUrl = FileUtil.changeToExternalPath(videoThumbnailUrl);
            filePath = FileUtil.changeToExternalPath(filePath);

            ShowImageController.startActivityByVideoPath(videoThumbnailUrl, filePath, FileUtil.getFileSize(filePath), FileUtil.getFileSize(filePath), 9, openWatermark, 0, 0);
            return true;
        } else {
            String previewPath = filePath;
            if (isWps(fileExtName)) {
                previewPath = convertWpsFile(filePath, fileExtName);
            }

            if (isTifFileType(fileExtName)) {
                final String originalPath = filePath;
                // TIFF pages are rendered into a PDF off the main thread and then previewed with
                // fromType 9. This method returns true before the conversion finishes.
                previewTifFile(activity, previewPath).doOnNext(new Action1<String>() {
                    @Override
                    public void call(String decryptTiff) {
                        PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
                        param.filePath = decryptTiff;
                        param.originalPath = originalPath;
                        param.openWaterMask = openWatermark;
                        param.fromType = 9;
                        param.fileExtName = fileExtName;
                        previewKnownFile(activity, true, param);
                    }
                }).subscribe();
                return true;
            } else if (isTxtTypeCanPreview(fileExtName, previewPath)) {
                CommonWebViewActivity.startWebActivity("", mail, attachIndex, previewPath);
                return true;
            } else {
                // Copies into the temporary cache, replacing any older copy. The watermark flag
                // comes from the mailbox setting, not from openWatermark.
                String filePathInCache = FileDownloadEngine.copyFileToFileCache(previewPath, true);
                PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
                param.filePath = filePathInCache;
                param.originalPath = filePath;
                param.openWaterMask = EnterpriseManagerEngine.isMailboxWatermarkEnabled();
                return previewKnownFileUsingNewActivity(activity, param);
            }

        }


    }

    /**
     * Nothing runs until the caller subscribes. The first step shows a progress dialog on the main
     * thread, the conversion runs on the background scheduler, and the PDF path comes back on the
     * main thread, where the dialog is dismissed. Errors are logged by doOnError.
     */
    public static Observable<String> previewTifFile(@Nullable final Activity activity, final String srcFilePath) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                SuperActivity.showProgress(activity, WwUtil.getString(R.string.js_web_auth));
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(WwSchedulers.background()).flatMap(new Func1<Void, Observable<String>>() {
            @Override
            public Observable<String> call(Void aVoid) {
                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        ImageUtils.getImageFileTypeFormPath(srcFilePath);

                        // Each page becomes a JPEG in the temp directory, and those JPEGs become
                        // one PDF named after the source without its extension. Example: a
                        // three-page scan.tif gives scan_0 to scan_2 and scan.pdf.
                        String tiffPdfPath = FileDownloadEngine.converetToPdf(
                                FileDownloadEngine.getTiffBitmaps(srcFilePath, FileUtil.getFileNameWithoutExt(srcFilePath)),
                                FileUtil.getFileNameWithoutExt(srcFilePath));

                        // Registers the PDF path as its own decrypted entry, as convertWpsFile and
                        // getTiffBitmaps do for their outputs.
                        WwCrypto.updateDecryptFileEntry(tiffPdfPath, tiffPdfPath);
                        subscriber.onNext(tiffPdfPath);
                        subscriber.onCompleted();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                SuperActivity.dismissProgress(activity);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                WwLog.log(Log.WARN, TAG, "previewTifFile", throwable);
            }
        });
    }

    @NonNull
    private static String[] getTiffBitmaps(String inputFile_p, String fileTitle) {
        Bitmap bitmap;
        try {
            File file = new File(inputFile_p);
            TiffBitmapFactory.Options options = new TiffBitmapFactory.Options();
            options.inJustDecodeBounds = true;
            TiffBitmapFactory.decodeFile(file, options);
            int dirCount = options.outDirectoryCount;
            WwLog.log(Log.INFO, TAG, "dirCount: " + dirCount);

            if (dirCount == -1) {
                return new String[0];
            }
            String[] pathArray = new String[dirCount];

            for (int i = 0; i < dirCount; i++) {
                // The temp name is title_index, and getFileName substitutes a timestamp for an
                // empty title.
                String destPath = getTempDownloadFilePath(getFileName(fileTitle) + "_" + i);

                if (FileUtil.isFileExist(destPath)) {
                    WwCrypto.updateDecryptFileEntry(destPath, destPath);
                    pathArray[i] = destPath;
                } else {
                    options.inDirectoryNumber = i;
                    TiffBitmapFactory.decodeFile(file, options);
                    int width = options.outWidth;
                    int height = options.outHeight;

                    // 宽或高超过1920时按2的倍数缩小采样
                    int radio = 1;
                    // Trace: an 8000x8000 page halves to 4000; with radio 2 both sides are 2000,
                    // still above 1920, so radio becomes 4, where 1000 stops the loop. A 3000x2000
                    // page halves to 1500 and 1000 and stops at radio 2. The loop continues only
                    // while both halved sides, divided by radio, exceed 1920.
                    if (height > 1920 || width > 1920) {
                        int heightRadio = height / 2;
                        int widthRadio = width / 2;
                        do {
                            radio *= 2;
                        } while (heightRadio / radio > 1920 && widthRadio / radio > 1920);
                    }

                    options.inJustDecodeBounds = false;
                    options.inSampleSize = radio;

                    bitmap = TiffBitmapFactory.decodeFile(file, options);
                    if (bitmap == null) {
                        WwLog.log(Log.ERROR, TAG, "getTiffBitmaps decodeFile null");
                    }
                    ImageUtils.saveBitmapTo(destPath, Bitmap.CompressFormat.JPEG, 100, bitmap);
                    pathArray[i] = destPath;
                }
            }

            return pathArray;
        } catch (Throwable e) {
            WwLog.log(Log.INFO, TAG, "getTiffBitmaps", e);
            return new String[0];
        }
    }

    /**
     * Builds a PDF with one page per image, each page sized to its image with the image placed at
     * the origin; the first image also sets the initial page size. Empty input returns an empty
     * string. Failures are logged and the path is still returned, and the stream is closed in
     * finally.
     */
    private static String converetToPdf(String[] pathArray, String fileName) {
        if (pathArray == null || pathArray.length == 0) {
            return "";
        }

        String pdfPath = getTempDownloadFilePath(getFileName(fileName) + ".pdf");
        FileOutputStream fos = null;
        try {
            Document doc = new Document(Image.getInstance(pathArray[0]));
            fos = new FileOutputStream(pdfPath);
            PdfWriter.getInstance(doc,
                    fos);

            doc.open();
            for (String path : pathArray) {
                Image img = Image.getInstance(path);
                doc.setPageSize(img);
                doc.newPage();

                img.setAbsolutePosition(0, 0);
                doc.add(img);
            }

            doc.close();
        } catch (Exception e) {
            WwLog.log(Log.INFO, TAG, e.getMessage(), e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    WwLog.log(Log.INFO, TAG, e.getMessage(), e);
                }
            }
        }

        return pdfPath;
    }

    private static String getFileName(String fileName) {
        // An empty name becomes the current time in milliseconds.
        return TextUtils.isEmpty(fileName) ? "" + System.currentTimeMillis() : fileName;
    }

    /**
     * 使用X5SDK预览文件
     */
    public static boolean previewX5KnownFile(final Activity activity, final boolean closeCurActivity, final PreviewFileUsingSDKActivity.Param param) {
        // The extension in param wins; otherwise it is read from the path.
        String extName = param.fileExtName;
        if (TextUtils.isEmpty(extName)) {
            extName = FileUtil.getFileExtName(param.filePath);
        }

        //判断是否支持qb预览
        if (!isSupportQbFilePreview(extName)) {
            // The extension must pass both the SDK's own check and the local type map before any
            // reader setup happens.
            WwLog.log(Log.INFO, TAG, "previewX5KnownFile qb unsupport", extName);
            return false;
        }
        if (WwUtil.IWWUTIL_DELEGATE.ww244TbsUseOldMode()) {
            return previewX5KnownFileUserOldMode(activity, closeCurActivity, param);
        }

        TbsInit.forceInitFilePreviewSdk();

        try {
            // Returns false when X5 local files are off, when the delegate disables the reader, or
            // when there is no activity. Otherwise the result is true only if openFileReader
            // returns 0, and any throwable gives false.
            if (!WwConfig.IS_OPEN_X5_LOCAL_FILE || WwUtil.IWWUTIL_DELEGATE.isWw210DisableMiniqb()) {
                return false;
            }

            if (activity == null) {
                WwLog.d(TAG, "previewX5KnownFile activity is null");
                return false;
            }

            Bundle extraParams = new Bundle();
            extraParams.putString("filePath", param.filePath);
            extraParams.putString("fileExt", extName);
            extraParams.putBoolean("local", true);
            extraParams.putInt("style", 1);
            extraParams.putInt("topBarBgColor", WwUtil.getColor(com.tencent.R.color.final_color_77));
            JSONObject sdkParams = new JSONObject();
            JSONArray menuItems = new JSONArray();
            sdkParams.put("pkgName", WwUtil.PACKAGE_NAME);
            sdkParams.put("className", TbsClickListenerActivity.class.getCanonicalName());
            JSONObject thirdCtx = new JSONObject();
            thirdCtx.put("originalPath", param.originalPath);
            thirdCtx.put("conversationId", param.conversationId);
            thirdCtx.put("messageId", param.messageId);
            thirdCtx.put("messageSubId", param.messageSubId);
            thirdCtx.put(TbsClickListenerActivity.Params.FROM_TYPE_KEY, param.fromType);
            sdkParams.put("thirdCtx", thirdCtx);

            boolean hasTopRightMenuBtn = false;
            // Menu entries can be suppressed per call. hidePreviewMenuList is flattened with
            // Arrays.toString and searched by substring, so any entry containing the marker
            // counts.
            boolean alreadyExistCustomOpenThirdParty = Arrays.toString(param.hidePreviewMenuList).contains("previewMenuItem:openWithOtherApp");
            long itemShowFlag = 0;
            // When sharing to other apps is allowed, built-in reader entries are switched on
            // through bit flags, with file send only below Android N. Otherwise only a custom
            // open-other entry is added, and only when the configured app is installed.
            if (EnterpriseManagerEngine.isSecureAllowToOtherAgent()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    itemShowFlag |= READER_MENU_ID_FILE_SEND;
                }
                itemShowFlag |= READER_MENU_ID_RECENT_FILE_LIST;
                if (!alreadyExistCustomOpenThirdParty) {
                    itemShowFlag |= READER_MENU_ID_READER_OPEN_THIRDPARTY;
                }
                hasTopRightMenuBtn = true;
            } else {
                if (WwUtil.isApkExist(EnterpriseManagerEngine.getOpenOtherAppPkgName()) && !alreadyExistCustomOpenThirdParty) {
                    JSONObject item = new JSONObject();
                    item.put("iconResId", R.drawable.reader_popup_thirdparty_wechat);
                    item.put("id", TbsClickListenerActivity.TBS_MENU_ID_OPEN_OTHER);
                    item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.file_preview_tbs_open_other));
                    menuItems.add(item);
                    hasTopRightMenuBtn = true;
                }
            }

            if (EnterpriseManagerEngine.isSecureAllowToSendMail()) {
                JSONObject item = new JSONObject();
                item.put("iconResId", R.drawable.drop_down_list_send_mail);
                item.put("id", TbsClickListenerActivity.TBS_MENU_ID_SENDMAIL);
                item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.message_list_edit_tab_mail_send));
                menuItems.add(item);
                hasTopRightMenuBtn = true;
            }

            boolean alreadyExistCustomWxShare = Arrays.toString(param.hidePreviewMenuList).contains("previewMenuItem:share:wechat");
            if (EnterpriseManagerEngine.isSecureAllowShareToWx() && !alreadyExistCustomWxShare) {
                JSONObject item = new JSONObject();
                item.put("iconResId", R.drawable.drop_down_list_wechat_normal_indownloadengine);
                item.put("id", TbsClickListenerActivity.TBS_MENU_ID_SHARE_WX);
                item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.common_share_to_wx));
                menuItems.add(item);
                hasTopRightMenuBtn = true;
            }

            boolean alreadyExistCustomFavorite = Arrays.toString(param.hidePreviewMenuList).contains("previewMenuItem:favorite");
            // Favorite is offered unless it is hidden or fromType is 13.
            if (!alreadyExistCustomFavorite && param.fromType != 13) {
                JSONObject item = new JSONObject();
                item.put("iconResId", R.drawable.drop_down_list_favorite_item_indownloadengine);
                item.put("id", TbsClickListenerActivity.TBS_MENU_ID_FAVORITE);
                item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.message_att_favor_item));
                menuItems.add(item);
                hasTopRightMenuBtn = true;
            }

            boolean alreadyExistCustomRelay = Arrays.toString(param.hidePreviewMenuList).contains("previewMenuItem:share:appMessage");
            if (!alreadyExistCustomRelay) {
                JSONObject item = new JSONObject();
                item.put("iconResId", R.drawable.drop_down_list_forwarding_indownloadengine);
                item.put("id", TbsClickListenerActivity.TBS_MENU_ID_FORWARD);
                item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.file_preview_forward));
                menuItems.add(item);
                hasTopRightMenuBtn = true;
            }
            sdkParams.put("itemShowFlag", itemShowFlag);
            sdkParams.put("menuItems", menuItems);

            extraParams.putString("menuData", sdkParams.toJSONString());
            extraParams.putBoolean("file_reader_force_view_show", true);
            // A secret file, or a menu with no entries, hides the title bar's right button.
            if (param.isSecretFile || !hasTopRightMenuBtn) {
                extraParams.putBoolean("hide_title_bar_right_button", true);
            }
            boolean use_local_plugin = GraySwtichKeys.getUseFileReaderLocalPluginVal();
            boolean use_local_plugin_new = GraySwtichKeys.getFileReaderLocalPluginOpenVal();

            //开放环境默认关闭内置预览插件
            final boolean enable = WwUtil.IS_ONLY_INTRANAL_NETWORK && use_local_plugin && use_local_plugin_new;
            WwLog.i(TAG, "previewX5KnownFile IS_ONLY_INTRANAL_NETWORK=" + WwUtil.IS_ONLY_INTRANAL_NETWORK
                    + ",use_local_plugin=" + use_local_plugin + ",use_local_plugin_new=" + use_local_plugin_new);
            if (enable) {//内网并且灰度同时成功，才使用内置插件
                WwLog.i(TAG, "previewX5KnownFile 使用内置文件预览插件");
                extraParams.putBoolean("file_reader_local_plugin", true);
            } else {
                extraParams.putBoolean("file_reader_local_plugin", false);
            }
            WwLog.log(Log.INFO, TAG, "previewX5KnownFile extraParams：" + extraParams);

            // Registers the close handler before opening. On action 13 with a string containing
            // fileReaderClosed, it clears the watermark if one was shown and finishes the activity
            // when asked. It also emits an event for web and SDK preview activities and clears the
            // static preview reference, so a new preview may start.
            TbsFileInterfaceImpl.getInstance().initReader(activity, new ITbsReaderCallback() {
                @Override
                public void onCallBackAction(Integer actionType, Object obj, Object rtnObj) {
                    WwLog.i(TAG, "previewX5KnownFile onCallBackAction actionType=" + actionType, "args=" + obj, "result=" + rtnObj);
                    if (actionType == 13 && obj instanceof String) {
                        try {
                            if (((String) obj).contains("fileReaderClosed")) {
                                if (param.openWaterMask || param.isSecretFile) {
                                    if (activity instanceof SuperActivity) {
                                        ((SuperActivity) activity).clearWaterMaskWindow();
                                    }
                                }
                                if (closeCurActivity) {
                                    activity.finish();
                                }
                                if (activity instanceof JsWebActivity || activity instanceof PreviewFileUsingSDKActivity) {
                                    WwUtil.getEventCenter().dispatchEvent("TOPIC_STATIC_EVENT", 1000, 0, 0, null);
                                }
                                PreviewFileUsingSDKActivity.sPreviewFileUsingSDKActivity = null;
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            WwLog.w(TAG, "previewX5KnownFile onCallBackAction err=" + t.getMessage());
                        }
                    }
                }
            });
            // The token result is only logged; the open goes ahead either way.
            TbsReaderTokenAtom tokenAtom = new TbsReaderTokenAtom(TbsFileInterfaceImpl.getInstance().createAtom(1));
            Bundle tokenBundle = new Bundle();
            // The token id is the package name encoded in Base64.
            tokenBundle.putString("reader_tokenid", new String(Base64.encode(WwUtil.PACKAGE_NAME.getBytes(), Base64.DEFAULT)));
            tokenBundle.putString("reader_pkgname", WwUtil.PACKAGE_NAME);
            if (tokenAtom.init(tokenBundle) == 0) {
                WwLog.log(Log.INFO, TAG, "previewX5KnownFile token ok");
            }

            int ret = TbsFileInterfaceImpl.getInstance().openFileReader(activity, extraParams, null);
            // The watermark overlay appears only after a successful open, matching its removal in
            // the close handler.
            if (param.openWaterMask || param.isSecretFile) {
                if (ret == 0) {
                    if (activity instanceof SuperActivity) {
                        ((SuperActivity) activity).showWaterMaskWindow();
                    }
                }
            }

            WwLog.log(Log.INFO, TAG, "previewX5KnownFile ret: " + ret + ", tbsVersion:"
                    + QbSdk.getTbsVersion(activity) + ", miniQbVersion:" + QbSdk.getMiniQBVersion(activity) + ",filePath:" + param.filePath);
            return ret == 0 ? true : false;
        } catch (Throwable t) {
            WwLog.w(TAG, "previewX5KnownFile t: ", t);
            return false;
        }
    }

    /**
     * 使用X5SDK预览文件
     */
    public static boolean previewX5KnownFileUserOldMode(final Activity activity, final boolean closeCurActivity, final PreviewFileUsingSDKActivity.Param param) {
        // Older launch through QbSdk.startMiniQBToLoadUrl, with the options as a string map.
        // Secret files get only the favorite entry. If sharing to other apps is allowed and the
        // file is not secret, the path is changed to its external form. A non-zero result writes
        // webview_force_use_system false to the single-process config and returns false.
        TbsInit.forceInitX5();
        try {
            if (!WwConfig.IS_OPEN_X5_LOCAL_FILE || WwUtil.IWWUTIL_DELEGATE.isWw210DisableMiniqb()) {
                return false;
            }

            if (activity == null) {
                WwLog.d(TAG, "previewX5KnownFileUserOldMode activity is null");
                return false;
            }

            HashMap<String, String> extraParams = new HashMap<String, String>();
            // The colour is # followed by the int in hex, alpha included; toHexString drops
            // leading zeros, so 0xFF112233 gives #ff112233.
            String color = "#" + Integer.toHexString(WwUtil.getColor(com.tencent.R.color.final_color_77));
            extraParams.put("local", "true");
            extraParams.put("style", "1");
            extraParams.put("topBarBgColor", color);
            JSONObject sdkParams = new JSONObject();
            JSONArray menuItems = new JSONArray();
            sdkParams.put("pkgName", "com.tencent.weworklocal");
            sdkParams.put("className", "com.tencent.wework.common.controller.TbsClickListenerActivity");
            JSONObject thirdCtx = new JSONObject();
            thirdCtx.put("originalPath", param.originalPath);
            thirdCtx.put("conversationId", param.conversationId);
            thirdCtx.put("messageId", param.messageId);
            thirdCtx.put("messageSubId", param.messageSubId);
            sdkParams.put("thirdCtx", thirdCtx);

            if (EnterpriseManagerEngine.isSecureAllowToOtherAgent() && !param.isSecretFile) {
                param.filePath = FileUtil.changeToExternalPath(param.filePath);
            } else {
                sdkParams.put("itemShowFlag", 0L);
                if (WwUtil.isApkExist(EnterpriseManagerEngine.getOpenOtherAppPkgName()) && !param.isSecretFile) {
                    JSONObject item = new JSONObject();
                    item.put("iconResId", R.drawable.reader_popup_thirdparty_wechat);
                    item.put("id", TbsClickListenerActivity.TBS_MENU_ID_OPEN_OTHER);
                    item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.file_preview_tbs_open_other));
                    menuItems.add(item);
                }
            }

            if (!param.isSecretFile && EnterpriseManagerEngine.isSecureAllowToSendMail()) {
                JSONObject item = new JSONObject();
                item.put("iconResId", R.drawable.drop_down_list_send_mail);
                item.put("id", TbsClickListenerActivity.TBS_MENU_ID_SENDMAIL);
                item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.message_list_edit_tab_mail_send));
                menuItems.add(item);
            }

            if (!param.isSecretFile && EnterpriseManagerEngine.isSecureAllowShareToWx()) {
                JSONObject item = new JSONObject();
                item.put("iconResId", R.drawable.drop_down_list_wechat_normal_indownloadengine);
                item.put("id", TbsClickListenerActivity.TBS_MENU_ID_SHARE_WX);
                item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.common_share_to_wx));
                menuItems.add(item);
            }

            JSONObject item = new JSONObject();
            item.put("iconResId", R.drawable.drop_down_list_favorite_item_indownloadengine);
            item.put("id", TbsClickListenerActivity.TBS_MENU_ID_FAVORITE);
            item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.message_att_favor_item));
            menuItems.add(item);

            if (!param.isSecretFile) {
                item = new JSONObject();
                item.put("iconResId", R.drawable.drop_down_list_forwarding_indownloadengine);
                item.put("id", TbsClickListenerActivity.TBS_MENU_ID_FORWARD);
                item.put("text", WwUtil.APPLICATION_CONTEXT.getString(R.string.file_preview_forward));
                menuItems.add(item);
            }

            sdkParams.put("menuItems", menuItems);

            extraParams.put("menuData", sdkParams.toJSONString());
            WwLog.log(Log.INFO, TAG, "previewX5KnownFileUserOldMode extraParams：" + extraParams);

            int ret = QbSdk.startMiniQBToLoadUrl(activity, param.filePath, extraParams, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    WwLog.i(TAG, "previewX5KnownFileUserOldMode onReceiveValue value: ", value);
                    if (value != null && value.contains("fileReaderClosed")) {
                        try {
                            if (param.openWaterMask) {
                                if (activity instanceof SuperActivity) {
                                    ((SuperActivity) activity).clearWaterMaskWindow();
                                }
                            }
                            if (closeCurActivity) {
                                activity.finish();
                            }
                            PreviewFileUsingSDKActivity.sPreviewFileUsingSDKActivity = null;
                        } catch (Throwable t) {

                        }
                    }
                }
            });
            if (ret == 0) {
                if (param.openWaterMask && (activity instanceof SuperActivity)) {
                    ((SuperActivity) activity).showWaterMaskWindow();

                }
            }
            WwLog.log(Log.INFO, TAG, "previewX5KnownFileUserOldMode ret: " + ret + ", tbsVersion:" + QbSdk.getTbsVersion(activity) + ", miniQbVersion:" + QbSdk.getMiniQBVersion(activity) + ",filePath:" + param.filePath);
            if (ret != 0) {
                WwLog.log(Log.INFO, TAG, "previewX5KnownFileUserOldMode QbSdk.isTbsCoreInited(): " + QbSdk.isTbsCoreInited());
                ConfigFactory.getInstance().getCommonConfig_SingleProcess().setBoolean("webview_force_use_system", false);
                return false;
            }
            return true;
        } catch (Throwable t) {
            WwLog.w(TAG, "previewX5KnownFileUserOldMode t: ", t);
            return false;
        }
    }

    private static boolean previewKnownFileUsingNewActivity(@Nullable Activity activity, PreviewFileUsingSDKActivity.Param param) {
        // Only one SDK preview activity runs at a time: while the static reference is set, the
        // call reports success without starting another. After a launch, a
        // FileDownloadPreviewActivity caller is finished. Returns false for a null activity or a
        // null intent.
        if (PreviewFileUsingSDKActivity.sPreviewFileUsingSDKActivity != null) {
            WwLog.i(TAG, "FileDownloadEngine.previewKnownFileUsingNewActivity", "activity is exists");
            return true;
        }

        if (activity != null) {
            Intent intent = PreviewFileUsingSDKActivity.obtainIntent(activity, param);
            if (intent != null) {
                activity.startActivity(intent);
                if (activity instanceof FileDownloadPreviewActivity) {
                    activity.finish();
                }
                return true;
            }
        } else {
            WwLog.e(TAG, "previewKnownFileUsingNewActivity activity is null");
        }
        return false;
    }

    public static boolean isSupportedCompressedFile(String fileExtName) {
        final String fileExtNameLowerCase = fileExtName.toLowerCase();
        // Case-insensitive match on zip, rar, gz, 7z and tar; a null extension throws.
        return fileExtNameLowerCase.equals("zip")
                || fileExtNameLowerCase.equals("rar")
                || fileExtNameLowerCase.equals("gz")
                || fileExtNameLowerCase.equals("7z")
                || fileExtNameLowerCase.equals("tar");
    }

    public static boolean isSupportedCompressedFileWithFileName(String fileName) {
        String fileExtName = FileUtil.getFileExtName(fileName);
        return isSupportedCompressedFile(fileExtName);
    }

    /**
     * 用合适的方式预览文件
     */
    public static boolean previewKnownFile(
            final Activity activity, final boolean useNewPreviewActivity, final PreviewFileUsingSDKActivity.Param param) {
        // Routes by lowercased extension in this order: archive, image, video, WPS conversion,
        // TIFF, eml, xml text, then the SDK activity or the X5 reader. An empty extension becomes
        // an empty string and falls to the last routes. Returns false if the file is missing, or
        // if the X5 reader fails when useNewPreviewActivity is false.
        if (!FileUtil.isFileExist(param.filePath)) {
            WwLog.w(TAG, "previewKnownFile fail isFileExist is not exist: ", param.filePath);
            return false;
        }
        //预览文件
        String fileExtName = FileUtil.getFileExtName(param.filePath);
        if (TextUtils.isEmpty(fileExtName)) {
            fileExtName = "";
            WwLog.w(TAG, "previewKnownFile fail fileExtName is null filePath: ", param.filePath);
        }
        fileExtName = fileExtName.toLowerCase();

        if (isSupportedCompressedFile(fileExtName)) {
            CompressedFileViewerActivity.Param compressedFileViewerActivityParam =
                    new CompressedFileViewerActivity.Param(param.filePath, param.isSecretFile, param.openWaterMask, param.hidePreviewMenuList);
            activity.startActivity(CompressedFileViewerActivity.Companion.obtainIntent(activity,
                    compressedFileViewerActivityParam));
            return true;
        }
        if (isImageTypeCanPreview(fileExtName)) {
            ShowImageController.startActivityByImagePath(param);
            WwLog.d(TAG, "previewKnownFile isImageTypeCanPreview fileExtName: ", fileExtName, param.filePath);
            return true;

        } else if (isVideoTypeCanPreview(fileExtName)) {
            String videoThumbnailUrl = "";
            try {
                videoThumbnailUrl = CommonAlbumHelper.getVideoThumbnailPath(
                        ImageCache.hashKeyForDisk(param.filePath), param.filePath, !param.isQyCloudDiskFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ShowImageController.startActivityByVideoPath(videoThumbnailUrl, param.filePath, FileUtil.getFileSize(param.filePath), FileUtil.getFileSize(param.filePath), param.fromType, param.openWaterMask, param.conversationId, param.messageId);
            return true;
        } else if (isWps(fileExtName)) {
            // The path changes but fileExtName stays wps, et or dps, so the TIFF, eml and text
            // checks fail and the converted copy reaches the SDK or X5 route. Example: a.wps
            // becomes a.doc and opens as a doc.
            param.filePath = convertWpsFile(param.filePath, fileExtName);
        }

        if (isTifFileType(fileExtName)) {
            previewTifFile(activity, param.filePath).doOnNext(new Action1<String>() {
                @Override
                public void call(String decryptTiff) {
                    PreviewFileUsingSDKActivity.Param tmpParam = new PreviewFileUsingSDKActivity.Param();
                    tmpParam.filePath = decryptTiff;
                    tmpParam.fromType = 9;
                    // The follow-up call sees the PDF path and takes the document route; the other
                    // fields of param are not carried over.
                    previewKnownFile(activity, useNewPreviewActivity, tmpParam);
                }
            }).subscribe();
            return true;
        } else if (isMailFileTypeReady(fileExtName, param.filePath)) {
            previewEmailEmlFile(param.filePath, activity, param.messageId, param.conversationId);
            return true;
        } else if (isTxtTypeCanPreview(fileExtName, param.filePath)) {
            CommonWebViewActivity.startWebActivity("", param.filePath, param.messageId, param.messageRemoteId, (int)param.messageSubId,
                    param.conversationId, param.fromType, 0, param.openWaterMask);
            WwLog.d(TAG, "previewKnownFile isTxtTypeCanPreview fileExtName: ", fileExtName, param.filePath);
            return true;
        } else if (useNewPreviewActivity) {
            // The SDK activity is told to mark the message as being previewed; the X5 branch marks
            // it itself after a successful open.
            param.needSetPreviewingMessage = true;
            return previewKnownFileUsingNewActivity(activity, param);
        } else if (previewX5KnownFile(activity, false, param)) {
            MessageManager.setPreviewingMessage(param.messageId, (int) param.messageSubId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Archives, images and mail files are handled first, code files go to the syntax highlighter, and
     * anything else goes to the SDK preview activity.
     */
    public static boolean previewKnownFile(Activity activity, final String fileID, String filePath, long conversationId, long messageId, long messageRemoteId, long messageSubId, int fromType, @Nullable Intent resultIntent) {
        if (TextUtils.isEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
            com.tencent.wework.common.utils.Log.w(TAG, "previewKnownFile fail isFileExist is not exist: ", filePath);
            return false;
        }
        //预览文件
        String fileExtName = FileUtil.getFileExtName(filePath);
        if (TextUtils.isEmpty(fileExtName)) {
            fileExtName = "";
            com.tencent.wework.common.utils.Log.w(TAG, "previewKnownFile fail fileExtName is null filePath: ", filePath);
        }
        fileExtName = fileExtName.toLowerCase();
        if (isSupportedCompressedFile(fileExtName)) {
            // Archives open in the viewer with no watermark and no hidden menu items.
            CompressedFileViewerActivity.Param compressedParam = new CompressedFileViewerActivity.Param(filePath, false, false, new String[0]);
            activity.startActivity(CompressedFileViewerActivity.Companion.obtainIntent(activity, compressedParam));
            return true;
        } else if (isImageTypeCanPreview(fileExtName)) {
            ShowImageController.startActivityByImagePath(activity, filePath, conversationId, messageId, messageRemoteId, messageSubId, fromType, resultIntent);
            com.tencent.wework.common.utils.Log.d(TAG, "previewKnownFile isImageTypeCanPreview fileExtName: ", fileExtName, filePath);
            return true;
        } else if (isMailFileTypeReady(fileExtName, filePath)) {
            previewEmailEmlFile(filePath, activity, messageId, conversationId);
            return true;
        } else if (FileDownloadEngine.isCodeTypeCanPreview(fileExtName)) {
            final ShowHighLightCodeActivity.Param param = new ShowHighLightCodeActivity.Param();
            param.fileUrl = filePath;
            param.convId = conversationId;
            param.messageId = messageId;
            param.messageRemoteId = messageRemoteId;
            param.messageSubId = (int) messageSubId;
            param.fromType = fromType;
            param.fileID = fileID;
            // Size, title and type resource are copied from resultIntent extras when one is given;
            // otherwise they keep their defaults.
            if (null != resultIntent) {
                param.fileSize = resultIntent.getLongExtra("extra_key_file_size", 0);
                param.fileTitle = resultIntent.getStringExtra("extra_key_file_name");
                param.fileTypeResource = resultIntent.getIntExtra("extra_key_file_type_resource", 0);
            }
            WwUtil.startActivitySafely(ShowHighLightCodeActivity.obtainIntent(activity, param));

            CountReportItems.addOSSLOG_WeWorkAppFileOperation(fileExtName, 0);
            return true;
        } else {
            // isCDNFile is false and needSetPreviewingMessage is true for this route.
            return previewKnownFile_usingNewActivity(activity, filePath, messageId, (int) messageSubId, conversationId, false, true);
        }
    }

    @Nullable
    public static String convertWpsFile(String filePath, String fileExtName) {
        String noExtFilePath = FileUtil.getFilePathWithoutExt(filePath);
        switch (fileExtName) {
            case "wps":
            case "wpt":
                noExtFilePath = noExtFilePath + ".doc";
                break;
            case "et":
            case "ett":
                noExtFilePath = noExtFilePath + ".xls";
                break;
            case "dps":
            case "dpt":
                noExtFilePath = noExtFilePath + ".ppt";
                break;
        }
        if (FileUtil.isFileExist(noExtFilePath) || FileUtil.copyFile(filePath, noExtFilePath)) {
            WwCrypto.updateDecryptFileEntry(noExtFilePath, noExtFilePath);
            filePath = noExtFilePath;
        }
        return filePath;
    }

    public static boolean isCodeTypeCanPreview(String fileExtName) {
        // The extension list comes from FileUtil, and the match is case-insensitive.
        return FileUtil.getCodeFileExtNameCanPreview().contains(fileExtName.toLowerCase());
    }

    private static boolean previewKnownFile_usingNewActivity(Activity activity,
                                                             final String filePath,
                                                             long messageId,
                                                             int messageSubId,
                                                             long convId,
                                                             boolean isCDNFile, boolean needSetPreviewingMessage) {
        // Same single-preview guard as previewKnownFileUsingNewActivity. Unlike that method, it
        // always returns true and does not finish the caller.
        if (PreviewFileUsingSDKActivity.sPreviewFileUsingSDKActivity != null) {
            com.tencent.wework.common.utils.Log.i("FileDownloadEngine", "FileDownloadEngine.previewKnownFile_usingNewActivity", "activity is exists");
            return true;
        }

        PreviewFileUsingSDKActivity.Param params = new PreviewFileUsingSDKActivity.Param();
        params.filePath = filePath;
        params.messageId = messageId;
        params.messageSubId = messageSubId;
        params.conversationId = convId;
        // needShowToastIfCannotOpen follows isCDNFile.
        params.needShowToastIfCannotOpen = isCDNFile;
        params.needSetPreviewingMessage = needSetPreviewingMessage;
        activity.startActivity(PreviewFileUsingSDKActivity.obtainIntent(activity, params));
        return true;
    }

    /**
     * Launches the image and text viewers with startActivityForResult so that requestCode is
     * attached; archives, videos and documents use plain startActivity. A missing file or
     * extension gives false, and an exception during launch is logged and gives false.
     */
    public static boolean previewKnownFileForResult(Activity activity, int requestCode, PreviewFileUsingSDKActivity.Param param) {
        if (TextUtils.isEmpty(param.filePath) || !FileUtil.isFileExist(param.filePath)) {
            WwLog.w(TAG, "previewKnownFile fail isFileExist is not exist: ", param.filePath);
            return false;
        }
        //预览文件
        if (TextUtils.isEmpty(param.fileExtName)) {
            param.fileExtName = FileUtil.getFileExtName(param.filePath);
        }
        if (TextUtils.isEmpty(param.fileExtName)) {
            WwLog.w(TAG, "previewKnownFile fail fileExtName is null filePath: ", param.filePath);
            return false;
        }

        if (isSupportedCompressedFile(param.fileExtName)) {
            CompressedFileViewerActivity.Param compressedFileViewerActivityParam =
                    new CompressedFileViewerActivity.Param(param.filePath, param.isSecretFile, param.openWaterMask, param.hidePreviewMenuList);
            activity.startActivity(CompressedFileViewerActivity.Companion.obtainIntent(activity,
                    compressedFileViewerActivityParam));
            return true;
        }
        try {
            param.fileExtName = param.fileExtName.toLowerCase();
            if (isImageTypeCanPreview(param.fileExtName)) {
                Intent intent = new Intent(activity, ShowImageController.class);
                intent.putExtra("image_message_local_url", param.filePath);
                intent.putExtra("image_conversation_id", param.conversationId);
                intent.putExtra("image_message_id", param.messageId);
                intent.putExtra("image_message_remote_id", param.messageRemoteId);
                intent.putExtra("image_message_subid", param.messageSubId);

                // fromType values 3, 4, 7 and 10 hide the top bar, which also selects
                // launch_action_type 2 instead of 4.
                boolean hasTopBar = hasTopBar(param.fromType);
                intent.putExtra("launch_action_type", hasTopBar ? 4 : 2);
                intent.putExtra("image_message_from_type", param.fromType);
                intent.putExtra("has_top_bar", hasTopBar);
                intent.putExtra("open_water_mask", param.openWaterMask);
                intent.putExtra("is_secret", param.isSecretFile);
                intent.putExtra("image_id", param.imageId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // is_saas_message is true only when the message is found and reports itself as
                // SaaS.
                MessageItem messageItem = MessageManager.getInstance().getMessageItem(param.conversationId, param.messageId, (int) param.messageSubId);
                intent.putExtra("is_saas_message",
                        messageItem != null && messageItem.getMessage() != null ? messageItem.getMessage().isSaasMessage() : false);

                activity.startActivityForResult(intent, requestCode);
                WwLog.d(TAG, "previewKnownFileForResult isImageTypeCanPreview fileExtName: ", param.fileExtName, param.filePath);
                return true;
            } else if (isVideoTypeCanPreview(param.fileExtName)) {
                String videoThumbnailUrl = CommonAlbumHelper.getVideoThumbnailPath(ImageCache.hashKeyForDisk(param.filePath), param.filePath, !param.isQyCloudDiskFile);
                ShowImageController.startActivityByVideoPath(videoThumbnailUrl, param.filePath, FileUtil.getFileSize(param.filePath), FileUtil.getFileSize(param.filePath), param.fromType, param.openWaterMask, param.conversationId, param.messageId);
                return true;
            } else if (isTxtTypeCanPreview(param.fileExtName, param.filePath)) {
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("extra_web_title", "");
                intent.putExtra("extra_web_url", param.filePath);
                intent.putExtra("extra_related_message_id", param.messageId);
                intent.putExtra("extra_related_message_sub_id", param.messageSubId);
                intent.putExtra("extra_related_conv_id", param.conversationId);
                intent.putExtra("extra_from_type", param.fromType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, requestCode);
                WwLog.d(TAG, "previewKnownFileForResult isTxtTypeCanPreview fileExtName: ", param.fileExtName, param.filePath);
                return true;
            } else {
                param.needSetPreviewingMessage = true;
                return previewKnownFileUsingNewActivity(activity, param);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "previewKnownFileForResult e: ", e);
        }
        return false;
    }

    /**
     * 使用其它app预览文件
     */
    public static boolean previewUnknownFile(Activity activity, String filePath, long messageId, int messageSubId, long conversationId) {
        // Hands the file to another app through a share intent. If policy forbids other apps, a
        // tips dialog is shown and true is returned, since the request was handled. Returns false
        // for a missing file or when startActivitySafely fails.
        if (TextUtils.isEmpty(filePath) || !FileUtil.isFileExist(filePath)) {
            return false;
        }
        if (!EnterpriseManagerEngine.isSecureAllowToOtherAgent()) {
            secureAllowDialogTips(activity, filePath);
            return true;
        }
        String type = getMimeTypeFromFile(FileUtil.getFileExtName(filePath));
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        Intent intent = FileUtil.getShareIntent(filePath, type);
        WwLog.i(TAG, "previewUnknownFile", filePath, type, intent.toString());
        intent.putExtra("extra_related_message_id", messageId);
        intent.putExtra("extra_related_message_sub_id", messageSubId);
        intent.putExtra("extra_related_conv_id", conversationId);
        return WwUtil.startActivitySafely(intent);
    }

    public static void secureAllowDialogTips(Activity activity, String filePath) {
        // An SDK preview activity is first passed to clearActivity, so the dialog goes to
        // whichever activity the manager reports as top afterwards.
        if (activity instanceof PreviewFileUsingSDKActivity) {
            WwActivityManager.getInstance().clearActivity(activity);
        }
        Activity targetActivity = WwActivityManager.getInstance().getTopActivity();
        WwLog.i(TAG, "secureAllowDialogTips activity name is " + (targetActivity != null ? targetActivity.getClass().getSimpleName() : "activity null") + ",filePath:" + filePath);
        DialogUtil.showCommonDialog(targetActivity, WwUtil.getString(R.string.common_tips), WwUtil.getString(R.string.secure_allow_open_file_tips), WwUtil.getString(R.string.common_ok), null);
    }

    /**
     * Classifies by lowercased extension in a fixed order: online; image, which includes archives;
     * X5 or browser when X5 local files are on or the named package is installed; small xml; apk;
     * then anything with a known MIME type or a map entry. In that last group archives are
     * BY_LOCAL and the rest BY_OTHERS. Example: a zip not in the online list returns BY_LOCAL at
     * the image check.
     */
    public int getFileOpenType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            WwLog.w(TAG, "getFileOpenType fail isFilePath is null filePath: ", filePath);
            return FileOpenType.BY_NONE;
        }
        //预览文件
        String fileExtName = FileUtil.getFileExtName(filePath);
        if (TextUtils.isEmpty(fileExtName)) {
            WwLog.w(TAG, "getFileOpenType fail fileExtName is null filePath: ", filePath);
            return FileOpenType.BY_NONE;
        }
        fileExtName = fileExtName.toLowerCase();

        if (isOnlineTypeCanPreview(fileExtName)) {
            return FileOpenType.BY_ONLINE;
        } else if (isImageTypeCanPreview(fileExtName)) {
            return FileOpenType.BY_LOCAL;
        } else if (isQQBrowserSupportCanPreview(fileExtName) && (WwConfig.IS_OPEN_X5_LOCAL_FILE || WwUtil.isApkExist("com.tencent.mtt"))) {
            return FileOpenType.BY_QQBROWSER;
        } else if (isTxtTypeCanPreview(fileExtName, filePath)) {
            return FileOpenType.BY_LOCAL;
        } else if (isApkTypeCanPreview(fileExtName)) {
            return FileOpenType.BY_APK;
        } else if (getMimeTypeFromFile(filePath) != null || getQQBrowserSupportMimeType(fileExtName) != null) {
            if (isSupportedCompressedFileWithFileName(filePath)) {
                return FileOpenType.BY_LOCAL;
            }
            return FileOpenType.BY_OTHERS;
        } else {
            return FileOpenType.BY_NONE;
        }
    }


    public static Map getDownloadAuthHeader(String url, Corpinfo.CorpConfig config) {
        // Same as addDownloadAuthHeader, starting from a fresh map.
        return addDownloadAuthHeader(url, config, null);
    }

    /**
     * 返回增强下载认证Header
     */
    public static Map addDownloadAuthHeader(String url, Corpinfo.CorpConfig config, @Nullable Map<String, String> header) {

        // A null header gets a new map. The same map is returned whether or not the signed header
        // is added.
        if (null == header) {
            header = new HashMap<String, String>();
        }

        if (!isNeedAddAuthHeader(url, config)) {
            return header;
        }

        try {
            // The signed text is t=seconds, n=16 random characters and m=the MD5 of the URL bytes,
            // e.g. t=123&n=<16 chars>&m=<digest>. It is AES-encrypted with the corp's
            // fileDownloadKey and sent as hex. Any exception leaves the header out but still
            // returns the map.
            long t = System.currentTimeMillis() / 1000;
            String n = RandomUtil.getRandomString(16);
            String m = MD5Util.MD5Encode(url.getBytes());
            String s = String.format("t=%s&n=%s&m=%s", t, n, m);// 对url签名

            byte[] sid = CryptorUtils.aesEncrypt(s.getBytes(), config.fileDownloadKey);

            header.put(FILE_DOWNLOAD_HTTP_KEY, StringUtil.Bytes2HexString(sid));
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }

        return header;
    }

    /**
     * 判断是否需要使用增强下载
     */
    public static boolean isNeedAddAuthHeader(String url, Corpinfo.CorpConfig config) {

        boolean res = false;

        if (TextUtils.isEmpty(url)) {
            return res;
        }

        if (!WwUtil.IWWUTIL_DELEGATE.isSupportWw140DownloadReinforcement()) {
            return res;
        }

        String tmpUrl = url.toLowerCase().trim();

        //非http || 非api请求
        if (tmpUrl.indexOf(NEED_ADD_AUTH_SCHEME) != 0 || !tmpUrl.contains(NEED_ADD_AUTH_CGI)) {
            return res;
        }

        if (null == config || WwUtil.isEmpty(config.fileDownloadKey)) {
            return res;
        }

        return true;
    }

    private static void restartApp() {
        Intent intent = WwUtil.APPLICATION_CONTEXT.getPackageManager().getLaunchIntentForPackage(WwUtil.PACKAGE_NAME);
        int restartCode = 0x2710;
        PendingIntent restartIntent = PendingIntent.getActivity(WwUtil.APPLICATION_CONTEXT, restartCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) WwUtil.APPLICATION_CONTEXT.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) {
            int i = 1;
            long timeInMillis = System.currentTimeMillis();
            long l = timeInMillis + 10;
            mAlarmManager.set(i, l, restartIntent);
        }
        WwUtil.killBySelf();
    }

    /**
     * 根据文件ID删除本地对应文件
     */
    public static boolean deleteFileByFileId(String fileId) {
        // Empties both the cache directory for the id and its decrypted counterpart, and returns
        // true if either pass reports success. The directories themselves remain.
        boolean result = false;
        String path = getDownloadFileDir(fileId);
        String decript_path = getDownloadFileDecriptDir(fileId);

        boolean delRet1 = delDir(path);
        boolean delRet2 = delDir(decript_path);
        result = delRet1 || delRet2;
        return result;
    }

    /**
     * 删除目录内所有文件
     */
    private static boolean delDir(String path) {
        // Deletes each listed entry through FileUtil.deleteFile; a missing or empty directory
        // returns true.
        boolean result = true;
        File dirNew = new File(path);
        if (dirNew.exists()) {
            File[] files = dirNew.listFiles();
            if (null != files && files.length > 0) {
                for (File file : files) {
                    if (null != file) {
                        result = FileUtil.deleteFile(file.getAbsolutePath());
                    }
                }
            }
        }
        return result;
    }

    public static String getFileExtFromMimeType(String type) {
        if (sMimeTypeMap == null) {
            sMimeTypeMap = MimeTypeMap.getSingleton();
        }
        // A null type gives null before the platform table is consulted.
        if (type == null) {
            return null;
        }
        return sMimeTypeMap.getExtensionFromMimeType(type);
    }

    public static boolean isSupportQbFilePreview(String fileExtName) {
        // Both the SDK's extension check and the local map must agree; the map excludes the
        // external-app list.
        boolean isX5SupportExt = TbsFileInterfaceImpl.canOpenFileExt(fileExtName);
        boolean qqFlag = isQQBrowserSupportCanPreview(fileExtName);
        WwLog.i(TAG, "isSupportQbFilePreview", fileExtName, isX5SupportExt, qqFlag);
        return isX5SupportExt && qqFlag;
    }

    private static boolean hasTopBar(int fromType) {
        // The top bar is hidden for fromType 3, 4, 7 and 10 and shown for every other value.
        return !(3 == fromType || 4 == fromType || 7 == fromType || 10 == fromType);
    }
}
