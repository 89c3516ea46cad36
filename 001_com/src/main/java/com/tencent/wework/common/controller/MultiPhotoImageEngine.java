/*
 * Builds one square composite bitmap from a list of image paths by laying out an off-screen
 * MultiPhotoImageView and reading its drawing cache. Requests are queued by id in two maps, one
 * for path lists and one for callbacks, and they run one at a time. startLoad picks a request. The
 * view's layout and URL-load callbacks then set two flags, and once both are set doLoaded delivers
 * the bitmap, removes the entry and starts the next request. getMultiPhotoImage is a separate
 * synchronous path that uses a second view and touches none of the queue state.
 */
package com.tencent.wework.common.controller;

import android.graphics.Bitmap;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MultiPhotoImageEngine implements MultiPhotoImageView.IMultiPhotoImageLayoutListener, PhotoImageView.IOnUrlLoadListener {
    private static final String TAG = "MultiPhotoImageEngine";

    public interface IOnMultiPhotoImageCallback {
        void OnMultiPhotoImageCallback(long id, Bitmap bitmap);
    }

    /**
     * Lazily created singleton; both views it builds use the application context.
     */
    private static MultiPhotoImageEngine sInstance;
    // 合并图片在本地保存的路径
    private static final String MULTI_PHOTO_SAVE_PATH = FileUtil.getRootSubDirPath(
            "multiphoto");
    // MAP：用于存储要合并的图片的路径列表，以及用于索引的ID
    private HashMap<Long, List<String>> mMultiPhotoImageData = null;
    // MAP：合并图片完毕的回调，已索引ID区分
    private HashMap<Long, IOnMultiPhotoImageCallback> mCallbacks = null;

    private MultiPhotoImageView mMultiPhotoImageView = null;

    /**
     * Id of the request in progress; 0 means idle. startLoad refuses to start while it is above 0,
     * and only doLoaded sets it back to 0.
     */
    private Long mCurrentId = 0L;
    /**
     * Key source for requests without their own id. It is seeded with the current time in
     * milliseconds, so it passes addData's id < 1 check, and it is incremented once per such
     * request.
     */
    private long mTempId = System.currentTimeMillis();
    /**
     * Completion flags, reset for each request. handleLoaded proceeds only when both are true,
     * whatever order the two events arrive in.
     */
    private boolean mHasUrlLoaded = false;
    private boolean mHasLayouted = false;

    public static synchronized MultiPhotoImageEngine getInstance() {
        if (sInstance == null) {
            sInstance = new MultiPhotoImageEngine();
        }
        return sInstance;
    }

    private MultiPhotoImageEngine() {
        mMultiPhotoImageData = new HashMap<Long, List<String>>(10);
        mCallbacks = new HashMap<Long, IOnMultiPhotoImageCallback>();
        // This view is never attached to a window, so startLoad sizes and lays it out by hand.
        // Drawing cache is enabled so getDrawingCache can render it, and only this view gets the
        // URL-load and layout listeners.
        mMultiPhotoImageView = new MultiPhotoImageView(WwUtil.APPLICATION_CONTEXT, null);
        final int ItemSize = WwUtil.getDimen(R.dimen.conversation_list_item_photo_width);
        ViewUtil.adjustViewWH(mMultiPhotoImageView, ItemSize, ItemSize);
        mMultiPhotoImageView.setDrawingCacheEnabled(true);
        mMultiPhotoImageView.setOnUrlLoadListener(this);
        mMultiPhotoImageView.setOnLayoutListener(this);
        // Separate view for getMultiPhotoImage, so a synchronous call does not overwrite the path
        // list of the queued request being built on mMultiPhotoImageView.
        mTempMultiPhotoImageView = new MultiPhotoImageView(WwUtil.APPLICATION_CONTEXT, null);
        ViewUtil.adjustViewWH(mTempMultiPhotoImageView, ItemSize, ItemSize);
        mTempMultiPhotoImageView.setDrawingCacheEnabled(true);
    }

    /**
     * Each call gets a fresh key from mTempId, so two requests for the same list stay separate.
     * The callback is registered before the data because addData starts loading at once.
     */
    public void requestMultiPhotoImage(List<String> photoPathList,
            IOnMultiPhotoImageCallback callback) {
        addCallback(mTempId, callback);
        addData(mTempId, photoPathList);
        mTempId++;
    }

    /**
     * A group id that is still queued has its earlier path list and callback replaced, since both
     * maps use put.
     */
    public void requestMultiPhotoImage(long groupId, List<String> photoPathList,
            IOnMultiPhotoImageCallback callback) {
        addCallback(groupId, callback);
        addData(groupId, photoPathList);
    }

    /**
     * A null callback is ignored and leaves any earlier one for this id in place. The request
     * still runs, and doLoaded then has nothing to deliver to.
     */
    public void addCallback(long id, IOnMultiPhotoImageCallback callback) {
        if (null == callback) {
            return;
        }
        mCallbacks.put(id, callback);
    }

    /**
     * Ids below 1 are dropped, because 0 is the idle value of mCurrentId. Null lists are dropped
     * too, and neither case starts loading.
     */
    public void addData(long id, List<String> photoPathList) {
        if (id < 1) {
            return;
        }
        if (null == photoPathList) {
            return;
        }
        mMultiPhotoImageData.put(id, photoPathList);
        startLoad();
    }

    /**
     * For example, id 42 gives MULTI_PHOTO_SAVE_PATH followed by "42.jpg". No separator is added
     * here, and nothing in this class writes to that path.
     */
    public static String getSavePath(long id) {
        return MULTI_PHOTO_SAVE_PATH.concat(String.valueOf(id)).concat(".jpg");
    }


    private MultiPhotoImageView mTempMultiPhotoImageView = null;

    /**
     * Returns the temp view's own cache bitmap, not a copy, so the next call destroys and replaces
     * it. It does not wait for any URL load, because the temp view has no listeners. A null or
     * empty list gives null.
     */
    public Bitmap getMultiPhotoImage(List<String> photoPathList) {
        if (WwUtil.isEmpty(photoPathList)) {
            return null;
        }

        // 对某个可能已经合并过的对象进行重用
        MultiPhotoImageView view = mTempMultiPhotoImageView;
        // 设置 图片路径列表 给 MultiPhotoImageView
        view.setPhotoUrlForGroup(photoPathList);
        // Dropping the old cache forces getDrawingCache below to render the new layout instead of
        // returning the previous composite.
        view.destroyDrawingCache();

        final int ItemSize = WwUtil.getDimen(R.dimen.conversation_list_item_photo_width);

        view.setPhotoUrlForGroup(photoPathList);
        // 通知 MultiPhotoImageView 重布局并重绘
        view.measure(View.MeasureSpec.makeMeasureSpec(ItemSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ItemSize, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, ItemSize, ItemSize);

        // 从 MultiPhotoImageView 构建出来一个 Bitmap 对象
        final Bitmap bitmap = view.getDrawingCache();
        WwLog.d(TAG, "getMultiPhotoImage", ImageUtils.getBitmapSize(bitmap));

        return bitmap;
    }

    public MultiPhotoImageView getMultiPhotoImageView() {
        return mMultiPhotoImageView;
    }

    /**
     * Serialises requests: a second call while one is in progress returns at once, and doLoaded
     * calls back in when the current one finishes.
     */
    private void startLoad() {
        if (mCurrentId > 0) {
            // 上一个请求还没有加载完毕，等待加载完毕再开始下一个请求
            return;
        }

        if (mMultiPhotoImageData.keySet().size() < 1) {
            // 已经没有请求需要处理了
            return;
        }

        // The loop only fetches one key and breaks after it. HashMap iteration order is
        // unspecified, so queued requests are not handled in insertion order.
        for (Iterator<Long> idIterator = mMultiPhotoImageData.keySet().iterator(); idIterator
                .hasNext();) {
            long id = idIterator.next();
            mCurrentId = id;
            List<String> photoPathList = mMultiPhotoImageData.get(mCurrentId);
            final int ItemSize = WwUtil.getDimen(R.dimen.conversation_list_item_photo_width);

            // 开始一次请求需要处理的on的状态初始化
            mHasUrlLoaded = false;
            mHasLayouted = false;

            WwLog.d(TAG, "startLoad", mCurrentId, mHasLayouted, photoPathList.size(),
                    photoPathList);

            // 对某个可能已经合并过的对象进行重用
            mMultiPhotoImageView.destroyDrawingCache();

            // 设置 图片路径列表 给 MultiPhotoImageView
            // 使得 MultiPhotoImageView 发生重布局以完成内部图片的合并动作自己合并自己的所有图片
            mHasLayouted = !mMultiPhotoImageView.setPhotoUrlForGroup(photoPathList);
            if (mHasLayouted) {
                handleLoaded();
            } else {
                // Otherwise the view gets an exact layout, then setPhotoUrl. Completion then comes
                // back through onMultiPhotoImageLayouted and onUrlLoadEnd.
                mMultiPhotoImageView.measure(
                        View.MeasureSpec.makeMeasureSpec(ItemSize, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(ItemSize, View.MeasureSpec.EXACTLY));
                mMultiPhotoImageView.layout(0, 0, ItemSize, ItemSize);
                mMultiPhotoImageView.setPhotoUrl();
            }
            break;
        }

    }

    private void handleLoaded() {
        WwLog.v(TAG, "handleLoaded", mHasLayouted, mHasUrlLoaded);
        // For example, if layout arrives first, this call does nothing; the later URL-end call
        // finds both flags set and runs doLoaded.
        if (mHasLayouted && mHasUrlLoaded) {
            doLoaded();
        }
    }

    private void doLoaded() {

        // 从 MultiPhotoImageView 构建出来一个 Bitmap 对象
        final Bitmap bitmap = mMultiPhotoImageView.getDrawingCache();
        WwLog.d(TAG, "doLoaded", mCurrentId, mMultiPhotoImageView.willNotCacheDrawing(),
                bitmap != null ? bitmap.hashCode() : "(null)");

        // With a null bitmap or no callback nothing is delivered, but the request is still removed
        // below and is not retried.
        if (null != bitmap && mCurrentId > 0) {
            // 回调onLoaded
            final IOnMultiPhotoImageCallback callback = mCallbacks.get(mCurrentId);
            if (callback != null) {
                // The callback receives a Bitmap.createBitmap result built from the cache rather
                // than the cache itself, which is destroyed when the next request starts.
                callback.OnMultiPhotoImageCallback(mCurrentId, Bitmap.createBitmap(bitmap));
            }
        }

        // 清理变量，进行下一个请求
        mMultiPhotoImageData.remove(mCurrentId);
        mCallbacks.remove(mCurrentId);
        mCurrentId = 0L;

        startLoad();
    }

    // 响应：MultiPhotoImageView 对象 Url加载开始
    @Override
    public void onUrlLoadStart() {

    }

    // 响应：MultiPhotoImageView 对象 Url加载结束
    @Override
    public void onUrlLoadEnd(boolean isSuccess, int errorCode) {
        WwLog.d(TAG, "onUrlLoadEnd", mCurrentId, "isSuccesss", isSuccess);
        // The flag is set at once, while the completion check is posted to Threads.MAIN_HANDLER
        // instead of running inline.
        mHasUrlLoaded = true;

        Threads.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                handleLoaded();
            }
        });

    }

    // 响应：MultiPhotoImageView 对象 布局发生变化
    @Override
    public void onMultiPhotoImageLayouted() {
        WwLog.d(TAG, "onMultiPhotoImageLayouted", mCurrentId);
        {
            // The layout side of completion, checked immediately rather than posted.
            mHasLayouted = true;
            handleLoaded();
        }
    }

}
