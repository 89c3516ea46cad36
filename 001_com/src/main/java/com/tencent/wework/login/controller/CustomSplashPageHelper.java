/*
 * Chooses the custom splash image for the logged-in corp and caches it on disk under the MD5 of
 * its URL. checkAndGetAvailableImage reads the corp's start-page config, or a fixed test config
 * when a stored flag is set. If the cache directory already holds the file, it returns that path
 * with the jump URL and show time and saves the result as JSON in shared preferences. Otherwise it
 * starts a download and falls back to that saved JSON. downloadSlashPage writes to a "_temp" file,
 * renames it when done and tracks running downloads in sTaskMap. On devices that support
 * orientation changes, trySaveSplashBg writes a blurred "_bg" JPEG copy on an IO thread.
 */
package com.tencent.wework.login.controller;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.controller.imageloader.glide.resource.BlurTransformation;
import com.tencent.wework.common.network.HttpDownloadHelper;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.MD5Util;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.utils.SharedPreferenceUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.login.model.AccountHelper;
import com.tencent.wwl.utils.PadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取开屏页
 */
public class CustomSplashPageHelper {

  /**
   * Plain holder that Gson serialises to store the last shown splash. Fields default to "" and 0,
   * so filenameBg stays "" when no blurred copy is ready yet.
   */
  public static class CustomSlashInfo {
    String filename = "";

    // 模糊背景地址
    String filenameBg = "";
    String jumpUrl = "";
    int showtime = 0;
  }

  /**
   * The download writes to this name first; checkAndGetAvailableImage treats a file with this
   * suffix as a download already in progress.
   */
  private static final String TEMP_SUFFIX = "_temp";

  /**
   * Appended to the cached image path to name its blurred background copy.
   */
  private static final String BG_SUFFIX = "_bg";
  private static final String LOG_TAG = "CustomSplashPageHelper";

  /**
   * Keyed by the MD5 file name and set to true while that download runs. It is memory only, so a
   * process restart forgets running tasks.
   */
  public static Map<String, Boolean> sTaskMap = new HashMap<String, Boolean>();

  /**
   * containsKey is checked first so that an unknown name gives false instead of unboxing null from
   * get.
   */
  private static boolean isTaskRunning(String name) {
    if (sTaskMap.containsKey(name)) {
      return sTaskMap.get(name);
    } else {
      return false;
    }
  }

  private static void setTaskBoolean(String name, boolean isRunning) {
    sTaskMap.put(name, isRunning);
  }

  /**
   * Stored in the single-process common config, with false as the default.
   */
  private static final String KEY = "CustomSlashPageHelper_sIsUseHardcodeUrl";

  public static void setIsUseHardCodeUrl(boolean isUse) {
    ConfigFactory.getInstance()
        .getCommonConfig_SingleProcess()
        .setBoolean(KEY, isUse);
  }

  public static boolean getIsUserHardCodeUrl() {
    return ConfigFactory.getInstance()
        .getCommonConfig_SingleProcess()
        .getBoolean(KEY, false);
  }

