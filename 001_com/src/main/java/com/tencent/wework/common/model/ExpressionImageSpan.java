package com.tencent.wework.common.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * An expression (emoticon) image drawn in a line of text, scaled to a square of the given size
 * (keeping its aspect ratio) and centred on the text's line.
 */
public class ExpressionImageSpan extends DynamicDrawableSpan {

    private final Context mContext;
    private final int mResId;
    private final int mSize;
    private final int mTextSize;
    private Drawable mDrawable;

    /**
     * @param resId             the drawable resource
     * @param size              the image's size in pixels (its longer side)
     * @param verticalAlignment {@link #ALIGN_BOTTOM} or {@link #ALIGN_BASELINE}; the image is then
     *                          centred on the line either way
     * @param textSize          the size of the surrounding text in pixels
     */
    public ExpressionImageSpan(Context context, int resId, int size, int verticalAlignment, int textSize) {
        super(verticalAlignment);
        mContext = context;
        mResId = resId;
        mSize = size;
        mTextSize = textSize;
    }

    public ExpressionImageSpan(Context context, Drawable drawable, int size, int verticalAlignment, int textSize) {
        super(verticalAlignment);
        mContext = context;
        mResId = 0;
        mSize = size;
        mTextSize = textSize;
        mDrawable = drawable == null ? null : scaled(drawable);
    }

    public int getResId() {
        return mResId;
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null && mResId != 0 && mContext != null) {
            Drawable drawable = ContextCompat.getDrawable(mContext, mResId);
            if (drawable != null) {
                mDrawable = scaled(drawable.mutate());
            }
        }
        return mDrawable;
    }

    private Drawable scaled(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            drawable.setBounds(0, 0, mSize, mSize);
        } else if (width >= height) {
            drawable.setBounds(0, 0, mSize, Math.round(mSize * (float) height / width));
        } else {
            drawable.setBounds(0, 0, Math.round(mSize * (float) width / height), mSize);
        }
        return drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return 0;
        }
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            int textHeight = textMetrics.descent - textMetrics.ascent;
            if (height > textHeight) {
                // Grow the line evenly above and below so the image fits centred.
                int extra = height - textHeight;
                fm.ascent = textMetrics.ascent - extra / 2;
                fm.descent = textMetrics.descent + (extra - extra / 2);
            } else {
                fm.ascent = textMetrics.ascent;
                fm.descent = textMetrics.descent;
            }
            fm.top = Math.min(fm.ascent, textMetrics.top);
            fm.bottom = Math.max(fm.descent, textMetrics.bottom);
        }
        return drawable.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centre of the text's glyph box on this baseline.
        int centerY = y + (fm.descent + fm.ascent) / 2;
        int transY = centerY - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    public int getTextSize() {
        return mTextSize;
    }
}
