/*
 * Tiles a rotated text watermark over a rectangle of a given size on a Canvas. The constructor
 * fixes the paint, the line height and the spacing, then sizes the area through updateDrawSize.
 * setTextWatermask measures the text and a second wording read from WwUtil's delegate, and works
 * out the horizontal and vertical step for each. drawWaterMask walks rows down the area, rotates
 * the canvas about each row's left edge, and alternates the two texts along the row. Calling
 * updateDrawSize after setTextWatermask resets the horizontal limit to width plus hSpace,
 * replacing the step-based limit that setTextWatermask set.
 */
package com.tencent.wework.common.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

public class SimpleWaterMaskHelper {
    private static final String TAG = "SimpleWaterMaskHelper";

    private int mTextOffsetX;
    private int mCustomTextOffsetX;
    private Point mDrawLimit;
    private Point mOffset;
    private Point mIncrement;
    private Point mCustomIncrement;
    private int mRotateDegree;
    private int mTextVSpace;
    private int mTextHSpace;
    private boolean mScrollEnabled;
    private Rect mRect;
    private Point mDrawSize;
    private Paint mPaint;
    private Rect mTextRect;
    private Rect mCustomTextRect;
    private CharSequence mTextWaterMask;
    private CharSequence mCustomTextWaterMask;
    private Rect mPaddingRect;

    public SimpleWaterMaskHelper(Paint paint, int width, int height, int rotateDegree, int hSpace, int vSpace) {
        mDrawLimit = new Point();
        mOffset = new Point();
        mIncrement = new Point();
        mCustomIncrement = new Point();
        mScrollEnabled = false;
        mDrawSize = new Point();
        mTextWaterMask = "";
        if (paint == null) {
            mPaint = new Paint();
            mPaint.setTextSize(WwUtil.sp2px(12.0f));
            mPaint.setColor(949656218);
            mPaint.setAlpha(56);
        } else {
            mPaint = paint;
        }
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mTextRect = new Rect();
        // The line height is descent minus ascent plus one density unit, rounded. For example,
        // ascent -11, descent 3 and density 3 give 17. top stays 0, so height() equals this value.
        mTextRect.bottom = Math.round((fontMetrics.descent - fontMetrics.ascent) + WwUtil.getDesity());
        mCustomTextRect = new Rect();
        mCustomTextRect.bottom = Math.round((fontMetrics.descent - fontMetrics.ascent) + WwUtil.getDesity());
        mRect = new Rect();
        mTextVSpace = vSpace;
        mTextHSpace = hSpace;
        // This must come after mTextHSpace is assigned, because updateDrawSize adds it to the
        // horizontal limit.
        updateDrawSize(width, height);
        mRotateDegree = rotateDegree;
    }

    public SimpleWaterMaskHelper() {
        this(null, 1, 1, 20, WwUtil.dip2px(80.0f), WwUtil.dip2px(42.0f));
    }

    public SimpleWaterMaskHelper(int width, int height) {
        this(null, width, height, 20, WwUtil.dip2px(80.0f), WwUtil.dip2px(42.0f));
    }

