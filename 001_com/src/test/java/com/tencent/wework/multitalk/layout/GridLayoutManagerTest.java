package com.tencent.wework.multitalk.layout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * In a landscape call, the grid lays the members' cells out for the number of members.
 */
@RunWith(RobolectricTestRunner.class)
public class GridLayoutManagerTest {

    private GridLayoutManager manager;

    @Before
    public void landscapeCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        manager = new GridLayoutManager(activity);
    }

    @Test
    public void aCallDownToOneMemberGetsOneCell() {
        manager.generateGridParams(null, 3, null);

        assertEquals(1, manager.generateGridParams(null, 1, null).length);
    }

    @Test
    public void tenMembersAreShiftedDownHalfACell() {
        RelativeLayout.LayoutParams[] params = manager.generateGridParams(null, 10, null);

        assertEquals(manager.getContainerHeight() / 3 / 2, params[0].topMargin);
    }
}
