package com.tencent.wework.wedoc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One colour to pick in a doc tool panel: a dot of that colour, ringed while selected or pressed.
 */
public class ColorStyleView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Width of the ring, in pixels. */
    protected int stroke = 4;
    protected boolean selected = false;
    protected boolean pressed = false;

    public ColorStyleView(Context context) {
        this(context, null);
    }

    public ColorStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 1.5f));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return paint.getColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        this.pressed = pressed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getMeasuredWidth() / 2f;
        float cy = getMeasuredHeight() / 2f;
        float radius = Math.min(cx, cy) - stroke * 2;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, paint);
        if (selected || pressed) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            canvas.drawCircle(cx, cy, radius + stroke, paint);
        }
    }
}
