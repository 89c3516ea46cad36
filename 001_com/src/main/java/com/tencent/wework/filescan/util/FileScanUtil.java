/*
 * Holds the state of one multi-page scan session in static fields and turns its pages into files
 * that are sent as messages. newDatalist starts a session and gives it a dated, numbered name;
 * callers fill the returned page list, remove moves pages to a side list, and clear or clear2
 * later recycle the cached bitmaps of both lists. Pages are written out as JPEG by saveToFile or
 * as one PDF by bitmapsToPdf. sendFile returns the written paths as the scan activity's result,
 * and sendScanFile reads that result and sends each existing path as a file message. All state is
 * static, so a session lives for the process and is shared by every caller.
 */
package com.tencent.wework.filescan.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.filescan.R;
import com.tencent.wework.filescan.api.IMsg;
import com.tencent.wework.filescan.imagescan.ScanRegionCameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moai.ocr.model.ImageCache;
import moai.ocr.model.RoiBitmap;

import org.wwchromium.base.SysUtils;

import unnamed.LogHandler;
import unnamed.LoggerFactory;
import unnamed.StorageUtil;

/**
 * 文件扫描工具类
 */
public class FileScanUtil {
    private static String TAG = "FileScanUtil";
    /**
     * 10 when physical memory is below 2 GiB (2 * 1024 * 1024 KB), else 20; it is fixed once, when
     * the class loads.
     */
    public static final int MAX= SysUtils.amountOfPhysicalMemoryKB()< 2 * 1024 * 1024? 10 : 20;
    /**
     * These codes and keys are shared with callers; sendFile writes the two keys into the result
     * intent and sendScanFile reads them back.
     */
    public static final int REQUEST_FILE_SCAN_CODE = 1008;
    public static final int RESULT_FILE_SCAN_CODE = 2008;
    public static final String INTENT_RESULT_COUNT_KEY = "intent_result_count_key";
    public static final String INTENT_RESULT_DATA_KEY = "intent_result_data_key";
    /**
     * The pattern comes from a string resource; date2String uses it to build the date prefix of
     * each session name.
     */
    private static SimpleDateFormat mDateFormat = new SimpleDateFormat(WwUtil.getString(R.string.file_scan_name));
    /**
     * Pages of the current session; newDatalist replaces the list object, so a reference kept from
     * an earlier session still points at the old list.
     */
    private static ArrayList<RoiBitmap> sData = new ArrayList<>();
    /**
     * Pages taken out by remove; they are kept only so clear or clear2 can recycle their bitmaps,
     * and the list is emptied, never replaced.
     */
    private static ArrayList<RoiBitmap> rData = new ArrayList<>();
    private static Map<String, String> sName = new HashMap<>();
    public static String name = "";
    /**
     * -1 means no position is stored; initCurrentPos reads it once and resets it.
     */
    public static int currentPositon = -1;

    /**
     * Both start at -1 to mean "not yet loaded from preferences"; makeName loads them on its first
     * call in the process.
     */
    private static long mLastTime = -1;
    private static int mIndex = -1;

    static {
        // Forwards the "ocr" logger to the app log: plain messages as debug, messages with a
        // throwable as warnings.
        LoggerFactory.getLogger("ocr").addHandler(new LogHandler(2,null){
            @Override
            public int publish(int level, String tag, String msg) {
                Log.d("WeLogHandler"+tag, msg);
                return 0;
            }

            @Override
            public int publish(int i, String s, String s1, Throwable throwable) {
                Log.w("WeLogHandler"+s,s1,throwable);
                return 0;
            }
        });
    }

    static {
        // Adds another handler to the same logger, forwarding in the same way to the support
        // library Log.
        LoggerFactory.getLogger("ocr").addHandler(new LogHandler(2,null){
            @Override
            public int publish(int level, String tag, String msg) {
                com.tencent.android.support.util.Log.d("WeLogHandler"+tag, msg);
                return 0;
            }

            @Override
            public int publish(int i, String s, String s1, Throwable throwable) {
                com.tencent.android.support.util.Log.w("WeLogHandler"+s,s1,throwable);
                return 0;
            }
        });
    }

