package com.tencent.wework.multitalk.view;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A call's control row spreads its shown buttons evenly, also after one of them is hidden, and
 * also when it centres them or puts them on the right.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerMarginLayoutTest {

    @Test
    public void theGapsWidenWhenAButtonIsHidden() {
        InnerMarginLayout row = new InnerMarginLayout(RuntimeEnvironment.getApplication());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            row.addView(new View(row.getContext()), new LinearLayout.LayoutParams(100, 60));
        }
        layout(row);

        row.getChildAt(2).setVisibility(View.GONE);
        layout(row);

        // 800 px less two 100 px buttons leaves 600 px for three gaps of 200 px.
        assertEquals(200, row.getChildAt(0).getLeft());
        assertEquals(500, row.getChildAt(1).getLeft());
    }

    @Test
    public void centredButtonsAreSpreadOverTheWholeRow() {
        InnerMarginLayout row = new InnerMarginLayout(RuntimeEnvironment.getApplication());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 2; i++) {
            row.addView(new View(row.getContext()), new LinearLayout.LayoutParams(100, 60));
        }
        layout(row);

        // 800 px less two 100 px buttons leaves 600 px for three gaps of 200 px.
        assertEquals(200, row.getChildAt(0).getLeft());
        assertEquals(500, row.getChildAt(1).getLeft());
    }

    @Test
    public void buttonsOnTheRightStayInTheRow() {
        InnerMarginLayout row = new InnerMarginLayout(RuntimeEnvironment.getApplication());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 2; i++) {
            row.addView(new View(row.getContext()), new LinearLayout.LayoutParams(100, 60));
        }
        layout(row);

        assertEquals(200, row.getChildAt(0).getLeft());
        assertEquals(600, row.getChildAt(1).getRight());
    }

    private static void layout(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 800, 100);
    }
}
