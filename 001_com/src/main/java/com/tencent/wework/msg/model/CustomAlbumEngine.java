/*
 * Holds process-wide album picker state and turns the picked items into data ready to send. A
 * lazily created singleton builds one aggregate bucket from every bucket CommonAlbumHelper
 * returns. buildAllMediaMap copies that bucket's items into mAllPhotoMap, keyed by image id. The
 * UI records choices in mSelectMap and mOriginMap, and the mark*InDataList methods push those
 * flags into adapter items and into mAllPhotoMap. getSelectArray gathers the flagged entries, and
 * mediaCheckToSend turns them into MediaSendData on a background thread, compressing or rotating
 * images into a per-user temp cache. Static helpers query MediaStore, build cache and export
 * paths, copy videos and format durations.
 */
package com.tencent.wework.msg.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.emoji.storage.EmojiInfo;
import com.tencent.pb.emoji.tool.GifDecoder;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.model.AlbumBucket;
import com.tencent.wework.common.model.AlbumContentItem;
import com.tencent.wework.common.model.CommonAlbumHelper;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.TakePhotoUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.AlbumItemViewAdapter;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义相册功能的核心引擎<br>
 * 1.处理相册选择逻辑<br>
 * 2.根据发送的选择压缩或则发送原图<br>
 */
public class CustomAlbumEngine {
    private static final String TAG = "CustomAlbumEngine";
    /**
     * Created on first use by getmAlbumHelper; releaseData removes its bucket list listener but
     * keeps the instance.
     */
    public CommonAlbumHelper mAlbumHelper = null;
    private List<MediaData> mPathList;
    /**
     * Insertion-ordered, keyed by image id. This class only reads, renumbers and clears it;
     * callers change it through the reference getSelectPhotoMap returns.
     */
    private LinkedHashMap<Integer, MediaData> mSelectPhotoMap = null;
    /**
     * Image id to MediaData for every item of mImageAndVideoBucket, plus a key 0 placeholder when
     * requested. SparseArray keeps keys ascending, so valueAt loops visit entries by increasing
     * id.
     */
    private SparseArray<MediaData> mAllPhotoMap = null;
    /**
     * Written by both getImageAndVideoBucket and getVideoBucket, so it holds whichever of them
     * loaded last.
     */
    private AlbumBucket mImageAndVideoBucket = null;
    private AlbumBucket mCurrentBucket = null;

    /**
     * Id to selected flag. Unselecting stores false instead of removing the key, so size() counts
     * every id ever touched, not the selected ones.
     */
    private SparseBooleanArray mSelectMap = null;
    /**
     * Id to original-image flag, stored the same way as mSelectMap.
     */
    private SparseBooleanArray mOriginMap = null;
    /**
     * Decides original versus compressed for every non-GIF image when mediaCheckToSend runs in
     * OPTIONAL mode.
     */
    private boolean isOrigin = false;
    private boolean isFire = false;
    /**
     * The path getNewAddPicture last returned, so that the same new picture is not reported twice.
     */
    private String mLastNewAddPicture = null;

    /**
     * Only a positive value passed to setMaxSelectNum replaces this default.
     */
    private int mMaxSelectNum = 9;
    /**
     * Null until set; once set it always ends with "/".
     */
    private String mCustomSavePath = null;

    private Uri mEditImageUri = null;

    private boolean isSortByInsertTime = false;
    /**
     * Id to wall-clock milliseconds from markInsertTime, or 0 after cancelMarkInsertTime.
     * getSelectArray copies it into MediaData.mInsertTime.
     */
    private HashMap<Integer, Long> mInsertTimeMap = null;
    private boolean mHasCustomTakePic = false; // 是否调用自定义相机拍照

    /**
     * volatile is needed so that the double-checked locking in getInstance never hands out a
     * partly constructed instance.
     */
    private volatile static CustomAlbumEngine sInstance = null;

    public static final String ALBUM_EXTRA_KEY_EXTRA_DATA = "album_extra_key_extra_data";

