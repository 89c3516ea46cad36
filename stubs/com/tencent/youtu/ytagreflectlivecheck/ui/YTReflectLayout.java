package com.tencent.youtu.ytagreflectlivecheck.ui;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the face liveness SDK's reflection layout: a frame whose background is tinted with
 * the colour filter it is given.
 */
public class YTReflectLayout extends FrameLayout {

    public YTReflectLayout(Context context) {
        super(context);
    }

    public YTReflectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorMatrixColorFilter(ColorMatrixColorFilter colorFilter) {
        Drawable background = getBackground();
        if (background != null) {
            background.setColorFilter(colorFilter);
        }
        invalidate();
    }
}
