/*
 * Spaces a horizontal LinearLayout's children with computed gaps. onMeasure turns each visible
 * child's measured width into a fraction of the layout's width and asks a LayoutMarginDecor for
 * gap fractions. onLayout converts those gaps to pixels and places the children left to right,
 * with horizontal gravity for the whole row and vertical gravity per child. Vertical orientation,
 * or no margins yet, falls back to normal LinearLayout layout.
 */
package com.tencent.wework.multitalk.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tencent.wework.common.utils.ReflecterHelper;

/**
 * Horizontal LinearLayout that places its visible children with inner margins
 * computed by a {@link LayoutMarginDecor}.
 */
public class InnerMarginLayout extends LinearLayout {

    /**
     * The visible fractions are subtracted from 1, and the remainder is shared equally by size + 1
     * gaps: one before, between and after the children; parent is unused. E.g. fractions 0.3 and
     * 0.2 leave 0.5, giving three gaps of about 0.167.
     */
    private static LayoutMarginDecor defaultDecor = new LayoutMarginDecor() {

        @Override
        public float[] measure(float[] vlist, int size, int parent) {
            float[] sizes = new float[size + 1];
            float sum = 1;
            for (int i = 0; i < size; ++i) {
                sum -= vlist[i];
            }

            float av = sum / sizes.length;

            for (int i = 0; i < sizes.length; ++i) {
                sizes[i] = av;
            }

            return sizes;
        }
    };

    private LayoutMarginDecor decor = defaultDecor;

    /**
     * Reused buffer that only grows, so entries past the visible count can be stale; the decor is
     * told how many are valid.
     */
    private float vsize[];
    private float innerMargin[];

    private boolean skipInvisible = false;
    private int lastVisibleCnt = 0;

    public InnerMarginLayout(Context context) {
        super(context);
    }

    public InnerMarginLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerMarginLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InnerMarginLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setLayoutMarginDecor(LayoutMarginDecor decor) {
        this.decor = decor;
    }

    public void setSkipInvisible(boolean skipInvisible) {
        this.skipInvisible = skipInvisible;
    }

    /**
     * Null and GONE children are always skipped, INVISIBLE ones only when skipInvisible is set;
     * measure, layout and visible counting all share this rule.
     */
    private boolean skipView(View v) {
        return null == v || v.getVisibility() == GONE ||
                skipInvisible && v.getVisibility() == INVISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs the normal measure first so the children's and this view's measured widths exist
        // for the fractions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (null != decor && getOrientation() == HORIZONTAL) {
            // Measure align ratio in horizontal
            int size = 0;
            int visibleCount = 0;
            int totalCount = getChildCount();

            if (null == vsize || vsize.length < totalCount) {
                vsize = new float[totalCount];
            }

            int measureWidth = getMeasuredWidth();
            for (int i = 0; i < totalCount; ++i) {
                View child = getChildAt(i);

                if (skipView(child))
                    continue;

                int w = child.getMeasuredWidth();
                vsize[size] = ((float) w) / measureWidth;
                size++;
                ++visibleCount;
            }

            innerMargin = decor.measure(vsize, visibleCount, measureWidth);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Layout align horizontal by custom alg.
        if (innerMargin != null && getOrientation() == HORIZONTAL) {
            // Re-places children only when bounds changed or the visible count moved; otherwise
            // positions from the last pass stay.
            if (changed || lastVisibleCnt != getVisibleChildCount()) {
                layoutHorizontal(l, t, r, b);
                lastVisibleCnt = getVisibleChildCount();
            }
        } else {

            super.onLayout(changed, l, t, r, b);
        }
    }

    private void layoutHorizontal(int left, int top, int right, int bottom) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        final int gravityAttr = getGravityCompat();
        final int paddingTop = getPaddingTop();
        final int bottomEventRed = bottom - top - paddingBottom;
        final int add = bottom - top - paddingTop - paddingBottom;

        final int count = getChildCount();
        final int index = 0;
        final int increment = 1;

        final int majorGravity = gravityAttr & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        final int minorGravity = gravityAttr & Gravity.VERTICAL_GRAVITY_MASK;

        int totalWidth = right - left - paddingLeft - paddingRight;
        // Gaps are fractions of the inner width truncated to pixels, and w adds every visible
        // child's width and side margins. E.g. inner width 600, children of 180 and 120, and three
        // gaps of 100 give w 600, so the first child starts 100 px past the left padding and the
        // second at 380.
        int[] margins = new int[innerMargin.length];
        int w = 0;
        for (int i = 0; i < margins.length; ++i) {
            margins[i] = (int) (innerMargin[i] * totalWidth);
            w += margins[i];
        }
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            if (!skipView(child)) {
                final LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
                w += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }

        int layoutDirection = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutDirection = getLayoutDirection();
        }

        int x = paddingLeft;
        int visibleIndex = 0;
        // Gravity is resolved against the layout direction, which is left to right below API 17;
        // centre shifts the row by half the unused width, right shifts it by all of it.
        switch (Gravity.getAbsoluteGravity(majorGravity, layoutDirection)) {
            case Gravity.CENTER_HORIZONTAL:
                x = paddingLeft + (totalWidth - w) / 2;
                break;

            case Gravity.RIGHT:
                x = paddingLeft + totalWidth - w;
                break;

            default:
                break;
        }

        for (int i = 0; i < count; ++i) {
            final int childIndex = index + (i * increment);
            final View child = getChildAt(childIndex);
            if (skipView(child))
                continue;

            // 只水平分布
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            final LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp == null)
                continue;
            // A child with negative gravity, meaning unset, uses the layout's vertical gravity.
            final int layoutGravity = lp.gravity < 0 ? minorGravity : lp.gravity;
            int childTop = 0;
            switch (layoutGravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    childTop = paddingTop + lp.topMargin;
                    break;
                case Gravity.CENTER_VERTICAL:
                    childTop = paddingTop + (add - childHeight) / 2 + lp.topMargin - lp.bottomMargin;
                    break;

                case Gravity.BOTTOM:
                    childTop = bottomEventRed - childHeight - lp.bottomMargin;
                    break;

                default:
                    childTop = paddingTop;
                    break;
            }

            // Gaps are indexed by visible position, so a decor must return at least one entry per
            // visible child; extra entries only count toward w.
            x += lp.leftMargin + margins[visibleIndex++];
            setChildFrame(child, x, childTop, childWidth, childHeight);
            x += childWidth + lp.rightMargin;
        }
    }

    private int getVisibleChildCount() {
        int ret = 0;
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (skipView(child))
                continue;
            ++ret;
        }
        return ret;
    }

    private Integer mGravityCompat = null;

    @Override
    public void setGravity(int gravity) {
        mGravityCompat = gravity;
        super.setGravity(gravity);
    }

    private void setChildFrame(View child, int left, int top, int width, int height) {
        child.layout(left, top, left + width, top + height);
    }

    /**
     * From API 24 LinearLayout reports its gravity; before that, the value saved by setGravity is
     * used, or mGravity is read once through ReflecterHelper and cached.
     */
    private int getGravityCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getGravity();
        }

        if (null == mGravityCompat) {
            mGravityCompat = ReflecterHelper.getIntValue(this, "mGravity", Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        return mGravityCompat.intValue();
    }

    /**
     * Receives width fractions, of which only the first size are valid, plus the layout's measured
     * width, and returns gap fractions of the inner width in visible order, starting before the
     * first child.
     */
    public interface LayoutMarginDecor {
        float[] measure(float[] valueList, int size, int parent);
    }

}
