/*
 * Caps the widths of the children of a horizontal LinearLayout when their natural widths plus
 * margins and padding overflow the width it was given. onMeasure first lets LinearLayout measure
 * normally, then gathers each visible child's margins, weight and measured width into pooled
 * WeightView records. It splits the space by weight in two passes: children that fit their share
 * keep their width, and the space left over is divided among the rest. Only children still too
 * wide are measured again with an AT_MOST cap. The records go back to a static pool shared by
 * every instance when measuring ends.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 水平方向上宽度不足时按权重限制子View宽度的LinearLayout
 */
public class WeightHLinearLayout extends LinearLayout {
    private static final String TAG = "WeightHLinearLayout";

    public WeightHLinearLayout(Context context) {
        super(context);
    }

    public WeightHLinearLayout(Context context,
                               @Nullable AttributeSet attrs) {
        super(context,
              attrs);
    }

    public WeightHLinearLayout(Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context,
              attrs,
              defStyleAttr);
    }

    public WeightHLinearLayout(Context context,
                               AttributeSet attrs,
                               int defStyleAttr,
                               int defStyleRes) {
        super(context,
              attrs,
              defStyleAttr,
              defStyleRes);
    }

    /**
     * Shared fallback for a child with no layout params: zero margins and zero weight, which
     * counts as weight 1 below.
     */
    private static LayoutParams EMPTY = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Holds one record per visible child for the current measure pass; it is cleared at the start
     * of each pass and still refers to recycled records after one.
     */
    private ArrayList<WeightView> ellipsizeViews = new ArrayList<>();

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {

        // The normal measure runs first, so the layout's own measured size is already set; later
        // steps only replace children's measured widths, which layout then uses.
        super.onMeasure(widthMeasureSpec,
                        heightMeasureSpec);

        if (getOrientation() == LinearLayout.HORIZONTAL && getChildCount() > 0) {

            int measureSize = View.MeasureSpec.getSize(widthMeasureSpec);

            // Re-measured children are limited to the height this layout already measured.
            int heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                    MeasureSpec.AT_MOST);

            int occupyWidth = getPaddingLeft() + getPaddingRight();

            ellipsizeViews.clear();

            try {
                int count = getChildCount();

                int totalWidth = 0;

                float totalWeight = 0;

                for (int i = 0; i < count; i++) {
                    View childView = getChildAt(i);

                    if (childView.getVisibility() == View.GONE) {
                        continue;
                    }

                    LayoutParams childLp = (LayoutParams) childView.getLayoutParams();

                    if (null == childLp) {
                        childLp = EMPTY;
                    }

                    {
                        measureChild(childView,
                                widthMeasureSpec,
                                heightMeasureSpec);

                    }

                    WeightView ev = WeightView.obtain(childView);

                    ellipsizeViews.add(ev);

                    ev.margin = childLp.leftMargin + childLp.rightMargin;

                    // A weight of 0 counts as 1, so children with no weight share space equally
                    // and totalWeight is never zero from unset weights.
                    ev.weight = 0.f == childLp.weight ? 1f : childLp.weight;

                    ev.measureWidth = childView.getMeasuredWidth();

                    totalWeight += ev.weight;

                    occupyWidth += ev.margin;

                    totalWidth += ev.measureWidth;
                }

                // Example: width 300, no padding or margins, three weightless children 50, 200 and
                // 200 wide give 450 > 300, so capping starts.
                if (totalWidth + occupyWidth > measureSize) {

                    if (occupyWidth > measureSize) {
                        // The finally block still recycles the records on this early return.
                        return;
                    }

                    // The first share is split from the whole width, padding and margins included.
                    // In the example each weight gets 100: the 50 child fits and is skipped,
                    // leftWidth becomes 50, and the other two add weight 2.
                    float weightWidth = measureSize / totalWeight;

                    float totalLeftWeight = 0;

                    int leftWidth = 0;

                    for (WeightView ev : ellipsizeViews) {

                        ev.maxWidth = (int) (ev.weight * weightWidth);

                        ev.skipped = ev.maxWidth >= ev.measureWidth;

                        if (ev.skipped) {
                            ev.weight = 0;

                            leftWidth += ev.measureWidth;
                        } else {
                            totalLeftWeight += ev.weight;
                        }
                    }

                    if (totalLeftWeight < 0) {
                        return;
                    }

                    // Space not used by fitting children is shared again: (300 - 0 - 50) / 2 = 125
                    // per weight in the example.
                    weightWidth = (measureSize - occupyWidth - leftWidth) / totalLeftWeight;

                    for (WeightView ev : ellipsizeViews) {

                        if (ev.skipped) {
                            continue;
                        }
                        ev.maxWidth = (int) (ev.weight * weightWidth);

                        // A child that now fits its larger share keeps its own width and is not
                        // re-measured.
                        ev.skipped = ev.maxWidth >= ev.measureWidth;
                    }

                    for (WeightView ev : ellipsizeViews) {

                        if (ev.skipped) {
                            continue;
                        }

                        // In the example the two 200-wide children are measured with AT_MOST 125,
                        // so the row totals 50 + 125 + 125 = 300.
                        ev.childView.measure(View.MeasureSpec.makeMeasureSpec(ev.maxWidth,
                                        MeasureSpec.AT_MOST),
                                heightSpec);
                    }
                }
            } finally {
                for (WeightView ev : ellipsizeViews) {
                    WeightView.recycle(ev);
                }
            }
        }
    }


    /**
     * Per-child scratch data for one measure pass: margin is left plus right margin, weight the
     * effective weight (zeroed once the child fits), measureWidth the width from the first
     * measure, maxWidth the computed cap, and skipped marks a child that keeps its own width.
     */
    static class WeightView {

        int margin;

        float weight;

        int maxWidth;

        int measureWidth;

        boolean skipped;

        View childView;

        /**
         * Pool shared by all layouts; push and poll both act on the head, so the record recycled
         * last is reused first.
         */
        private static LinkedList<WeightView> caches = new LinkedList<>();

        private WeightView() {
        }

        public static WeightView obtain(View childView) {
            try {
                // A pooled record has every field reset, because it still holds the values from
                // its last pass.
                WeightView ev = caches.poll();

                if (null != ev) {
                    ev.childView = childView;
                    ev.measureWidth = 0;
                    ev.margin = 0;
                    ev.weight = 0;
                    ev.maxWidth = 0;
                    ev.skipped = false;
                    return ev;
                }
            } catch (Throwable t) {
            }

            WeightView ev = new WeightView();

            ev.childView = childView;

            return ev;
        }

        public static void recycle(WeightView ev) {
            // The view reference is dropped so the pool does not keep children alive.
            ev.childView = null;
            caches.push(ev);
        }
    }
}
