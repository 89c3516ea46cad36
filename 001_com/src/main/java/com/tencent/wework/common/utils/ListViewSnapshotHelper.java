/*
 * Renders every adapter item of a ListView into one tall bitmap, saves it as a PNG at a fixed path
 * and hands that path to a callback. createBitmap builds and measures a fresh view for each item,
 * stretches the list to their total height and schedules drawing two seconds later on a
 * main-looper handler. The item-view listener methods track items that are still loading and push
 * the drawing back until none remain. handleMessage then runs doCreateBitmap, which stacks the
 * stored views from top to bottom.
 */
package com.tencent.wework.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.R;
import com.tencent.pb.emoji.tool.BitmapUtil;
import com.tencent.wework.common.encript.WwCrypto;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.msg.model.CustomAlbumEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListViewSnapshotHelper implements Handler.Callback,
    SuperListView.IOnItemViewProcessListener {

  private static final String TAG = "ListViewSnapshotHelper";
  private static final int CREATE_DELAY = 2000;
  private static final String IMAGE_PATH = CustomAlbumEngine.TEMP_IMAGE_CACHE_EXTERNAL_PATH + ".shared_data";

  private ListView mListView;
  /**
   * Parent ids of item views that reported prepared but not yet ready; because this is a set, a
   * repeated id counts once.
   */
  private Set<Long> mTaskSet = new HashSet<Long>();
  private List<View> mChildViews = new ArrayList<View>();
  private int mWidth = 0;
  private int mRootHeight = 0;
  private Handler mHandler = new Handler(Looper.getMainLooper(), this);
  private IBitmapCreateCallback mBitmapCreateCallback;

  public interface IBitmapCreateCallback {
    void onBitmapCreateCallback(String path);
  }

  interface MsgCode {
    // 开始生成图片
    int MSG_CODE_START_CREATE_BITMAP = 100;
  }

  public void setCreateCallback(IBitmapCreateCallback call) {
    mBitmapCreateCallback = call;
  }

  public void createBitmap(ListView listView) {
    this.mListView = listView;
    this.mWidth = listView.getWidth();
    this.mChildViews.clear();

    ListAdapter adapter = listView.getAdapter();
    int height = 0;
    int count = adapter.getCount();
    // The adapter is asked for a new view at every position with no recycled view, so items off
    // screen are built too.
    for (int i = 0; i < count; i++) {
      View itemView = adapter.getView(i, null, listView);
      if (itemView != null) {
        ViewUtil.adjustViewWH(listView, itemView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is fixed to the list's and height is left free, so each item reports its natural
        // height; for example, heights 120, 80 and 200 sum to 400.
        itemView.measure(View.MeasureSpec.makeMeasureSpec(mWidth,
            View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        itemView.setDrawingCacheEnabled(true);
        this.mChildViews.add(itemView);
        height += itemView.getMeasuredHeight();
      }
    }
    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
    layoutParams.height = height;
    this.mRootHeight = height;
    listView.setMinimumHeight(height);
    listView.setBackgroundColor(WwUtil
        .getColor(R.color.white));
    listView.setLayoutParams(listView.getLayoutParams());
    // Removing any pending message first means repeated calls schedule only one drawing, two
    // seconds after the latest call.
    mHandler.removeMessages(MsgCode.MSG_CODE_START_CREATE_BITMAP);
    mHandler.sendEmptyMessageDelayed(
        MsgCode.MSG_CODE_START_CREATE_BITMAP, CREATE_DELAY);
  }

  private void doCreateBitmap() {
    Bitmap bitmap = null;
    try {
      bitmap = BitmapUtil.createBitmap(mWidth,
          mRootHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      int offsetY = 0;
      // Each child is drawn at the running offset; with heights 120, 80 and 200 the children land
      // at y 0, 120 and 200.
      for (int i = 0; i < mChildViews.size(); i++) {
        View hView = mChildViews.get(i);
        hView.setBackgroundColor(WwUtil
            .getColor(R.color.white));
        int childHeight = hView
            .getMeasuredHeight();
        Bitmap childBit = ImageUtils.viewToBitmap(
            hView, mWidth, childHeight);
        if (null != childBit) {
          canvas.drawBitmap(childBit, 0, offsetY, null);
          childBit.recycle();
        } else {
          canvas.save();
          canvas.translate(0, offsetY);
          hView.draw(canvas);
          canvas.restore();
        }

        offsetY += childHeight;
      }
      // The watermark spans the whole image and is drawn after all items, so it lies on top of
      // them.
      if (EnterpriseManagerEngine
          .isChatWatermarkEnabled()) {
        NewWaterMaskHelper waterMask = new NewWaterMaskHelper(
            mWidth, mRootHeight);
        waterMask.setTextWatermaskSeq(
            WaterMaskProcesser.getTextWaterMarkSeq());
        waterMask.drawWaterMask(canvas);
      }
      canvas.save();
      canvas.restore();
    } catch (Throwable e) {
      WwLog.w(TAG, "doCreateBitmap", e);
      // Recycling and clearing the bitmap here makes the finally block report an empty path.
      if (bitmap != null) {
        bitmap.recycle();
        bitmap = null;
      }
    } finally {
      try {
        // The callback only gets the path when the bitmap was fully drawn; otherwise nothing is
        // written to the file and the callback gets an empty path.
        if (null != mBitmapCreateCallback) {
          if (bitmap != null) {
            ImageUtils.saveBitmapTo(IMAGE_PATH, Bitmap.CompressFormat.PNG,
                100, bitmap);
            bitmap.recycle();
            WwCrypto.updateDecryptFileEntry(IMAGE_PATH, IMAGE_PATH);
            mBitmapCreateCallback.onBitmapCreateCallback(IMAGE_PATH);
          } else {
            mBitmapCreateCallback.onBitmapCreateCallback("");
          }
        }
      } catch (Throwable e1) {
        WwLog.e(TAG, "doCreateBitmap1", e1);
      }
    }
  }

  @Override
  public void onListItemViewPrepared(long parentId, long subId,
      String id, Object data) {
    mTaskSet.add(parentId);
  }

  @Override
  public void onListItemViewReady(long parentId, long subId,
      String id, Object data) {
    mTaskSet.remove(parentId);
    // This only reschedules after createBitmap has stored a list; the last ready item restarts the
    // two-second wait.
    if (WwUtil.isEmpty(mTaskSet) && mListView != null) {
      mHandler.removeMessages(MsgCode.MSG_CODE_START_CREATE_BITMAP);
      mHandler.sendEmptyMessageDelayed(
          MsgCode.MSG_CODE_START_CREATE_BITMAP, CREATE_DELAY);
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Returning false for other codes lets the Handler pass the message on to its own
    // handleMessage.
    boolean ret = true;
    switch (msg.what) {
      case MsgCode.MSG_CODE_START_CREATE_BITMAP:
        doCreateBitmap();
        break;

      default:
        ret = false;
        break;
    }
    return ret;
  }
}
