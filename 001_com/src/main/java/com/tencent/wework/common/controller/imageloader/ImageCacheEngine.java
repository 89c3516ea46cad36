package com.tencent.wework.common.controller.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.tencent.wework.common.imgcache.ICallBackListener;
import com.tencent.wework.common.imgcache.ImageCache;
import com.tencent.wework.common.imgcache.ImageResizer;
import com.tencent.wework.common.thread.WwSchedulers;
import com.tencent.wework.common.utils.AppUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * The engine for pictures of messages, files and web pages, beside ContactHeadEngine for avatars.
 * A picture is keyed by its URL or file id plus "/type" (ImageResizer.TYPE_*); local paths are
 * their own key. A load returns the picture at once from memory, or null and hands it to the
 * callback when it has been read from disk, decoded or downloaded.
 */
public class ImageCacheEngine extends ImageResizer {

    public static final String CACHE_DIR_NAME = AppUtil.IMAGECACHE;
    private static final String TAG = "ImageCacheEngine";
    private static final int MAX_PHOTO_WH = 1920;

    private static volatile ImageCacheEngine sInstance = null;

    protected ImageCacheEngine(String cacheDirName) {
        super(cacheDirName);
    }

    public static ImageCacheEngine getSingleInstance() {
        if (sInstance == null) {
            synchronized (ImageCacheEngine.class) {
                if (sInstance == null) {
                    sInstance = new ImageCacheEngine(CACHE_DIR_NAME);
                }
            }
        }
        return sInstance;
    }

    @Override
    public String transformUrl(String url, int type, boolean isCard) {
        if (url == null || FileUtil.isLocalPath(url)) {
            return url;
        }
        String base = formatUrl(url);
        return type == TYPE_DEFAULT ? base : base + "/" + type;
    }

    /** The picture, settled with it (null when it cannot be had) at once when cached, else once loaded. */
    public Promise<BitmapDrawable, Void, Void> loadImage(String url, int type) {
        final DeferredObject<BitmapDrawable, Void, Void> deferred = new DeferredObject<>();
        BitmapDrawable cached = loadImage(url, type, new ICallBackListener() {
            @Override
            public void onCallBack(Object tag, int result, BitmapDrawable image) {
                if (deferred.isPending()) {
                    deferred.resolve(image);
                }
            }
        });
        if ((cached != null || TextUtils.isEmpty(url)) && deferred.isPending()) {
            deferred.resolve(cached);
        }
        return deferred.promise();
    }

    public BitmapDrawable loadImage(String url, int type, ICallBackListener callBack) {
        return loadImage(url, type, null, callBack);
    }

    public BitmapDrawable loadImage(String url, int type, String aesKey, ICallBackListener callBack) {
        return loadImage(url, 0L, aesKey, type, null, null, null, callBack);
    }