    /**
     * 是否使用该扫描功能
     *
     * @return 当前是否使用该功能
     */
    public static boolean isUseFileScan() {
        // PdfDocument, used by bitmapsToPdf, exists only from Android 4.4 (KitKat), so the feature
        // needs both the config flag and that level.
        return WwConfig.IS_OPEN_FIILE_SCAN && (WwUtil.getSDKVersion() >= Build.VERSION_CODES.KITKAT);
    }

    /**
     * 获取文件扫描文件路径
     *
     * @return 文件扫描SD卡根目录
     */
    public static String getFileScanDir() {
        return FileUtil.getRootSubDirPath("filescan");
    }

    /**
     * 开启相机扫描
     *
     * @param activity 环境Contest
     */
    public static void startFileScan(Activity activity) {
        // Opens the scan camera in multi-scan mode with request code 262, then records a click
        // statistic.
        Intent intent = new Intent();
        intent.setClass(activity, ScanRegionCameraActivity.class);
        intent.putExtra("EXTRA_MUTI_SCAN", true);
        activity.startActivityForResult(intent, 262);
        StatisticsUtil.addCommonRecordByVid(78502689, "filescan_click", 1);
    }

    /**
     * Sends each path in the result to conversation id, skipping null or missing files; a failed
     * send is only logged. A positive count marks a PDF send and is the tally; otherwise the tally
     * is the path count, e.g. three image paths with count 0 record "filescan_send_pic" and a
     * total of 3.
     */
    public static void sendScanFile(long id, Intent data) {
        if (null == data) {
            WwLog.w(TAG, "sendScanFile data is null");
            return;
        }
        List<String> list = data.getStringArrayListExtra(INTENT_RESULT_DATA_KEY);
        int count = data.getIntExtra(INTENT_RESULT_COUNT_KEY, 0);
        if (null == list) {
            WwLog.w(TAG, "sendScanFile path list is null");
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);
            if (null == path) {
                Log.w(TAG, "sendScanFile path is null, index: ", i);
                continue;
            }

            if (!FileUtil.isFileExist(path)) {
                Log.w(TAG, "sendScanFile path is not exist , index: ", i, " path: ", path);
                continue;
            }

            boolean ret = IMsg.get().sendFileMessage(id, path, false);
            WwLog.d(TAG, "sendScanFile ret: ", ret, " index: ", i, " conversationId: ", id, " path: ", path);
        }
        if (count <= 0) {
            StatisticsUtil.addCommonRecordByVid(78502689, "filescan_send_pic", 1);
        } else {
            StatisticsUtil.addCommonRecordByVid(78502689, "filescan_send_pdf", 1);
        }
        StatisticsUtil.addCommonRecordByVid(78502689, "filescan_total", count <= 0 ? list.size() : count);
    }

    /**
     * When dataList is non-null it becomes the result with no count; when it is null, imgList is
     * used and the count is the current session's page count, so sendScanFile records a PDF send.
     * On any error the activity still finishes with RESULT_OK but no intent, which sendScanFile
     * logs and ignores.
     */
    public static void sendFile(Activity activity, ArrayList<String> dataList, ArrayList<String> imgList) {
        try {
            WwLog.i(TAG, "sendFile imgPath: ", dataList, " pdfPath: ", imgList);
            Intent intent = new Intent();
            intent.putStringArrayListExtra(FileScanUtil.INTENT_RESULT_DATA_KEY, dataList == null ? imgList : dataList);
            if (null == dataList) {
                intent.putExtra(FileScanUtil.INTENT_RESULT_COUNT_KEY, datalist().size());
            }
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (Throwable e) {
            WwLog.w(TAG, "sendFile onListItemClick ", e);
            try {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 返回是否要分享操作
     *
     * @param activity 环境上下文
     */
    public static void showExitShareDialog(final Activity activity) {
        // Only the positive button finishes the activity; other buttons are just logged, and any
        // exception is logged rather than thrown.
        try {
            DialogUtil.showCommonDialog(activity, null,
                    WwUtil.getString(R.string.exit_share_dialog_title), 1,
                    WwUtil.getString(R.string.exit_share_dialog_ok), WwUtil.getString(R.string.exit_share_dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Log.w(TAG, "showExitShareDialog which ", which);
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                Log.w(TAG, "showExitShareDialog onClick ", e);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.w(TAG, "showExitShareDialog ", e);
        }
    }


    /**
     * 将集合列表图片转PDF
     *
     * @param imgList  图片集合组
     * @param filePath 文件路径
     * @param fileName 文件名字
     * @return 返回PDF的存储路径
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String bitmapsToPdf(ImageCache cache, ArrayList<RoiBitmap> imgList, String filePath, String fileName) {
        // @TargetApi only silences lint, so the level is checked again at runtime and null is
        // returned below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return null;
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The path is used as given, with no extension added, unlike saveToFile which appends
        // ".jpg".
        String pdfName = filePath + File.separator + fileName;
        PdfDocument document = new PdfDocument();
        for (int i = 0; i < imgList.size(); i++) {
            //get bitmap from the cache
            Bitmap originalBitmap = StorageUtil.loadBitmap(cache,imgList.get(i));
            // Pages whose bitmap cannot be loaded are skipped; the page number i + 1 follows the
            // list index, so a skipped entry leaves its number unused.
            if (null == originalBitmap) {
                continue;
            }
            //compress original bitmap and load it
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The page is re-encoded as JPEG at quality 70 and decoded again, so the PDF holds the
            // compressed image; the original is recycled before decoding, so only one full bitmap
            // is held at a time.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            int actualHeight = originalBitmap.getHeight();
            int actualWidth = originalBitmap.getWidth();
            int max = Math.max(actualHeight, actualWidth);
            originalBitmap.recycle();

            Bitmap loadedBitmap = ImageUtils.getBitmap(byteArray, 2000, null);

            // The page size equals the decoded bitmap's width and height, and drawing it at 0,0
            // fills the page exactly.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(loadedBitmap.getWidth(), loadedBitmap.getHeight(), i + 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            page.getCanvas().drawBitmap(loadedBitmap, 0, 0, new Paint());
            document.finishPage(page);
            loadedBitmap.recycle();
        }
        // Null is returned when writing the PDF fails.
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(pdfName);
            document.writeTo(outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning null tells the caller the PDF was not written; the stream is still closed
            // below.
            pdfName = null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The document is closed on both the success and the failure path.
        document.close();
        return pdfName;
    }

    /**
     * 单张图片发送
     *
     * @param bitmap   单张图片
     * @param filePath 文件路径
     * @param fileName 文件命名
     * @return 存储于文件的路径
     */
    public static String saveToFile(Bitmap bitmap, String filePath, String fileName) {
        String filename = "";
        // An empty string is returned when there is no SD card, the bitmap is null or the write
        // fails.
        if (StorageUtil.hasSdcard() && null != bitmap) {
            File folder = new File(filePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The folder's path plus the name and ".jpg", e.g. "/x/scan" and "a" give
            // "/x/scan/a.jpg"; if mkdirs failed, the stream open throws and "" is returned.
            filename = folder + File.separator + fileName + ".jpg";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filename);
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
                    filename = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                filename = "";
            } finally {
                try {
                    if (null != out)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filename;
    }

    /**
     * 图片发送
     * @param bitmap
     * @param filePath
     * @param fileName
     * @param isRest 是否压缩
     * @return 图片的存放路径
     */
    public static String saveToFile(Bitmap bitmap, String filePath, String fileName, boolean isRest) {
        // Same as the three-argument saveToFile, except that isRest true writes at JPEG quality 30
        // instead of 70; it returns "" in the same cases.
        String filename = "";
        if (StorageUtil.hasSdcard() && null != bitmap) {
            File folder = new File(filePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            filename = folder + File.separator + fileName + ".jpg";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filename);
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, isRest ? 30 : 70, out)) {
                    filename = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                filename = "";
            } finally {
                try {
                    if (null != out)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filename;
    }
    /**
     * On a formatting error it returns "", so a session name is then only its counter digits.
     */
    private static String date2String(long time) {
        try {
            return mDateFormat.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Starts a session: a new page list and name map, a new name (which also advances the stored
     * daily counter) and no stored position; rData is not cleared here.
     */
    public static ArrayList<RoiBitmap> newDatalist() {
        sData = new ArrayList<>();
        sName = new HashMap<>();
        name = makeName();
        currentPositon = -1;
        return sData;
    }

    public static ArrayList<RoiBitmap> datalist() {
        return sData;
    }

    /**
     * Moves the page to rData without recycling it, then returns the position to show: the same
     * index if it is still valid, else the one before, never below 0. With 3 pages, removing 2
     * returns 1; removing the only page returns 0; a position past the end returns unchanged.
     */
    public static int remove(int position) {
        if (position < datalist().size()) {
            rData.add(sData.remove(position));
            if (position >= datalist().size()) {
                position--;
                if (position < 0)
                    position = 0;
            }
        }
        return position;
    }

    /**
     * Uses the stored position if it is inside the list, else the last index (-1 when empty), e.g.
     * 5 pages with a stored 7 give 4; the stored value is then reset.
     */
    public static int initCurrentPos() {
        int position = datalist().size() - 1;
        if (FileScanUtil.currentPositon < datalist().size()
                && FileScanUtil.currentPositon >= 0)
            position = FileScanUtil.currentPositon;
        FileScanUtil.currentPositon = -1;
        return position;
    }

    /**
     * Returns null when no name was set for this filter in the current session.
     */
    public static String getName(String filter) {
        return sName.get(filter);
    }

    public static void setName(String filter, String value) {
        sName.put(filter, value);
    }

    /**
     * Recycles the bitmaps of removed pages only, by iterating over a copy, then empties rData.
     */
    public static void clear2( ImageCache cache) {
        ArrayList<RoiBitmap> data = new ArrayList<>();
        data.addAll(rData);
        for (RoiBitmap item : data) {
            clear(item,cache);
        }
        rData.clear();
    }

    /**
     * Recycles the bitmaps of current and removed pages; rData is emptied, but sData keeps its
     * entries until newDatalist replaces it.
     */
    public static void clear( ImageCache cache) {
        ArrayList<RoiBitmap> data = new ArrayList<>();
        data.addAll(sData);
        data.addAll(rData);
        rData.clear();
        for (RoiBitmap item : data) {
             clear(item,cache);
        }
    }

    /**
     * Recycles up to three cached bitmaps of a page, looked up by its three ids; a null item does
     * nothing, while cache must not be null.
     */
    public static void clear(RoiBitmap item,ImageCache cache) {
        if (null == item) {
            return;
        }
        Bitmap bitmap;
        if (null != (bitmap = cache.getBitmap(item.getBmpId()))) {
            bitmap.recycle();
        }

        if (null != (bitmap = cache.getBitmap(item.getUprightId()))) {
            bitmap.recycle();
        }

        if (null != (bitmap = cache.getBitmap(item.getSharpenId()))) {
            bitmap.recycle();
        }
    }

    private static String makeName() {
        SharedPreferences sp = WwUtil.APPLICATION_CONTEXT.getSharedPreferences(WwUtil.getString(R.string.ocr_share_pref_file_name), WwUtil.APPLICATION_CONTEXT.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // On the first run the defaults are a time of 0 and a count of 1; time 0 is not today, so
        // the count restarts at 1.
        if (mLastTime < 0) {
            mLastTime = sp.getLong("ocr_share_pref_key_last_time", 0);
        }
        if (mIndex < 0) {
            mIndex = sp.getInt("ocr_share_pref_key_last_count", 1);
        }

        // mLastTime changes only when the day changes, so it holds the first session time of the
        // current day.
        if (DateUtil.isSameDay(System.currentTimeMillis(), mLastTime)) {
            mIndex++;
        } else {
            mIndex = 1;
            mLastTime = System.currentTimeMillis();
            editor.putLong("ocr_share_pref_key_last_time", mLastTime);
        }
        editor.putInt("ocr_share_pref_key_last_count", mIndex);
        // commit writes synchronously, so the counter is already stored when the name is returned.
        editor.commit();
        // The date prefix plus the counter padded to two digits, e.g. the third session of a day
        // ends in "03", the twelfth in "12", and the hundredth in "100".
        return date2String(System.currentTimeMillis()) + (mIndex < 10 ? "0" : "") + mIndex;
    }


}
