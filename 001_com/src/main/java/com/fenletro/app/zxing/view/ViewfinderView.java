package com.fenletro.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame a code is to be held in, over the camera preview, with a line sweeping down it while
 * scanning. Outside the frame the preview is dimmed.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 16;
    private static final int SWEEP_STEP = 6;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMaskColor = Color.parseColor("#60000000");
    private final int mFrameColor = Color.parseColor("#FF1E6FFF");
    private boolean mAnimating = false;
    private int mLineOffset = 0;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The frame in this view's coordinates: a centred square of two thirds of the shorter side,
     * null before layout.
     */
    public Rect getScanFrame() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void startScanAnimation() {
        mAnimating = true;
        invalidate();
    }

    public void stopScanAnimation() {
        mAnimating = false;
        mLineOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getScanFrame();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mMaskColor);
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(mFrameColor);
        canvas.drawRect(frame, mPaint);

        if (mAnimating) {
            mPaint.setStyle(Paint.Style.FILL);
            int y = frame.top + mLineOffset;
            canvas.drawRect(frame.left + 4, y, frame.right - 4, y + 4, mPaint);
            mLineOffset = (mLineOffset + SWEEP_STEP) % Math.max(1, frame.height() - 4);
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
