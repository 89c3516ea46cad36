/*
 * Lays out one single-line ConfigurableTextView per string from setTextViews in rows, starting a
 * new row when the next view would pass the group's width. onMeasure and onLayout use the same
 * wrap rule, so the line count kept in mLines matches where the views are placed. Clicks and long
 * clicks report the index stored in each view's tag. A formatter and a selection set given through
 * setTransFormater let transSetTextViewState restyle matching views. Views built by setTextViews
 * get this automatically only if setTransFormater was called first with a non-empty set.
 */
package com.tencent.wework.customerservice.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.ConfigurableTextView;

import java.util.HashSet;
import java.util.List;

/**
 * 测量子view的宽高，超出宽度就换行
 */
public class TextViewsAutoNewLineGroup extends RelativeLayout {

    private static final String TAG = "TextViewsAutoNewLineGroup";

    private int wordMargin; // 每个Item之间(同一行)的间隔
    private int lineMargin; // 每行之间的间隔
    /**
     * Set by onMeasure and read by getLineCount; 0 until the first measure.
     */
    private int mLines = 0;
    /**
     * Held by reference, not copied, so it is shared with the caller and with getSelected.
     */
    private HashSet<SelectFilter> selected = null;

    private float      textSize;
    private int		   textBackground;
    private int		   textPaddingLeft;
    private int        textPaddingRight;
    private int        textPaddingTop;
    private int        textPaddingBottom;
    private int		   textColor;   //Color
    private int        textBackgroundMinWidth;
    private boolean    overspread;

    private List<String> mTagList = null;
    private Context context;
    private ITransTvFormatter formatter = null;


    public interface OnMultipleTVItemClickListener{
        public void onMultipleTVItemClick(View v, int position);
    } 

    public interface OnItemLongClickListener {
        public void onLongClick(View v, int position);
    }

    public OnMultipleTVItemClickListener getOnMultipleTVItemClickListener() {
        return listener;
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener mListener) {
        this.listener = mListener;
    }

    public void setLongClickListener(OnItemLongClickListener mListener) {
        this.longClickListener = mListener;
    }

    private OnMultipleTVItemClickListener listener;

    private OnItemLongClickListener longClickListener;

    /**
     * True only when the last setTextViews call got a different list instance.
     */
    private boolean mIsDataChanged = false;

