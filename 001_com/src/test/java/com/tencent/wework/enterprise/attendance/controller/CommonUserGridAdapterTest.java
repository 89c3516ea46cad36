package com.tencent.wework.enterprise.attendance.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The member grid of the attendance report people screen. */
@RunWith(RobolectricTestRunner.class)
public class CommonUserGridAdapterTest {

    @Test
    public void memberDeleteIconsFollowTheDeleteMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUserGridAdapter adapter = new CommonUserGridAdapter(activity);
        adapter.updateData(Collections.singletonList(new CommonUserGridAdapter.GridItemData(7L, "", "Ann")));
        FrameLayout parent = new FrameLayout(activity);

        adapter.showItemDeleteBtn(true);
        View member = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, member.findViewById(R.id.member_delete_image).getVisibility());

        adapter.showItemDeleteBtn(false);
        member = adapter.getView(0, member, parent);
        assertEquals(View.GONE, member.findViewById(R.id.member_delete_image).getVisibility());
    }
}