    public BitmapDrawable loadImage(String url, long fileEncryptSize, String aesKey, int type, byte[] encryptKey,
                                    byte[] randomKey, byte[] sessionId, ICallBackListener callBack) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return super.loadImage(transformUrl(url, type, false), null, fileEncryptSize, aesKey, null, encryptKey,
                randomKey, sessionId, null, callBack, type != TYPE_SRC, true, false, WwSchedulers.background);
    }

    /**
     * As above, with the AES key as the UTF-8 bytes that messages carry it in (typed Object so that
     * a null key still picks the String form).
     */
    public BitmapDrawable loadImage(String url, long fileEncryptSize, Object aesKey, int type, byte[] encryptKey,
                                    byte[] randomKey, byte[] sessionId, ICallBackListener callBack) {
        String key = aesKey instanceof byte[] ? StringUtil.utf8String((byte[]) aesKey) : (aesKey == null ? null : aesKey.toString());
        return loadImage(url, fileEncryptSize, key, type, encryptKey, randomKey, sessionId, callBack);
    }

    public BitmapDrawable loadImageWithSrcUrl(String url, String aesKey, ICallBackListener callBack) {
        return loadImage(url, TYPE_SRC, aesKey, callBack);
    }

    /** Decodes or downloads the picture without keeping it in the memory cache. */
    public BitmapDrawable loadImageWithoutCache(String url, ICallBackListener callBack) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return super.loadImage(transformUrl(url, TYPE_DEFAULT, false), null, 0L, null, null, null, null, null, null,
                callBack, true, false, false, WwSchedulers.background);
    }

    public BitmapDrawable fromUrl(String url, ICallBackListener callBack) {
        return loadImage(url, TYPE_DEFAULT, callBack);
    }

    public String getImagePathByUrl(String url, boolean needDecrypt) {
        ImageCache cache = getmImageCache();
        if (cache == null || TextUtils.isEmpty(url)) {
            return "";
        }
        if (FileUtil.isLocalPath(url)) {
            return url;
        }
        return cache.getImagePathByUrl(url, needDecrypt);
    }

    /** The cached files of the picture for each of the types, in the order given. */
    public List<String> getAllImagePathsByUrl(String url, boolean isCard, int[] types) {
        List<String> paths = new ArrayList<>();
        if (TextUtils.isEmpty(url) || types == null) {
            return paths;
        }
        for (int type : types) {
            String path = getBitmapPath(url, type, isCard);
            if (!TextUtils.isEmpty(path) && !paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * Puts the local picture into the disk cache under the file id when useFileId is set (else
     * under its path) and returns that key, or null when it cannot be read.
     */
    public String addImageToDiskCache(String path, String fileId, boolean useFileId) {
        String key = useFileId && !TextUtils.isEmpty(fileId) ? fileId : path;
        return addFileToDiskCache(path, key) ? key : null;
    }

    /** Puts the local picture into the disk cache under each of the non-empty ids and returns fileId. */
    public String addImageToDiskCache(String path, String fileId, String fileMidId, String fileSmallId) {
        for (String id : new String[]{fileId, fileMidId, fileSmallId}) {
            if (!TextUtils.isEmpty(id)) {
                addFileToDiskCache(path, id);
            }
        }
        return fileId;
    }

    private boolean addFileToDiskCache(String path, String key) {
        ImageCache cache = getmImageCache();
        byte[] data = FileUtil.readFile(path);
        if (cache == null || data == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return cache.addImageToCache(key, data, false, 0) != null;
    }

    @Override
    protected Bitmap processFromCache(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    protected Bitmap processDiskFromCache(Bitmap bitmap, Object data, boolean isFileIdMode) {
        return bitmap;
    }

    @Override
    protected Bitmap processBitmap(Object data, AtomicReference<Boolean> outReSize) {
        if (data == null) {
            return null;
        }
        String url = String.valueOf(data);
        if (FileUtil.isLocalPath(url)) {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            try {
                return ImageUtils.rotaingImageView(ImageUtils.readPictureDegree(path),
                        ImageUtils.getBitmap(path, (float) MAX_PHOTO_WH, null));
            } catch (Throwable t) {
                WwLog.w(TAG, "processBitmap", url, t);
            }
        }
        return null;
    }

    @Override
    protected Bitmap processDownload(Object data) {
        if (data == null || !NetworkUtil.isNetworkConnected()) {
            return null;
        }
        String url = String.valueOf(data);
        String realUrl = formatUrl(url);
        HttpUtil httpUtil = null;
        try {
            httpUtil = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(realUrl);
            if (httpUtil == null) {
                return null;
            }
            httpUtil.openConnection(null, null, 15000, 30000, true);
            if (200 == httpUtil.getResposeCode()) {
                byte[] buffer = httpUtil.getResponse();
                if (buffer != null && buffer.length > 0) {
                    return decodeSampledBitmapFromByteArray(buffer, MAX_PHOTO_WH, MAX_PHOTO_WH, getImageCache());
                }
            }
        } catch (Throwable t) {
            WwLog.w(TAG, "processDownload", url, t);
        } finally {
            HttpConnectionManager.getSinglgInstance().releaseHttpUtil(httpUtil);
        }
        return null;
    }

    @Override
    protected Executor getDownloadTaskExector() {
        return WwSchedulers.network;
    }
}
