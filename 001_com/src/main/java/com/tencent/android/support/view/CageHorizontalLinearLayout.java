/*
 * Lays children in one left-to-right row. Children marked keepInParent always get their full width
 * and margins, while the rest share what is left in child order and are shrunk, then collapsed to
 * zero width, once that runs out. onMeasure and onLayout both start from getFreeWidth and spend it
 * with the same min arithmetic in the same child order, so the widths chosen when measuring match
 * those used when placing. Each child is placed vertically by its own layoutGravity. The nested
 * LayoutParams reads keepInParent and layout_gravity from XML, and the overrides below make every
 * child carry that type.
 */
package com.tencent.android.support.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.wxg.rdgz.cddev.R;

/**
 * keep_in_parent的item会一直呆在父容器内
 *
 */
public class CageHorizontalLinearLayout extends ViewGroup {

    private static final String LOG_TAG = "KeepHorizontalLinearLayout";


    public CageHorizontalLinearLayout(Context context) {
        super(context);
    }

    public CageHorizontalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CageHorizontalLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * checkLayoutParams rejects any other params type, so ViewGroup converts such params through
     * these generateLayoutParams overrides. The casts in measure and layout depend on that.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }


    /**
     * Children are measured first with the container's own specs. Unless the width is EXACTLY, it
     * becomes the sum of the children's measured widths without margins, e.g. 40 and 60 give 100.
     * Unless the height is EXACTLY, it becomes the tallest child's height.
     */
    private void measureSelf(final int widthSpec, final int heightSpec) {
        final int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);

        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);

        measureChildren(widthSpec, heightSpec);

        int count = getChildCount();
        int i = 0;

        if (widthMode != MeasureSpec.EXACTLY) {
            width = 0;
            for (i = 0; i < count; i++) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }


        if (heightMode != MeasureSpec.EXACTLY) {
            height = 0;
            for (i = 0; i < count; i++) {
                View child = getChildAt(i);
                int measuredHeight = child.getMeasuredHeight();

                if (measuredHeight > height) {
                    height = measuredHeight;
                }
            }
        }

        setMeasuredDimension(width, height);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // super.onMeasure sets a first size, and measureSelf then replaces it through its own
        // setMeasuredDimension.
        super.onMeasure(widthSpec, heightSpec);
        // 处理自身的宽高
        measureSelf(widthSpec, heightSpec);

        // 计算本容器的空余宽度
        int freeWidth = getFreeWidth();

        // 处理孩子
        int count = getChildCount();


        // Only children without keepInParent are measured again. Pinned children keep the size
        // measureSelf gave them.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            int childMeasuredWidth = child.getMeasuredWidth();
            // keep_in_parent的并不会被添加入自己容器的空余空间的计算中
            // 自己的大小是需要包括margin值的
            if (layoutParams.keepInParent == false) {
                // 计算当前子节点占用的宽度
                int usedWidth = Math.min(freeWidth, layoutParams.leftMargin + childMeasuredWidth + layoutParams.rightMargin);
                // 要使用child设定的大小和允许的最大空间的较小值，防止child的大小超过了预期
                int childMaxWidth = Math.min(usedWidth, childMeasuredWidth);

                // Example: with 100 px free, 5 px margins on each side and a 120 px child,
                // usedWidth = min(100, 130) = 100 and childMaxWidth = min(100, 120) = 100, and the
                // free width drops to 0.
                freeWidth -= usedWidth;

                // Once the free space is used up, the child is held to childMaxWidth with an
                // EXACTLY spec. While space remains the spec is UNSPECIFIED, whose size the child
                // may ignore.
                if (freeWidth <= 0) {

                    measureChildWithMargins(child,
                            MeasureSpec.makeMeasureSpec(childMaxWidth, MeasureSpec.EXACTLY), 0,
                            getMeasuredHeightAndState(), 0);
                } else {
                    measureChildWithMargins(child,
                            MeasureSpec.makeMeasureSpec(childMaxWidth, MeasureSpec.UNSPECIFIED), 0,
                            getMeasuredHeightAndState(), 0);

                }
            }
        }
    }

    /**
     * Starts from the container's measured width and subtracts the width plus both margins of
     * every visible keepInParent child, never going below 0. For a 300 px container with one
     * pinned 80 px child with 10 px margins on each side, 200 px remain.
     */
    private int getFreeWidth() {
        int width = getMeasuredWidth();

        int count = getChildCount();
        int childMeasuredWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            childMeasuredWidth = child.getMeasuredWidth();
            if (GONE!=child.getVisibility() && layoutParams.keepInParent == true) {
                width -= (childMeasuredWidth + layoutParams.leftMargin + layoutParams.rightMargin);
            }
        }

        return Math.max(width, 0);
    }

    /**
     * The x cursor cl starts at 0 and moves right past each child's left margin, width and right
     * margin, in child order.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();


        int count = getChildCount();

        int freeWidth = getFreeWidth();
        int childMeasuredWidth = 0;
        int childMeasuredHeight = 0;
        int cl = 0;
        int ct = 0;
        int cr = 0;
        int cb = 0;
        LayoutParams cLp;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            cLp = (LayoutParams) child.getLayoutParams();
            childMeasuredWidth = child.getMeasuredWidth();
            childMeasuredHeight = child.getMeasuredHeight();


            // 处理上下的位置问题
            switch (cLp.layoutGravity) {
                // The child's bottom sits on the bottom margin, but its top never rises above
                // topMargin. With height 100, a 30 px child and bottomMargin 4, the bottom is 96
                // and the top is 66.
                case LayoutParams.LAYOUT_GRAVITY_BOTTOM:


                    cb = measuredHeight - cLp.bottomMargin;
                    ct = Math.max(cb - childMeasuredHeight, cLp.topMargin);
                    break;

                // Centred in the full height, e.g. (100 - 30) / 2 = 35, pushed down to topMargin
                // if that is larger, with the bottom cut at the bottom margin.
                case LayoutParams.LAYOUT_GRAVITY_CENTER:
                    ct = Math.max((measuredHeight - childMeasuredHeight) / 2, cLp.topMargin);
                    cb = Math.min(ct + childMeasuredHeight, measuredHeight - cLp.bottomMargin);
                    break;

                // Any value other than LAYOUT_GRAVITY_CENTER or LAYOUT_GRAVITY_BOTTOM lands here.
                default: // top 做为默认
                    ct = cLp.topMargin;
                    cb = ct + childMeasuredHeight;
            }


            // Pinned children take their full measured width and leave freeWidth unchanged,
            // because getFreeWidth has already reserved their space.
            if (cLp.keepInParent) {
                cl += cLp.leftMargin;
                cr = cl + childMeasuredWidth;

                child.layout(cl, ct, cr, cb);

                cl = cr + cLp.rightMargin;
            } else {
                // Same clamp as in onMeasure. When freeWidth is 0, usedWidth and childMaxWidth are
                // both 0, so the child is laid out with zero width while the cursor still advances
                // by its margins.
                int usedWidth = Math.min(freeWidth, cLp.leftMargin + childMeasuredWidth + cLp.rightMargin);
                // 要使用child设定的大小和允许的最大空间的较小值，防止child的大小超过了预期
                int childMaxWidth = Math.min(usedWidth, childMeasuredWidth);


                freeWidth -= usedWidth;

                cl += cLp.leftMargin;
                cr = cl + childMaxWidth;

                child.layout(cl, ct, cr, cb);

                cl = cr + cLp.rightMargin;
            }
        }
    }

    /**
     * Extends LinearLayout.LayoutParams for width, height and margin parsing. Only the XML
     * constructor reads keepInParent and layoutGravity. Every other constructor, including those
     * that copy another params object, leaves them at false and LAYOUT_GRAVITY_TOP.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public final static int LAYOUT_GRAVITY_TOP = 1;
        public final static int LAYOUT_GRAVITY_CENTER = 2;
        public final static int LAYOUT_GRAVITY_BOTTOM = 3;

        public boolean keepInParent = false;
        public int layoutGravity = LAYOUT_GRAVITY_TOP;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // The TypedArray from obtainStyledAttributes is recycled below once both values have
            // been read.
            TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.CageHorizontalLinearLayout);
            keepInParent = typedArray.getBoolean(R.styleable.CageHorizontalLinearLayout_keepInParent, keepInParent);
            layoutGravity = typedArray.getInt(R.styleable.CageHorizontalLinearLayout_layout_gravity, LAYOUT_GRAVITY_TOP);

            typedArray.recycle();
        }


        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);

        }
    }

}
