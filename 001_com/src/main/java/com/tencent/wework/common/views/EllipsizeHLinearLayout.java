/*
 * A horizontal LinearLayout that, when its children are too wide, shrinks the children whose ids
 * are listed in XML. Those children share the width the other children leave free, in equal parts,
 * and none grows past its own width. The ids come from an int-array attribute and a single-id
 * attribute and are collected once in the constructor. All other children keep the sizes from the
 * normal measure pass.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.android.support.view.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EllipsizeHLinearLayout extends LinearLayout {

    /**
     * Ids of the children that may be shrunk. When the set is empty, nothing is shrunk.
     */
    private Set<Integer> idSet = new HashSet<>();

    public EllipsizeHLinearLayout(Context context) {
        this(context, null);
    }

    public EllipsizeHLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EllipsizeHLinearLayout);
        // Only attributes that are actually set are visited here.
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.EllipsizeHLinearLayout_ellipsizeIds) {
                int arrayId = a.getResourceId(attr, 0);
                // The array resource holds the child view ids as integers.
                int[] idArray = context.getResources().getIntArray(arrayId);
                int len = idArray.length;
                for (int j = 0; j < len; ++j) {
                    idSet.add(idArray[j]);
                }
            } else if (attr == R.styleable.EllipsizeHLinearLayout_ellipsizeId) {
                int id = a.getResourceId(attr, 0);
                idSet.add(id);
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Vertical layouts, and layouts with no listed ids, keep the result of the normal measure
        // pass.
        if (getOrientation() == VERTICAL || idSet.isEmpty()) {
            return;
        }
        final int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = 0;
        int childTotalWidth = 0;
        // total width of the children that are not ellipsized
        int fixedChildTotalWidth = 0;
        List<View> needEllipsizeViews = new ArrayList<>();
        for (int i = 0; i < childCount; ++i) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue;
            }
            // Each visible child is measured on its own against the parent spec to get its natural
            // width. GONE children take no space and are skipped.
            measureChild(v, widthMeasureSpec, heightMeasureSpec);
            // Horizontal margins are counted in each child's width.
            childWidth = v.getMeasuredWidth() + getChildHMargin(v);
            childTotalWidth += childWidth;
            if (idSet.contains(v.getId())) {
                needEllipsizeViews.add(v);
            } else {
                fixedChildTotalWidth += childWidth;
            }
        }
        // When everything fits, the normal measurement stands.
        if (childTotalWidth <= parentWidth) {
            return;
        }
        // Example: parentWidth 300, fixed children 200, and two listed children that each measure
        // 110 with margins of 10. availableWidth is 100, each share is 50, and minus the margin
        // that leaves 40. Each child is then re-measured AT_MOST min(110, 40), which is 40.
        float availableWidth = parentWidth - fixedChildTotalWidth;
        // If the fixed children alone overflow, the listed children are squeezed to zero width.
        availableWidth = availableWidth < 0 ? 0 : availableWidth;
        int ellipsizeViewsCount = needEllipsizeViews.size();
        for (int i = 0; i < ellipsizeViewsCount; ++i) {
            View v = needEllipsizeViews.get(i);
            // The shares are equal whatever each child's natural width. Space a narrow child does
            // not use is not handed to the others.
            int width = (int) (availableWidth / ellipsizeViewsCount);
            width -= getChildHMargin(v);
            if (width < 0) {
                width = 0;
            }
            // The min keeps a child narrower than its share from growing, and AT_MOST lets it
            // measure smaller still.
            int widthPara = MeasureSpec.makeMeasureSpec(Math.min(v.getMeasuredWidth(), width),
                    MeasureSpec.AT_MOST);
            // Only the child is re-measured. The measured size this layout got from
            // super.onMeasure stays as it was.
            v.measure(widthPara, heightMeasureSpec);
        }
    }

    private int getChildHMargin(View v) {
        int margin = 0;
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Only LinearLayout params carry margins here; any other params count as zero margin.
        if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
            margin = ((LinearLayout.LayoutParams) layoutParams).leftMargin
                    + ((LinearLayout.LayoutParams) layoutParams).rightMargin;
        }
        return margin;
    }
}
