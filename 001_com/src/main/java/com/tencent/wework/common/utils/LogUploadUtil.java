/*
 * Gathers the app's diagnostic logs into zip archives and writes small text reports into the log
 * folders. The asynchronous path starts at collectLog(callback). It sets a static busy flag, moves
 * to a background thread, pauses WwLog and zips the java log folder. It then posts a main-thread
 * task that has the native Application dump its log into a text file, zips that file and hands
 * both zip paths to the callback. The other collectors run on the caller's thread and zip the
 * whole log root or the tombstone, monitor or network-detect folder; each returns the zip path, or
 * "" when the folder is missing or empty or no zip appeared. deleteOutTimeFile prunes java logs by
 * day and limits each of the two C log folders to five files.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tencent.wework.common.log.LogPathUtil;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 打成zip文件的接口
 */
public class LogUploadUtil
{

    private static final String TAG = "LogUploadUtil";

    public static final int UPLOAD_FILE_MAX_LENGTH = 5 * 1024 * 1024;// 5M

    /**
     * deleteOutTimeFile keeps a file when its name contains one of three strings in this month-day
     * form, so the year plays no part in the match.
     */
    private static final String FORMATSTR_FOR_LOG_FILE = "MMdd";// 按天区分，保留3天以内的日志

    /**
     * Set inside the synchronized collectLog and cleared in the background task's finally block.
     * It is cleared once the java zip is done and the main-thread C log task has only been posted,
     * so that task may still be pending when the next collection is allowed.
     */
    private static boolean mIsPosting = false;

    /**
     * 收集所有文件后，发送回调函数
     *
     */
    public interface LogCollectLogCallback
    {
        /**
         * Both values are zip file paths, each "" when that part produced nothing, and the call
         * arrives on the main thread.
         */
        public void onResult(String javaPath, String cPath);
    }

    /**
     * 删除3天以前的log文件
     */
    public static void deleteOutTimeFile()
    {
        WwLog.log(4, TAG, "deleteOutTimeFile");

        // Relative to FileUtil's root; only this folder is filtered by date, while the C log
        // folders are limited by file count.
        String dirName = "src_log/java";

        long todayTimeMillis = System.currentTimeMillis();
        // Builds three MMdd strings for today, one day back and two days back; if today formats as
        // D, any java log whose name contains none of D, D-1 or D-2 is deleted.
        String today = DateUtil.date2String(todayTimeMillis, FORMATSTR_FOR_LOG_FILE);
        String yesterday = DateUtil.date2String(todayTimeMillis - 1 * 24 * 3600 * 1000L, FORMATSTR_FOR_LOG_FILE);
        String beforeYesterday = DateUtil.date2String(todayTimeMillis - 2 * 24 * 3600 * 1000L, FORMATSTR_FOR_LOG_FILE);
        // Any failure, including one in the pruning helpers, is logged at level 5 and swallowed,
        // so callers never see an exception.
        try
        {
            deleteOutTimeFile(dirName, today, yesterday, beforeYesterday);
            // Which five files survive is decided by FileUtil.keepAtMostNFiles.
            FileUtil.keepAtMostNFiles(FileUtil.getRootSubDirPath("src_log/clog"), 5);
            FileUtil.keepAtMostNFiles(FileUtil.getRootSubDirPath("src_log/clog_saas"), 5);
        }
        catch (Throwable e)
        {
            WwLog.log(5, TAG, "deleteOutTimeFile", e);
        }
    }

