/*
 * Decodes QR and similar codes from an image file or Bitmap with the native QbarNative engine, and
 * reports the result through IQrCallback. Each scan builds its own engine and configures it on the
 * calling thread through openQrEngine. A background task then converts the bitmap to one byte per
 * pixel, scans it, and retries once on a rotated copy. It posts the type and text, or two nulls,
 * to the main thread and then releases the engine on the main thread. It also opens web pages,
 * switching to a fixed host when marker substrings appear in the URL.
 */
package com.tencent.wework.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import com.fenletro.app.zxing.utils.ZxingUtils;
import com.tencent.imageboost.ImgProcessScan;
import com.tencent.qbar.QbarNative;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.launch.core.AppBrandLaunchConfig;

public final class QBarUtil {
    private static final String TAG = "QBarUtil";
    public static final String TYPE_WX_CODE = "WX_CODE";

    /**
     * The engine must be set up before scanImage is called. The reader list comes from the
     * scanType bit mask, so a different scanType enables a different set of readers. Return codes
     * are only logged, so a failed init does not stop the scan.
     */
    private static void openQrEngine(QbarNative qbarNative, int CodeMode) {
        int initResult = qbarNative.init(2, 0, 0, "ANY", "UTF-8");
        int[] readerList = ZxingUtils.getQbarReaders(CodeMode);
        int initReaderResult = qbarNative.setReaders(readerList, readerList.length);
        String version = QbarNative.getVersion();
        WwLog.d("TAG", "intResult:" + initResult + ",initReaderResult:" + initReaderResult , "version:" + version);
    }

    /**
     * Returns null for a null bitmap or if any step throws, including an OutOfMemoryError while
     * allocating the arrays. For a 100x50 bitmap it reads 5000 ARGB ints and produces 5000 bytes,
     * one per pixel, which scanImage then receives with the same width and height.
     */
    private static byte[] transBitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = width * height;

