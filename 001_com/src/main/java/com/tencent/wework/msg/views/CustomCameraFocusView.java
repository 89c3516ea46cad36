package com.tencent.wework.msg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The ring the camera screen shows where the user tapped to focus: a square outline with a short
 * tick in the middle of each side.
 */
public class CustomCameraFocusView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTickLength;

    public CustomCameraFocusView(Context context) {
        this(context, null);
    }

    public CustomCameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mTickLength = 6 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2;
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(half, half, width - half, height - half, mPaint);
        canvas.drawLine(width / 2, 0, width / 2, mTickLength, mPaint);
        canvas.drawLine(width / 2, height - mTickLength, width / 2, height, mPaint);
        canvas.drawLine(0, height / 2, mTickLength, height / 2, mPaint);
        canvas.drawLine(width - mTickLength, height / 2, width, height / 2, mPaint);
    }
}
