/*
 * Draws a filled, antialiased circle of mSize pixels diameter in a caller-set color; a size change
 * triggers relayout, while a color change only triggers a redraw.
 */
package com.tencent.wework.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;

public class ScheduleColorView extends View {
    private Paint mPaint;

    private int mSize;

    public ScheduleColorView(Context context) {
        this(context, null);
    }

    public ScheduleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = getResources().getDimensionPixelSize(R.dimen.calendar_tag_point_size);
    }

    public void setSize(int size) {
        if (mSize != size) {
            mSize = size;
            requestLayout();
            invalidate();
        }
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always exactly mSize square, ignoring the parent's constraints and padding, so the
        // circle fills the view.
        setMeasuredDimension(mSize, mSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses integer halves, so an odd size such as 7 gives center 3 and radius 3, a 6px circle.
        canvas.drawCircle(mSize / 2, mSize / 2, mSize / 2, mPaint);
    }
}
