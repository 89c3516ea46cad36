package com.tencent.youtu.sdkkit.uicommon.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the face liveness SDK's preview frame: it keeps the height to width ratio it is
 * given, taking its width from the space offered.
 */
public class PreviewFrameLayout extends FrameLayout {
    private double aspectRatio;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height to width, e.g. 4.0 / 3.0 makes a 300 pixel wide frame 400 pixels high. */
    public void setAspectRatio(double ratio) {
        if (ratio <= 0) {
            throw new IllegalArgumentException("ratio must be positive: " + ratio);
        }
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * aspectRatio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
