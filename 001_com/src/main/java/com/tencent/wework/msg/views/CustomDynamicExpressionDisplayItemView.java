/*
 * Shows one expression image in a grid cell, with a progress bar that takes the image's place
 * while loading, a checkbox, and a mask inflated lazily when checked. Images come from a resource,
 * a bitmap, a url, or a url with a file id fallback; url loads report through onUrlLoadEnd, which
 * swaps in the failed-resource image on failure. A static set shared by all instances remembers
 * urls that failed with certain error codes, so later loads of that url go straight to the file
 * id. The constructor runs initData, initLayout, bindView and initView in that order, since
 * binding needs the inflated layout.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.views.CommonListCheckBox;
import com.tencent.wework.common.views.PhotoImageView;

import java.util.HashSet;
import java.util.Set;

public class CustomDynamicExpressionDisplayItemView extends RelativeLayout implements IUIInitialization, PhotoImageView.IOnUrlLoadListener {
    private static final String TAG = "CustomDynamicExpressionDisplayItemView";
    private PhotoImageView mExpressionImageView;
    private CommonListCheckBox mCheckBox;
    private ProgressBar mProgressBar;

    private View mSelectedMaskView;

    private int mFailedResourceId;
    /**
     * Static, so a url that fails in one cell affects every instance for the life of the process;
     * this class never removes entries.
     */
    private static Set<String> mFailUrlSet = new HashSet<>();

    public CustomDynamicExpressionDisplayItemView(Context context) {
        super(context);

        initData(context, null);

        initLayout(LayoutInflater.from(context));

        bindView();

        initView();
    }


    public void setImageBitmap(Bitmap bitmap) {
        setLoading(false);
        // Hides the progress bar first so the image view is visible again.
        mExpressionImageView.setImageBitmapForOriginalSize(bitmap);
    }

    public void setImageResource(int resId) {
        setLoading(false);
        // Resources keep their original size, while url loads turn this off in initItemView.
        mExpressionImageView.keepBitmapOriginalSize(true);
        mExpressionImageView.setImageResource(resId, false);
    }

    public void setUrl(String urlPath, int defaultResId, int failedResId) {
        initItemView(failedResId);
        mExpressionImageView.setImage(urlPath, defaultResId);
    }

    /**
     * Resets each reused cell: loading off, failure image remembered, this view registered as load
     * listener.
     */
    private void initItemView(int failedResId) {
        setLoading(false);
        mFailedResourceId = failedResId;
        mExpressionImageView.setOnUrlLoadListener(this);
        mExpressionImageView.keepBitmapOriginalSize(false);
    }

    public void setImageByFileId(String url, String fileId, byte[] aesKey, int defaultResId, int failedResId) {
        initItemView(failedResId);
        // Replaces the listener set by initItemView, so on this path this class's onUrlLoadEnd
        // does not run and the failed image is not shown.
        mExpressionImageView.setOnUrlLoadListener(new PhotoImageView.IOnUrlLoadListener() {
            @Override
            public void onUrlLoadEnd(boolean success, int errCode) {
                // Only these two error codes mark the url and retry by file id; any other result
                // is ignored here.
                if (errCode == 3002 || errCode == 3000) {
                    mFailUrlSet.add(url);
                    // The retry is posted to the main thread before it touches the image view.
                    Threads.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mExpressionImageView.setImageByFileId(defaultResId, fileId, 0L, aesKey, 0, null, null, null, null, false);
                        }
                    });
                }
            }

            @Override
            public void onUrlLoadStart() {

            }
        });
        // Example: the first load of url A uses A; if it ends with 3000, A joins the set and the
        // file id is loaded, and every later call with A skips straight to the file id.
        if (mFailUrlSet.contains(url)) {
            mExpressionImageView.setImageByFileId(defaultResId, fileId, 0L, aesKey, 0, null, null, null, null, false);
        } else {
            mExpressionImageView.setImageByFileId(defaultResId, url, 0L, aesKey, 0, null, null, null, null, false);
        }
    }

    public void setSelectable(boolean isSelectable) {
        // Making the cell selectable also checks it, and turning it off unchecks it and hides the
        // mask.
        setChecked(isSelectable);
        ViewUtil.setViewVisibility(mCheckBox, isSelectable);
    }

    public void setChecked(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
        // The mask stub is inflated only once the cell is first checked; unchecked calls pass
        // false and don't create it.
        ViewUtil.setViewVisibility(getSelectedMaskView(mCheckBox.isChecked()), mCheckBox.isChecked());
    }

    /**
     * The progress bar and the image are always shown opposite each other.
     */
    public void setLoading(boolean isDisplayForLoading) {
        ViewUtil.setViewVisibility(mProgressBar, isDisplayForLoading);
        ViewUtil.setViewVisibility(mExpressionImageView, !isDisplayForLoading);
    }

    private View getSelectedMaskView(boolean isToCreateIfNotExisted) {
        if (mSelectedMaskView == null && isToCreateIfNotExisted) {
            mSelectedMaskView = ViewUtil.findViewFromViewStub(this,
                    R.id.vs_custom_dynamic_expression_display_view_selected_mask,
                    R.id.custom_dynamic_expression_display_view_selected_mask);
        }
        return mSelectedMaskView;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.custom_dynamic_expression_display_item_view_layout, CustomDynamicExpressionDisplayItemView.this);
    }

    @Override
    public void bindView() {
        mExpressionImageView = (PhotoImageView) findViewById(R.id.custom_dynamic_expression_display_image_view);
        mCheckBox = (CommonListCheckBox) findViewById(R.id.custom_dynamic_expression_display_view_checkbox);
        mProgressBar = (ProgressBar) findViewById(R.id.custom_dynamic_expression_display_progress_bar);
    }

    @Override
    public void initView() {
        mExpressionImageView.setMaskType(3);
    }

    @Override
    public void updateData() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onUrlLoadStart() {

    }

    /**
     * Failure shows mFailedResourceId, which initItemView set; success leaves the loaded image in
     * place.
     */
    @Override
    public void onUrlLoadEnd(boolean success, int errCode) {
        Log.d(TAG, "onUrlLoadEnd", "isSuccess", success);
        if (!success) {
            setImageResource(mFailedResourceId);
        }
    }
}
