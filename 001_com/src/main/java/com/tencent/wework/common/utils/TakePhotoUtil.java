/*
 * Builds camera, video-capture and gallery-pick intents, manages temporary capture files under the
 * app and sdcard camera directories, saves bitmaps as JPEG and queries MediaStore for image paths.
 * Capture targets become URIs through getExposedUrl, which on Android N and later prefers a
 * MediaStore content URI over a file URI. Most intent builders first check that external storage
 * is mounted and return null when it is not. The static TEMP_VIDEO_NAME is shared state: takeVideo
 * rewrites it, which changes the file that getTempMp4File and getTempMp4Path resolve afterwards.
 */
package com.tencent.wework.common.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakePhotoUtil {
    public static final String TEMP_FILE_NAME = ".temp2.jpg";

    public static final String TEMP_CAMERA_DIR_NAME = FileUtil.getRootSubDirPath("camera");

    public static final String SDCARD_TEMP_CAMERA_DIR_NAME = FileUtil.getSdcardRootSubDirPath("camera");

    private final static String TAG = "TakePhotoUtil";

    /**
     * Not final: getFileName2 overwrites it on each takeVideo call, so the name getTempMp4File
     * uses depends on whether a video capture already ran in this process.
     */
    public static String TEMP_VIDEO_NAME = ".temp2.mp4";

    public static final int CAMERA_WITH_DATA = 3023;

    public static final int PHOTO_PICKED_FROM_GALLARY = 3020;

    public static final int PHOTO_PICKED_WITH_DATA = 3021;

    public static TakePhotoUtil create() {
        return new TakePhotoUtil();
    }

    /**
     * Returns null when storage is not mounted. getTempJpegFile creates the fixed temp file, and
     * it is deleted again if writable so the camera app writes a fresh image; without EXTRA_OUTPUT
     * the camera would return only a small bitmap in the result.
     */
    public Intent takePhoto() {
        if (checkSDCard()) {
            final Intent catptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = getTempJpegFile();
            if (photo != null) {
                if (photo.exists() && photo.canWrite()) {
                    photo.delete();
                }
                Uri uri = getExposedUrl(photo);
                if (uri != null) {
                    WwLog.d(TAG, "photo", uri.toString());
                    catptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
            }
            return catptureIntent;
        }
        return null;
    }

    /**
     * Same flow as takePhoto but targets the caller's path; instead of deleting that file it calls
     * cleanTempJpgFile, which removes writable files ending in "temp.jpg" inside
     * TEMP_CAMERA_DIR_NAME.
     */
    public Intent takePhotoForJsApi(String fileName) {
        if (checkSDCard()) {
            final Intent catptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = getTempJpegFile(fileName);
            if (photo != null) {
                cleanTempJpgFile();
                Uri uri = getExposedUrl(photo);
                if (uri != null) {
                    catptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
            }
            return catptureIntent;
        }
        return null;
    }

    public static boolean takePhoto(Activity activity, String fileName, int requestCode) {
        try {
            if (checkSDCard()) {
                final Intent catptureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = getTempJpegFile(fileName);
                if (photo != null) {
                    if (photo.exists() && photo.canWrite()) {
                        photo.delete();
                    }
                    Uri uri = getExposedUrl(photo);
                    if (uri != null) {
                        WwLog.d(TAG, "photo", uri.toString());
                        catptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                }
                activity.startActivityForResult(catptureIntent, requestCode);
            }
        } catch (Exception e) {
            WwLog.e(TAG, e);
        }
        return false;
    }


    /**
     * Deletes only direct children of TEMP_CAMERA_DIR_NAME that are writable and whose path ends
     * in "temp.jpg"; a missing or non-directory path does nothing.
     */
    private void cleanTempJpgFile() {
        File dir = new File(TEMP_CAMERA_DIR_NAME);
        if (dir.exists() && dir.isDirectory()) {
            File[] photos = dir.listFiles();
            for (File photo : photos) {
                if (photo.exists() && photo.canWrite() && photo.getPath().endsWith("temp.jpg")) {
                    photo.delete();
                }
            }
        }
    }



    /**
     * Counterpart for the sdcard camera directory, matching names ending in TEMP_FILE_NAME, so it
     * covers the file that getSdcardTempJpegFile creates.
     */
    public static void cleanSdcardTempJpegFile() {
        File dir = new File(SDCARD_TEMP_CAMERA_DIR_NAME);
        if (dir.exists() && dir.isDirectory()) {
            File[] photos = dir.listFiles();
            for (File photo : photos) {
                if (photo.exists() && photo.canWrite() && photo.getPath().endsWith(TEMP_FILE_NAME)) {
                    photo.delete();
                }
            }
        }
    }

    public Intent getPhotoPickIntent() {
        if (checkSDCard()) {
            final Intent photopickIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photopickIntent.setType("image/*");
            return photopickIntent;
        }
        return null;
    }

    public static Uri getURIFromIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return uri;
        }
        return uri;
    }

    /**
     * Creates the camera temp directory and an empty TEMP_FILE_NAME file when missing. If mkdirs
     * fails the File is still returned without creating it, and createNewFile errors are ignored,
     * so the returned File is non-null but may not exist on disk.
     */
    public static File getTempJpegFile() {
        File photo = new File(TEMP_CAMERA_DIR_NAME, TEMP_FILE_NAME);
        if (!photo.getParentFile().exists()) {
            if (!photo.getParentFile().mkdirs()) {
                return photo;
            }
        }
        if (!photo.exists()) {
            try {
                photo.createNewFile();
            } catch (Exception e) {
            }
        }
        return photo;
    }

    public static File getSdcardTempJpegFile() {
        return getTempJpegFile(SDCARD_TEMP_CAMERA_DIR_NAME + "/" + TEMP_FILE_NAME);
    }

    /**
     * Same steps for an arbitrary path; fileName must have a parent directory because
     * getParentFile() is dereferenced directly.
     */
    public static File getTempJpegFile(String fileName) {
        File photo = new File(fileName);
        if (!photo.getParentFile().exists()) {
            if (!photo.getParentFile().mkdirs()) {
                return photo;
            }
        }
        if (!photo.exists()) {
            try {
                photo.createNewFile();
            } catch (Exception e) {
            }
        }
        return photo;
    }

    public static String getTempJpegPath() {
        File tempJpeg = getTempJpegFile();
        if (tempJpeg != null) {
            return tempJpeg.getAbsolutePath();
        }
        return "";
    }

    /**
     * Unlike the JPEG helpers it returns null when the directory cannot be created, which
     * getTempMp4Path turns into "".
     */
    public static File getTempMp4File() {
        File video = new File(TEMP_CAMERA_DIR_NAME, TEMP_VIDEO_NAME);
        if (!video.getParentFile().exists()) {
            if (!video.getParentFile().mkdirs()) {
                return null;
            }
        }
        if (!video.exists()) {
            try {
                video.createNewFile();
            } catch (Exception e) {
            }
        }
        return video;
    }

    public static String getTempMp4Path() {
        File tempMp4 = getTempMp4File();
        if (tempMp4 != null) {
            return tempMp4.getAbsolutePath();
        }
        return "";
    }

    public static String getCapturedPhotoPath() {
        File file = TakePhotoUtil.getTempJpegFile();
        if (file != null) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * True only for MEDIA_MOUNTED, so read-only media counts as unavailable.
     */
    private static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a timestamped export path: temp exports go to getTempCameraDirPath with a leading
     * dot, others to getSysCameraDirPath. Example: bIsTemp false, postfix "jpg", currentTimeMillis
     * 123 gives dirPath + "mmexport123.jpg"; bIsTemp true gives ".mmexport123.jpg". An empty
     * dirPath, which both helpers return when mkdirs fails, yields "".
     */
    public static String getExportImagePath(boolean bIsTemp, String filepostfix) {
        String dirPath;
        if (bIsTemp) {
            dirPath = getTempCameraDirPath();
        } else {
            dirPath = getSysCameraDirPath();
        }
        if (dirPath == null || dirPath.length() <= 0)
            return "";

        return dirPath + String.format("%s%d.%s", bIsTemp ? ('.' + "mmexport") : "mmexport", System.currentTimeMillis(), filepostfix);
    }

    public static String getExportImageName(boolean bIsTemp, String filepostfix) {
        return String.format("%s%d.%s", bIsTemp ? ('.' + "mmexport") : "mmexport", System.currentTimeMillis(), filepostfix);
    }

    public static String getExportImagePath(String filepostfix) {
        return getExportImagePath(false, filepostfix);
    }

    public static void refreshMediaScanner(String sDestPath, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + sDestPath);
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            WwLog.w(TAG, "refreshMediaScanner ", e);
        }
    }

    /**
     * Chooses a camera folder under the sd card root by BrandUtil checks: a localized folder for
     * two brands, DCIM/Video for a third, DCIM/Camera otherwise. The path ends with a separator so
     * a file name can be appended directly, and becomes "" when the folder is missing and cannot
     * be created.
     */
    public static String getSysCameraDirPath() {
        String path = "";
        path = SdCardUtil.getSdCardFile().getPath() + File.separator;

        if (BrandUtil.isVivo() || BrandUtil.isOppo()) {
            path += "相机" + File.separator;
        } else if (BrandUtil.isMeizu()) {
            path += "DCIM" + File.separator + "Video" + File.separator;
        } else {
            path += "DCIM" + File.separator + "Camera" + File.separator;
        }

        File peopleDir = new File(path);
        if (!peopleDir.exists()) {
            if (!peopleDir.mkdirs()) {
                path = "";
            }
        }
        return path;
    }

    /**
     * The "temp" subdirectory of the app root, created on demand; "" when creation fails, which
     * makes getExportImagePath return "" too.
     */
    public static String getTempCameraDirPath() {
        String path = "";
        path = FileUtil.getRootSubDirPath("temp");
        File peopleDir = new File(path);
        if (!peopleDir.exists()) {
            if (!peopleDir.mkdirs()) {
                path = "";
            }
        }
        Log.i(TAG, "TakePhotoUtil.getTempCameraDirPath", path);
        return path;
    }

    /**
     * New mmexport file in the system camera folder at quality 100, followed by a media scan.
     */
    public static String saveImageToCamera(Bitmap bitmap) {
        return saveImageToCamera(bitmap, null, 100);
    }

    public static String saveImageToCamera(Bitmap bitmap, String strFilePath,int iQuality) {
        return saveImageToCamera(bitmap,strFilePath,iQuality,true);
    }

    public static String saveImageToCameraNoRefreshMediaStore(Bitmap bitmap, String strFilePath,int iQuality) {
        return saveImageToCamera(bitmap, strFilePath, iQuality,false);
    }

    /**
     * Writes the bitmap as JPEG at iQuality (0 to 100 per Bitmap.compress) and returns the path
     * written, or null for a null bitmap, a file FileUtil.checkAndCreadFile rejects, or any
     * Throwable. An empty strFilePath means a new mmexport path in the system camera folder. The
     * stream is flushed before the optional media scan so the file is fully written when scanned,
     * and closed in finally on every path.
     */
    public static String saveImageToCamera(Bitmap bitmap, String strFilePath,int iQuality,boolean refreshMediaStore) {
        if (bitmap == null)
            return null;

        final String filePath;
        if(TextUtils.isEmpty(strFilePath)){ //路径为空，则取新的
            filePath = TakePhotoUtil.getExportImagePath("jpg");
        } else{ //路径不为空，则取输入的
            filePath =strFilePath;
        }

        FileOutputStream fos = null;

        try {
            File file = new File(filePath);
            if (!FileUtil.checkAndCreadFile(file)) {
                return null;
            }

            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, iQuality, fos);
            fos.flush();
            if(refreshMediaStore){
                refreshMediaScanner(filePath, WwUtil.APPLICATION_CONTEXT);
            }

            WwLog.d(TAG, "saveImageToCamera Export filePath: ", filePath+" refreshMediaStore: "+refreshMediaStore);
            return filePath;
        } catch (Throwable e) {
            WwLog.w(TAG, "saveImageToCamera ", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Reads the DATA column for the URI; null when there is no cursor or no row, and also when the
     * column is absent, because getColumnIndexOrThrow's IllegalArgumentException is caught and
     * logged.
     */
    public static String getAbsoluteImagePath(Uri uri) {
        String imagePath = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        SafeCursor cursor = new SafeContentResolver(WwUtil.APPLICATION_CONTEXT).query(uri, proj, null, null, null);
        try {
            if (null != cursor) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    imagePath = cursor.getString(column_index);
                }
            }
        } catch (IllegalArgumentException iae) {
            WwLog.w(TAG, "getAbsoluteImagePath ", iae);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * Returns the DATA path of the most recently taken image on external storage, or null when
     * there is none or the query fails; the row limit is carried in the sort-order argument, and
     * only the first row is read.
     */
    public static String getLeastImagePath(Context context) {
        String imagePath = null;
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.MIME_TYPE + " LIKE ?", new String[]{"image/%"}, MediaStore.Images.Media.DATE_TAKEN + " DESC LIMIT 1");
            if (null != cursor && cursor.moveToFirst()) {
                imagePath = cursor.getString(0);
            }
        } catch (Exception e) {
            WwLog.e(TAG, "getLeastImagePath Exception. ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return imagePath;
    }


    /**
     * Starts a full-size capture into a new yyyyMMddHHmmss.jpg file under the public DCIM
     * directory and returns its URI so the caller can locate the photo after the result; null if
     * the directory cannot be created or anything throws.
     */
    public static Uri goTakePhoto(Activity activity, int request) {
        try {
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
            File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);

            if (!photoFile.getParentFile().exists()) {
                if (!photoFile.getParentFile().mkdirs()) {
                    return null;
                }
            }

            Uri uri = getExposedUrl(photoFile);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(cameraIntent, request);

            return uri;
        } catch (Throwable e) {
            WwLog.w(TAG, "goTakePhoto: ", e);
        }

        return null;
    }

    public static Uri getExposedUrl(File file) {
        if (file == null) {
            return null;
        }
        Uri uri = Uri.fromFile(file);
        Uri insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (FileUtil.isVideo(file.getName())) {
            insertUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        if (WwUtil.getSDKVersion() >= Build.VERSION_CODES.N && WwUtil.getTargetApi(WwUtil.APPLICATION_CONTEXT.getPackageName()) >= Build.VERSION_CODES.N) {
            Cursor cursor = null;
            try {
                cursor = WwUtil.APPLICATION_CONTEXT.getContentResolver().query(insertUri, new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    return ContentUris.withAppendedId(insertUri, id);
                }
            } catch (Throwable e) {
                WwLog.d(TAG, "getExposedUrl", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            try {
                ContentValues value = new ContentValues(1);
                value.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                return WwUtil.APPLICATION_CONTEXT.getContentResolver().insert(insertUri, value);
            } catch (Throwable e) {
                WwLog.d(TAG, "getExposedUrl insert", e);
            }
        }
        return uri;
    }

    /**
     * Formats the current time to the second and stores the result in TEMP_VIDEO_NAME as a side
     * effect, so two calls within the same second give the same name.
     */
    private static String getFileName2() {

        long time = System.currentTimeMillis();
        final Date data = new Date(time);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);

        TEMP_VIDEO_NAME = format.format(data) + ".mp4";

        return TEMP_VIDEO_NAME;
    }

    /**
     * Returns null when storage is not mounted. Each call picks a new timestamped file in
     * TEMP_CAMERA_DIR_NAME, and its exposed URI is resolved before any writable file already at
     * that path is deleted.
     */
    public Intent takeVideo() {
        if (checkSDCard()) {
            Intent catptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            File video = new File(TEMP_CAMERA_DIR_NAME, getFileName2());
            Uri uri = Uri.fromFile(video);
            if (uri != null) {
                Log.d(TAG, "photo", uri.toString());
                catptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getExposedUrl(video));
            }

            if (video.exists() && video.canWrite()) {
                video.delete();
            }
            return catptureIntent;
        }
        return null;
    }
}
