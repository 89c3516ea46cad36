package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with a few fixed stops (font sizes from small to large): a track with a tick at each
 * stop and a round thumb on the chosen one. Tapping or dragging moves the thumb to the nearest
 * stop; the listener hears each new stop.
 */
public class FontChooserView extends View {

    public interface OnChangeListener {
        void onChanged(int which);
    }

    public static final int DEFAULT_COUNT = 4;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mCount = DEFAULT_COUNT;
    private int mIndex = 0;
    private OnChangeListener mListener;

    public FontChooserView(Context context) {
        this(context, null);
    }

    public FontChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#FFB2B2B2"));
        mTrackPaint.setStrokeWidth(1.5f * mDensity);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(2 * mDensity, 0, mDensity, 0x40000000);
        setLayerType(LAYER_TYPE_SOFTWARE, mThumbPaint);
        setMinimumHeight(Math.round(64 * mDensity));
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    /** The number of stops, at least 2. */
    public void setCount(int count) {
        mCount = Math.max(2, count);
        mIndex = Math.min(mIndex, mCount - 1);
        invalidate();
    }

    /** Moves the thumb without telling the listener. */
    public void setSliderIndex(int index) {
        mIndex = Math.max(0, Math.min(mCount - 1, index));
        invalidate();
    }

    public int getSliderIndex() {
        return mIndex;
    }

    private float padding() {
        return 32 * mDensity;
    }

    private float stopX(int index) {
        float left = getPaddingLeft() + padding();
        float right = getWidth() - getPaddingRight() - padding();
        return left + (right - left) * index / (mCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float tick = 5 * mDensity;
        canvas.drawLine(stopX(0), y, stopX(mCount - 1), y, mTrackPaint);
        for (int i = 0; i < mCount; i++) {
            float x = stopX(i);
            canvas.drawLine(x, y - tick, x, y + tick, mTrackPaint);
        }
        canvas.drawCircle(stopX(mIndex), y, 12 * mDensity, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int nearest = nearestStop(event.getX());
                if (nearest != mIndex) {
                    mIndex = nearest;
                    invalidate();
                    if (mListener != null) {
                        mListener.onChanged(nearest);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int nearestStop(float x) {
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mCount; i++) {
            float distance = Math.abs(stopX(i) - x);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
