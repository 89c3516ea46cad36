package com.tencent.wework.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextPaint;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.wework.common.encript.WwCrypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * File and directory helpers. The app keeps its files under one root directory (FILE_DIR) on
 * external storage, set by config at start; sub directories end with "/". "Phone files" are small
 * values kept in the app's internal files directory.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /** Root directory of the app's external files, set by config. */
    public static String FILE_DIR = "";

    private static final String FILE_CACHE_DIR = AppUtil.FILECACHE;
    private static final String IMAGE_CACHE_DIR = AppUtil.IMAGECACHE;
    private static final int MAX_FILE_NAME_LENGTH = 128;
    private static final long MIN_AVAILABLE_STORE = 10L * 1024 * 1024;

    private static final Set<String> IMAGE_EXTS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff"));
    private static final Set<String> VIDEO_EXTS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mov", "avi", "mkv", "wmv", "flv", "rm", "rmvb", "m4v", "mpg", "mpeg"));
    private static final Set<String> CODE_EXTS = new HashSet<>(Arrays.asList(
            "c", "cc", "cpp", "h", "hpp", "java", "kt", "js", "ts", "json", "xml", "py", "go", "rb", "php",
            "sh", "css", "sql", "swift", "m", "mm", "cs", "lua", "pl", "scala", "yaml", "yml", "md", "log", "ini"));

    public enum FileType {
        image, video, audio, compress, email, excel, flash, html, keynote, numbers, pages, pdf, ppt, psd, txt, word, other
    }

    public static class FilePathDefine {
        public static final String TEMP_IMAGE_CACHE_ROOT_PATH = getTempImageCacheDirFile().getAbsolutePath() + "/";
    }

    public static void config(String rootDir) {
        FILE_DIR = rootDir == null ? "" : rootDir;
        createDir(FILE_DIR);
    }

    /** The app's root directory on external storage, or its internal files directory without one. */
    public static String getAppRootDir() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null && context != null) {
            dir = context.getFilesDir();
        }
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static String getRootDirPath() {
        return withSlash(FILE_DIR);
    }

    public static String getRootSubDirPath(String subDir) {
        String path = getRootDirPath() + (subDir == null ? "" : subDir);
        path = withSlash(path);
        createDir(path);
        return path;
    }

    public static String getSdcardRootSubDirPath(String subDir) {
        File sdcard = Environment.getExternalStorageDirectory();
        String path = withSlash(withSlash(sdcard.getAbsolutePath()) + subDir);
        createDir(path);
        return path;
    }

    /**
     * The root (type -1) or a sub directory of it joined with a file name: getPath(-1, "dir", "")
     * gives the directory itself.
     */
    public static String getPath(int type, String subDir, String fileName) {
        String dir = TextUtils.isEmpty(subDir) ? FILE_DIR : new File(FILE_DIR, subDir).getAbsolutePath();
        createDir(dir);
        return TextUtils.isEmpty(fileName) ? dir : new File(dir, fileName).getAbsolutePath();
    }

    public static String getFileCacheDir() {
        return FILE_CACHE_DIR;
    }

    public static String getImageCacheDir() {
        return IMAGE_CACHE_DIR;
    }

    public static String getRealNameCacheDir() {
        return getRootSubDirPath("realname");
    }

    public static String getSaveLocationPreviewPath() {
        String path = getRootSubDirPath("location_preview");
        return path.substring(0, path.length() - 1);
    }

    public static String getShareDir() {
        return getRootSubDirPath("share");
    }

    public static String getExternalFileCachePath() {
        return getRootSubDirPath(FILE_CACHE_DIR);
    }

    public static String getImageDiskCacheDirPath(String cacheDirName) {
        return getRootSubDirPath(IMAGE_CACHE_DIR + "/" + cacheDirName);
    }

    public static File getTempImageCacheDirFile() {
        File dir = new File(getInternalDir(), "temp_image_cache");
        tryMkdirs(dir);
        return dir;
    }

    public static File getWebviewLocalDirFile() {
        File dir = new File(getRootSubDirPath("webview_local"));
        tryMkdirs(dir);
        return dir;
    }

    public static File getInternDecriptDirFile() {
        File dir = new File(getInternalDir(), "decript");
        tryMkdirs(dir);
        return dir;
    }

    public static File getTbsFile() {
        return new File(getInternal(), "app_tbs");
    }

    /** The app's private data directory (/data/data/package). */
    public static String getInternal() {
        Context context = WwUtil.APPLICATION_CONTEXT;
        return context.getApplicationInfo().dataDir;
    }

    public static File getInternalDir() {
        return WwUtil.APPLICATION_CONTEXT.getFilesDir();
    }

    /** The private directory where native libraries loaded at run time are kept. */
    public static String getInternalLibDir() {
        return WwUtil.APPLICATION_CONTEXT.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static String getInternalFileDir() {
        return getInternalDir().getAbsolutePath();
    }

    public static String getDataDirPath() {
        return withSlash(getInternalFileDir());
    }

    public static String getDBDirPath() {
        return withSlash(getInternalFileDir());
    }

    public static String getDataFilePath(String fileName) {
        return getDataDirPath() + fileName;
    }

    /** The path of the name under the internal files directory; the directory is created when missing. */
    public static String getDataFilesPath(String name) {
        File file = new File(getInternalDir(), name);
        File parent = file.getParentFile();
        if (parent != null) {
            tryMkdirs(parent);
        }
        return file.getAbsolutePath();
    }

    /** The name of the web core's data directory suffix for the local-deploy engine. */
    public static String getDataDirectory(Context context) {
        return "wework_local";
    }

    public static String getSaasDataDirectory(Context context) {
        return "wework";
    }

    public static String getDownloadFilePath(String dir, String fileName, boolean createDir) {
        String base = TextUtils.isEmpty(dir) ? getRootSubDirPath(FILE_CACHE_DIR) : withSlash(dir);
        if (createDir) {
            createDir(base);
        }
        return base + limitFileNameLength(fileName);
    }

    /** A path under the app's private storage is moved to the share directory so other apps can read it. */
    public static String changeToExternalPath(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith(getInternal())) {
            return path;
        }
        String dest = getShareDir() + getFileName(path);
        return copyFile(path, dest) ? dest : path;
    }

    public static boolean isAvailableStoreOk() {
        try {
            StatFs stat = new StatFs(TextUtils.isEmpty(FILE_DIR) ? getInternalFileDir() : FILE_DIR);
            return stat.getAvailableBytes() > MIN_AVAILABLE_STORE;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isNullOrNil(String path) {
        return path == null || path.length() == 0;
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isLocalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("/") || path.startsWith("file://");
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static long getFileLastModifiedTimeMillis(String path) {
        return TextUtils.isEmpty(path) ? 0 : new File(path).lastModified();
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /** The file name of a path or URL, without its query or fragment. */
    public static String getFileName2(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        return getFileName(name);
    }

    public static String getFileExtName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The name with its extension replaced by ext (or given ext when it had none). */
    public static String setFileExtName(String fileName, String ext) {
        if (fileName == null) {
            return null;
        }
        String base = getFilePathWithoutExt(fileName);
        return TextUtils.isEmpty(ext) ? base : base + "." + ext;
    }

    public static String getFileNameWithoutExt(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public static String getFilePathWithoutExt(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot <= slash + 1 ? path : path.substring(0, dot);
    }

    public static Set<String> getCodeFileExtNameCanPreview() {
        return CODE_EXTS;
    }

    public static FileType getFileType(String path) {
        String ext = getFileExtName(path).toLowerCase(Locale.ENGLISH);
        if (IMAGE_EXTS.contains(ext)) {
            return FileType.image;
        }
        if (VIDEO_EXTS.contains(ext)) {
            return FileType.video;
        }
        switch (ext) {
            case "mp3": case "wav": case "amr": case "aac": case "m4a": case "ogg": case "flac": case "wma": case "silk":
                return FileType.audio;
            case "zip": case "rar": case "7z": case "tar": case "gz": case "bz2":
                return FileType.compress;
            case "eml": case "msg":
                return FileType.email;
            case "xls": case "xlsx": case "csv": case "et":
                return FileType.excel;
            case "swf": case "fla":
                return FileType.flash;
            case "htm": case "html": case "xhtml": case "mht":
                return FileType.html;
            case "key":
                return FileType.keynote;
            case "numbers":
                return FileType.numbers;
            case "pages":
                return FileType.pages;
            case "pdf":
                return FileType.pdf;
            case "ppt": case "pptx": case "pps": case "dps":
                return FileType.ppt;
            case "psd":
                return FileType.psd;
            case "txt": case "rtf":
                return FileType.txt;
            case "doc": case "docx": case "wps": case "dot":
                return FileType.word;
            default:
                return FileType.other;
        }
    }

    public static boolean isImage(String path) {
        return getFileType(path) == FileType.image;
    }

    public static boolean isVideo(String path) {
        return getFileType(path) == FileType.video;
    }

    public static String formatFileSize(long size) {
        return getFileSizeDesc(size);
    }

    public static String formatFileSize(double size) {
        return getFileSizeDesc((long) size);
    }

    public static String formatFileSize(float size) {
        return getFileSizeDesc((long) size);
    }

    public static String getFileSizeDesc(long size) {
        return StringUtil.getFileSizeDesc(size);
    }

    /** Cuts an over-long file name, keeping its extension. */
    public static String limitFileNameLength(String fileName) {
        if (fileName == null || fileName.length() <= MAX_FILE_NAME_LENGTH) {
            return fileName;
        }
        String ext = getFileExtName(fileName);
        int keep = MAX_FILE_NAME_LENGTH - (ext.isEmpty() ? 0 : ext.length() + 1);
        return getFileNameWithoutExt(fileName).substring(0, Math.max(1, keep)) + (ext.isEmpty() ? "" : "." + ext);
    }

    /**
     * The name fitted into lines lines of maxWidthDp each in the paint's text size, shortened in the
     * middle so that its end and extension stay visible.
     */
    public static String getFormatFileName(String name, TextPaint paint, float textSize, int maxWidthDp, int lines) {
        if (name == null || paint == null) {
            return name == null ? "" : name;
        }
        TextPaint measure = new TextPaint(paint);
        measure.setTextSize(textSize);
        float width = maxWidthDp * WwUtil.APPLICATION_CONTEXT.getResources().getDisplayMetrics().density * Math.max(1, lines);
        return TextUtils.ellipsize(name, measure, width, TextUtils.TruncateAt.MIDDLE).toString();
    }

    public static String hashKeyForDisk(String key) {
        if (key == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    public static boolean createDir(String path) {
        return !TextUtils.isEmpty(path) && tryMkdirs(new File(path));
    }

    /** Creates the parent directories of the file path. */
    public static boolean createPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File parent = new File(path).getParentFile();
        return parent == null || tryMkdirs(parent);
    }

    public static boolean tryMkdirs(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    /** Makes sure the file exists, creating its directory and itself when missing. */
    public static boolean checkAndCreadFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            tryMkdirs(parent);
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            WwLog.w(TAG, "checkAndCreadFile", file, e);
            return false;
        }
    }

    public static boolean checkAndCreadFile(String path) {
        return !TextUtils.isEmpty(path) && checkAndCreadFile(new File(path));
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean deleteFileByName(String path) {
        return deleteFile(path);
    }

    /** Deletes the files in the directory and below it, keeping the directories. */
    public static void delAllFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getAbsolutePath());
            } else {
                file.delete();
            }
        }
    }

    /** Deletes the directory with everything in it. */
    public static boolean delDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    delDir(file);
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean delFolder(String path) {
        return !TextUtils.isEmpty(path) && delDir(new File(path));
    }

    public static boolean deleteDirIncludedFiles(File dir) {
        if (dir != null && dir.isFile()) {
            return dir.delete();
        }
        return delDir(dir);
    }

    /** Deletes the old SM crypto cache directory of earlier versions. */
    public static void deleteOldSmCache() {
        delDir(new File(getInternal(), "app_smcache"));
    }

    /** Keeps the n newest files of the directory and deletes the rest. */
    public static void keepAtMostNFiles(String dirPath, int n) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null || files.length <= n) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = n; i < files.length; i++) {
            if (files[i].isDirectory()) {
                delDir(files[i]);
            } else {
                files[i].delete();
            }
        }
    }

    public static List<File> getFiles(String dirPath) {
        List<File> result = new ArrayList<>();
        if (TextUtils.isEmpty(dirPath)) {
            return result;
        }
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            Collections.addAll(result, files);
        }
        return result;
    }

    public static boolean copyFile(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest) || !new File(src).isFile()) {
            return false;
        }
        createPath(dest);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            WwLog.w(TAG, "copyFile", src, dest, e);
            return false;
        }
    }

    public static boolean copyFile(String src, OutputStream out) {
        if (TextUtils.isEmpty(src) || out == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(src)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            WwLog.w(TAG, "copyFile", src, e);
            return false;
        }
    }

    public static boolean copyDir(String srcDir, String destDir) {
        File src = new File(srcDir);
        File[] files = src.listFiles();
        if (files == null) {
            return false;
        }
        tryMkdirs(new File(destDir));
        boolean ok = true;
        for (File file : files) {
            String dest = new File(destDir, file.getName()).getAbsolutePath();
            ok &= file.isDirectory() ? copyDir(file.getAbsolutePath(), dest) : copyFile(file.getAbsolutePath(), dest);
        }
        return ok;
    }

    public static boolean moveFile(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        createPath(dest);
        File from = new File(src);
        File to = new File(dest);
        if (to.exists() && from.canRead()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        return copyFile(src, dest) && from.delete();
    }

    public static boolean moveDir(String srcDir, String destDir) {
        if (TextUtils.isEmpty(srcDir) || TextUtils.isEmpty(destDir)) {
            return false;
        }
        File src = new File(srcDir);
        File[] files = src.listFiles();
        if (files == null) {
            return false;
        }
        tryMkdirs(new File(destDir));
        boolean ok = true;
        for (File file : files) {
            String dest = new File(destDir, file.getName()).getAbsolutePath();
            ok &= file.isDirectory() ? moveDir(file.getAbsolutePath(), dest) : moveFile(file.getAbsolutePath(), dest);
        }
        src.delete();
        return ok;
    }

    /** Copies the asset into the internal files directory and returns the copy, or null when that fails. */
    public static File copyAssetsFileName(Context context, String assetName, boolean overwrite) {
        File dest = new File(context.getFilesDir(), assetName);
        return copyAssetsFileTo(context, dest.getParent(), assetName, overwrite) ? dest : null;
    }

    public static boolean copyAssetsFileTo(Context context, String destDir, String assetName, boolean overwrite) {
        File dest = new File(destDir, getFileName(assetName));
        if (dest.exists() && !overwrite) {
            return true;
        }
        tryMkdirs(dest.getParentFile());
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            WwLog.w(TAG, "copyAssetsFileTo", assetName, e);
            dest.delete();
            return false;
        }
    }

    /** Deletes a resource file copied into the internal files directory. */
    public static boolean deleteResFile(String name) {
        return deleteFile(new File(getInternalDir(), name).getAbsolutePath());
    }

    public static String readAssetFileToString(Context context, String assetName, String charset) throws IOException {
        try (InputStream in = context.getAssets().open(assetName, AssetManager.ACCESS_STREAMING)) {
            return new String(readStream(in), charset);
        }
    }

    public static byte[] readFile(String path) {
        return TextUtils.isEmpty(path) ? null : readFile(new File(path));
    }

    public static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            WwLog.w(TAG, "readFile", file, e);
            return null;
        }
    }

    /** length bytes of the file from offset, or null when they cannot be read. */
    public static byte[] randomReadFile(String path, int offset, int length) {
        if (TextUtils.isEmpty(path) || length <= 0) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            if (offset + length > raf.length()) {
                return null;
            }
            byte[] buffer = new byte[length];
            raf.seek(offset);
            raf.readFully(buffer);
            return buffer;
        } catch (IOException e) {
            WwLog.w(TAG, "randomReadFile", path, e);
            return null;
        }
    }

    public static String readStringFromFile(String path) {
        byte[] data = readFile(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** The file's text in the charset (UTF-8 when none); throws when the file cannot be read or the charset is unknown. */
    public static String readStringFromFile(String path, String charset) throws java.io.IOException {
        byte[] data = readFile(path);
        if (data == null) {
            throw new java.io.IOException("cannot read " + path);
        }
        return new String(data, TextUtils.isEmpty(charset) ? "UTF-8" : charset);
    }

    /** The charset of a text file: from its byte order mark, else UTF-8 when it decodes as such, else GBK. */
    public static String getFilecharset(String path) {
        byte[] data = randomReadFile(path, 0, (int) Math.min(getFileSize(path), 64 * 1024));
        if (data == null) {
            return "UTF-8";
        }
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
            return "UTF-8";
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
            return "UTF-16LE";
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
            return "UTF-16BE";
        }
        java.nio.charset.CoderResult result = StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(data),
                java.nio.CharBuffer.allocate(data.length), getFileSize(path) <= data.length);
        return result.isError() ? "GBK" : "UTF-8";
    }

    public static boolean writeFile(String path, byte[] data) {
        return !TextUtils.isEmpty(path) && writeSDFile(new File(path), data, false);
    }

    public static boolean writeSDFile(File file, byte[] data, boolean append) {
        if (file == null || data == null) {
            return false;
        }
        createPath(file.getAbsolutePath());
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            WwLog.w(TAG, "writeSDFile", file, e);
            return false;
        }
    }

    /** Appends or writes the data encrypted by the app's crypto. */
    public static boolean writeSDFileEncrpte(File file, byte[] data, boolean append) {
        if (data == null) {
            return false;
        }
        return writeSDFile(file, WwCrypto.encrypt(data), append);
    }

    public static boolean writeStringToFile(String path, String text) {
        return writeFile(path, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean saveStringToFile(String text, String path) {
        return writeStringToFile(path, text);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        createPath(path);
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ENGLISH).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            WwLog.w(TAG, "saveBitmap", path, e);
            return false;
        }
    }

    private static File getPhoneFile(String name) {
        return new File(getInternalDir(), name);
    }

    public static byte[] readPhoneFile(String name) {
        return readFile(getPhoneFile(name));
    }

    public static String readStringPhoneFile(String name) {
        byte[] data = readPhoneFile(name);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static int readIntPhoneFile(String name) {
        return (int) readLongPhoneFile(name);
    }

    public static long readLongPhoneFile(String name) {
        String value = readStringPhoneFile(name);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean writePhoneFile(String name, byte[] data) {
        return writeFile(getPhoneFile(name).getAbsolutePath(), data);
    }

    public static boolean writePhoneFile(String name, String value) {
        return writePhoneFile(name, value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean writePhoneFile(String name, int value) {
        return writePhoneFile(name, String.valueOf(value));
    }

    public static boolean writePhoneFile(String name, long value) {
        return writePhoneFile(name, String.valueOf(value));
    }

    public static boolean deletePhoneFile(String name) {
        return getPhoneFile(name).delete();
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return bytes;
    }

    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        if (bytes == null) {
            return value;
        }
        for (int i = 0; i < Math.min(8, bytes.length); i++) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    public static Uri getShareUri(String path) {
        return TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
    }

    public static Intent getShareIntent(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, getShareUri(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The local path of a file or media URI, or null when it has none. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                WwLog.w(TAG, "getFilePath", uri, e);
            }
        }
        return null;
    }

    /** The local path of the URI; content that has none is copied into dir and that copy's path given. */
    public static String getFilePathByUri(Context context, Uri uri, String dir) {
        String path = getFilePath(context, uri);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        if (uri == null) {
            return null;
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            WwLog.w(TAG, "getFilePathByUri name", uri, e);
        }
        if (TextUtils.isEmpty(name)) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            name = hashKeyForDisk(uri.toString()) + (TextUtils.isEmpty(ext) ? "" : "." + ext);
        }
        File dest = new File(dir, getFileName(name));
        tryMkdirs(dest.getParentFile());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(dest)) {
            if (in == null) {
                return null;
            }
            copyStream(in, out);
            return dest.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            WwLog.w(TAG, "getFilePathByUri copy", uri, e);
            return null;
        }
    }

    private static String withSlash(String path) {
        if (path == null) {
            return "/";
        }
        return path.endsWith("/") ? path : path + "/";
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }
}
