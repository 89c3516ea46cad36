/*
 * Shows a grid of image URLs, optionally followed by an add tile, and forwards taps to a listener.
 * The setters fill mUrlList, keep mCount at its size capped by mCountMax, and call buildData.
 * buildData turns the URLs into adapter items and pushes them to PhotoGridAdapter. setAddModel,
 * setAddBtn and setImageMaxCount only store values, so they take effect at the next setImageList
 * or append call.
 */
package com.tencent.wework.enterprise.apply.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.enterprise.apply.controller.PhotoGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridView
        extends LinearLayout
        implements PhotoGridAdapter.IOnItemClickListener
{
    private final static String TAG = "PhotoGridView";

    public interface IPhotoGridListener {
        public void onAddBtnClicked();
        public void onImageClicked(String url, int pos);
    }

    private IPhotoGridListener mListener = null;

    private LinearLayout mRootView = null;
    private RecyclerView mRecyclerView = null;
    private PhotoGridAdapter mAdapter = null;

    /**
     * Cap on stored images. mCount tracks how many are held and is compared with this cap to
     * decide whether more fit.
     */
    private int mCountMax = 6;
    private int mCount = 0;

    private List<String> mUrlList = new ArrayList<>();

    private boolean hasAddBtn = false;
    private Drawable mAddBtnDrawable = null;

    private static final int DEFAULT_MAX = 6;

    public PhotoGridView(Context context) {
        this(context, null);
    }

    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.photo_grid_view, this);

        mAdapter = new PhotoGridAdapter(context);

        mRootView = (LinearLayout) findViewById(R.id.root);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The column count stays at DEFAULT_MAX, 6, whatever setImageMaxCount sets.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, DEFAULT_MAX));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setItemClickListener(this);
    }

    private void buildData() {
        if (null == mUrlList) {
            return;
        }

        List<PhotoGridAdapter.DataItem> list = new ArrayList<>();
        for (String url : mUrlList) {
            list.add(new PhotoGridAdapter.PhotoItem(url));
        }

        // The add tile appears only while the grid is below the cap, and only when add mode is on
        // and a drawable was given.
        if (mCount < mCountMax) {
            if (hasAddBtn && null != mAddBtnDrawable) {
                list.add(new PhotoGridAdapter.AddItem(mAddBtnDrawable));
            }
        }

        mAdapter.bindData(list);
    }

    public void setImageList(List<String> list) {
        // A null list leaves the current images untouched.
        if (null == list) {
            return;
        }

        mUrlList.clear();
        // Keeps only the first mCountMax URLs. With a cap of 6, 8 URLs store the first 6 and leave
        // no add tile.
        if (list.size() > mCountMax) {
            mUrlList.addAll(list.subList(0, mCountMax));
            mCount = mCountMax;
        } else {
            mUrlList.addAll(list);
            mCount = list.size();
        }

        buildData();
    }

    /**
     * Returns the view's own list, not a copy.
     */
    public List<String> getImageList() {
        if (null == mUrlList) {
            mUrlList = new ArrayList<>();
        }

        return mUrlList;
    }

    public int getImageCount() {
        if (null == mUrlList) {
            mUrlList = new ArrayList<>();
        }

        return mUrlList.size();
    }

    public boolean appendImage(String url) {
        // Returns false and leaves the grid unchanged once the cap is reached.
        if (mCount < mCountMax) {
            ++mCount;
            mUrlList.add(url);

            buildData();
            return true;
        }

        return false;
    }

    public void appendAllImage(List<String> list) {
        if (null == list) {
            return;
        }

        int currentCount = getImageCount();
        // Computes the room left, which is never negative. With a cap of 6 and 4 images, appending
        // 5 URLs adds the first 2 and sets mCount to 6.
        int freeCount = Math.max(0, mCountMax - currentCount);
        if (list.size() > freeCount) {
            mUrlList.addAll(list.subList(0, freeCount));
            mCount = mCountMax;
        } else {
            mUrlList.addAll(list);
            mCount = mUrlList.size();
        }

        buildData();
    }

    public void setAddModel(boolean isAddModel) {
        hasAddBtn = isAddModel;
    }

    public void setAddBtn(Drawable drawable) {
        mAddBtnDrawable = drawable;
    }

    public void setImageMaxCount(int count) {
        mCountMax = count;
    }

    public void setListener(IPhotoGridListener listener) {
        mListener = listener;
    }

    // btnId: 1 = add button, 2 = image
    @Override
    public void onPhotoGridItemClicked(int btnId, int pos, PhotoGridAdapter.DataItem item, View v) {
        Log.d(TAG, "onPhotoGridItemClicked", btnId, pos);

        // Without a listener, clicks are only logged.
        if (null == mListener) {
            Log.w(TAG, "onPhotoGridItemClicked", "mListener == null");
            return;
        }

        switch (btnId) {
            case 1:
                mListener.onAddBtnClicked();
                break;

            case 2:
                // An image click passes the item's URL and its adapter position; other item kinds
                // arriving with id 2 are ignored.
                if (item instanceof PhotoGridAdapter.PhotoItem) {
                    mListener.onImageClicked(((PhotoGridAdapter.PhotoItem) item).mUrl, pos);
                }
                break;

            default:
                break;
        }
    }
}
