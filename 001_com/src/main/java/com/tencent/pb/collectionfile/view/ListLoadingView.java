/*
 * A loading indicator with a description text on top, a spinning image and a caption below, set up
 * from XML attributes. The constructor inflates the layout, then initView binds the children and
 * builds the rotation, then initStyleable applies the attributes. That order matters because
 * initStyleable writes into the views initView found. Each text setter hides its view when given
 * an id of 0 or below or empty text, and shows it otherwise.
 */
package com.tencent.pb.collectionfile.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class ListLoadingView extends RelativeLayout {
    private static final String TAG = "ListLoadingView";

    private TextView mLoadMoreView = null;  // desc text top
    private View mLoadProgressView = null;  // progress image
    private TextView mLoadingText = null;   // progress text bottom

    private RotateAnimation mRotateAnimation = null;

    /**
     * This is the only constructor and it takes attributes, which initStyleable passes to
     * obtainStyledAttributes.
     */
    public ListLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //--- layout create

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated views under this layout, so findViewById in initView
        // can reach them.
        inflater.inflate(R.layout.sdk_list_loading_layout, this, true);

        initView();

        initStyleable(context, attrs);
    }

    public void initView() {
        mLoadMoreView = (TextView) this.findViewById(R.id.load_more_view);
        mLoadProgressView = this.findViewById(R.id.load_progress_view);
        mLoadingText = (TextView) this.findViewById(R.id.load_progress_txt);

        mRotateAnimation = new RotateAnimation(0.0f, 360.f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(500);
        // Like the footer's spinner, this makes one 500 ms turn around the centre and repeats
        // until clearAnimation.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);

        setMinimumHeight(WwUtil.getDimen(R.dimen.collection_favorite_item_children_height));
        mLoadProgressView.setAnimation(mRotateAnimation);
    }

    public void initStyleable(Context context, AttributeSet attrs) {
        // getString returns null for any attribute not set in XML.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListLoadingView);

        // Indexes 0 and 1 are positions in the ListLoadingView styleable array, read here as the
        // description and the progress text.
        String descText = ta.getString(0);
        String progressText = ta.getString(1);

        // Recycled once both strings are read out; the TypedArray must not be touched after this.
        ta.recycle();

        // An unset attribute leaves the text view as the layout inflated it.
        if (descText != null) {
            setDescText(descText);
        }

        if (progressText != null) {
            // An XML progress text shows the caption while the spinner stays hidden.
            setProgress(false, progressText);
        }
    }

    public void setProgress(boolean isShow, int resTextId) {
        WwLog.d(TAG, "startAnimation", isShow);
        if (isShow) {
            // 显示的时候才需要做动画, 会耗费资源
            ViewUtil.setViewVisible(mLoadProgressView);
            mLoadProgressView.startAnimation(mRotateAnimation);
        } else {
            mLoadProgressView.clearAnimation();
            ViewUtil.setViewGone(mLoadProgressView);
        }

        // The caption follows the id regardless of isShow; for example, setProgress(true, 0) spins
        // with no caption.
        setProgressText(resTextId);
    }

    public void setProgress(boolean isShow, String progressText) {
        WwLog.d(TAG, "startAnimation", isShow);
        if (isShow) {
            // 显示的时候才需要做动画, 会耗费资源
            ViewUtil.setViewVisible(mLoadProgressView);
            mLoadProgressView.startAnimation(mRotateAnimation);
        } else {
            mLoadProgressView.clearAnimation();
            ViewUtil.setViewGone(mLoadProgressView);
        }

        setProgressText(progressText);
    }

    public void setProgressText(int resTextId) {
        // Ids of 0 or below clear the caption and remove it from layout.
        if (resTextId <= 0) {
            mLoadingText.setText("");
            ViewUtil.setViewGone(mLoadingText);
        } else {
            mLoadingText.setText(resTextId);
            ViewUtil.setViewVisible(mLoadingText);
        }
    }

    public void setProgressText(String progressText) {
        // When StringUtil.isNullOrEmpty accepts the text, the caption is cleared and set to gone
        // instead of showing blank space.
        if (StringUtil.isNullOrEmpty(progressText)) {
            mLoadingText.setText("");
            ViewUtil.setViewGone(mLoadingText);
        } else {
            mLoadingText.setText(progressText);
            ViewUtil.setViewVisible(mLoadingText);
        }
    }

    /**
     * Same rule as the caption, applied to the top description text.
     */
    public void setDescText(String descText) {
        if (StringUtil.isNullOrEmpty(descText)) {
            mLoadMoreView.setText("");
            ViewUtil.setViewGone(mLoadMoreView);
        } else {
            mLoadMoreView.setText(descText);
            ViewUtil.setViewVisible(mLoadMoreView);
        }
    }

    public void setDescText(int descResId) {
        if (descResId <= 0) {
            mLoadMoreView.setText("");
            ViewUtil.setViewGone(mLoadMoreView);
        } else {
            mLoadMoreView.setText(descResId);
            ViewUtil.setViewVisible(mLoadMoreView);
        }
    }


    /**
     * Only the description's color changes; the caption keeps the color from the layout.
     */
    public void setDescTextColor(ColorStateList colors) {
        mLoadMoreView.setTextColor(colors);
    }

    public void setDescTextColor(int color) {
        mLoadMoreView.setTextColor(color);
    }
}
