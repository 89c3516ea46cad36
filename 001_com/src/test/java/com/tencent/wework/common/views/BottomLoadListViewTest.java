package com.tencent.wework.common.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The list asks for the next page once each time its end is reached. */
@RunWith(RobolectricTestRunner.class)
public class BottomLoadListViewTest {

    @Test
    public void showingTheLoadingFooterAtTheEndAsksForTheNextPageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BottomLoadListView list = new BottomLoadListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        list.setBottomLoadingView(new View(activity));
        final int[] asked = {0};
        list.setListener(new BottomLoadListView.BottomLoadListViewListener() {
            @Override
            public void onTriggerLoad() {
                asked[0]++;
                list.showBottomLoadingView();
            }
        });

        // the end of the three rows is reached; the listener shows the footer, and the next layout
        // reports the rows with the footer, still at the end
        list.onScroll(list, 0, 3, 3);
        list.onScroll(list, 0, 4, 4);

        assertEquals(1, asked[0]);
    }
}
