/*
 * Draws a horizontal row of clickable square image indicators, one per page, and reports taps as
 * page indexes. initView with drawables and a count rebuilds the row, setIndicator swaps images to
 * mark the current index, and onClick forwards the index stored in each view's tag to the
 * registered callback.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.tencent.wework.common.utils.ImageUtils;
import com.tencent.wework.common.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerChangeIndicatorView extends BaseLinearLayout implements View.OnClickListener {
    private static final String TAG = "ViewPagerChangeIndicatorView";

    /**
     * Created in initData; initView with arguments clears and refills it, so it must not be called
     * before initData has run.
     */
    private List<ImageView> mImageViewList;
    private int mNormalDrawableResourceId;
    private int mSelectedDrawableResourceId;
    private IViewPagerChangeIndicatorViewCallback mCallback;

    public ViewPagerChangeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(int normalDrawResId, int selectedDrawResId, int normalCount,
                         int itemMargin, int top, int bottom) {
        mImageViewList.clear();
        // Items get no image here; nothing is drawn until setIndicator is called.
        for (int i = 0; i < normalCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageViewList.add(imageView);
        }
        this.mNormalDrawableResourceId = normalDrawResId;
        this.mSelectedDrawableResourceId = selectedDrawResId;
        int normalDrawSizesWidth = Math.max(ImageUtils.getDrawableSizes(mNormalDrawableResourceId).x, 0);
        // The cell width is the larger of the two drawable widths, with the normal width floored
        // at 0, plus the margin on both sides. For example, normal 10, selected 16 and itemMargin
        // 4 give 16 + 8 = 24, so each item is 24 by 24.
        int selectedDrawSizesWidth = Math.max(ImageUtils.getDrawableSizes(mSelectedDrawableResourceId).x, normalDrawSizesWidth);
        int imageViewWidth = selectedDrawSizesWidth + itemMargin * 2;
        this.removeAllViews();
        int index = 0;
        for (ImageView imageView : mImageViewList) {
            this.addView(imageView);
            // The position stored as a tag is what onClick later hands to the callback.
            imageView.setTag(index);
            imageView.setOnClickListener(this);
            ViewUtil.adjustViewWH(imageView, imageViewWidth, imageViewWidth);
            index++;
        }
        ViewUtil.adjustMargin(this, 0, top, 0, bottom);
    }

    public void setIndicator(int index) {
        int tempIndex = 0;
        for (ImageView imageView : mImageViewList) {
            // An index outside 0..count-1 matches no item, so every indicator shows the normal
            // drawable.
            if (tempIndex++ == index) {
                imageView.setImageResource(mSelectedDrawableResourceId);
            } else {
                imageView.setImageResource(mNormalDrawableResourceId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tagObj = v.getTag();
        // Views without an Integer tag are ignored, as is a click when no callback has been set.
        if (tagObj instanceof Integer) {
            if (mCallback != null) {
                mCallback.onViewPagerChangeIndicatorClicked((Integer) tagObj);
            }
        }
    }

    public interface IViewPagerChangeIndicatorViewCallback {
        void onViewPagerChangeIndicatorClicked(int index);
    }

    public void setSelectListener(IViewPagerChangeIndicatorViewCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mImageViewList = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        // Lays items left to right, centred vertically in the row.
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }
}