    public TextViewsAutoNewLineGroup(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        // Attributes are read by index from the styleable, and the defaults apply when the layout
        // omits them.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextViewsAutoNewLineGroup);
        textColor = array.getColor(3, Color.GREEN);
        textSize = array.getDimension(10, 24.0f);
        // Converts pixels to whole sp, the unit TextView.setTextSize(float) uses; e.g. 50px at
        // scaledDensity 3 gives 17.
        textSize = px2sp(context, textSize);
        wordMargin = array.getDimensionPixelSize(11, 0);
        lineMargin = array.getDimensionPixelSize(4, 0);
        // -1 marks "no background" and is checked in createAndAddViews.
        textBackground = array.getResourceId(2, -1);
        textPaddingLeft = array.getDimensionPixelSize(7, 0);
        textPaddingRight = array.getDimensionPixelSize(8, 0);
        textPaddingTop = array.getDimensionPixelSize(9, 0);
        textPaddingBottom = array.getDimensionPixelSize(6, 0);
        textBackgroundMinWidth = array.getDimensionPixelSize(5, 0);
        overspread = array.getBoolean(1, false);
        array.recycle();

        array = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.id,
                android.R.attr.background,
                android.R.attr.layout_width,
                android.R.attr.layout_height,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginRight
        });
        array.recycle();
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before truncating to round to nearest, e.g. 16.67 becomes 17 and 16.4 becomes
        // 16.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public void setTextViews(List<String> tagList){
        if(tagList == null && mTagList == null) {
            mIsDataChanged = false;
        } else {
            // Compares by identity, so passing the same list again after changing its contents
            // does not rebuild the views.
            if(tagList == mTagList) {
                mIsDataChanged = false;
            } else {
                mIsDataChanged= true;
            }
        }
        mTagList = tagList;

        if(mIsDataChanged) {
            // Old views go first, so after a rebuild there is exactly one view per string.
            this.removeAllViews();
            createAndAddViews();
            invalidate();
        }

        Log.i(TAG, "TextViewsAutoNewLineGroup.setTextViews", "data change", mIsDataChanged);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i(TAG, "TextViewsAutoNewLineGroup.onMeasure", " ------------ start ------------ ");

        int childCount = getChildCount();

        Log.i(TAG, "TextViewsAutoNewLineGroup.onMeasure", "childCount", childCount);

        // Takes the spec size whatever its mode, so the group always claims the full offered
        // width.
        final int width = MeasureSpec.getSize(widthMeasureSpec); //get current screen size

        int textViewH = 0;
        int textViewW = 0;
        int left = 0;
        int lineCount = 1;

        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            // Unspecified specs let each child take its natural one-line width.
            childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            textViewH = childView.getMeasuredHeight();
            textViewW = childView.getMeasuredWidth();
            Log.i(TAG, "TextViewsAutoNewLineGroup.onMeasure ", i, textViewW, textViewH);

            // The left > 0 guard gives a child wider than the group a line of its own and never
            // leaves an empty row. Example: width 300, each width 120, wordMargin 10: left goes 0,
            // 130, 260, and 260 + 120 > 300 wraps the third item.
            if(left > 0 && left + textViewW > width) {
                lineCount++;
                left = 0;
            }

            left = left + textViewW + wordMargin;
        }
        mLines = lineCount;

        // Uses the last child's height for every row, so all rows are taken as equal height; with
        // no children this gives 0. E.g. two rows of 40 with lineMargin 8 give 88.
        int realHeight = lineCount * textViewH + (lineCount - 1) * lineMargin;
        Log.i(TAG, "TextViewsAutoNewLineGroup.onMeasure", "line count", mLines, "width", width, "height", realHeight);
        setMeasuredDimension(width, realHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i(TAG, "TextViewsAutoNewLineGroup.onLayout", " ******* start ******* ");
        final int width = getMeasuredWidth();
        int left = 0;
        int top = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            final int childHeight = childView.getMeasuredHeight();
            // Same wrap rule as onMeasure, so placement agrees with the counted lines; the row
            // step uses the height of the child that wraps.
            if (left > 0 && left + childWidth > width) {
                left = 0;
                top = top + childHeight + lineMargin;
            }
            childView.layout(left, top, left + childWidth, top + childHeight);
            left += childWidth + wordMargin;
        }
    }

    private void createAndAddViews() {
        // A null or empty list leaves the group empty and skips the selection pass.
        if (mTagList == null || mTagList.size() == 0)
            return;
        for (int i=0; i < mTagList.size(); i++) {
            final TextView view = new ConfigurableTextView(context);
            view.setContentDescription(mTagList.get(i));

            view.setText(mTagList.get(i));
            view.setTextSize(textSize);
            view.setSingleLine(true);
            if (textBackground != -1) {
                view.setBackgroundResource(textBackground);
            }
            view.setTextColor(textColor);
            view.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
            if(textBackgroundMinWidth > 0) {
                view.setMinWidth(textBackgroundMinWidth);
                view.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            final int position = i;
            // The tag holds the index that both listeners read back and report.
            view.setTag(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onMultipleTVItemClick(v, (Integer)v.getTag());
                    }
                }
            });

            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(longClickListener != null) {
                        longClickListener.onLongClick(v, (Integer)v.getTag());
                    }
                    // Consumes every long click, even when no listener is set.
                    return true;
                }
            });
            addView(view);
        }

        // Applies selection styling only if setTransFormater already supplied a formatter and a
        // non-empty set.
        if (selected != null && selected.size() > 0
                && formatter != null) {
            transSetTextViewState(formatter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public int getLineCount() {
        return mLines;
    }

    public int getMeasuredWidth(View v) {
        return v.getMeasuredWidth();
    }

    /**
     * Identifies a selectable item by segment number and content string.
     */
    public static class SelectFilter implements Comparable<SelectFilter> {
        int mSegment;
        String mStrContent;

        public SelectFilter(int segment, String strContent) {
            this.mSegment = segment;
            this.mStrContent = strContent;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SelectFilter)) {
                return false;
            }

            SelectFilter target = (SelectFilter) o;

            if(this.mSegment == target.mSegment) {
                // Equal only when the segments match and StringUtil.equals accepts both contents.
                return StringUtil.equals(this.mStrContent, target.mStrContent);
            }

            return false;
        }

        @Override
        public int compareTo(@NonNull SelectFilter o) {
            if (!(o instanceof SelectFilter)) {
                return -1;
            }

            SelectFilter target = (SelectFilter) o;

            if(this.mSegment == target.mSegment) {
                if(StringUtil.equals(this.mStrContent, target.mStrContent)) {
                    return 0;
                }
            }

            // Returns 0 for equal filters and 1 otherwise, so it detects equality but gives no
            // ordering.
            return 1;
        }

        @Override
        public int hashCode() {
            // Hashes the segment and content joined as one string.
            return new StringBuilder().append(mSegment).append(mStrContent).hashCode();
        }
    }

    /**
     * Only stores the values; existing views change when transSetTextViewState runs or when
     * setTextViews rebuilds them.
     */
    public void setTransFormater(ITransTvFormatter formatterCallback, HashSet<SelectFilter> selected) {
        formatter = formatterCallback;
        this.selected = selected;
    }

    public HashSet<SelectFilter> getSelected() {
        return selected;
    }

    /**
     * Calls onHitTarget for each TextView child that isHit matches against the stored selection
     * set. Views that don't match are left as they are, so earlier styling is not undone.
     */
    public void transSetTextViewState(ITransTvFormatter format) {
        int count = getChildCount();
        if (count <= 0) {
            Log.w(TAG, "transSetTextViewState", count);
            return;
        }

        for (int i = 0; i < count; i++) {
            View object = getChildAt(i);
            if (!(object instanceof TextView)) {
                continue;
            }

            TextView tv = (TextView) object;

            if (format != null && format.isHit(tv, selected)) {
                format.onHitTarget(tv);
            }
        }
    }

    public interface ITransTvFormatter {
        public boolean isHit(TextView tv, HashSet<SelectFilter> selectFilters);
        public void onHitTarget(TextView tv);
    }
}
