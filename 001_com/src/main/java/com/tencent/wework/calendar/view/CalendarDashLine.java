/*
 * Draws one horizontal dashed separator line across the view's full width. The view is held at a
 * fixed height of two pixels, and the line is stroked through its vertical centre using an even
 * dash-and-gap pattern.
 */
package com.tencent.wework.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

public class CalendarDashLine extends View {
    private Path path = new Path();
    private Paint mPaint;

    public CalendarDashLine(Context context) {
        this(context, null);
    }

    public CalendarDashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.qmui_config_color_separator_saas_color));
        // STROKE is needed because the path is a bare line with no area, so a filled paint would
        // draw nothing.
        mPaint.setStyle(Paint.Style.STROKE);
        int dashGap = WwUtil.dip2px(3);
        // The intervals array is {dash length, gap length} with equal values, and phase 0 makes
        // the pattern begin with a dash at x = 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashGap, dashGap}, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 1 * 2 = 2 px whatever the parent asks for, while the
        // width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(1 * 2, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the forced 2 px height, center is 1.0f, so the stroke runs along the middle of the
        // view.
        float center = getHeight() * 1.0f / 2;
        path.moveTo(0, center);
        path.lineTo(getWidth(), center);
        canvas.drawPath(path, mPaint);
    }
}
