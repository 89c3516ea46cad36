/*
 * Draws RecyclerView dividers from the theme's android:listDivider drawable, stacked vertically
 * for orientation 1 or side by side for orientation 0. getItemOffsets reserves the divider's
 * intrinsic size after each item. The draw methods paint a divider after every visible child
 * except the last, so the first child gets one too.
 */
package com.tencent.wework.namecard.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NameCardEditItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    static final String TAG = "NormalItemDecoration";
    public static final int VERTICAL_LIST = 1;
    /**
     * A one-attribute array, so index 0 of the styled attributes is the listDivider drawable.
     */
    private static final int[] ATTRS = {android.R.attr.listDivider};
    private int mOrientation = 0;
    private Drawable mDivider = null;

    public NameCardEditItemDecoration(Context context, int orientation) {
        TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        this.mDivider = typedArray.getDrawable(0);
        typedArray.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than 0 or 1 throws, including from the constructor.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (this.mOrientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Dividers start 48 px inside the left padding and end at the right padding edge.
        int left = 48 + parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Runs from the first visible child to the one before the last: four children get dividers
        // under children 0, 1 and 2; zero or one child gets none.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider sits just below the child's bottom margin, inside the space reserved by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = this.mDivider.getIntrinsicHeight() + top;
            this.mDivider.setBounds(left, top, right, bottom);
            this.mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        // Same range as drawVertical; each divider spans the padded height just right of the
        // child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = this.mDivider.getIntrinsicWidth() + left;
            this.mDivider.setBounds(left, top, right, bottom);
            this.mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.mOrientation == 1) {
            // Space is reserved after every item, including the last, which gets no divider drawn.
            outRect.set(0, 0, 0, this.mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.mDivider.getIntrinsicWidth(), 0);
        }
    }
}