            int pixels[] = new int[size];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            byte output[] = new byte[size];
            ImgProcessScan.TransBytes(pixels, output, width, height);
            return output;
        } catch (Throwable e) {
            Log.w(TAG, "transBitmap2Bytes ", e);
            return null;
        }
    }

    /**
     * The callback may be null. It is checked inside the posted task, so in that case nothing runs
     * on the main thread.
     */
    private static void postScanResultOnMainThread(final IQrCallback callback, final String type, final String result) {
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onQrResult(type, result);
                }
            }
        });
    }

    /**
     * Returns false without any callback if the file cannot be decoded. Otherwise it delegates to
     * the Bitmap overload, which uses the default scan type.
     */
    public static boolean asyncScanQrImage(String imgPath, final IQrCallback callback) {
        Log.d(TAG, "asyncScanQrImage");
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            return false;
        }
        return asyncScanQrImage(bitmap, callback);
    }

    public static boolean asyncScanQrImage(Bitmap bitmap, final IQrCallback callback) {
        // Passing 0 makes the overload below use getScanType(). The wrapper only logs and forwards
        // the result, skipping a null callback.
        return QBarUtil.asyncScanQrImage(bitmap, 0, (type, result) -> {
            WwLog.d(TAG, "asyncScanQrImage onQrResult type", type, "result", result);
            if (null != callback) {
                callback.onQrResult(type, result);
            }
        });
    }

    /**
     * The return value only says whether a scan was scheduled. True does not mean a code was
     * found; a failure is reported later through the callback with a null type and result.
     */
    public static boolean asyncScanQrImage(final Bitmap bitmap, int scanType, final IQrCallback callback) {
        if (bitmap == null) {
            return false;
        }

        if (0 == scanType) {
            scanType = QBarUtil.getScanType();
        }

        // XOR only clears bit 4 here because hasBit has just confirmed it is set. For example, 7
        // becomes 3, while 3 never enters this branch.
        if (WwUtil.hasBit(scanType, 4L) && !AppBrandLaunchConfig.isAppbrandSupport()) {
            scanType ^= 4;//去除二维码中的小程序扫码类型
        }

        // A fresh engine per call means concurrent scans do not share native state. The background
        // task hands it back for release when it is done.
        final QbarNative qbarNative = new QbarNative();
        openQrEngine(qbarNative, scanType);
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                byte[] data = transBitmap2Bytes(bitmap);
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                // A return of 1 means a code was found. Anything else triggers exactly one retry
                // on the rotated image.
                int ret = qbarNative.scanImage(data, w, h, 0);
                if (ret != 1) {
                    // newdata has room for 1.5 bytes per pixel, but only the first w*h bytes are
                    // scanned, using the width and height that gray_rotate_sub writes into hw. For
                    // 100x200 that is 30000 bytes allocated and 20000 copied.
                    byte[] newdata = new byte[w * h * 3 / 2];
                    byte[] data_resize = new byte[w * h];
                    int[] hw = new int[2];
                    QbarNative.gray_rotate_sub(newdata, hw, data, w, h, 90, 0);// 旋转90
                    System.arraycopy(newdata, 0, data_resize, 0, data_resize.length);
                    ret = qbarNative.scanImage(data_resize, hw[0], hw[1], 0);
                }
                if (ret == 1) {
                    Point[] points = new Point[10]; // 二维码的位置点
                    // Each slot gets a Point object before GetOneResult. The positions are not
                    // read afterwards.
                    for (int i = 0; i < points.length; ++i) {
                        points[i] = new Point();
                    }
                    StringBuilder strType = new StringBuilder();
                    StringBuilder strResult = new StringBuilder();
                    // ret is reassigned only for logging. The strings are posted whatever
                    // GetOneResult returned.
                    ret = qbarNative.GetOneResult(strType, strResult, points);
                    WwLog.d(TAG, "GetOneResult ret", ret);
                    postScanResultOnMainThread(callback, strType.toString(), strResult.toString());
                } else {
                    postScanResultOnMainThread(callback, null, null);
                }

                // Release native object
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Release happens on both paths, found or not, after the result post has
                        // been queued.
                        qbarNative.release();
                    }
                });
            }
        });
        return true;
    }

    /**
     * Follows the same flow as the three-argument overload: default scan type, bit 4 removal,
     * rotation retry and release on the main thread.
     */
    public static boolean asyncScanQrImage(final Bitmap bitmap, int scanType, boolean vertical, boolean horizontal, final IQrCallback callback) {
        if (bitmap == null) {
            return false;
        }

        if (0 == scanType) {
            scanType = QBarUtil.getScanType();
        }

        if (WwUtil.hasBit(scanType, 4L) && !AppBrandLaunchConfig.isAppbrandSupport()) {
            scanType ^= 4;//去除二维码中的小程序扫码类型
        }

        final QbarNative qbarNative = new QbarNative();
        openQrEngine(qbarNative, scanType);
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                byte[] data = transBitmap2Bytes(bitmap);
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                int ret = qbarNative.scanImage(data, w, h, 0);
                if (ret != 1) {
                    byte[] newdata = new byte[w * h * 3 / 2];
                    byte[] data_resize = new byte[w * h];
                    int[] hw = new int[2];
                    QbarNative.gray_rotate_sub(newdata, hw, data, w, h, 90, 0);// 旋转90
                    System.arraycopy(newdata, 0, data_resize, 0, data_resize.length);
                    ret = qbarNative.scanImage(data_resize, hw[0], hw[1], 0);
                }
                if (ret == 1) {
                    Point[] points = new Point[10]; // 二维码的位置点
                    for (int i = 0; i < points.length; ++i) {
                        points[i] = new Point();
                    }
                    StringBuilder strType = new StringBuilder();
                    StringBuilder strResult = new StringBuilder();
                    ret = qbarNative.GetOneResult(strType, strResult, points);
                    WwLog.d(TAG, "GetOneResult ret", ret);
                    postScanResultOnMainThread(callback, strType.toString(), strResult.toString());
                } else {
                    postScanResultOnMainThread(callback, null, null);
                }

                // Release native object
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        qbarNative.release();
                    }
                });
            }
        });
        return true;
    }

    public static void startWebActivity(String url) {
        if (isNeedSt(url)) {
            if (isNeedRplaceHost(url)) {
                Uri uri = Uri.parse(url);
                String newUrl = uri.buildUpon().encodedAuthority("intranet.example").build().toString();
                WwLog.log(Log.INFO, TAG, "replace host, new: " + newUrl + ", old: " + url);
                JsWebActivity.startWebActivityForCommon(WwUtil.APPLICATION_CONTEXT, "", newUrl, 1, true);
            } else {
                JsWebActivity.startWebActivityForCommon(WwUtil.APPLICATION_CONTEXT, "", url, 1, true);
            }
        } else {
            JsWebActivity.startWebActivityForCommon(WwUtil.APPLICATION_CONTEXT, "", url);
        }
    }

    /**
     * This is a plain substring check, so the marker counts anywhere in the URL, including the
     * path or fragment. A null url throws.
     */
    private static boolean isNeedRplaceHost(String url) {
        return url.contains("wwlocal_replace_host=1");
    }

    private static boolean isNeedSt(String url) {
        return url.contains("needst=1");
    }

    /**
     * 7 differs from 3 only by bit 4, which asyncScanQrImage clears again when
     * AppBrandLaunchConfig.isAppbrandSupport() is false.
     */
    public static int getScanType() {
        return AppBrandLaunchConfig.isClientSupportAppBrand() ? 7 : 3;
    }

    /**
     * The comparison ignores case. A null type, as posted after a failed scan, gives false.
     */
    public static boolean isWxCodeType(String type) {
        return TYPE_WX_CODE.equalsIgnoreCase(type);
    }

    /**
     * Both arguments are null when no code is found. Results from asyncScanQrImage arrive on the
     * main thread.
     */
    public interface IQrCallback {
        void onQrResult(String type, String result);
    }
}