  @Nullable
  public static CustomSlashInfo checkAndGetAvailableImage() {
    // Returns null when no profile is logged in, when there is no corp info, when there is no
    // start-page config, when the URL is empty, or when the cache directory is empty.
    if (!AccountHelper.isCurrentProfileLogin()) {
      return null;
    }

    final Corpinfo.CorpConfig info = EnterpriseManagerEngine.getCurrentCorpInfo();
    if (info == null) {
      return null;
    }

    String slashUrl;
    String jumpUrl;
    int showTime;
    // When the flag is set, fixed image and jump addresses with show time 0 replace the corp
    // config.
    if (getIsUserHardCodeUrl()) {
      slashUrl = "http://p1.image.hiapk.com/uploads/allimg/150709/7730-150F9102Q9.jpg";
      jumpUrl = "http://www.baidu.com";
      showTime = 0;
    } else {
      final Corpinfo.CustomStartPageInfo startpage = info.startpage;
      if (startpage == null) {
        return null;
      }
      slashUrl = WwUtil.getValidUrl(StringUtil.utf8String(startpage.customHomeUrl));
      jumpUrl = StringUtil.utf8String(startpage.customHomeJumpUrl);
      showTime = startpage.showtime;

      WwLog.d(LOG_TAG, "slashUrl", slashUrl, "jumpUrl", jumpUrl, "showtime", showTime);
    }

    // Hashing the URL means a changed URL maps to a new file name, so a stale image is never taken
    // for the new one. The temp and bg files append suffixes to this name.
    final String fileName = url2filename(slashUrl);

    // When no image is configured, the stored last splash is cleared so the fallback cannot bring
    // back an old image.
    if (slashUrl == null || slashUrl.equals("")) {
      WwLog.i(
          LOG_TAG,
          "CustomSplashPageHelper.checkAndGetAvailableImage", "not config", "delete lastSplash");
      SharedPreferenceUtil.deleteLastCustomSplash();
      return null;
    }

    /**
     * 从已经存储好的文件夹中，拿到一个配置，如果没有的，保存缩略图。 如果新的链接下载未完成，则下次取的时候返回上次可用的。
     */
    File dir = getSaveDir();
    // File.list returns null when the directory does not exist or cannot be read. Either way a
    // download starts and nothing is shown this time.
    String[] files = dir.list();
    if (files == null || files.length == 0) {
      WwLog.i(
          LOG_TAG,
          "CustomSplashPageHelper.checkAndGetAvailableImage",
          "config, but empty dir");
      downloadSlashPage(slashUrl);
      return null;
    } else {
      boolean isFound = false;
      boolean isTaskFound = false;
      boolean isBgFound = false;
      // Names are compared ignoring case. An exact match skips the suffix checks through continue,
      // because one name cannot equal both forms.
      for (String file : files) {
        if (file.equalsIgnoreCase(fileName)) {
          isFound = true;
          continue;
        }

        if (file.equalsIgnoreCase(fileName + TEMP_SUFFIX)) {
          isTaskFound = true;
        }

        if (file.equalsIgnoreCase(fileName + BG_SUFFIX)) {
          isBgFound = true;
        }
      }

      // Example: the URL hashes to H, and the directory holds H and H_bg. The result gets dir/H as
      // filename and dir/H_bg as filenameBg.
      if (isFound) {
        /**
         * 如果本地能找到这个文件，直接返回这个即可。同时记录相关信息。
         */
        WwLog.i(
            LOG_TAG,
            "CustomSplashPageHelper.checkAndGetAvailableImage", "found it!");
        CustomSlashInfo result = new CustomSlashInfo();
        result.filename = dir.getAbsoluteFile() + File.separator + fileName;
        result.jumpUrl = jumpUrl;
        result.showtime = showTime;

        WwLog.i(
            LOG_TAG,
            "CustomSplashPageHelper.checkAndGetAvailableImage",
            result.filename,
            result.jumpUrl);

        // 处理模糊背景开屏
        if (isBgFound) {
          result.filenameBg = result.filename + BG_SUFFIX;
          WwLog.i(
              LOG_TAG,
              "CustomSplashPageHelper.checkAndGetAvailableImage",
              "splash bg found it!");
        } else {
          WwLog.i(
              LOG_TAG,
              "CustomSplashPageHelper.checkAndGetAvailableImage",
              "splash bg not found, create it!");
          // The blur runs asynchronously, so this result keeps filenameBg empty; a later call
          // finds the _bg file.
          trySaveSplashBg(result.filename, result.filename + BG_SUFFIX);
        }

        // Saving the result lets later calls fall back to this image while a new URL is still
        // downloading.
        Gson gson = new Gson();
        String lastSlashString = gson.toJson(result);
        SharedPreferenceUtil.setLastCustomSplash(lastSlashString);
        return result;
      } else {
        WwLog.i(
            LOG_TAG,
            "CustomSplashPageHelper.checkAndGetAvailableImage",
            "not found!",
            "return lastSplash");
        /**
         * 本地找不到这个配置。先尝试下载，然后返回上次配置的缩略图（如果有的话）
         *
         * <p>如果下载任务在走（包括之前走），则不重复下载
         */
        if (!isTaskFound) {
          WwLog.i(
              LOG_TAG,
              "CustomSplashPageHelper.checkAndGetAvailableImage",
              "not found");
        }

        // A download is requested even when a temp file exists; downloadSlashPage skips it if
        // sTaskMap marks the name as running.
        downloadSlashPage(slashUrl);
        // The fallback may point to the image of a previous URL, since the stored JSON holds
        // absolute paths.
        return lastCustomSlashInfoOrNull(files);
      }
    }
  }

  @Nullable
  private static CustomSlashInfo lastCustomSlashInfoOrNull(String[] files) {
    WwLog.i(LOG_TAG, "lastCustomSlashInfoOrNull start");
    String lastSlashString = SharedPreferenceUtil.getLastCustomSplash();
    if (!StringUtil.isNullOrEmpty(lastSlashString)) {
      try {
        Gson gson = new Gson();
        CustomSlashInfo last = gson.fromJson(lastSlashString, CustomSlashInfo.class);
        WwLog.i(LOG_TAG, "lastCustomSlashInfoOrNull return success");
        return last;
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
      }
    } else {
      WwLog.i(LOG_TAG, "lastCustomSlashInfoOrNull not found");
    }

    return null;
  }

  /**
   * 返回保存开屏页的地址。
   */
  private static File getSaveDir() {
    File saveDir = new File(FileUtil.getRootSubDirPath("customslash"));
    return saveDir;
  }

