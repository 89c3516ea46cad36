/*
 * Lays out up to nine children in a grid of at most three columns and three rows, spreading spare
 * space into gaps, and animates children into place when one is added. onMeasure computes gaps and
 * side margin and measures each child within one cell. For each child it then starts a move,
 * records its index, or starts a fade-in, and setup turns the index into a target x/y stored in
 * the child's LayoutParams. onLayout only places children at that stored x/y, so animators move a
 * child by changing lp.x/lp.y and requesting layout. The status field carries state between
 * addViewAnimate, onMeasure and the animator callbacks.
 */
package com.tencent.pb.pstn.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SixGridLayout extends ViewGroup {

    /**
     * Adds the grid slot index, the computed position and an animation status to margin params;
     * checkLayoutParams rejects any other params type.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public static final int NORMAL = 0;
        public static final int WILL_ANIM = 1;
        public static final int ANIMING = 2;
        public static final int NEW = 3;

        /**
         * the index of the view
         */
        int index;
        /**
         * the expected location of the view
         */
        int x, y;

        /**
         * NORMAL: settled in its slot; WILL_ANIM: moves to its slot on the next measure; ANIMING:
         * a move animator owns x/y, so measure skips it; NEW: just added, fades in on the next
         * measure.
         */
        int status = NORMAL;

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public LayoutParams(LayoutParams lp) {
            super(lp);
        }
    }

    private static final boolean DEBUG = false;
    private static final String TAG = "simon.SixGridLayout";

    /**
     * the max rows of the grid
     */
    private static final int MAX_ROW = 3;
    /**
     * the max columns of the grid
     */
    private static final int MAX_COLUMN = 3;
    /**
     * Nine slots; the capped getChildCount makes every loop ignore children past this.
     */
    private static final int MAX_COUNT = MAX_ROW * MAX_COLUMN;

    /**
     * Mode 1 spreads spare width between columns; mode 2 also puts the same gap at both sides; any
     * other value uses the fixed gaps read from attributes.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_AUTO_GAP = 1;
    private static final int MODE_AUTO_GAP_EDGE = 2;
    private static final int MODE_FIX_GAP = 0;

    private int mCellWidth;
    private int mCellHeight;

    /**
     * Attribute gaps, used only in fixed mode; mWidthGap and mHeightGap are recomputed on every
     * measure.
     */
    private int mOriginalWidthGap;

    private int mOriginalHeightGap;

    /**
     * Left offset added to every cell's x, set in onMeasure.
     */
    private int mHorMargin = 0;
    private int mWidthGap;

    private int mHeightGap;

    private int mMode = MODE_DEFAULT;
    private static final int ANIM_DURATION = 500;
    private static final int ANIM_DELAY = 20;
    /**
     * animation duration, default to 500. Should be a positive integer.
     */
    private int mDuration = ANIM_DURATION;

    /**
     * Running animators keyed by the child's LayoutParams, so a new animation for the same child
     * can cancel the old one.
     */
    private HashMap<LayoutParams, Animator> mReorderAnimators = new HashMap<LayoutParams, Animator>();
    private HashMap<LayoutParams, Animator> mAlphaAnimators = new HashMap<LayoutParams, Animator>();

    /**
     * Columns actually used: 2 children give 2 columns, 5 give 3.
     */
    private final int getColumn() {
        int childCount = getChildCount();
        return Math.min(childCount, MAX_COLUMN);
    }

    /**
     * Rows actually used: 5 children give ceil(5/3) = 2, capped at 3.
     */
    private final int getRow() {
        int childCount = getChildCount();
        return Math.min((int) Math.ceil(childCount * 1.0 / MAX_COLUMN), MAX_ROW);
    }

    /**
     * With three or fewer children, setup centres the single row vertically.
     */
    private final boolean onlyOneLine() {
        return getChildCount() <= MAX_COLUMN;
    }

    private final boolean autoWidthGap() {
        return mMode == MODE_AUTO_GAP || mMode == MODE_AUTO_GAP_EDGE;
    }

    private final boolean hasEdgeGap() {
        return mMode == MODE_AUTO_GAP_EDGE;
    }

    @Override
    public int getChildCount() {
        return Math.min(super.getChildCount(), MAX_COUNT);
    }

    public SixGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SixGridLayout, defStyle, 0);

        try {
            // attribute indices within R.styleable.SixGridLayout
            mCellWidth = a.getDimensionPixelSize(1, WwUtil.dip2px(60));
            mCellHeight = a.getDimensionPixelSize(0, WwUtil.dip2px(60));

            mOriginalWidthGap = a.getDimensionPixelSize(4, WwUtil.dip2px(16));
            mOriginalHeightGap = a.getDimensionPixelSize(2, WwUtil.dip2px(16));

            // Defaults to mode 1 when the attribute is absent.
            mMode = a.getInt(3, MODE_AUTO_GAP);
        } finally {
            a.recycle();
        }
    }

    public SixGridLayout(Context context) {
        this(context, null);
    }

    public SixGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Gaps and side margin are derived from the offered size, so an unbounded parent is
        // rejected.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(toString() + " cannot have UNSPECIFIED dimensions");
        }

        int c = getColumn();
        int r = getRow();

        // Gaps between c columns and r rows; edge mode adds one gap at each side, so 3 columns
        // give 4 width gaps.
        int wg = c - 1;
        int hg = r - 1;

        if (hasEdgeGap()) {
            wg += 2;
        }

        if (autoWidthGap()) {
            // Example: width 300 with no padding and three 60px cells leaves 120 spare. Mode 1
            // gives 120/2 = 60 per gap and no margin; mode 2 gives 120/4 = 30 per gap and a 30
            // margin.
            int extraWidth = Math.max(0, widthSize - getPaddingLeft() - getPaddingRight() - c * mCellWidth);

            if (wg > 0) {
                mWidthGap = extraWidth / wg;

                if (hasEdgeGap()) {
                    mHorMargin = mWidthGap;
                } else {
                    mHorMargin = 0;
                }
            } else {
                // A single column with no edge gaps splits the spare width equally on both sides,
                // centring the cell.
                mWidthGap = 0;
                mHorMargin = extraWidth / 2;
            }

            int extraHeight = Math.max(0, heightSize - getPaddingTop() - getPaddingBottom() - r * mCellHeight);

            // A single row has no height gap; setup centres it instead.
            if (hg > 0) {
                mHeightGap = extraHeight / hg;
            } else {
                mHeightGap = 0;
            }
        } else {
            mWidthGap = mOriginalWidthGap;

            // Fixed mode keeps the attribute gaps and centres the grid by half the leftover width,
            // clamped to zero when the grid overflows.
            int extraWidth = Math.max(0, widthSize - getPaddingLeft() - getPaddingRight() - c * mCellWidth - wg * mWidthGap);
            mHorMargin = extraWidth / 2;

            mHeightGap = mOriginalHeightGap;
        }

        // Width takes the full offered size; height is the rows and gaps plus vertical padding.
        int w = widthSize;
        int h = getPaddingTop() + getPaddingBottom() + r * mCellHeight + hg * mHeightGap;

        setMeasuredDimension(w, h);

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.index = i;
            }

            int widthSpec = 0;
            // A MATCH_PARENT child fills the cell exactly, a fixed size is clamped to 0..cell, and
            // WRAP_CONTENT may be at most one cell.
            if (lp != null && lp.width != LayoutParams.WRAP_CONTENT) {
                if (lp.width == LayoutParams.MATCH_PARENT) {
                    widthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
                } else {
                    widthSpec = MeasureSpec.makeMeasureSpec(Math.max(Math.min(mCellWidth, lp.width), 0), MeasureSpec.EXACTLY);
                }
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.AT_MOST);
            }

            int heightSpec = 0;
            if (lp != null && lp.height != LayoutParams.WRAP_CONTENT) {
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    heightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
                } else {
                    heightSpec = MeasureSpec.makeMeasureSpec(Math.max(Math.min(mCellHeight, lp.height), 0), MeasureSpec.EXACTLY);
                }
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.AT_MOST);
            }

            view.measure(widthSpec, heightSpec);
        }

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // A child under a running move keeps the interpolated x/y its animator sets.
            if (lp.status == LayoutParams.ANIMING) {
                continue;
            }

            // WILL_ANIM children animate from their old x/y to slot i; the rest take slot i at
            // once, and NEW ones also start fading in.
            if (lp.status == LayoutParams.WILL_ANIM) {
                animateChildToPosition(view, i, ANIM_DELAY);
            } else {
                lp.index = i;
                if (lp.status == LayoutParams.NEW) {
                    alphaShowChild(view, ANIM_DELAY);
                }

                // setup needs the measured child size and, for single-row centring, this view's
                // measured height, so it must follow both view.measure and setMeasuredDimension.
                setup(lp, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int x = lp.x;
            int y = lp.y;
            // Positions come only from lp.x/lp.y as set in onMeasure or by an animator.
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    /**
     * set the duration of the animation, which should be a positive integer.
     *
     * @param duration the duration to set
     */
    public void setDuration(int duration) {
        if (duration > 0)
            mDuration = duration;
    }

    public void addViewAnimate(View view) {
        addViewAnimate(view, -1);
    }

    public void addViewAnimate(View view, int index) {
        // Uses the uncapped count so a tenth child is logged and refused rather than added and
        // never shown.
        if (super.getChildCount() >= MAX_COUNT) {
            Log.w(TAG, "addViewAnimate", super.getChildCount());
            return;
        }

        // The view must already carry this class's LayoutParams; it starts at alpha 0 and fades in
        // during the next measure.
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.status = LayoutParams.NEW;
        ViewUtil.setAlphaCompat(view, 0.0f);
          /*
           * mark other views that need an animation
           */
        int i = 0;
        // Every settled child is flagged to move, since inserting at an index shifts the slots of
        // later children; children already animating keep their status.
        while (i < getChildCount()) {
            View v = getChildAt(i);
            LayoutParams vlp = (LayoutParams) v.getLayoutParams();
            if (vlp.status == LayoutParams.NORMAL)
                vlp.status = LayoutParams.WILL_ANIM;
            i++;
        }
        // addView causes a new layout pass, and its onMeasure starts the moves and the fade-in.
        addView(view, index);
    }

    /**
     * animate the child from its current position to the expected position
     *
     * @param view  the view to be animated
     * @param index the destination position
     */
    public void animateChildToPosition(final View view, final int index, int delay) {
        final LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // Cancelling an earlier move for the same child makes the new move start from wherever
        // that one left lp.x/lp.y.
        if (mReorderAnimators.containsKey(lp)) {
            mReorderAnimators.get(lp).cancel();
            mReorderAnimators.remove(lp);
            lp.status = LayoutParams.NORMAL;
        }
        final int oldX = lp.x;
        final int oldY = lp.y;

        // setup is used only to compute the target; the old x/y are restored so the child does not
        // jump before the animation starts.
        lp.index = index;
        setup(lp, view.getMeasuredWidth(), view.getMeasuredHeight());
        final int newX = lp.x;
        final int newY = lp.y;
        lp.x = oldX;
        lp.y = oldY;

        // No animator is started when the target equals the current position.
        if (oldX == newX && oldY == newY)
            return;

        // ANIMING makes onMeasure skip this child so it does not overwrite the interpolated
        // position.
        lp.status = LayoutParams.ANIMING;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(mDuration);
        mReorderAnimators.put(lp, valueAnimator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear interpolation: oldX 0 and newX 100 at value 0.25 give x 25. Each frame
                // requests layout so onLayout places the child there.
                float value = (Float) animation.getAnimatedValue();
                if (oldX == newX)
                    lp.x = newX;
                else
                    lp.x = (int) ((1 - value) * oldX + value * newX);
                if (oldY == newY)
                    lp.y = newY;
                else
                    lp.y = (int) ((1 - value) * oldY + value * newY);

                requestLayout();
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            boolean cancelled = false;

            public void onAnimationEnd(Animator animation) {
                // Status returns to NORMAL even after a cancel, since onAnimationEnd also runs
                // then. The map entry is removed only on a normal finish, because the canceller
                // has already removed it.
                lp.status = LayoutParams.NORMAL;
                if (cancelled)
                    return;

                mReorderAnimators.remove(lp);
            }

            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });
        valueAnimator.setStartDelay(delay);
        valueAnimator.start();
    }

    /**
     * @return all the photo views among the children
     */
    public ArrayList<MultiPstnMemberPhotoView> getAllPhotoView() {
        // Collects, in child order, the MultiPstnMemberPhotoView instances among the first nine
        // children.
        final int childcont = getChildCount();
        final ArrayList<MultiPstnMemberPhotoView> photos = new ArrayList<MultiPstnMemberPhotoView>();
        for (int i = 0; i < childcont; i++) {
            View childView = getChildAt(i);
            if (childView instanceof MultiPstnMemberPhotoView) {
                photos.add((MultiPstnMemberPhotoView) childView);
            }
        }
        return photos;
    }

    /**
     * fade in the view
     *
     * @param child the view to fade in
     * @param delay the animation delay
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void alphaShowChild(final View child, int delay) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (mAlphaAnimators.containsKey(lp)) {
            //cancel the current alpha animation
            mAlphaAnimators.get(lp).cancel();
            mAlphaAnimators.remove(lp);
            lp.status = LayoutParams.NORMAL;
        }

        // Below Honeycomb the current alpha cannot be read, so the fade is treated as starting
        // from 0.
        float alpha = 0.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            alpha = child.getAlpha();

        if (alpha == 1.0f) {
            return;
        }
        //get the duration.
        final int duration = (int) ((1 - alpha) * mDuration);
        //set status to normal, so we can move on to other animations
        lp.status = LayoutParams.NORMAL;
        //set animation and its duration
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f);
        valueAnimator.setDuration(duration);
        mAlphaAnimators.put(lp, valueAnimator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                ViewUtil.setAlphaCompat(child, value);
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled)
                    return;

                // Skipped after a cancel, because the canceller already removed the entry and may
                // have stored a new animator under the same key.
                mAlphaAnimators.remove(lp);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });
        valueAnimator.setStartDelay(delay);
        valueAnimator.start();
    }

    /**
     * Flags every child to animate to its slot on the next measure.
     */
    public void animateView(View view) {
        int i = 0;
        while (i < getChildCount()) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).status = LayoutParams.WILL_ANIM;
            i++;
        }
    }

    /**
     * calculate the expected x and y through the index
     *
     * @param lp     the layout params to update
     * @param width  the measured width of the view
     * @param height the measured height of the view
     */
    public void setup(LayoutParams lp, int width, int height) {
        // Top starts at the padding; with one row it moves down by half the height left after
        // padding and one cell.
        int top = getPaddingTop();
        if (onlyOneLine()) {
            top = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mCellHeight) / 2;
        }
        // Example: index 4 is column 1, row 1; with margin 0, cell 60 and gap 60, left = 0 + 0 +
        // 1*120 = 120. The child is then centred in its cell by half the unused cell width and
        // height.
        int left = getPaddingLeft() + mHorMargin + (lp.index % MAX_COLUMN) * (mCellWidth + mWidthGap);
        top = top + (lp.index / MAX_COLUMN) * (mCellHeight + mHeightGap);
        int wh = (mCellWidth - width) / 2;
        int hh = (mCellHeight - height) / 2;

        lp.x = left + wh;
        lp.y = top + hh;
    }

    /**
     * Default and converted params are this class's own type, which the casts in measure, layout
     * and addViewAnimate rely on.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
}