    public void setPadding(Rect rect) {
        mPaddingRect = rect;
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public void setTextWatermask(CharSequence watermask) {
        mTextWaterMask = watermask;
        mTextRect.right = Math.round(mPaint.measureText(StringUtil.toString(mTextWaterMask)));
        // One tile step is the text size plus the gaps. drawWaterMask advances by x per tile and
        // by y per row.
        mIncrement.set(mTextRect.width() + mTextHSpace, mTextRect.height() + mTextVSpace);
        // This is the horizontal shift for alternate rows: width minus half of (width minus
        // hSpace). For example, width 100 and hSpace 80 give 100 - 10 = 90.
        mTextOffsetX = mTextRect.width() - ((mTextRect.width() - mTextHSpace) / 2);
        // The second wording is read again on every call. When it is empty, it takes the main
        // text's offset and step, so rows alternate evenly.
        mCustomTextWaterMask = WwUtil.IWWUTIL_DELEGATE.getWatermarkingWording();
        if (TextUtils.isEmpty(mCustomTextWaterMask)) {
            mCustomTextOffsetX = mTextOffsetX;
            mCustomIncrement.x = mIncrement.x;
        } else {
            mCustomTextRect.right = Math.round(mPaint.measureText(StringUtil.toString(mCustomTextWaterMask)));
            mCustomIncrement.set(mCustomTextRect.width() + mTextHSpace, mCustomTextRect.height() + mTextVSpace);
            mCustomTextOffsetX = mCustomTextRect.width() - ((mCustomTextRect.width() - mTextHSpace) / 2);
        }
        // The row limit is the width plus the average of the two steps. For example, width 500
        // with steps 180 and 220 gives 500 + 200 = 700.
        mDrawLimit.x = mRect.width() + ((mIncrement.x + mCustomIncrement.x) / 2);
    }

    public void updateDrawSize(int width, int height) {
        mRect.right = width;
        mRect.bottom = height;
        // The vertical limit comes from WwUtil.Pythagorean of width and height. Rows are drawn
        // against this value, not the plain height, so rotated rows can still reach the corners.
        mDrawLimit.set(mRect.width() + mTextHSpace, Math.round(WwUtil.Pythagorean(mRect.width(), mRect.height())));
    }

    public Point getDrawSize() {
        // The same Point instance is returned on every call, so a caller that keeps it sees later
        // sizes.
        mDrawSize.set(mRect.width(), mRect.height());
        return mDrawSize;
    }

    public void drawWaterMask(Canvas canvas, int offsetx, int offsety) {
        if (TextUtils.isEmpty(mTextWaterMask)) {
            return;
        }
        Rect paddingRect = mPaddingRect;
        Rect rect = mRect;
        if (rect != null && !rect.isEmpty()) {
            if (paddingRect != null) {
                // The canvas is clipped to the rectangle inset by the padding on each side.
                canvas.clipRect(new Rect(mRect.left + paddingRect.left, mRect.top + paddingRect.top, mRect.right - paddingRect.right, mRect.bottom - paddingRect.bottom));
            }
            if (!mScrollEnabled) {
                // With scrolling off, the vertical offset is dropped and the pattern stays fixed.
                offsety = 0;
            }
            int yStartPoint = mOffset.y + offsety;
            int yIndex = 0;
            // The start is the offset modulo the row step, so it lies within one step above or
            // below zero. Java's remainder keeps the sign, so -130 % 60 gives -10. The loop then
            // runs one step past the limit.
            for (int y = yStartPoint % mIncrement.y; y < mDrawLimit.y + mIncrement.y; y += mIncrement.y) {
                // Alternate rows are shifted horizontally
                int x2 = ((offsety / mIncrement.y + yIndex) % 2) * ((mTextOffsetX + mCustomTextOffsetX) / 2);
                int xIndex = 0;
                canvas.save();
                // The canvas is rotated about the row's left origin. save and restore keep each
                // row's rotation from building on the previous row.
                canvas.rotate((float) (-mRotateDegree), 0.0f, (float) y);
                while (x2 < mDrawLimit.x) {
                    // Even positions draw the main text and odd positions draw the second wording,
                    // each advancing by its own step. With no second wording, every position draws
                    // the main text.
                    if (xIndex % 2 == 0 || TextUtils.isEmpty(mCustomTextWaterMask)) {
                        canvas.drawText(mTextWaterMask, 0, StringUtil.getLength(mTextWaterMask), (float) x2, (float) y, mPaint);
                        x2 += mIncrement.x;
                    } else {
                        canvas.drawText(mCustomTextWaterMask, 0, StringUtil.getLength(mCustomTextWaterMask), (float) x2, (float) y, mPaint);
                        x2 += mCustomIncrement.x;
                    }
                    xIndex++;
                }
                canvas.restore();
                yIndex++;
            }
        }
    }

    public void drawWaterMask(Canvas canvas) {
        drawWaterMask(canvas, 0, 0);
    }

    public interface IWaterMaskHelper {
        void setTextWaterMask(CharSequence text, Rect rect);
    }
}
