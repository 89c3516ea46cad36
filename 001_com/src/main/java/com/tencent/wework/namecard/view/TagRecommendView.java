package com.tencent.wework.namecard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.qmui.widget.QMUIFloatLayout;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Suggested tags for a name card comment; tapping one hands it to the listener.
 */
public class TagRecommendView extends QMUIFloatLayout {

    public interface TagRecommendViewListener {
        void onTagClicked(String tag);
    }

    private TagRecommendViewListener mListener;

    public TagRecommendView(Context context) {
        this(context, null);
    }

    public TagRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildHorizontalSpacing(WwUtil.dip2px(8));
        setChildVerticalSpacing(WwUtil.dip2px(8));
    }

    public void setListener(TagRecommendViewListener listener) {
        mListener = listener;
    }

    public void setRecommendTag(String[] tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagView.setTextColor(Color.parseColor("#FF1E6FFF"));
            tagView.setGravity(Gravity.CENTER);
            int horizontal = WwUtil.dip2px(10);
            int vertical = WwUtil.dip2px(4);
            tagView.setPadding(horizontal, vertical, horizontal, vertical);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(WwUtil.dip2px(12));
            background.setStroke(WwUtil.dip2px(1), Color.parseColor("#FF1E6FFF"));
            tagView.setBackground(background);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTagClicked(tag);
                    }
                }
            });
            addView(tagView);
        }
    }
}
