/*
 * A list that sizes its own height from its rows rather than from the parent. onMeasure measures
 * the first adapter row, assumes every row has that height and forces an EXACTLY height spec for
 * all rows. It expects its adapter to produce DropdownItemView rows.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DropdownListView extends SuperListView {

    private static final String TAG = "DropdownListView";

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        int maxDropdownItems = 1;
        int dropdownItemsOnScreen = 0;
        int itemHeight = 0;

        // With maxDropdownItems at 1, only the first row is measured, so itemHeight comes from
        // that single view; getAdapter() must be non-null here.
        for (; dropdownItemsOnScreen < getAdapter().getCount()
                && dropdownItemsOnScreen < maxDropdownItems;) {
            View child = getAdapter().getView(dropdownItemsOnScreen, null, this);

            // If the first row is not a DropdownItemView, itemHeight stays 0 and the list measures
            // to height 0.
            if (child instanceof DropdownItemView) {
                // 0 is an UNSPECIFIED measure spec for both dimensions
                int width = 0;
                int height = 0;
                child.measure(width, height);
                itemHeight = child.getMeasuredHeight() + getDividerHeight();
            }

            ++dropdownItemsOnScreen;
        }

        // Adds no divider after the last row, so 4 rows of 48px with a 1px divider give 4*49-1 =
        // 195. An empty adapter gives max(0, -1) = 0.
        int dropdownItemsHeight = Math.max(0, getAdapter().getCount() * itemHeight
                - getDividerHeight());

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(dropdownItemsHeight,
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
