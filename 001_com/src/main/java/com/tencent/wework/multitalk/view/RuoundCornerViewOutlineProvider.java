package com.tencent.wework.multitalk.view;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view a rounded-rectangle outline of its full size, so clipping to it rounds the corners.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RuoundCornerViewOutlineProvider extends ViewOutlineProvider {
    private final float mRadius;

    public RuoundCornerViewOutlineProvider(float radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
    }
}
