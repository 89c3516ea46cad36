package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The member grid of the group's sub-admin screen. */
@RunWith(RobolectricTestRunner.class)
public class CommonMemberGridAdapterTest {

    @Test
    public void memberDeleteIconsFollowTheDeleteMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonMemberGridAdapter adapter = new CommonMemberGridAdapter(activity);
        adapter.updateItemData(new ArrayList<>(Collections.singletonList(new CommonMemberGridAdapter.GridItemData(7L, "", "Ann"))));
        FrameLayout parent = new FrameLayout(activity);

        View member = adapter.getView(0, null, parent);
        assertEquals(View.GONE, member.findViewById(R.id.member_delete_image).getVisibility());

        adapter.showItemDeleteBtn(true);
        member = adapter.getView(0, member, parent);
        assertEquals(View.VISIBLE, member.findViewById(R.id.member_delete_image).getVisibility());
    }
}
