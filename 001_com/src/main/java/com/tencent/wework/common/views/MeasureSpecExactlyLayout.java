/*
 * A RelativeLayout that measures itself to exactly the size its parent offers. It reports sizes to
 * one listener from two sources: setLayoutParams calls with a positive width and height, and real
 * size changes after layout.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MeasureSpecExactlyLayout extends RelativeLayout {
    private static final String TAG = "MeasureSpecExactlyLayout";
    private IOnSizeChangedListener mListener;

    public MeasureSpecExactlyLayout(Context context) {
        super(context);
    }

    public MeasureSpecExactlyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureSpecExactlyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both modes are forced to EXACTLY while keeping the sizes. For example, AT_MOST 1080
        // becomes EXACTLY 1080, so wrap_content fills the offered space. An UNSPECIFIED spec with
        // size 0 becomes exactly 0.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY));
    }

    public void setOnSizeChangedListener(IOnSizeChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (mListener != null && params != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative values, so only explicit pixel sizes are
            // reported here. The same size may be reported again from onSizeChanged once layout
            // applies it.
            if (params.width > 0 && params.height > 0) {
                mListener.onSizeChanged(params.width, params.height);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            // Called for every size change that layout produces, including the first one from 0×0.
            mListener.onSizeChanged(w, h);
        }
    }

    public interface IOnSizeChangedListener {
        void onSizeChanged(int w, int h);
    }
}
