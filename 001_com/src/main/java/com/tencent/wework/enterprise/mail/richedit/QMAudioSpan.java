package com.tencent.wework.enterprise.mail.richedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.tencent.wework.common.utils.FileUtil;

/**
 * A voice attachment in the mail body: drawn as a rounded box with its name and size in place of
 * the "audio:name=...,size=...,src=...;" text it covers.
 */
public class QMAudioSpan extends ReplacementSpan {

    private static final int COLOR_BOX = 0xFFEFEFF4;

    private final String mName;
    private final long mSize;
    private final String mSrc;
    private final RectF mRect = new RectF();

    public QMAudioSpan(String name, long size, String src) {
        mName = name;
        mSize = size;
        mSrc = src;
    }

    public String getName() {
        return mName;
    }

    public long getSize() {
        return mSize;
    }

    public String getSrc() {
        return mSrc;
    }

    private String getLabel() {
        return "\u266A " + mName + "  " + FileUtil.formatFileSize(mSize);
    }

    private float getPadding(Paint paint) {
        return paint.getTextSize() / 2;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float padding = getPadding(paint);
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            fm.ascent = metrics.ascent - (int) padding;
            fm.top = fm.ascent;
            fm.descent = metrics.descent + (int) padding;
            fm.bottom = fm.descent;
        }
        return (int) (paint.measureText(getLabel()) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float padding = getPadding(paint);
        String label = getLabel();
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_BOX);
        mRect.set(x, top, x + paint.measureText(label) + 2 * padding, bottom);
        canvas.drawRoundRect(mRect, padding, padding, paint);
        paint.setColor(color);
        paint.setStyle(style);
        canvas.drawText(label, x + padding, y, paint);
    }
}
