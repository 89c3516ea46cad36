/*
 * Works out where downloaded files are cached and runs downloads, either through the shared
 * FileUpAndDownLoadEngine singleton or, for URL downloads when WwConfig.IS_HTTP_URL_DOWNLOAD is
 * set, through a background HTTP request that resumes with a Range header. Every path helper
 * builds on FileUpAndDownLoadEngine.getDownloadFileDir keyed by a file or message id.
 * getFileState, isFileDownloadCompleted and getDownloadFileProgress then compare the size on disk
 * at those same paths with the expected size. Encrypting flows write a plain copy at a path from
 * WwCrypto, then encrypt it into the cache path and record the plain path per key before
 * reporting. Preview helpers map an extension to an open type using lazily built static tables
 * shared by the whole class.
 */
package com.tencent.wework.common.controller;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.tencent.mm.api.IWxAppApi;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.FileUpAndDownLoadEngine;
import com.tencent.wework.common.network.HttpConnectionManager;
import com.tencent.wework.common.network.HttpUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.callback.IFtnDownloadCallback;
import com.tencent.wework.foundation.callback.IHttpDownloadCallback;
import com.tencent.wework.foundation.logic.Application;
import com.tencent.wework.foundation.logic.ConversationService;
import com.tencent.wework.foundation.logic.FileService;
import com.tencent.wework.foundation.model.FtnTransmissionJob;
import com.tencent.wework.foundation.model.WeChatDownloadItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.WechatMessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileDownloadEngine
{
  private static final String TAG = "FileDownloadEngine";
  /**
   * Created on the first getInstance call and reused after that.
   */
  private static FileDownloadEngine sInstance = null;

  /**
   * Set by whichever runs first, the constructor or getMimeTypeFromFile, so both guard against it
   * being null.
   */
  private static MimeTypeMap sMimeTypeMap;
  private static List<String> sImageFileExtName;
  private static Map<String, String> sQQBrowserSupportType;
  private static List<String> sTxtFileExtName;
  private static Set<String> sCodeFileExtName;

  /**
   * Every other path helper here derives its location from this directory, so changing it moves
   * all cached files.
   */
  public static String getDownloadFileDir(String fileId)
  {
    return FileUpAndDownLoadEngine.getDownloadFileDir(fileId);
  }

  public static String getDownloadFilePath(String fileId)
  {
    // The directory is keyed by the disk hash of the id, while the file name is the id itself.
    return getDownloadFileDir(ImageCache.hashKeyForDisk(fileId)) + StringUtil.getUnemptyString(fileId);
  }

  /**
   * A path whose prefix is "/data" is copied into the download cache under its own file name, and
   * the cache path is returned; any other path is returned unchanged. For example "/data/x/a.png"
   * becomes getDownloadFilePath("a.png").
   */
  public static String copyFileToFileCache(String path)
  {
    final String cacheDir = "/data";
    if (path.indexOf(cacheDir) == 0)
    {
      String newPath = getDownloadFilePath(FileUtil.getFileName(path));
      FileUtil.copyFile(path, newPath);
      path = newPath;
    }

    return path;
  }

  private static List<String> getImageFileExtNameCanPreview()
  {
    // Built once on first use. Entries are lowercase, so lookups must be lowercased first.
    if (sImageFileExtName == null)
    {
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

  public static boolean isImageTypeCanPreview(String inputFileExt)
  {
    // inputFileExt must be non-null. It is lowercased before the lookup, so "PNG" matches "png".
    return getImageFileExtNameCanPreview().contains(inputFileExt.toLowerCase());
  }

  private ConversationService getConversationService()
  {
    return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
        .GetConversationService();
  }

  private FileDownloadEngine()
  {
    // Shares the static map with getMimeTypeFromFile rather than keeping one per instance.
    if (sMimeTypeMap == null)
    {
      sMimeTypeMap = MimeTypeMap.getSingleton();
    }
  }

  public static FileDownloadEngine getInstance()
  {
    if (sInstance == null)
    {
      sInstance = new FileDownloadEngine();
    }
    return sInstance;
  }

  /**
   * Deletes each file directly inside the id's directory but not the directory itself. The result
   * reflects only the last deletion attempted. It is true when the directory is missing or empty.
   */
  public static boolean deleteFileByFileId(String fileId)
  {
    boolean result = true;

    String fileDir = FileDownloadEngine.getDownloadFileDir(fileId);
    File dir = new File(fileDir);
    if (dir.exists())
    {

      // listFiles returns null when the directory cannot be read, which the next check treats like
      // an empty directory.
      File[] files = dir.listFiles();
      if (files != null && files.length > 0)
      {
        for (File file : files)
        {
          if (file == null)
            continue;

          result = FileUtil.deleteFile(file.getAbsolutePath());
        }
      }
    }

    return result;
  }

  public static String getMyFileDir()
  {
    return FileUpAndDownLoadEngine.getMyFileDir();
  }

  public static String getDownloadFilePath(String fileId, String rawFileName)
  {
    return FileUpAndDownLoadEngine.getDownloadFilePath(fileId, rawFileName);
  }

  public static String getDownloadFilePath(String fileId, String rawFileName, boolean isEscape,
      boolean isNeedFileSize)
  {
    return FileUpAndDownLoadEngine.getDownloadFilePath(fileId, rawFileName, isEscape, isNeedFileSize);
  }

  public static String getDownloadCDNFilePath(String fileId, String rawFileName)
  {
    // The same cache path with a ".cdncomtdl" suffix. getFileState treats a file existing here as
    // a partial download.
    String cdnFileName = getDownloadFilePath(fileId, rawFileName);
    cdnFileName += ".cdncomtdl";
    return cdnFileName;
  }

  public static String getTempDownloadFilePath(String fileId)
  {
    // All temp files share the directory keyed by the literal "temp".
    return getDownloadFileDir("temp") + StringUtil.getUnemptyString(fileId);
  }

  public static String getTempDownloadFilePath2(String fileId)
  {
    // Puts a millisecond timestamp directory between the temp directory and the id, so repeated
    // calls for one id give separate paths, such as temp dir + "<millis>/" + fileId.
    return getDownloadFileDir("temp") + StringUtil.getUnemptyString(System.currentTimeMillis() + "") + "/"
        + StringUtil.getUnemptyString(fileId);
  }

  public static String getDownloadFilePath(String fileId, String rawFileName, boolean isEscape)
  {
    String fileName = rawFileName;
    // With isEscape true, the name goes through StringUtil.escape before the two-argument overload
    // builds the path.
    if (isEscape)
    {
      fileName = StringUtil.escape(fileName);
    }

    return getDownloadFilePath(fileId, fileName);
  }

  public static String getDownloadFilePath(String fileId, String rawFileName, long fileSize)
  {
    // For example "a.pdf" with size 2048 becomes "2048/a.pdf" under the id's directory.
    String fileName = joinFileSizeAndExtName(rawFileName, fileSize);

    String path = getDownloadFilePath(fileId, fileName);
    // Prefers the size-qualified layout when a file exists there. Otherwise it returns the
    // plain-name path, which may not exist either.
    if (FileUtil.isFileExist(path))
    {
      return path;
    }
    else
    {
      return getDownloadFilePath(fileId, rawFileName);
    }
  }

  public void suspendDownload(String msgId, String fileId, int downLoadType)
  {
    Log.d(TAG, "suspendDownload", msgId, fileId, downLoadType);
    // Cancellation is keyed by the same msgId, fileId and type triple that the shared engine uses.
    FileUpAndDownLoadEngine.getSingleInstance().cancelDownload(msgId, fileId, downLoadType);
  }

  public void downloadFile(String msgId, String fileId, int downLoadType, long fileSize, String enterpriseId,
      byte[] random_encrypt_key, byte[] random_key, byte[] random_session_id, String check_code, String md5,
      FileUpAndDownLoadEngine.IFileDownloadCallBack callback)
  {
    // In this three-argument engine overload the message id selects the directory and fileId is
    // used as the file name.
    final String filePath = FileUpAndDownLoadEngine.getDownloadFilePath(msgId, fileId, false);
    Log.d(TAG, "downloadFile", msgId, fileId, downLoadType, fileSize, enterpriseId, "  filePath  ", filePath);
    FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(
        msgId,
        downLoadType,
        fileSize,
        filePath,
        enterpriseId,
        random_encrypt_key,
        random_key,
        random_session_id,
        check_code,
        md5,
        new FileUpAndDownLoadEngine.IFileDownloadCallBack()
        {

          @Override
          public void onProgressChanged(String key, int current, int total)
          {
            Log.d(TAG, "downloadFile", "onProgressChanged", current, total, key);
            // The caller's callback may be null; progress and completion are then only logged.
            if (callback != null)
            {
              callback.onProgressChanged(key, current, total);
            }
          }

          @Override
          public void onDownloadCompleted(String key, int ret)
          {
            Log.d(TAG, "downloadFile", "onDownloadCompleted", ret, filePath, key);

            if (callback != null)
            {
              callback.onDownloadCompleted(key, ret);
            }
          }
        });
  }

  /**
   * The transfer writes the plain copy; each successful completion then encrypts it into filePath
   * and records the plain path for this key before the caller is told.
   */
  public void downloadAndEncryptFile(final String ownerKey, String fileId, int downLoadType, long fileSize, String enterpriseId,
      byte[] random_encrypt_key, byte[] random_key, byte[] random_session_id, String check_code, String md5,
      final FileUpAndDownLoadEngine.IFileDownloadCallBack callback)
  {
    // The cache path that ends up holding the encrypted file; fileId is used unescaped as its
    // name.
    final String filePath = getDownloadFilePath(ownerKey, fileId, false);
    // WwCrypto derives the plain-copy location from the cache path and the listed directories; the
    // transfer writes there, not to filePath.
    final String decriptFilePath = WwCrypto.getFileDecryptPath(filePath, new String[]{FileUtil.getFileCacheDir(),
        "voicemsg"});
    WwLog.d(TAG, "downloadAndEncryptFile, filePath: " + filePath + ", decriptFilePath: " + decriptFilePath);

    FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(ownerKey, downLoadType, fileSize, decriptFilePath, enterpriseId,
        random_encrypt_key, random_key, random_session_id, check_code, md5, new FileUpAndDownLoadEngine.IFileDownloadCallBack()
    {

      @Override
      public void onProgressChanged(String key, int current, int total)
      {
        if (callback != null)
        {
          callback.onProgressChanged(key, current, total);
        }
      }

      @Override
      public void onDownloadCompleted(String key, int ret)
      {
        // Only a zero result encrypts and records the entry. Failures are forwarded without
        // touching either file.
        if (ret == 0)
        {
          // Encryption and the entry update finish before the callback fires, so the caller sees
          // the encrypted file and its plain-path record already in place.
          WwCrypto.encryptFile(decriptFilePath, filePath);
          WwCrypto.updateDecryptFileEntry(key, decriptFilePath);
        }
        WwLog.d(TAG, "onDownloadCompleted, errorCode: " + ret + ", filePath: " + filePath);
        if (callback != null)
        {
          callback.onDownloadCompleted(key, ret);
        }
      }
    });
  }

  public void downloadFileForCloudDisk(String msgId, String fileId, String fileName, int downLoadType, long fileSize,
                                       String enterpriseId, byte[] random_encrypt_key, byte[] random_key, byte[] random_session_id,
                                       String check_code, byte[] md5, final FileUpAndDownLoadEngine.IFileDownloadCallBack callback)
  {
    Log.d(TAG, "downloadFile", msgId, fileId, downLoadType, fileSize, enterpriseId);
    // Unlike the other engine downloads, the path is keyed by fileId and the display fileName, and
    // the md5 bytes are converted to a string for the engine.
    final String filePath = getDownloadFilePath(fileId, fileName);

    FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(msgId, downLoadType, fileSize, filePath, enterpriseId,
            random_encrypt_key, random_key, random_session_id, check_code, StringUtil.getStringFromUTF8ByteString(md5), new FileUpAndDownLoadEngine.IFileDownloadCallBack()
            {

              @Override
              public void onProgressChanged(String key, int current, int total)
              {
                // callback is used without a null check, so callers of this method must pass one.
                callback.onProgressChanged(key, current, total);
              }

              @Override
              public void onDownloadCompleted(String key, int ret)
              {
                callback.onDownloadCompleted(key, ret);
              }
            });
  }

  /**
   * With an extension the result is "size/fileName", a subdirectory named after the size. Without
   * one it is just the size. For example ("a.pdf", 2048) gives "2048/a.pdf", and ("README", 2048)
   * gives "2048".
   */
  public static String joinFileSizeAndExtName(String fileName, long fileSize)
  {
    final String extName = FileUtil.getFileExtName(fileName);
    if (TextUtil.isNullOrEmptyWithoutTrim(extName))
    {
      return String.valueOf(fileSize);
    }
    else
    {
      return String.format("%1$d/%2$s", fileSize, fileName);
    }
  }


  public static String getWechatImageDownloadPath(String fileName)
  {
    return FileUpAndDownLoadEngine.getWechatImageDownloadPath(fileName);
  }

  public void startDownLoadWechatImage(String fileName, final String url, final long fileSize,
                                       String encrypt_key,
                                       String random_key,
                                       String session_id,
                                       String check_code,
                                       boolean isOnlyDownloadCdn,
                                       IHttpDownloadCallback callback,
                                       FileUpAndDownLoadEngine.IUrlDownloadProgressCallback progressCallback)
  {

    FileUpAndDownLoadEngine.getSingleInstance().startDownLoadWechatImage(fileName, url, fileSize,
            encrypt_key, random_key, session_id, check_code, isOnlyDownloadCdn, callback, progressCallback);
  }

  /**
   * Parses a Content-Range value such as "bytes 0-99/100". Splitting on "/" gives total 100, and
   * splitting "bytes 0-99" on "-" gives end 99. Since 100 - 99 == 1, the range reached the last
   * byte and the result is true.
   */
  private boolean checkHttp206Finished(String contentRange) {
    if (StringUtil.isNullOrEmpty(contentRange)) {
      return true;
    }

    String[] contentRangeSplit = contentRange.split("/");
    long filelength = 0;
    long startLength = 0;
    if (contentRangeSplit != null && contentRangeSplit.length == 2) {
      try {
        filelength = Long.parseLong(contentRangeSplit[1].trim());
      } catch (Exception e) {
        Log.w("FileDownloadEngine", "checkFinish() Exception. ", e);
      }
    }
    if (contentRangeSplit != null && contentRangeSplit.length > 0) {
      String[] splitStart = contentRangeSplit[0].split("-");
      if (splitStart != null && splitStart.length == 2) {
        try {
          startLength = Long.parseLong(splitStart[1].trim());
        } catch (Exception e) {
          Log.w("FileDownloadEngine", "checkFinish() Exception. ", e);
        }
      }
    }

    Log.e("FileDownloadEngine", "checkFinish()", startLength, filelength);
    // A value that was missing or failed to parse stays 0, so it counts as finished.
    if (filelength <= 0 || startLength <= 0)
    {
      return true;
    }
    else if (filelength - startLength == 1)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public void downloadFile(final String fileId, final String name, @NonNull final String url, String cookies, final String referer,
                           final long fileSize, byte[] encrypt_key, byte[] random_key, byte[] session_id, String check_code, byte[] md5,
                           final IFtnDownloadCallback completeCallback,
      final FileUpAndDownLoadEngine.IUrlDownloadProgressCallback progressCallback)
  {
    Log.d("FileDownloadEngine", "downloadFile", "fileId: ", fileId, " fileName: ", name, " url: ", url, " fileSize: ", fileSize, " referer: " , referer);
    String fileName = name;
    // A non-blank referer selects the "size/name" layout from joinFileSizeAndExtName; otherwise
    // the raw name is used.
    if (!TextUtil.isNullOrEmptyWithTrim(referer))
    {
      fileName = FileUpAndDownLoadEngine.getDownloadFilePath(fileId, joinFileSizeAndExtName(name, fileSize), false);
    }
    else
    {
      fileName = FileUpAndDownLoadEngine.getDownloadFilePath(fileId, fileName, false);
    }

    final String filePath = fileName;
    // Returns the plain-copy path that the HTTP branch writes to; filePath later receives the
    // encrypted copy.
    final String decriptFilePath = WwCrypto.decryptAndUpdateEntry(FileUtil.getFileCacheDir(), fileId, filePath);
    // The config flag picks the in-process HTTP download. Otherwise the shared engine does the
    // transfer.
    if (WwConfig.IS_HTTP_URL_DOWNLOAD)
    {
      ThreadUtils.runOnBackground(new Runnable()
      {
        @Override
        public void run() {
          Log.d("FileDownloadEngine", "downloadFile", "decriptFilePath: ", decriptFilePath, " fileId: ", fileId, " fileName: ", name, " url: ", url, " fileSize: ", fileSize);
          // The plain copy's current size serves both as a completeness check and as the resume
          // offset.
          long downloadFileSize = FileUtil.getFileSize(decriptFilePath);
          // A plain copy already at the expected size reports success (0) without any network
          // request. An empty or mismatched copy goes on to download.
          if (downloadFileSize > 0 && downloadFileSize == fileSize) {
            Log
                .w("FileDownloadEngine", "downloadFile equals size=", downloadFileSize, fileSize);
            completeCallback(completeCallback, 0, fileId);
            return;
          }

          int Status = 0;
          boolean ret = false;
          HttpUtil httpUtil = null;
          try {
            httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(
                url);
            // For example 500 bytes on disk sends "bytes=500-". An empty or missing copy sends
            // "bytes=0-", which asks for the whole body.
            Map<String, String> headerParam = new HashMap<String, String>();
            // resume from the bytes already on disk
            headerParam.put("Range", "bytes=" + downloadFileSize + "-");

            // Cookies from the caller win. Otherwise the cookie jar's entry for the url is used,
            // joined with the referer's cookies by "; " when both are non-empty, or the referer's
            // alone when the url has none.
            String realCookies = cookies;
            if (TextUtil.isNullOrEmptyWithTrim(realCookies))
            {
              if (TextUtil.isNullOrEmptyWithoutTrim(referer))
              {
                realCookies = CookieManager.getInstance().getCookie(url);
              }else {
                realCookies = CookieManager.getInstance().getCookie(url);
                String cookiesFromReferer = CookieManager.getInstance().getCookie(referer);
                if (!TextUtil.isNullOrEmptyWithoutTrim(realCookies))
                {
                  if (!TextUtil.isNullOrEmptyWithoutTrim(cookiesFromReferer))
                  {
                    realCookies = realCookies.concat("; ").concat(cookiesFromReferer);
                  }
                }
                else
                {
                  realCookies = cookiesFromReferer;
                }

              }

            }

            if (!TextUtil.isNullOrEmptyWithoutTrim(realCookies))
            {
              headerParam.put("Cookie", realCookies);
            }

            if (!TextUtil.isNullOrEmptyWithoutTrim(referer))
            {
              headerParam.put("Referer", referer);
            }

            httpUtil.openConnection(null, headerParam, 0, 0, true);

            final String finalUrl = httpUtil.getUrl();
            Status = httpUtil.getResposeCode();
            // 200, 201 and 206 are all read as a body to save; any other status is handled below.
            if (200 == Status || 206 == Status || 201 == Status) {
              File outFile = new File(decriptFilePath);
              // Only a 206 partial response appends after the existing bytes. For 200 or 201 the
              // server sent the full body, so writing restarts at offset 0. For example, 500 bytes
              // on disk with a 206 gives startSize 500.
              int startSize = 206 == Status ? (int) downloadFileSize : 0;
              HttpUtil.INetworkProgress networkProgress =
                  new HttpUtil.INetworkProgress() {
                    @Override
                    public void onProgress(int progress, int total) {
                      progressCallback(progressCallback, progress, total, fileId, finalUrl);
                    }
                  };
              ret = httpUtil.getResponse(outFile, startSize, networkProgress);
              // Encryption and the entry update run only when the body was fully read. The
              // callback then gets 0, or -1 if reading failed.
              if (ret)
              {
                WwCrypto.encryptFile(decriptFilePath, filePath);
                WwCrypto.updateDecryptFileEntry(fileId, decriptFilePath);
              }
              completeCallback(completeCallback, ret ? 0 : -1, fileId);
            } else if (HttpUtil.is3xxRedirectUrl(Status)) {
              // A redirect starts the whole method again with the new url and its cookies, which
              // schedules a fresh background task. This connection is released by the finally
              // block.
              downloadFile(fileId, name, httpUtil.redirctUrl(), httpUtil.redirctCookies(), referer, fileSize,
                  encrypt_key, random_key, session_id, check_code, md5, completeCallback, progressCallback);
            } else {
              // 416 means the requested range cannot be served. The plain partial copy is deleted
              // so the next attempt starts from zero, and the status is reported as -2 like other
              // failures.
              if (416 == Status)
              {
                FileUtil.deleteFile(decriptFilePath);
              }
              completeCallback(completeCallback, -2 , fileId);
            }
            // The logged download size is that of the encrypted cache file, not the plain copy.
            WwLog.w("FileDownloadEngine", "downloadFile respCode = ", Status, " ret: ", ret, " startLength: ", downloadFileSize, " downloadSize: ", FileUtil
                .getFileSize(filePath), " hasCookies: ", !TextUtil.isNullOrEmptyWithoutTrim(realCookies));
          } catch (Throwable e) {
            WwLog.w("FileDownloadEngine",
                " downloadFile: ", e);
            // Any throwable, including one from acquiring the connection, is reported as -3.
            // Results from this branch are 0 success, -1 body read failed, -2 bad status, -3
            // exception.
            completeCallback(completeCallback, -3 , fileId);
          } finally {
            // Runs on every exit path, so the pooled connection goes back even after an error or
            // redirect.
            HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
          }
        }
      });
    }
    else
    {
      // The engine fallback uses download type 100, passes no enterprise id and writes straight to
      // filePath, with no encryption step after it.
      FileUpAndDownLoadEngine.getSingleInstance().startFileDownload(fileId, 100, fileSize,
          filePath, null, encrypt_key, random_key, session_id, check_code, StringUtil.getStringFromUTF8ByteString(md5), new FileUpAndDownLoadEngine.IFileDownloadCallBack()
      {

        @Override
        public void onProgressChanged(String key, int current, int total)
        {
          progressCallback(progressCallback, current, total, key, url);
        }

        @Override
        public void onDownloadCompleted(String key, int ret)
        {
          // Called directly on whatever thread the engine reports on, without the main-thread post
          // or null check that completeCallback gives the HTTP branch.
          completeCallback.onResult(ret, key);
        }
      });
    }
  }

  /**
   * Drops the update when no callback was given. Otherwise it posts to the main thread so
   * listeners can touch the UI.
   */
  private void progressCallback(final FileUpAndDownLoadEngine.IUrlDownloadProgressCallback progressCallback, final int progress, final int total, final String key, final String url)
  {
    if (progressCallback == null)
    {
      return;
    }

    ThreadUtils.runOnMainThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (progressCallback != null)
        {
          progressCallback.onProgress(key, url, progress, total);
        }
      }
    });
  }

  /**
   * Despite the parameter name, this delivers the completion result, posted to the main thread.
   */
  private void completeCallback(final IFtnDownloadCallback progressCallback, final int ret , final String key) {
    if (progressCallback == null)
    {
      return;
    }

    ThreadUtils.runOnMainThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (progressCallback != null)
        {
          progressCallback.onResult(ret, key);
        }
      }
    });
  }

  private void progressHttpCallback(final IHttpDownloadCallback callback, final int progress, final String filePath, final String url)
  {

    FileUpAndDownLoadEngine.getSingleInstance().progressHttpCallback(callback, progress, filePath, url);

  }

  public static boolean addFileToDiskCache(String fileId, String fileName, String filePath)
  {
    // The copy lands at the id-and-name cache path; the source file is left where it is.
    final String dstPath = getDownloadFilePath(fileId, fileName);
    final String srcPath = filePath;
    final boolean ret = FileUtil.copyFile(srcPath, dstPath);
    Log.d(TAG, "sendFileMessage addFileToDiskCache fileId: ", fileId, " fileName: ", fileName, " filePath: ", filePath);
    return ret;
  }

  /**
   * Renames a cached file only when the id's directory holds exactly one entry. It returns true if
   * that entry already has the target name, and false when the directory is missing, empty, holds
   * several entries, or listing throws.
   */
  public static boolean touchFileToDiskCache(String fileId, String filName)
  {
    final String cacheDir = getDownloadFileDir(fileId);
    String oldPath = null;
    try
    {
      final File f = new File(cacheDir);
      if (f.exists() && f.isDirectory())
      {
        final String[] files = f.list();
        if (files != null && files.length == 1)
        {
          // For example a directory holding "old.doc" with filName "new.doc" moves "old.doc" to
          // the "new.doc" path.
          oldPath = cacheDir + files[0];
        }
      }
    }
    catch (final Exception e)
    {
    }

    if (oldPath == null)
    {
      Log.d(TAG, "touchFileToDiskCache fileId=", fileId, " cacheDir=", cacheDir,
          " NOT has and only has one file");
      return false;
    }

    final String newPath = getDownloadFilePath(fileId, filName);
    if (TextUtil.equalsString(newPath, oldPath))
    {
      return true;
    }

    final boolean ret = FileUtil.moveFile(oldPath, newPath);
    Log.d(TAG, "touchFileToDiskCache old=", oldPath, " new=", filName, " succ=", ret);
    return ret;
  }

  public static boolean isFileDownloadCompleted(String fileId, String fileName, long fileSize)
  {
    String filePath = getDownloadFilePath(fileId, fileName);
    boolean isFileExist = FileUtil.isFileExist(filePath);

    // Requires an exact size match. A zero or negative expected size gives false, and unlike
    // getFileState the encrypted size does not count.
    if (isFileExist && fileSize > 0)
    {
      return FileUtil.getFileSize(filePath) == fileSize;
    }
    else
      return false;
  }

  public float getDownloadFileProgress(String fileId, String fileName, long fileSize)
  {
    float progress = 0.f;
    String filePath = getDownloadFilePath(fileId, fileName);
    boolean isFileExist = FileUtil.isFileExist(filePath);

    if (isFileExist && fileSize > 0)
    {
      // For example 512 bytes on disk out of 2048 gives 0.25. The ratio can exceed 1 when the file
      // is larger than expected.
      progress = ((float) FileUtil.getFileSize(filePath) / fileSize);
    }

    Log.d(TAG, "getDownloadFileProgress", fileId, fileName, "  progress: ", progress);
    return progress;
  }

  public boolean isFileNotNeedDownload(final String fileId, String fileName, long fileSize, String networkUrl)
  {
    // fileId is passed as the message id too, so the engine job lookup uses the file id.
    int state = getFileState(fileId, fileId, fileName, fileSize, networkUrl);
    // 258: downloading, 257: already downloaded
    return state == 258
        || state == 257;
  }

  public int getFileState(final String msgId, final String fileId, final String name, final long fileSize, final String networkUrl)
  {
    // A null size marker means the plain-name layout is checked.
    return getFileState(msgId, fileId, name, fileSize, networkUrl, null);
  }

  // States: 256 not downloaded, 257 downloaded, 258 downloading, 259 partially downloaded or stopped
  public int getFileState(final String msgId, final String fileId, final String name, final long fileSize, final String networkUrl, String useFileSizeInName)
  {
    Log.d(TAG, "getFileState", msgId, fileId, name, fileSize, networkUrl);
    FtnTransmissionJob job = null;
    // An engine job is looked up only when there is no network URL; URL downloads are always
    // judged from the files on disk.
    if (TextUtils.isEmpty(networkUrl))
    {
      job = FileService.getService().FtnQueryDownload(msgId);
    }

    if (job == null)
    {
      String tempCdnFilePath = getDownloadCDNFilePath(fileId, name);
      String filePath = null;
      // Any non-blank marker selects the size-qualified layout; its value is not otherwise read.
      if (!TextUtil.isNullOrEmptyWithTrim(useFileSizeInName))
      {
        filePath = getDownloadFilePath(fileId, joinFileSizeAndExtName(name, fileSize));
      }
      else
      {
        filePath = getDownloadFilePath(fileId, name);
      }
      WwLog.log(4, TAG, "getFileState, filePath: " + filePath + ", isFileExist: " + FileUtil.isFileExist(filePath));
      // The default 259 survives when the file exists but is smaller than expected, or when only
      // the CDN temp file exists.
      int state = 259;
      // The size the file has once encrypted, so an encrypted cache file also counts as complete.
      long encryptTotalSize = WwCrypto.getEncryptTotalSize(fileSize, true);
      if (FileUtil.isFileExist(filePath))
      {
        long fileExistSize = FileUtil.getFileSize(filePath);
        // For example, with 1000 expected, a file of 1000 bytes or of the encrypted size gives
        // 257; 600 bytes stays 259; 1200 bytes that is not the encrypted size is deleted and gives
        // 256.
        if (fileExistSize > 0 && (fileExistSize == fileSize || fileExistSize == encryptTotalSize))
        {
          state = 257;
        }
        else if (fileExistSize >= fileSize)
        {
          // An empty file with an expected size of 0 also lands here as 256, without being
          // deleted.
          state = 256;
          if (fileExistSize > fileSize )
          {
            FileUtil.deleteFile(filePath);
            Log.w(TAG, "delete error file getFileState fileExistSize: ", fileExistSize, " fileTotalSize: ", fileSize);
          }
        }

        Log.d(TAG, "job is null isFileExist getFileState", state, fileExistSize, fileSize, filePath);
      }
      else if (FileUtil.isFileExist(tempCdnFilePath))
      {
        Log.d(TAG, "job is null isFileExist fileTempPath", state, filePath);
      }
      else
      {
        state = 256;
        Log.d(TAG, "job is null else getFileState", state, filePath);
      }
      return state;
    }
    else
    {
      // With a job, a manual stop keeps 259, a running job gives 258, and any other job gives 256.
      int state = 259;
      if (!job.isManualStopped)
      {
        if (job.isRunning)
        {
          state = 258;
        }
        else
        {
          state = 256;
        }
      }

      Log.d(TAG, "has job getFileState", state);
      return state;
    }
  }


  private static String getQQBrowserSupportMimeType(String fileExt){

      // Built once on first use. Keys are lowercase extensions, most values are "mtt/" plus the
      // extension, and "csv" shares the "xls" value. Unknown extensions return null.
      if(sQQBrowserSupportType == null) {
        sQQBrowserSupportType = new HashMap<String, String>();
          sQQBrowserSupportType.put("gz", "mtt/gz");
          sQQBrowserSupportType.put("tar", "mtt/tar");
          sQQBrowserSupportType.put("bz2", "mtt/bz2");
          sQQBrowserSupportType.put("zip", "mtt/zip");
          sQQBrowserSupportType.put("rar", "mtt/rar");
          sQQBrowserSupportType.put("7z", "mtt/7z");

          sQQBrowserSupportType.put("doc", "mtt/doc");
          sQQBrowserSupportType.put("xls", "mtt/xls");
          sQQBrowserSupportType.put("csv", "mtt/xls");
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
          sQQBrowserSupportType.put("xml", "mtt/xml");
          sQQBrowserSupportType.put("url", "mtt/url");
          sQQBrowserSupportType.put("ini", "mtt/ini");
          sQQBrowserSupportType.put("log", "mtt/log");
          sQQBrowserSupportType.put("bat", "mtt/bat");
          sQQBrowserSupportType.put("php", "mtt/php");
          sQQBrowserSupportType.put("js", "mtt/js");

          sQQBrowserSupportType.put("lrc", "mtt/lrc");

          sQQBrowserSupportType.put("jpg", "mtt/jpg");
          sQQBrowserSupportType.put("jpeg", "mtt/jpeg");
          sQQBrowserSupportType.put("png", "mtt/png");
          sQQBrowserSupportType.put("gif", "mtt/gif");
          sQQBrowserSupportType.put("bmp", "mtt/bmp");
          sQQBrowserSupportType.put("wepg", "mtt/wepg");
          sQQBrowserSupportType.put("tif", "mtt/tif");
          sQQBrowserSupportType.put("tiff", "mtt/tiff");
          sQQBrowserSupportType.put("webp", "mtt/webp");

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

      return sQQBrowserSupportType.get(fileExt);
  }

  public static boolean isMailFileTypeReady(String fileExt, String filePath) {
    // The match is exact and case-sensitive, and the file must also be non-empty.
    return !StringUtil.isNullOrEmpty(fileExt) && fileExt.equals("eml") && FileUtil.getFileSize(filePath) > 0;
  }

  public static boolean isMailFileType(String fileExt)
  {
    return !StringUtil.isNullOrEmpty(fileExt) && fileExt.equals("eml");
  }

  public static boolean isQQBrowserSupportCanPreview(String fileExt){

    // Forces the shared table to be built before the lookup. The key match is case-sensitive,
    // which is why getFileOpenType lowercases first.
    if(sQQBrowserSupportType == null) {
      getQQBrowserSupportMimeType(fileExt);
    }

    return sQQBrowserSupportType.containsKey(fileExt);

  }
  public static boolean isCodeTypeCanPreview(String fileExt)
  {
    // fileExt must be non-null; the list itself comes from FileUtil.
    return FileUtil.getCodeFileExtNameCanPreview().contains(fileExt.toLowerCase());
  }

  public static String getMimeTypeFromFile(String path)
  {
    if(sMimeTypeMap == null)
    {
      sMimeTypeMap = MimeTypeMap.getSingleton();
    }
    // Despite the parameter name this expects an extension. The whole lowercased string is
    // compared with "wxapkg" and "dwg" and handed to getMimeTypeFromExtension, so a full path
    // would not match those checks. For example "DWG" gives "application/x-autocad".
    String filePath = path.toLowerCase();
    if ("wxapkg".equals(filePath)) {
      return IWxAppApi.get().AppBrandWxapkgViewer_MimeType();
    }
    if ("dwg".equals(filePath)) {
      return "application/x-autocad";
    }
    return sMimeTypeMap.getMimeTypeFromExtension(filePath);
  }

  // Open types: 0 unsupported, 1 in-app preview, 2 QQ browser preview, 3 other app by mime type
  public int getFileOpenType(String filePath)
  {
    // An empty path or an extensionless name cannot be classified and gives 0.
    if (TextUtils.isEmpty(filePath))
    {
      Log.w(TAG, "getFileOpenType fail isFilePath is null filePath: ", filePath);
      return 0;
    }

    String fileExt = FileUtil.getFileExtName(filePath);
    if (TextUtils.isEmpty(fileExt))
    {
      Log.w(TAG, "getFileOpenType fail fileExtName is null filePath: ", filePath);
      return 0;
    }

    String fileExtName = fileExt.toLowerCase();
    // Order matters: image and mail types open in-app before the external-viewer check. The viewer
    // is chosen only when the config flag is set or the package checked by WwUtil.isApkExist is
    // installed; otherwise the extension falls through to the later checks.
    if (FileDownloadEngine.isImageTypeCanPreview(fileExtName))
    {
      return 1;
    }
    else if (FileDownloadEngine.isMailFileType(fileExtName))
    {
      return 1;
    }
    else if (FileDownloadEngine.isQQBrowserSupportCanPreview(fileExtName) && (WwConfig.IS_OPEN_X5_LOCAL_FILE || WwUtil.isApkExist("com.tencent.mtt")))
    {
      return 2;
    }
    else if (FileDownloadEngine.isCodeTypeCanPreview(fileExtName))
    {
      return 1;
    }
    else if (FileDownloadEngine.getMimeTypeFromFile(fileExtName) != null || FileDownloadEngine.getQQBrowserSupportMimeType(fileExtName) != null)
    {
      return  3;
    }
    else
    {
      return  0;
    }
  }

  public static String getWechatFileDownloadPath(String md5, String name)
  {
    return FileUpAndDownLoadEngine.getWechatFileDownloadPath(md5, name);
  }

  public static String getVideoDownloadPath(String msgId) {
    // The video file for a message sits in that message's directory under the name
    // MessageItem.getVideoName gives.
    return getDownloadFilePath(msgId, MessageItem.getVideoName(msgId));
  }

  public static Pair<Integer, Boolean> getWechatFileDownloadFullState(String wxMsgId, String name, long fileSize)
  {
    WeChatDownloadItem item = WechatMessageManager.QueryDownload(StringUtil.toString(wxMsgId));
    // With no queued item, the state comes from the file at getWechatFileDownloadPath, with
    // wxMsgId passed as its md5 argument. Size below 1 gives 256; equal or encrypted size gives
    // 257; larger otherwise gives 256 without deleting; a smaller positive size keeps 259. With an
    // item, an error code wins over completion, then come completed, manual stop (259), running,
    // and finally 256.
    int state = 259;
    boolean isFromSendMsg = false;
    if (item == null)
    {
      String path = getWechatFileDownloadPath(wxMsgId, name);
      WwLog.d(TAG, "wechatVideo getWechatFileDownloadPath: ", path);
      long fileExistSize = FileUtil.getFileSize(path);
      long encryptTotalSize = WwCrypto.getEncryptTotalSize(fileSize, true);
      if (fileExistSize < 1)
      {
        state = 256;
      }
      else if (fileExistSize >= fileSize)
      {
        if (fileExistSize == fileSize || fileExistSize == encryptTotalSize)
        {
          state = 257;
        }
        else
        {
          state = 256;
        }
      }
    }
    else if (item.lec != 0)
    {
      // 下载错误.
      state = 256;
    }
    else if (item.isCompleted)
    {
      state = 257;
    }
    else if (item.isManualStopped)
    {
      //暂停中
    }
    else if (item.isRunning)
    {
      //正在下载中,等待下载回调状态
      state = 258;
    }
    else
    {
      state = 256;
    }
    // The sent-message flag comes only from a queried item and is false otherwise.
    if (item != null)
    {
      isFromSendMsg = item.isFromSendMsg;
    }
    return new Pair<Integer, Boolean>(state, isFromSendMsg);
  }

  public static int getWechatFileDownloadState(String wxMsgId, String name, long fileSize)
  {
    // Drops the sent-message flag for callers that need only the state.
    return getWechatFileDownloadFullState(wxMsgId, name, fileSize).first;
  }
}
