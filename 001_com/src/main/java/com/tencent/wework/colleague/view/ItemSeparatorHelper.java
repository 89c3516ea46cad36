/*
 * Draws optional top and bottom separator lines on a canvas for a view of a given size. Callers
 * first set which borders show and their side insets, then call draw from their own drawing code
 * with the current width and height. A line with no inset uses the darker separator color, and an
 * inset line uses the lighter one. The three setup methods have the same signatures as those in
 * IItemSeparator.
 */
package com.tencent.wework.colleague.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;

public class ItemSeparatorHelper {

    private int mLineWidth;
    private Paint mLinePaint;
    private Paint mInsetLinePaint;

    private int mTopInsetLeft = 0;
    private int mTopInsetRight = 0;
    private int mBottomInsetLeft = 0;
    private int mBottomInsetRight = 0;
    private boolean mIsShowTopBorder = false;
    private boolean mIsShowBottomBorder = false;

    public ItemSeparatorHelper(Context context) {
        // This one pixel width sets the stroke width of both paints and also how far the bottom
        // line is raised from the bottom edge.
        mLineWidth = context.getResources().getDimensionPixelSize(R.dimen.qmui_list_divider_height);

        mLinePaint = new Paint();
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.config_color_darkSeparator));
        mLinePaint.setStyle(Paint.Style.STROKE);

        mInsetLinePaint = new Paint();
        mInsetLinePaint.setStrokeWidth(mLineWidth);
        mInsetLinePaint.setColor(ContextCompat.getColor(context, R.color.config_color_separator));
        mInsetLinePaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderConfig(int topInsetLeft,
                                int topInsetRight,
                                int bottomInsetLeft,
                                int bottomInsetRight,
                                boolean isShowTopBorder,
                                boolean isShowBottomBorder) {
        mTopInsetLeft = topInsetLeft;
        mTopInsetRight = topInsetRight;
        mBottomInsetLeft = bottomInsetLeft;
        mBottomInsetRight = bottomInsetRight;
        mIsShowTopBorder = isShowTopBorder;
        mIsShowBottomBorder = isShowBottomBorder;
    }

    /**
     * Both shortcuts replace the whole configuration, so the other border is hidden and its insets
     * are reset to zero; calling one and then the other leaves only the second border.
     */
    public void onlyShowTopBorder(int insetLeft, int insetRight) {
        setBorderConfig(insetLeft, insetRight, 0, 0, true, false);
    }

    public void onlyShowBottomBorder(int insetLeft, int insetRight) {
        setBorderConfig(0, 0, insetLeft, insetRight, false, true);
    }

    public void draw(Canvas canvas, int width, int height) {
        if (mIsShowTopBorder) {
            // Only the case where both insets are zero uses the dark paint. For example, insets 16
            // and 0 on a width of 360 draw a lighter line from x 16 to x 360.
            Paint paint = (mTopInsetLeft == 0 && mTopInsetRight == 0) ? mLinePaint : mInsetLinePaint;
            canvas.drawLine(mTopInsetLeft, 0, width - mTopInsetRight, 0, paint);
        }

        if (mIsShowBottomBorder) {
            Paint paint = (mBottomInsetLeft == 0 && mBottomInsetRight == 0) ? mLinePaint : mInsetLinePaint;
            // With a height of 100 and a line width of 2, the line is drawn at y 98.
            canvas.drawLine(mBottomInsetLeft, height - mLineWidth, width - mBottomInsetRight, height - mLineWidth, paint);
        }
    }
}
