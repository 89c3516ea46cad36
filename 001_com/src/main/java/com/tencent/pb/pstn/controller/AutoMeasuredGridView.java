/*
 * Shrinks a GridView's measured width to fit exactly its columns when stretching is off. The
 * column count, column width and horizontal spacing setters each pass the value to GridView and
 * keep a copy, and onMeasure uses those copies after the normal measure pass.
 */
package com.tencent.pb.pstn.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoMeasuredGridView extends GridView {

    private int mMeasuredColumnWidth;

    private int mMeasuredNumColumns;

    private int mMeasuredHorizontalSpacing;

    public AutoMeasuredGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoMeasuredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mMeasuredNumColumns = numColumns;
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        mMeasuredColumnWidth = columnWidth;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        mMeasuredHorizontalSpacing = horizontalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width is columns times column width, plus spacing between neighbours, plus list padding.
        // For example, 3 columns of 100 with spacing 10 and padding 5 on each side give 300 + 20 +
        // 10 = 330. This step is skipped until a positive column count has been set, so an
        // auto-fit count keeps the default width.
        if (getStretchMode() == NO_STRETCH) {
            if (mMeasuredNumColumns > 0) {
                int width = mMeasuredColumnWidth * mMeasuredNumColumns
                        + mMeasuredHorizontalSpacing * (mMeasuredNumColumns - 1) + getListPaddingLeft()
                        + getListPaddingRight();
                setMeasuredDimension(width, getMeasuredHeight());
            }
        }
    }
}