    /**
     * 获取全局单例<br>
     *
     * @return 获取全局单例
     */
    public static CustomAlbumEngine getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (CustomAlbumEngine.class) {
                if (sInstance == null) {
                    sInstance = new CustomAlbumEngine();
                }
            }
        }
        return sInstance;
    }

    private CustomAlbumEngine() {
        init();
    }

    /**
     * 初始化相关数据数据<br>
     */
    private void init() {
        mSelectPhotoMap = new LinkedHashMap<>();
        mAllPhotoMap = new SparseArray<>();
        mSelectMap = new SparseBooleanArray();
        mOriginMap = new SparseBooleanArray();
        mInsertTimeMap = new HashMap<>();
    }

    /**
     * 获取选择集合的数组
     *
     * @return 返回选择后的媒体数据集
     */
    public LinkedHashMap<Integer, MediaData> getSelectPhotoMap() {
        return mSelectPhotoMap;
    }

    /**
     * 更新选择集合中媒体信息的插入顺序
     */
    public void refreshSelectPhotoMapOrder() {
        // Renumbers the entries 1..n in insertion order. For example, after the second of three
        // entries is removed, the remaining two get orders 1 and 2.
        Iterator<Map.Entry<Integer, MediaData>> entrys = mSelectPhotoMap.entrySet().iterator();
        int num = 1;
        while (entrys.hasNext()) {
            Map.Entry<Integer, MediaData> entry = entrys.next();
            entry.getValue().mInsertOrder = num;
            num++;
        }
    }

    /**
     * 根据图片ID获取选择的顺序,如果没有的话返回0<br>
     *
     * @param imageID 图片的ID
     * @return 返回图片选择的顺序
     */
    public int getSelectPhotoOrder(int imageID) {
        // Orders start at 1, so 0 always means the id is not in the selection map.
        return mSelectPhotoMap.containsKey(imageID) ? mSelectPhotoMap.get(imageID).mInsertOrder : 0;
    }

    /**
     * 获取所有相册集合<br>
     *
     * @return 返回相册内所有媒体资源的集合
     */
    public SparseArray<MediaData> getAllPhotoMap() {
        // An empty map, as after releaseData, is rebuilt with the camera placeholder. It stays
        // empty if no bucket has been loaded yet.
        if (mAllPhotoMap.size() == 0) {//如果为空的话则重新添加
            buildAllMediaMap(true);
        }
        return mAllPhotoMap;
    }


    /**
     * 根据当前相册Bucket构建所有媒体资源的集合<br>
     *
     * @param needDefaultPick 是否添加默认的相机项
     */
    public void buildAllMediaMap(boolean needDefaultPick) {
        if (mImageAndVideoBucket == null) {
            return;
        }

        // The placeholder uses key 0 and keeps every other MediaData field at its default.
        if (needDefaultPick) { // 默认添加相机
            MediaData item = new MediaData();
            item.mImageId = 0;
            mAllPhotoMap.put(item.mImageId, item);
        }


        // put replaces any entry with the same id, which resets its isToSend and isOrigin to
        // false. Entries whose ids are not in the bucket are left in the map.
        for (AlbumContentItem albumContentItem : mImageAndVideoBucket.mContentList) {
            MediaData item = new MediaData();
            item.isOrigin = false;
            item.isToSend = false;
            item.mImageId = albumContentItem.getImageId();
            item.mImagePath = albumContentItem.getImagePath();
            item.mVideoPath = albumContentItem.getVideoPath();
            item.mSize = albumContentItem.getSize();
            item.mDuration = albumContentItem.getDuration();
            item.type = albumContentItem.getBucketType();
            mAllPhotoMap.put(item.mImageId, item);
        }
    }


    /**
     * 获取图片选中的数量，用以预览界面的刷新<br>
     *
     * @return 返回选择后的图片的数量
     */
    public int getSelectImageNum() {
        int num = 0; // 计数循环
        // This counts isToSend in mAllPhotoMap, which matches mSelectMap only after
        // markSelectInDataList has copied the flags across.
        for (int i = 0; i < mAllPhotoMap.size(); i++) {
            MediaData data = mAllPhotoMap.valueAt(i);
            if (data.isToSend) {
                ++num;
            }
        }
        return num;
    }

    /**
     * 设置选择控件的自定义存储路径<br>
     *
     * @param path 存储的自定义路径路径
     */
    public void setCustomSavePath(String path) {
        // A null or empty path is ignored and the previous path is kept.
        if (StringUtil.isNullOrEmpty(path)) {
            return;
        }

        // For example, "/sdcard/a" becomes "/sdcard/a/", so callers can append a file name
        // directly.
        if (!path.endsWith("/")) {
            path = path.concat("/");
        }

        mCustomSavePath = path;
    }

    /**
     * 获取自定义存储路径<br>
     *
     * @return 返回自定义路径
     */
    public String getCustomSavePath() {
        return mCustomSavePath;
    }

    /**
     * 有没有自定义路径<br>
     *
     * @return 是否有自定义路径
     */
    public boolean hasCustomSavePath() {
        return mCustomSavePath != null;
    }

    /**
     * 设置最大选择的数量<br>
     *
     * @param num 最大图片选择的数量
     */
    public void setMaxSelectNum(int num) {
        WwLog.d(TAG, "setMaxSelectNum", num);
        // Zero or negative values are ignored and the current limit stays.
        if (num > 0) {
            mMaxSelectNum = num;
        }
    }

    /**
     * 当Activity销毁时要做的释放工作<br>
     */
    public void releaseData() {
        // Clears the selection maps, the save path and the origin and fire flags. mInsertTimeMap,
        // both buckets, the select limit, the sort flag and mLastNewAddPicture are kept and carry
        // over to the next session.
        WwLog.d(TAG, "releaseData");
        if (mSelectPhotoMap != null) {
            mSelectPhotoMap.clear();
        }
        if (mAllPhotoMap != null) {
            mAllPhotoMap.clear();
        }
        if (mSelectMap != null) {
            mSelectMap.clear();
        }
        if (mOriginMap != null) {
            mOriginMap.clear();
        }

        mCustomSavePath = null;
        isOrigin = false;
        isFire = false;
        if (mAlbumHelper != null) {
            mAlbumHelper.setAlbumBucketListListener(null);
        }
    }


    /**
     * 获取被选择的媒体数据数组<br>
     *
     * @return 返回被选中的媒体数据数组
     */
    public ArrayList<MediaData> getSelectArray() {
        ArrayList<MediaData> sendList = new ArrayList<>();
        if (mAllPhotoMap == null || mAllPhotoMap.size() == 0) {
            return sendList;
        }

        // Visits entries by ascending id. Before adding a selected entry, it copies any recorded
        // insert time; entries with no record keep their current mInsertTime.
        for (int i = 0; i < mAllPhotoMap.size(); i++) {
            if (mAllPhotoMap.valueAt(i).isToSend) {
                if (mInsertTimeMap.containsKey(mAllPhotoMap.valueAt(i).mImageId)) {
                    mAllPhotoMap.valueAt(i).mInsertTime = mInsertTimeMap.get(mAllPhotoMap.valueAt(i).mImageId);
                }

                sendList.add(mAllPhotoMap.valueAt(i));
            }
        }
        // Reversing puts the highest id first. The optional sort comes after this, and
        // Collections.sort is stable, so entries with equal times keep this reversed order.
        Collections.reverse(sendList);
        if (isSortByInsertTime) {
            // Sorts by insert time, oldest first. For example, ids 5, 9 and 12 with times 300, 100
            // and 200 become [12, 9, 5] after the reverse and [9, 12, 5] after the sort.
            Collections.sort(sendList);
        }
        return sendList;
    }

    /**
     * 获取最新插入的图片<br>
     *
     * @return 返回新插入的图片
     */
    public String getNewAddPicture(Context context) {
        String path = null;
        String mImageInsertPath = null;
        Cursor cursor = null;
        long timeUpdate = 0;
        // MediaStore DATE_MODIFIED is in seconds, so the current time is converted to seconds
        // before the two are compared.
        long curTime = System.currentTimeMillis() / 1000;
        String[] mParams = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};

        try {
            // Asks only for the most recently modified external image by putting "limit 1" after
            // the sort column.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mParams, null, null, "date_modified desc limit 1");
            if (cursor != null && cursor.moveToFirst()) {
                int dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int dateModifyCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                mImageInsertPath = cursor.getString(dataCol);
                timeUpdate = cursor.getLong(dateModifyCol);
            }

            if (mImageInsertPath != null) {
                long timeDiff = curTime - timeUpdate;
                // A picture is reported only if it changed less than 30 seconds ago and differs
                // from the last one reported. For example, at second 1000 a picture modified at
                // 975 (25 s ago) is returned, but one modified at 969 (31 s ago) gives null.
                if (timeDiff < 30L && !mImageInsertPath.equals(mLastNewAddPicture)) {
                    path = mImageInsertPath;
                    refreshLastNewAddPicture(path);
                }
            }
        } catch (Throwable e) {
            // Any failure, including a missing column, is logged and returns null. The finally
            // block still closes the cursor.
            WwLog.w(TAG, "getNewAddPicture", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }


    /**
     * Passing null lets the next getNewAddPicture call report the same path again.
     */
    public void refreshLastNewAddPicture(String path) {
        mLastNewAddPicture = path;
    }

    /**
     * 根据图片ID获取图片真实路径<br>
     */
    public static String getImagePathFromId(Context context, int imageId) {
        String path = null;

        String[] mParams = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // The int id is written straight into the selection. There is no try block, so query
        // exceptions reach the caller; a missing row gives null.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mParams, MediaStore.Images.Media._ID + "=" + imageId, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }

        if (cursor != null) {
            cursor.close();
        }

        return path;
    }


    /**
     * 获取图片的Id<br>
     *
     * @param context 上下文对象
     * @param path    图片的真实路径
     * @return 返回图片的ID
     */
    public static int getImageIdFromPath(Context context, String path) {
        int imageId = 0;

        String[] mParams = {MediaStore.Images.Media._ID};
        // The path is passed as a bound argument. If no row matches, the result is 0, the same key
        // the camera placeholder uses.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mParams, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        }

        if (cursor != null) {
            cursor.close();
        }

        return imageId;
    }


    /**
     * 媒体处理完成后的回调<br>
     */
    public interface IOnImageCompressCallback {
        /**
         * mediaCheckToSend always passes errcode 0. Images that fail are left out of mediaList
         * instead of raising an error.
         */
        void onCallback(int errcode, List<MediaSendData> mediaList);
    }

    /**
     * 图片的压缩模式 <br>
     * OPTIONAL 为可选模式，发原图还是压缩图由用户确定<br>
     * ORIGIN 必须发原图<br>
     * COMPRESS 必须发压缩图 <br>
     */
    public static class CompressMode {
        /**
         * mediaCheckToSend treats OPTIONAL, and any value other than COMPRESS or ORIGIN, by the
         * engine-wide isOrigin flag.
         */
        public static final int OPTIONAL = 0;
        public static final int ORIGIN = 2;
        public static final int COMPRESS = 1;
    }



    /**
     * 媒体数据的部分字段值
     */
    public static class MediaData implements Comparable<MediaData> {
        public String mImagePath = null;
        public String mVideoPath = null;
        public boolean isOrigin = false;
        public boolean isToSend = true;
        public int type;
        public int mImageId;
        public long mSize;
        public long mDuration;
        public long mInsertTime;
        public int mInsertOrder;

        @Override
        public String toString() {
            return "MediaData{" +
                    "mImagePath='" + mImagePath + '\'' +
                    ", mVideoPath='" + mVideoPath + '\'' +
                    ", isOrigin=" + isOrigin +
                    ", isToSend=" + isToSend +
                    ", type=" + type +
                    ", mImageId=" + mImageId +
                    ", mSize=" + mSize +
                    ", mDuration=" + mDuration +
                    ", mInsertTime=" + mInsertTime +
                    '}';
        }

        @Override
        public int compareTo(MediaData o) {
            // Explicit comparisons are used instead of subtracting the two long values, which
            // could overflow when cast to int.
            if (mInsertTime < o.mInsertTime) {
                return -1;
            } else if (mInsertTime > o.mInsertTime) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 如果勾选了发图片，有两个选择 1、原图；2、压缩图。如果选择压缩图，quality传0.75
     *
     * @param pathList     图片、视频地址列表
     * @param callback     回调通知
     * @param compressMode 0 由用户决定 + 1 压缩图片 + 2 原图
     * @param quality      图片压缩比例0到1，仅在发送压缩图时用到
     */
    public void mediaCheckToSend(final List<MediaData> pathList, final IOnImageCompressCallback callback, final int compressMode, final double quality) {
        // Processing and the callback both run on a background thread. isOrigin and isFire are
        // read as each image is processed, not when this method is called.
        this.mPathList = pathList;
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaSendData> mediaList = new ArrayList<>(pathList.size());
                for (MediaData path : pathList) {
                    // Entries not marked to send are skipped, so the list can be shorter than its
                    // initial capacity.
                    if (!path.isToSend) {
                        continue;
                    }

                    // Only type 3 entries go through image processing. Any other type is passed on
                    // with its video and image paths unchanged.
                    if (path.type == 3) {
                        processImage(mediaList, path);
                    } else {
                        MediaSendData mediaSendData = new MediaSendData(path.type, path.mVideoPath, path.mImagePath);
                        mediaList.add(mediaSendData);
                    }
                }

                if (callback != null) {
                    callback.onCallback(0, mediaList);
                }
            }

            private void processImage(ArrayList<MediaSendData> mediaList, MediaData path) {
                int type = GifDecoder.getBitmapType(path.mImagePath);
                // GIFs skip compression and rotation and are sent from their source path with the
                // final flag set to true.
                if (type == EmojiInfo.TYPE_GIF) {
                    processGifImage(mediaList, path);
                } else {
                    switch (compressMode) {
                        case CompressMode.COMPRESS:
                            // Truncating cast. 0.75 gives 75, but 0.29 * 100 evaluates to
                            // 28.999999999999996, so it gives 28.
                            int quality1 = (int) (quality * 100);
                            processCompressImage(mediaList, path, quality1);
                            break;
                        case CompressMode.ORIGIN:
                            processOriginImage(mediaList, path);
                            break;
                        default:
                            if (!isOrigin) {
                                int quality2 = (int) (quality * 100);
                                processCompressImage(mediaList, path, quality2);
                            } else {
                                processOriginImage(mediaList, path);
                            }
                            break;
                    }
                }
            }

            private void processGifImage(ArrayList<MediaSendData> mediaList, MediaData path) {
                MediaSendData mediaSendData = new MediaSendData(path.type, path.mImagePath, path.mImagePath, isFire(), true);
                mediaList.add(mediaSendData);
            }

            private void processCompressImage(ArrayList<MediaSendData> mediaList, MediaData path, int quality) {
                // The temp name is a hash of the source path, so sending the same source again
                // writes to the same cache file.
                String tempPath = CustomAlbumEngine.getTempImagePath(path.mImagePath);
                ImageUtils.saveBitmap2FileByWework(path.mImagePath, tempPath, quality, 2560);
                // Success is judged only by whether the output file exists after saving.
                if (FileUtil.isFileExist(tempPath)) {
                    MediaSendData mediaSendData = new MediaSendData(path.type, tempPath, tempPath, isFire(), false);
                    mediaList.add(mediaSendData);
                } else {
                    processImageFail(path);
                }
            }

            private void processOriginImage(ArrayList<MediaSendData> mediaList, MediaData path) {
                String finalTempImagePath = CustomAlbumEngine.getTempImagePath(path.mImagePath);
                // The returned path, not finalTempImagePath, is the one checked and sent.
                String tempPath = ImageUtils.rotateImageWithoutScale(path.mImagePath, finalTempImagePath);
                WwLog.w(TAG, FileUtil.formatFileSize(FileUtil.getFileSize(tempPath)));

                if (FileUtil.isFileExist(tempPath)) {
                    MediaSendData mediaSendData = new MediaSendData(path.type, tempPath, tempPath, isFire(), true);
                    mediaList.add(mediaSendData);
                } else {
                    processImageFail(path);
                }
            }

            private void processImageFail(MediaData path) {
                // If the source file still exists, processing is reported as failed; otherwise the
                // image is reported as missing.
                if (FileUtil.isFileExist(path.mImagePath)) {
                    ToastUtil.showToast(WwUtil.getString(R.string.album_process_image_fail), Toast.LENGTH_LONG);
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.album_image_not_exist), Toast.LENGTH_LONG);
                }

                WwLog.log(4, TAG, "processImage failed: " + path.mImagePath);
            }
        });
    }


    /**
     * Both values are computed once, when the class is loaded.
     */
    public static String TEMP_IMAGE_CACHE_ROOT_PATH = FileUtil.getTempImageCacheDirFile().getAbsolutePath() + "/";
    public static String TEMP_IMAGE_CACHE_EXTERNAL_PATH = FileUtil.getRootSubDirPath("tempimagecache");

    /**
     * 获取图片缓存根目录<br>
     *
     * @param imagePath 原始图片路径
     * @return 返回图片缓存根目录
     */
    public static String getTempImagePath(String imagePath) {
        // Builds root + login user id + "/" + hash of the source path + "." + source extension.
        // For example, "/x/a.jpg" for user 42 gives ROOT + "42/" + hash + ".jpg".
        String imageType = FileUtil.getFileExtName(imagePath);
        return CustomAlbumEngine.TEMP_IMAGE_CACHE_ROOT_PATH
                .concat(String.valueOf(AccountHelper.getLoginUserId()))
                .concat("/")
                .concat(StringUtil.getUnemptyString(CustomAlbumEngine.getTempImageName(imagePath)).toString())
                .concat(".")
                .concat(imageType);
    }

    /**
     * Same layout as getTempImagePath, but always with a ".data" extension.
     */
    private static String getTempImagePathNoExt(String imagePath) {
        return CustomAlbumEngine.TEMP_IMAGE_CACHE_ROOT_PATH
                .concat(String.valueOf(AccountHelper.getLoginUserId()))
                .concat("/")
                .concat(StringUtil.getUnemptyString(CustomAlbumEngine.getTempImageName(imagePath)).toString())
                .concat(".")
                .concat("data");
    }

    /**
     * The caller's name is appended as given, with no extension added.
     */
    public static String getTempImagePathByName(String imageName) {
        return CustomAlbumEngine.TEMP_IMAGE_CACHE_ROOT_PATH
                .concat(String.valueOf(AccountHelper.getLoginUserId()))
                .concat("/")
                .concat(StringUtil.getUnemptyString(imageName).toString());
    }

    public static String getTempImageName(String imagePath) {
        return ImageCache.hashKeyForDisk(imagePath);
    }

    public static final double DEFAULT_COMPRESS_RATE = 0.75;

    /**
     * 获取相册Bucket对象<br>
     *
     * @param forceReload 是否强制重新加载
     * @return 返回相册对象的Bucket
     */
    public AlbumBucket getImageAndVideoBucket(boolean forceReload) {
        // Same as calling the three-argument form with isBuildItems and needDefaultPick both true.
        return getImageAndVideoBucket(forceReload, true);
    }


    public AlbumBucket getImageAndVideoBucket(boolean forceReload, boolean isBuildItems, boolean needDefaultPick) {
        // Without forceReload, the cached bucket is returned as is, even if getVideoBucket built
        // it.
        if (forceReload || mImageAndVideoBucket == null) {
            mImageAndVideoBucket = new AlbumBucket();
            mImageAndVideoBucket.setBucketName(WwUtil.getString(isBuildItems ? R.string.album_bucket_all : R.string.album_bucket_image));
            mImageAndVideoBucket.type = 1;

            List<AlbumContentItem> contentItemList = new ArrayList<AlbumContentItem>();

            // Every bucket's items are merged into one list and then sorted by AlbumContentItem's
            // natural order.
            for (AlbumBucket bucket : getmAlbumHelper().getAlbumBucketList(forceReload, isBuildItems)) {
                contentItemList.addAll(bucket.getImageList());
            }

            Collections.sort(contentItemList);

            mImageAndVideoBucket.setImageList(contentItemList);
            // buildAllMediaMap reads mImageAndVideoBucket, so it must run after the new bucket is
            // assigned. The map is not cleared first.
            buildAllMediaMap(needDefaultPick);
        }
        return mImageAndVideoBucket;
    }


    /**
     * 获取相册Bucket对象<br>
     *
     * @param forceReload 是否强制重新加载
     * @return 返回相册对象的Bucket
     */
    public AlbumBucket getImageAndVideoBucket(boolean forceReload, boolean isBuildItems) {
        return getImageAndVideoBucket(forceReload, isBuildItems, true);
    }


    public AlbumBucket getVideoBucket(boolean forceReload, boolean needDefaultPick) {
        // Writes the same field as getImageAndVideoBucket. Entries already in mAllPhotoMap remain
        // next to the video entries added here.
        if (forceReload || mImageAndVideoBucket == null) {
            mImageAndVideoBucket = new AlbumBucket();
            mImageAndVideoBucket.setBucketName(WwUtil.getString(R.string.album_bucket_video));
            mImageAndVideoBucket.type = 2;

            List<AlbumContentItem> contentItemList = new ArrayList<AlbumContentItem>();

            for (AlbumBucket bucket : getmAlbumHelper().getVideoBucketList()) {
                contentItemList.addAll(bucket.getImageList());
            }

            Collections.sort(contentItemList);
            mImageAndVideoBucket.setImageList(contentItemList);
            buildAllMediaMap(needDefaultPick);
        }
        return mImageAndVideoBucket;
    }


    /**
     * 标记缩略图为选中点<br>
     *
     * @param id 图片的ID
     */
    public void markSelected(int id) {
        if (mSelectMap == null) {
            return;
        }
        // append works like put when the id is not above the largest key, so marking an id again
        // overwrites its flag.
        mSelectMap.append(id, true);
    }

    /**
     * 标记缩略图为取消选中点<br>
     *
     * @param id 图片的ID
     */
    public void markUnSelected(int id) {
        if (mSelectMap == null) {
            return;
        }
        // false is stored instead of removing the key. getSelectCount skips false values, so the
        // count still comes out right.
        mSelectMap.append(id, false);
    }

    /**
     * 根据选中标记，在数据集合中设置选中<br>
     *
     * @param dataList 数据集合
     * @return 返回根据选中标记设置好选中状态的数据集合
     */
    public List<AlbumItemViewAdapter.AlbumItemData> markSelectInDataList(List<AlbumItemViewAdapter.AlbumItemData> dataList) {
        if (mSelectMap == null) {
            return dataList;
        }

        // Ids never marked come back unselected in both the adapter item and mAllPhotoMap. For
        // example, with only id 7 marked, a list of 7 and 8 leaves 8 unselected.
        for (AlbumItemViewAdapter.AlbumItemData data : dataList) {
            data.isSelect = mSelectMap.get(data.mImageId, false);
            if (mAllPhotoMap.get(data.mImageId) != null) {
                mAllPhotoMap.get(data.mImageId).isToSend = data.isSelect;
            }
        }
        return dataList;
    }

    /**
     * 标记缩略图选中时为原图<br>
     *
     * @param id 图片的ID
     */
    public void markOrigin(int id) {
        if (mOriginMap == null) {
            return;
        }
        mOriginMap.append(id, true);
    }

    /**
     * 标记缩略图选中时为非原图<br>
     *
     * @param id 图片的ID
     */
    public void markNonOrigin(int id) {
        if (mOriginMap == null) {
            return;
        }
        mOriginMap.append(id, false);
    }

    /**
     * 根据原图标记，在数据中设置原图属性<br>
     *
     * @param dataList 原数据集合
     * @return 返回根据数据源选中标记来重新设置是否选中的数据集合
     */
    public List<AlbumItemViewAdapter.AlbumItemData> markOriginInDataList(List<AlbumItemViewAdapter.AlbumItemData> dataList) {
        if (mOriginMap == null) {
            return dataList;
        }

        // Uses the same pattern as markSelectInDataList: ids never marked become non-original in
        // both places.
        for (AlbumItemViewAdapter.AlbumItemData data : dataList) {
            data.isOrigin = mOriginMap.get(data.mImageId, false);
            if (mAllPhotoMap.get(data.mImageId) != null) {
                mAllPhotoMap.get(data.mImageId).isOrigin = data.isOrigin;
            }
        }
        return dataList;
    }

    /**
     * 获取已选中的数量<br>
     *
     * @return 返回已选中的个数
     */
    public int getSelectCount() {
        if (mSelectMap == null) {
            return 0;
        }

        int count = 0;
        int size = mSelectMap.size();
        // Counts only true values, because unselected ids stay in the array as false.
        for (int i = size - 1; i >= 0; i--) {
            if (mSelectMap.valueAt(i)) {
                count++;
            }
        }

        return count;
    }

    /**
     * 设置当前展示的文件夹<br>
     *
     * @param bucket 要展示的Bucket对象
     */
    public void setCurrentBucket(AlbumBucket bucket) {
        this.mCurrentBucket = bucket;
    }

    /**
     * 获取当前的文件夹对象<br>
     *
     * @return 返回当前文件夹对象
     */
    public AlbumBucket getCurrentBucket() {
        return this.mCurrentBucket;
    }

    /**
     * 获取全部预览的图片<br>
     *
     * @return 将选中的图片加入数组
     */
    public ArrayList<MediaData> getAllPreviewArray() {
        // Returns null when there is no current bucket.
        if (mCurrentBucket == null || mCurrentBucket.mContentList == null) {
            return null;
        }

        ArrayList<MediaData> dataList = new ArrayList<>();

        for (AlbumContentItem item : mCurrentBucket.mContentList) {
            // getAllPhotoMap may rebuild the map here. An element is null when its id has no
            // entry.
            dataList.add(getAllPhotoMap().get(item.getImageId()));
        }

        return dataList;
    }

    /**
     * 保存视频到系统库
     *
     * @param videoPath 视频路径
     * @return 返回导出后的路径，失败返回null
     */
    public static String saveVideoToMediaStroe(String videoPath) {
        if (videoPath == null) return null;

        FileInputStream ips = null;
        FileOutputStream ops = null;

        // The destination is a new timestamped file in the system camera directory.
        String filePath = CustomAlbumEngine.getExportVideoPath("mp4");

        try {
            if (FileUtil.checkAndCreadFile(new File(filePath))) {

                ops = new FileOutputStream(filePath);
                ips = new FileInputStream(videoPath);

                byte[] buf = new byte[1024];
                int len = -1;
                // Copies in 1 KB chunks until read returns -1.
                while ((len = ips.read(buf)) > 0) {
                    ops.write(buf, 0, len);
                }
                ops.flush();
                ops.close();
                ips.close();

                // The media scanner runs only after both streams are closed, so the file it sees
                // is complete.
                TakePhotoUtil.refreshMediaScanner(filePath, WwUtil.APPLICATION_CONTEXT);
                WwLog.d(TAG, "saveVideoToMediaStroe Export filePath: ", filePath);
                return filePath;
            } else {
                return null;
            }

        } catch (Throwable e) {
            WwLog.e(TAG, "saveVideoToMediaStore err: ", e);
        } finally {
            // Closing again here covers the exception path; closing an already closed file stream
            // does nothing.
            try {
                if (ops != null) {
                    ops.close();
                }
            } catch (Throwable ignored) {
            }
            try {
                if (ips != null) {
                    ips.close();
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }


    public static String getExportVideoPath(String extName) {
        String path = TakePhotoUtil.getSysCameraDirPath();
        if (path == null || path.length() <= 0) {
            return "";
        }

        // The name is "video", then the current milliseconds, then "." and the extension, appended
        // directly to the directory path.
        return path + String.format("%s%d.%s", "video", System.currentTimeMillis(), extName);
    }

    public static String getCompressVideoPath(String videoPath) {
        String extName = "";
        // The extension is the text after the last dot in the whole path; a path with no dot
        // leaves it empty.
        String[] videoPathArr = videoPath.split("\\.");
        if (videoPathArr != null && videoPathArr.length > 1) {
            extName = videoPathArr[videoPathArr.length - 1];
        }

        String compressVideoFileName = videoPath.substring(videoPath.lastIndexOf(File.separator) + 1);

        // For example, "/d/clip.mov" gives "clip_cps.mp4", and "/d/clip" gives "clip_out.mp4".
        if (extName.length() > 0) {
            compressVideoFileName = compressVideoFileName.replace("." + extName, "_cps.mp4");
        } else {
            compressVideoFileName = compressVideoFileName.concat("_out.mp4");
        }

        String path = FileUtil.getRootSubDirPath("cps_video");
        if (path == null || path.length() <= 0) {
            return "";
        }

        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }

        String mergeFilePath = path.concat(compressVideoFileName);
        // The final path comes from WwCrypto.getFileDecryptPath with the cps_video segment. Its
        // parent directory is found by removing "/" + name and is created if missing.
        String retCompressFilePath = WwCrypto.getFileDecryptPath(mergeFilePath, new String[]{"cps_video"});
        String dirPath = retCompressFilePath.replace("/" + compressVideoFileName, "");
        File compressFilePathDir = new File(dirPath);
        if (!compressFilePathDir.exists()) {
            compressFilePathDir.mkdirs();
        }

        return retCompressFilePath;
    }


    /**
     * 获取最大的可选择呢数量<br>
     *
     * @return 返回最大可选择的媒体数量
     */
    public int getMaxSelectNum() {
        return mMaxSelectNum;
    }

    /**
     * 格式化时间描述<br>
     *
     * @param second 时长
     * @return 返回时长的描述
     */
    public static String formatTimeDesc(long second) {
        StringBuilder result = new StringBuilder();
        // For example, 3725 gives hour 1, minute 2, sec 5, which formats as "1:02:05", while 65
        // formats as "01:05". Hours are not padded and appear only when above zero.
        int hour = (int) (second / 3600);
        int minute = (int) ((second - hour * 3600) / 60);
        int sec = (int) (second - hour * 3600 - minute * 60);

        if (hour > 0) {
            result.append(String.format("%d:", hour));
        }

        result.append(String.format("%02d:", minute));
        result.append(String.format("%02d", sec));

        return result.toString();
    }


    public void setEditImageUri(Uri editImageUri) {
        mEditImageUri = editImageUri;
    }

    public Uri getEditImageUri() {
        return mEditImageUri;
    }

    public void setSortByInsertTime(boolean sortByInsertTime) {
        isSortByInsertTime = sortByInsertTime;
    }

    public void markInsertTime(int id) {
        if (mInsertTimeMap == null) {
            return;
        }
        // Records wall-clock milliseconds. A later call for the same id replaces the earlier time.
        mInsertTimeMap.put(id, System.currentTimeMillis());
    }

    public void cancelMarkInsertTime(int id) {
        if (mInsertTimeMap == null) {
            return;
        }
        // Stores 0 instead of removing the id, so getSelectArray copies 0 and such items sort
        // first.
        mInsertTimeMap.put(id, 0L);
    }


    public CommonAlbumHelper getmAlbumHelper() {
        // The helper is fetched on first use and reused afterwards.
        if (mAlbumHelper == null) {
            mAlbumHelper = CommonAlbumHelper.getInstance();
        }
        return mAlbumHelper;
    }


    public void setOrigin(boolean origin) {
        isOrigin = origin;
    }

    public boolean isOrigin() {
        return isOrigin;
    }



    public void setFire(boolean fire) {
        isFire = fire;
    }

    public boolean isFire() {
        return isFire;
    }


    public boolean ismHasCustomTakePic() {
        return mHasCustomTakePic;
    }

    public void setmHasCustomTakePic(boolean mHasCustomTakePic) {
        this.mHasCustomTakePic = mHasCustomTakePic;
    }
}
