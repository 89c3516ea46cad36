/*
 * Draws one red, 10-pixel, stroked rectangle over the area last passed to highLight, in this
 * view's own coordinates; nothing is drawn until highLight is first called.
 */
package com.tencent.moai.capturelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在指定区域绘制高亮矩形框
 */
public class HighLightView extends View {

    private final Paint mPaint;
    /**
     * -1 marks an empty highlight; onDraw skips drawing while both left and right are negative.
     */
    private float mLeft = -1;
    private float mRight = -1;
    private float mTop = -1;
    private float mBottom = -1;

    public HighLightView(Context context) {
        this(context, null);
    }

    public HighLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(10);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    void highLight(float left, float right, float top, float bottom) {
        mLeft = left;
        mRight = right;
        mTop = top;
        mBottom = bottom;
        // postInvalidate lets this be called from any thread; the redraw happens later on the UI
        // thread.
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips only when both left and right are negative, so a rectangle partly off the left
        // edge still draws.
        if (mLeft < 0 && mRight < 0) {
            return;
        }

        canvas.drawRect(mLeft, mTop, mRight, mBottom, mPaint);

    }
}
