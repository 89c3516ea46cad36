/*
 * Detects screenshots by watching the external images MediaStore table; the constructor registers
 * at once. On each change it reads the newest row, which counts when added within the last 5
 * seconds and its path contains "screenshot" or the localized word. A match is reported with
 * FROM_TYPE_SYSTEM unless its path equals, ignoring case, the last reported one. After onDestroy
 * clears the resolver, onChange returns early.
 */
package com.tencent.wework.common.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.tencent.android.support.util.Log;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.utils.WwUtil;

/**
 * 监听外部图片库的变化,按添加时间和路径判断是否为截屏
 */
public class ScreenshotContentObserver extends ContentObserver {
    private static final String TAG = "ScreenshotContentObserver";

    /**
     * Prefix used to ignore change URIs outside the external images table.
     */
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    private static final String DISPLAY_NAME_EN = "screenshot";
    private static final String DISPLAY_NAME_CN = WwUtil.getString(R.string.screenshot);
    private static final long TIME_MATCH_MILLISECOND = 5000; // 查询间隔5s内的截屏

    /**
     * Newest first, so moveToFirst lands on the latest row.
     */
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
    private static final String[] PROJECTION = new String[] {
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_ADDED
    };

    /**
     * Only ever set to non-null paths, so a null path never suppresses a later report.
     */
    private String mLastObservePath;
    /**
     * Screen size is read only by matchSize.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private Listener mListener;
    private ContentResolver mContentResolver;

    public interface Listener {
      int FROM_TYPE_SYSTEM = 1; // 系统截屏
      int FROM_TYPE_ACTION_SHEET = 2; // ActionSheet窗口截屏

      void onDetectScreenshot(@Nullable Uri uri, String path, int fromType);
    }

    public void setListener(Listener listener) {
      mListener = listener;
    }

    public ScreenshotContentObserver(Context context, int screenWidth, int screenHeight) {
      // A null Handler makes onChange run directly on the notifying thread instead of being
      // posted.
      super(null);
      mScreenWidth = screenWidth;
      mScreenHeight = screenHeight;
      mContentResolver = context.getContentResolver();

      // 注册到系统
      registerToSystem();
    }

    public void onDestroy() {
      unregisterToSystem();
      mContentResolver = null;
      mListener = null;
    }

    private void registerToSystem() {
      if (mContentResolver != null) {
        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
      }
    }

    private void unregisterToSystem() {
      if (mContentResolver != null) {
        mContentResolver.unregisterContentObserver(this);
      }
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);

      // The single-argument callback forwards with a null uri, which makes onChange query the
      // whole table.
      onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, final Uri uri) {
      if (mContentResolver == null) {
        Log.d(TAG, "onChange", "mContentResolver == null");
        return;
      }

      Log.d(TAG, "onChange->time:" + System.currentTimeMillis());

      Cursor cursor = null;
      if (uri == null) {
        try {
          cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, SORT_ORDER);
          if (cursor != null && cursor.getCount() > 0) {
            // 最新的一条记录(默认倒序)
            cursor.moveToFirst();

            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            if (matchAddTime(addTime) && matchPath(data)) {
              Log.d(TAG, "onChange->path:" + data + ", uri:" + uri);

              // 判断如果截屏了相同的图片(图片路径),不回调
              if (data == null || !data.equalsIgnoreCase(mLastObservePath)) {
                if (data != null) {
                  mLastObservePath = data;
                }
                if (mListener != null)
                  mListener.onDetectScreenshot(uri, data, Listener.FROM_TYPE_SYSTEM);
              }
            }
          }
        } catch (Exception e) {
          Log.e(TAG, e);
        } finally {
          if (cursor != null) {
            try {
              cursor.close();
            } catch (Exception e) {
              Log.e(TAG, e);
            }
          }
        }
      } else {
        try {
          // Returning here still runs the finally block, where the cursor is null and skipped.
          if (!uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER))
            return;

          cursor = mContentResolver.query(uri, PROJECTION, null, null, SORT_ORDER); // 以时间为顺序
          if (cursor != null && cursor.getCount() > 0) {
            // 最新的一条记录
            cursor.moveToFirst();

            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            if (matchAddTime(addTime) && matchPath(data)) {
              Log.d(TAG, "onChange->path:" + data + ", uri:" + uri);

              // 判断如果截屏了相同的图片(图片路径),不回调
              if (data == null || !data.equalsIgnoreCase(mLastObservePath)) {
                if (data != null) {
                  mLastObservePath = data;
                }
                if (mListener != null)
                  mListener.onDetectScreenshot(uri, data, Listener.FROM_TYPE_SYSTEM);
              }
            }
          }
        } catch (Exception e) {
          Log.e(TAG, e);
        } finally {
          if (cursor != null) {
            try {
              cursor.close();
            } catch (Exception e) {
              Log.e(TAG, e);
            }
          }
        }
      }
    }

    private boolean matchAddTime(long addTime) {
      long now = System.currentTimeMillis();
      // DATE_ADDED is in seconds, so it is scaled to milliseconds. Example: now 1,000,003,000 ms
      // and addTime 1,000,000 s give interval 3000, which matches. addTime 999,990 gives 13000,
      // which does not. A future addTime gives a negative interval and matches.
      long interval = now - addTime * 1000;
      Log.d(TAG, "matchAddTime", now, addTime, interval);
      return interval < TIME_MATCH_MILLISECOND;
    }

    private boolean matchPath(String path) {
      if (path == null) {
        return true;
      }
      // Only the path is lowercased; DISPLAY_NAME_CN is compared as it is.
      final String lowerCasePath = path.toLowerCase();
      return lowerCasePath.contains(DISPLAY_NAME_EN) || lowerCasePath.contains(DISPLAY_NAME_CN);
    }

    /**
     * Reads only the image bounds without decoding pixels. It returns true when the image fits
     * within the screen size; a failed decode leaves the outputs at -1, which also fits.
     */
    private boolean matchSize(String path) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true; // 不加载bitmap到内存中
      BitmapFactory.decodeFile(path,options);
      int width = options.outWidth;
      int height = options.outHeight;
      // 常规尺寸判断
      return mScreenWidth >= width && mScreenHeight >= height;
    }
}