    /**
     * 收集日志
     *
     */
    public synchronized static void collectLog(final LogCollectLogCallback callback)
    {
        // Because the method is synchronized on the class, checking and setting mIsPosting cannot
        // interleave between callers. A call made while a collection is running returns at once,
        // and its callback is never invoked.
        if(mIsPosting)
        {
            return;
        }
        mIsPosting = true;

        Threads.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // suspend and resume bracket only the java zip. The C log work is merely
                    // posted by collectLogFile, so it can run after logging has resumed.
                    WwLog.suspend();
                    collectLogFile(callback);
                    WwLog.resume();
                }
                catch (Exception ignored){}
                finally{
                    // Cleared in finally so that a failed run still lets the next collection
                    // start.
                    mIsPosting = false;
                }
            }
        });
    }

    /**
     * Deletes through java.io.File and then also runs a shell rm on the same path through
     * WwUtil.doExec. Returns false only when one of these throws, not when the file was absent or
     * was left in place.
     */
    public static boolean deleteFile(String file_path)
    {
        try
        {
            File file = new File(file_path);
            if (file.exists())
            {
                file.delete();
            }

            WwUtil.doExec("rm " + file_path);
        }
        catch(Throwable e)
        {
            return false;
        }

        return true;
    }

    /**
     * Zips the java logs on the calling thread. Collecting and zipping the C log and calling the
     * callback happen on the main thread. With a null callback the C log is never collected. If
     * collecting or zipping the C log throws, the C log file is deleted and the callback gets "".
     */
    private static void collectLogFile(final LogCollectLogCallback callback)
    {
        try
        {
            // One timestamped name is shared by both archives, giving java-<name>.zip and
            // c-<name>.zip.
            final String logName = getLogName();
            final String javaPath = collectJavaLog(logName);

            if(callback != null)
            {
                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String cPath = "";

                        try {
                            cPath = collectCLog();
                            cPath = zipClog(cPath, logName);
                        } catch (Exception e) {
                            WwLog.log(5, TAG, "collectLogFile", e);
                            // If zipClog threw, cPath still holds the raw clog.txt path, because
                            // its assignment never happened, so this deletes that text file.
                            deleteFile(cPath);
                            cPath = "";
                        }
                        callback.onResult(javaPath, cPath);
                    }
                });
            }
        }
        catch(Exception e)
        {
            WwLog.log(5, TAG, "collectLogFile", e);
        }
    }

    /**
     * Null or "" from collectCLog means the native dump produced nothing and yields "". Otherwise
     * the raw file is zipped into c-<logName>.zip and deleted once zipping returns, and the zip
     * path is returned only if that file exists.
     */
    private static String zipClog(String cPath, String logName) throws Exception {
        if(cPath == null || cPath.equals(""))
        {
            return "";
        }

        String cZipPath = getZipPath("c-" + logName);
        ZipUtil.ZipFolder(cPath, cZipPath, false);

        deleteFile(cPath);

        if(new File(cZipPath).exists())
        {
            return cZipPath;
        }

        return "";
    }

    /**
     * Calls FileUtil.checkAndCreadFile on the target path, then has the native CollectLogs write
     * into it. Returns the path only when that call reports true and the file is present;
     * otherwise it returns "". An IOException from building the path propagates.
     */
    public static String collectCLog() throws IOException
    {
        String cPath = getCLogPath();

        FileUtil.checkAndCreadFile(new File(cPath));
        if(Application.getInstance().CollectLogs(cPath) && FileUtil.isFileExist(cPath))
        {
            return cPath;
        }

        return "";
    }

    /**
     * Always ends in the fixed name from genClogName, so every dump reuses the same clog.txt in
     * the clog folder.
     */
    private static String getCLogPath() throws IOException {
        String dirPath = FileUtil.getRootSubDirPath("src_log/clog");
        FileUtil.checkAndCreadFile(new File(dirPath));
        String path = dirPath + genClogName();
        return path;
    }

    /**
     * 在外部加上线程保证异步
     *
     */
    public static String collectLog(String logName) throws Exception
    {
        // Zips the whole src_log root into <logName>.zip, including the java and clog folders and
        // the anr and GarsaDex copies placed inside it.
        String logDir = FileUtil.getRootSubDirPath("src_log");
        // isFileExists is false for a missing or empty folder, and nothing is zipped then.
        if (!isFileExists(new File(logDir)))
        {
            return "";
        }

        String zipFileName = getZipPath(logName);

        // The copies are made before zipping so that they land in the archive. They are removed
        // right after, whether or not zipping succeeded.
        String anrLogPath = copyAnrLog();
        String garsaDexLogPath = copyGarsaDexLog();

        try
        {
            // A zip failure is only logged here; success is judged below by whether the zip file
            // exists.
            ZipUtil.ZipFolder(logDir, zipFileName, false);
        }
        catch (Throwable e)
        {
            WwLog.log(5, TAG, "collectLog", e);
        }

        FileUtil.delDir(new File(anrLogPath));
        FileUtil.delDir(new File(garsaDexLogPath));

        // The native log.bin in the clog folder is removed after every full collection.
        String clogbinFile = FileUtil.getRootSubDirPath("src_log/clog") + "log.bin";
        if (FileUtil.isFileExist(clogbinFile))
        {
            deleteFile(clogbinFile);
        }

        if (new File(zipFileName).exists())
        {
            return zipFileName;
        }

        return "";
    }

    /**
     * Zips the Profiles folder under the internal app_data directory into backup.zip in the clog
     * folder, removing any earlier backup first. Passes true as ZipFolder's third argument and
     * returns "" on any throw.
     */
    public static String copyDatabase()
    {
        try
        {
            String dstPath = FileUtil.getRootSubDirPath("src_log/clog") + "backup.zip";
            if (FileUtil.isFileExist(dstPath))
            {
                deleteFile(dstPath);
            }

            String srcPath = FileUtil.getInternal() + "/app_data/Profiles";

            ZipUtil.ZipFolder(srcPath, dstPath, true);

            return dstPath;
        }
        catch (Throwable e)
        {
            return "";
        }
    }

    /**
     * Tries the whole /data/anr directory first, then the app's own trace file, then traces.txt.
     * Each fallback names a file inside the anr directory, so the returned path is the last
     * destination tried.
     * Callers pass it to delDir.
     */
    public static String copyAnrLog()
    {
        try
        {
            String dstPath = FileUtil.getRootSubDirPath("src_log/java") + "anr";
            // Removes the previous copy first, so the folder holds only what this call copies.
            FileUtil.delDir(new File(dstPath));
            if (!FileUtil.copyDir("/data/anr", dstPath))
            {
                dstPath += "/traces_com.tencent.wework.txt";
                if(!FileUtil.copyFile("/data/anr/"+"traces_com.tencent.wework.txt", dstPath))
                {
                    // Cuts the trace file name back to its folder and appends traces.txt; for
                    // example .../java/anr/<app trace>.txt becomes .../java/anr/traces.txt.
                    dstPath = dstPath.substring(0, dstPath.lastIndexOf('/')) + "/traces.txt";
                    // The result of this last copy is not checked, and the path is returned either
                    // way.
                    FileUtil.copyFile("/data/anr/"+"traces.txt", dstPath);
                }
            }

            return dstPath;
        }
        catch (Throwable e)
        {
            return "";
        }
    }

    /**
     * Returns "" when no GarsaDex directory is set. The result of the copy is ignored.
     */
    public static String copyGarsaDexLog()
    {
        if (StringUtil.isNullOrEmpty(WwUtil.SANG_FOR_LOG_DIR))
        {
            return "";
        }

        try
        {
            // Placed under the log root so that collectLog(String) zips it along with the rest.
            String dstPath = FileUtil.getRootSubDirPath("src_log") + "GarsaDex";
            FileUtil.delDir(new File(dstPath));
            FileUtil.copyDir(WwUtil.SANG_FOR_LOG_DIR, dstPath);

            return dstPath;
        }
        catch (Throwable e)
        {
            return "";
        }
    }

    /**
     * Zips only src_log/java, with the anr copy placed inside it for the duration, into
     * java-<logName>.zip. Unlike collectLog(String), a ZipFolder exception propagates to the
     * caller and skips the delDir below.
     */
    public static String collectJavaLog(String logName) throws Exception
    {
        String logDir = FileUtil.getRootSubDirPath("src_log/java");
        if (!isFileExists(new File(logDir)))
        {
            return "";
        }

        String zipFileName = getZipPath("java-" + logName);

        if (zipFileName == null)
        {
            return "";
        }

        String anrLogPath = copyAnrLog();
        ZipUtil.ZipFolder(logDir, zipFileName, false);
        FileUtil.delDir(new File(anrLogPath));

        if (new File(zipFileName).exists())
        {
            return zipFileName;
        }

        return "";
    }

    /**
     * 检测文件可不可用
     *
     * @param file
     * @return true表示可用 文件夹存在 并且里面还有文件 false表示不可用
     */
    public static boolean isFileExists(File file)
    {
        if (file == null)
        {
            return false;
        }

        if (!file.exists())
        {
            return false;
        }

        // listFiles returns null for a plain file or on an I/O error, so a regular file also
        // counts as unusable.
        File[] children = file.listFiles();

        return !(children == null || children.length == 0);
    }
    /**
     * 删除java的日志文件
     *
     * @return 参数不是java日志时返回false，否则返回true
     */
    public static boolean deleteJavaLogFile(String file_path)
    {
        // The argument only gates the call. A path without "java-" returns false; any other path
        // leads to every file directly inside src_log/java being deleted, not just the one named.
        if (file_path == null || file_path.indexOf("java-") < 0)
        {
            return false;
        }

        String dirPath = FileUtil.getRootSubDirPath("src_log/java");
        File file = new File(dirPath);
        if (!file.exists())
        {
            return true;
        }

        String[] files = file.list();
        if (files == null || files.length == 0)
        {
            return true;
        }

        StringBuilder sb = new StringBuilder();
        for (String file_temp : files)
        {
            if (file_temp == null)
            {
                continue;
            }

            boolean ret = true;
            sb.setLength(0);
            sb.append(FileUtil.getRootSubDirPath("src_log/java"));
            sb.append(file_temp);
            File file_delete_temp = new File(sb.toString());
            if (file_delete_temp.exists())
            {
                // Results are only logged, and the method returns true even when a delete fails;
                // File.delete cannot remove a subfolder that still has contents.
                ret = file_delete_temp.delete();
                android.util.Log.d("logUpload", "delete " + sb.toString() + " " + ret);
            }
        }

        return true;
    }
    /**
     * 生成日志的文件名 android + 时间 + 品牌 + vid
     *
     * @return
     */
    public static String getLogName()
    {
        // The name has the form android-<yyyy.MM.dd-HH.mm.ss>-<Build.BRAND>-<vid>, with HH as the
        // 24-hour hour. Brand and vid are inserted without transformToUnderLine.
        final String str = "yyyy.MM.dd-HH.mm.ss";
        CharSequence timeStr = DateFormat.format(str, System.currentTimeMillis());
        String ret = new StringBuilder().append("android-").append(timeStr).append("-").append(Build.BRAND).append("-")
                .append(WwUtil.sVid).toString();
        return ret;
    }

    /**
     * 生成监控日志的文件名 monitor + 时间 + 厂商型号 + 系统版本
     * @return
     */
    public static String getMonitorLogName()
    {
        return geLogZipName("monitor");
    }

    /**
     * 生成crash日志的文件名 crash + 时间 + 厂商型号 + 系统版本
     * @return
     */
    public static String getCrashLogName()
    {
        return geLogZipName("crash");
    }

    public static String getNetworkDetectLogName()
    {
        return geLogZipName("network_detect");
    }

    /**
     * The name has the form <subName>-<timestamp>--<manufacturer><model>-<system version>, with
     * manufacturer and model joined without a separator.
     */
    public static String geLogZipName(String subName)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(subName);
        sb.append("-");
        sb.append(DateFormat.format("yyyy.MM.dd.kk.mm.ss", System.currentTimeMillis()));
        sb.append("--");
        // transformToUnderLine returns null for an empty value, and StringBuffer.append writes
        // that as the text "null".
        sb.append(transformToUnderLine(WwUtil.getManufaturer()));
        sb.append(transformToUnderLine(WwUtil.getModel()));
        sb.append("-");
        sb.append(transformToUnderLine(WwUtil.getSystemVersion()));
        return sb.toString();
    }

    public static String transformToUnderLine(String str)
    {
        if (str == null || str.length() == 0)
        {
            return null;
        }
        // Replaces every hyphen and whitespace character, so "A 7-B" becomes "A_7_B" and no hyphen
        // from device data enters the name.
        return str.replaceAll("[-\\s]", "_");
    }

    @NonNull
    private static String getZipPath(String logName)
    {
        // Every zip built in this class is named through this method, into LogPathUtil's zip
        // directory with a .zip suffix.
        return LogPathUtil.getZipFileDirectory() + logName + ".zip";
    }

    /**
     * Keeps each entry whose name contains one of the three day strings anywhere in it. Deletes
     * the rest with File.delete and logs each result to logcat; a subfolder that still has
     * contents is not removed.
     */
    private static void deleteOutTimeFile(final String dirPath, String today, String yesterday, String beforeYesterday)
    {
        String realDirPath = FileUtil.getRootSubDirPath(dirPath);
        File file = new File(realDirPath);
        if (!file.exists())
        {
            return;
        }

        String[] files = file.list();
        if (files == null || files.length == 0)
        {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (String file_temp : files)
        {
            if (file_temp.contains(today) || file_temp.contains(yesterday) || file_temp.contains(beforeYesterday))
            {
                continue;
            }
            sb.setLength(0);
            sb.append(FileUtil.getRootSubDirPath(dirPath));
            sb.append(file_temp);
            File file_delete_temp = new File(sb.toString());
            if (file_delete_temp.exists())
            {
                boolean ret = file_delete_temp.delete();
                android.util.Log.d("logUpload", "delete " + sb.toString() + " " + ret);
            }
        }
    }

    /**
     * Builds a device report list and replaces the device log file with it. The list holds debug
     * info (left out if it throws), storage and memory text, root and accessibility flags, device
     * infos, the ROM and finally the corp inner domain list.
     */
    public static void writeDeviceLogFile(){
        File file = new File(LogPathUtil.getDeviceLogFilePath());

        List<String> strs = new ArrayList<>();
        try{
            strs.add(WeworkUtil.getDebugInfo());
        }catch(Throwable e){

        }
        strs.add("sdcard->");
        strs.add(DeviceUtil.getSDcardSpaceLog());
        strs.add("devicemem->");
        strs.add(DeviceUtil.getInnerMemSpaceLog());
        strs.add("root->"+DeviceUtil.isPhoneRoot());

        // Index 0 is read as accessibility enabled and index 1 as explore-by-touch, so the array
        // needs at least two entries.
        boolean[] boolArr = DeviceUtil.isScreenReaderActive();
        strs.add("isAccessibilityEnabled:"+boolArr[0]);
        strs.add("isExploreByTouchEnabled:"+boolArr[1]);
        strs.add(DeviceUtil.getDeviceInfos().toString());
        strs.add("ROM: " + BrandUtil.getRom());

        StringBuilder sb = new StringBuilder();
        WwAllconfig.systemconfig sysconfig = SettingEngine.getSystemConfig();
        if (null != sysconfig && sysconfig.corpinnerdomainlist != null)
        {
            WwAllconfig.CorpInnerDomainItem[] domainItems = sysconfig.corpinnerdomainlist;
            for (WwAllconfig.CorpInnerDomainItem domainItem : domainItems)
            {
                // Items are appended back to back through their toString, with no separator.
                sb.append(domainItem);
            }
        }
        strs.add("\n\ncorp inner domainlist->\n" + sb);


        writeLogFileClear(file, strs);
    }

    /**
     * FileWriter without append mode truncates the file, so each call replaces the earlier
     * contents. Null or empty entries are skipped, and each other entry is followed by a newline.
     */
    private static void writeLogFileClear(File file, List<String> strs){
        if(strs == null || strs.size() == 0 || file == null){
            WwLog.log(5, TAG, "writeLogFileClear. invalid param");
            return;
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            for (String str :
                    strs) {
                if(TextUtils.isEmpty(str)){
                    continue;
                }
                writer.write(str);
                writer.newLine();
            }
        } catch (Exception e) {
            // Write errors are logged at level 6 and not rethrown; finally still closes the
            // writer, which flushes whatever was buffered.
            WwLog.log(6, TAG, "writeLogFile failed: " + file, e);
        } finally {
            try {
                if (writer != null){
                    writer.close();
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Writes the text as given, with no trailing newline, and replaces the file's contents.
     */
    private static void writeLogFileClear(File file, String str){
        if(TextUtils.isEmpty(str) || file == null){
            WwLog.log(5, TAG, "writeLogFileClear. invalid param");
            return;
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(str);
        } catch (Exception e) {
            WwLog.log(6, TAG, "writeLogFile failed: " + file, e);
        } finally {
            try {
                if (writer != null){
                    writer.close();
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Appends one tab-separated line per call to the timeline file. Only the timestamp is taken on
     * the calling thread. Network, foreground state, top activity, fragments and the identity
     * fields are read later, when the background task runs.
     */
    public static void timeLineAccountChange(final String type, final String log)
    {
        Date date = new Date();
        // A new SimpleDateFormat is built per call, and Locale.US keeps the digits in ASCII
        // whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        final String time = sdf.format(date);

        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                File file = new File(LogPathUtil.getTimelineFilePath());
                StringBuilder sb = new StringBuilder(128);

                sb.append(type).append("\t");
                sb.append(time).append("\t");
                sb.append(log).append("\t");
                sb.append(WwNetworkUtils.getActiveNetworkName()).append("\t");
                sb.append(AppStatusUtil.isApplicationActive() ? "foreground" : "background");

                // activity
                {
                    Activity act = (WwActivityManager.getInstance().getTopActivity());
                    String name;
                    if(act == null)
                    {
                        name = "null";
                    }
                    else
                    {
                        name = act.getClass().getSimpleName();
                    }
                    sb.append("\t").append(name);
                }

                // fragment
                {
                    List<Fragment> fragments = WwActivityManager.getInstance().getTopFragments();
                    // getTopFragments must not return null, since size() is called on it directly;
                    // the list is written as [A, B].
                    int size = fragments.size();
                    sb.append("\t").append("[");
                    for(int i=0; i<size; i++)
                    {
                        if(i != 0)
                            sb.append(", ");
                        sb.append(fragments.get(i).getClass().getSimpleName());
                    }
                    sb.append("]");
                }

                sb.append("\t").append(WwUtil.sVid);
                sb.append("\t").append(WwUtil.sCorpid);

                sb.append("\t").append(WwUtil.getFullVersionName());
                sb.append("\t").append(WwUtil.INNER_VERSION_CODE);
                sb.append("\t").append(WwUtil.GIT_SHA);
                sb.append("\t").append(WwUtil.APP_TYPE);
                sb.append("\t").append(WwUtil.APP_NAME_LAUNCHER);

                sb.append("\t").append(WwUtil.LANDUN_CI_PROJECT_NAME);
                sb.append("\t").append(WwUtil.LANDUN_CI_PIPELINE_NAME);
                sb.append("\t").append(WwUtil.LANDUN_CI_BUILD_NUM);
                sb.append("\n");

                BufferedWriter bw = null;
                try
                {
                    // The true flag opens the file in append mode, so earlier lines are kept.
                    bw = new BufferedWriter(new FileWriter(file, true));
                    bw.write(sb.toString());
                }
                catch (Exception e)
                {
                    WwLog.log(6, TAG, "timeLineIt. write log err: " + e + ". " + log);
                }
                finally
                {
                    if (bw != null)
                    {
                        try
                        {
                            bw.close();
                        }
                        catch (IOException ignored)
                        {}
                    }
                }
            }
        };

        Threads.runInBackground(run, 1000L);
    }

    /**
     * The current profile is written under the first header and every profile under the second, so
     * it appears twice; the file is replaced on each call.
     */
    public static void writeProfilesLogFile(){
        File file = new File(LogPathUtil.getProfilesFilePath());

        StringBuilder stringBuilder = new StringBuilder();
        Profile currentProfile = Application.getInstance().GetProfileManager().GetCurrentProfile();
        stringBuilder.append("[Current Profile]");
        stringBuilder.append("\n");

        printProfileInfo(stringBuilder, currentProfile);

        stringBuilder.append("[All Profiles]");
        stringBuilder.append("\n");
        for (Profile profile :
                Application.getInstance().GetProfileManager().GetAllProfiles()) {
            printProfileInfo(stringBuilder, profile);
        }
        writeLogFileClear(file, stringBuilder.toString());
    }

    /**
     * A null profile writes nothing. Missing corp or user info prints null for the matching
     * fields, and each profile ends with a newline.
     */
    private static void printProfileInfo(StringBuilder snb, Profile profile){
        if(profile == null)
        {
            return;
        }
        GrandLogin.CorpBriefInfo info = profile.GetCorpBriefInfo();
        Common.UserInfo userInfo = profile.getUserInfo();

        snb.append("vid: ");
        snb.append(profile.vid());
        snb.append("\t");

        snb.append("corpid: ");
        snb.append(info != null ? Long.valueOf(info.corpid) : null);
        snb.append("\t");

        snb.append("gid: ");
        snb.append(userInfo != null ? Long.valueOf(userInfo.gid) : null);
        snb.append("\t");

        snb.append("acctid: ");
        snb.append(userInfo != null ? new String(userInfo.acctid) : null);
        snb.append("\n");
    }

    /**
     * 收集crash日志并打包
     *
     * @return
     */
    public static String collectCrashLog(String logName) throws Exception
    {
        // Delegates to the private collectLog with the tombstone directory, so errors are
        // swallowed and "" means no zip.
        return collectLog(logName, LogPathUtil.getTombstoneDirectory());
    }

    public static String collectMonitorLog(String logName) throws Exception {
        String logDir = LogPathUtil.getMonitorDirectory();
        WwLog.i(TAG, "collectMonitorLog", logName, logDir);
        return collectLog(logName, logDir);
    }

    public static String collectNetworkDetectLog(String logName) {
        String logDir = FileUtil.getRootSubDirPath("src_log/network_detect");
        return collectLog(logName, logDir);
    }

    /**
     * Shared by the crash, monitor and network-detect collectors. Returns "" for a missing or
     * empty folder, swallows any ZipFolder failure and reports success only through the zip's
     * existence. Unlike collectLog(String), it copies nothing in and deletes nothing afterwards.
     */
    @NotNull
    private static String collectLog(String logName, String logDir) {
        if (!isFileExists(new File(logDir))) {
            return "";
        }

        String zipFileName = getZipPath(logName);
        if (zipFileName == null) {
            return "";
        }

        try {
            ZipUtil.ZipFolder(logDir, zipFileName, true);
        } catch (Throwable ignored) {}
        if (new File(zipFileName).exists()) {
            return zipFileName;
        }
        return "";
    }

    /**
     * A fixed name, so each C log dump targets the same clog.txt.
     */
    private static String genClogName() {
        return "clog.txt";
    }
}