  /** 清空所有的开屏页。 */
  private static void clearSlashSaveDir() {
    // Deletes each entry directly inside the directory. listFiles can return null, which is
    // guarded against.
    File saveDir = getSaveDir();
    if (saveDir.exists()) {
      File[] files = saveDir.listFiles();
      if (files != null) {
        for (File file : files) {
          file.delete();
        }
      }
    }
  }

  /**
   * 给出一个url, 得到一个文件名。保证唯一性。
   */
  private static String url2filename(String url) {
    // The same URL always gives the same name, which lets the cache check, the temp file and
    // sTaskMap all use one key.
    return MD5Util.MD5Encode(StringUtil.utf8Bytes(url));
  }

  private static void downloadSlashPage(String url) {
    WwLog.i(
        LOG_TAG, "CustomSplashPageHelper.downloadSlashPage", "start download");

    String taskName = url2filename(url);
    // Skips the download when one for the same hashed name is already marked running in this
    // process.
    if (isTaskRunning(taskName)) {
      WwLog.i(
          LOG_TAG,
          "CustomSplashPageHelper.downloadSlashPage",
          "task running, skip");
      return;
    }

    // The final path is the same name that checkAndGetAvailableImage looks for.
    final String filenameNormal = getSaveDir().getAbsolutePath() + File.separator + url2filename(url);
    final String filenameTemp = filenameNormal + TEMP_SUFFIX;

    File fileTemp = new File(filenameTemp);
    // The flag is set before the download starts, so calls made during the download are skipped.
    setTaskBoolean(url2filename(url),true);
    Map<String, String> headers = null;
    // Auth headers are added only when the delegate reports support; otherwise headers stay null.
    if (WwUtil.IWWUTIL_DELEGATE.isSupportWw140DownloadReinforcement()) {
      headers = FileDownloadEngine.getDownloadAuthHeader(url, Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo());
      WwLog.i(LOG_TAG, "isSupportWw140DownloadReinforcement add header");
    }
    HttpDownloadHelper.download(
        1,
        url,
        fileTemp,
        headers,
        1000,
        new HttpDownloadHelper.OnDownloadListener() {
          @Override
          public void onDownloadProgress(int downloadId, int errorCode, float percent) {
            WwLog.i(
                LOG_TAG,
                "CustomSplashPageHelper.onDownloadProgress",
                downloadId,
                errorCode,
                percent);

            // Codes 4 and 5 end the task without moving the temp file. Code 3 completes it. Any
            // other code is only logged.
            switch (errorCode) {
              case 4:
              case 5:
                // 任务结束，清除运行标记
                setTaskBoolean(url2filename(url), false);
                break;

              // The image gets its final name only after the download finishes, so a partly
              // downloaded file is never reported as found.
              case 3:
                // 下载完成
                FileUtil.moveFile(filenameTemp, filenameNormal);
                // 尝试加载模糊背景
                trySaveSplashBg(filenameNormal, filenameNormal + BG_SUFFIX);

                // The running flag is cleared after the move, so a new request for this URL can
                // start again.
                setTaskBoolean(url2filename(url), false);
                break;
            }
          }
        });
  }

  /**
   * 支持横竖屏切换的设备上，生成模糊背景图并保存
   */
  private static void trySaveSplashBg(String srcPath, String targetPath) {
    //判定是否需要进行此操作
    if (!PadUtil.isSupportOrientationUserDevice()) {
      // Devices that do not support orientation changes get no blurred copy, so filenameBg stays
      // empty for them.
      WwLog.i(LOG_TAG, "trySaveSplashBg not needed");
      return;
    }

    WwLog.i(LOG_TAG, "trySaveSplashBg start");
    // Runs on an RxJava IO thread because Glide's submit().get() blocks until the bitmap is ready.
    Observable.just(srcPath)
        .subscribeOn(Schedulers.io())
        .subscribe(
            new Consumer<String>() {
              @Override
              public void accept(String srcPath) throws Exception {
                // Loads the source image and applies BlurTransformation, waiting for the finished
                // bitmap.
                Bitmap bitmap = Glide.with(WwUtil.APPLICATION_CONTEXT)
                        .asBitmap()
                        .load(srcPath)
                        .apply(new RequestOptions().transforms(new BlurTransformation()))
                        .submit()
                        .get();
                File file = new File(targetPath);
                OutputStream outputStream = new FileOutputStream(file);
                // If compress or flush throws, the partial file is deleted, so a broken _bg file
                // is not later counted as found.
                boolean saved = false;
                try {
                  // Written as JPEG at quality 85, whatever the source format is.
                  bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                  outputStream.flush();
                  saved = true;
                } finally {
                  outputStream.close();
                  if (!saved) {
                    file.delete();
                  }
                }
                WwLog.w(LOG_TAG, "trySaveSplashBg success", targetPath);
              }
            },
            new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                // Load or write errors are only logged; the splash is still shown without a
                // background.
                WwLog.w(LOG_TAG, "trySaveSplashBg error", throwable);
              }
            });
  }
}
