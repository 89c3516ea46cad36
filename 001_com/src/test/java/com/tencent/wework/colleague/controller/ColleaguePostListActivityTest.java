package com.tencent.wework.colleague.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The colleague circle's post list, pulled to refresh while no server can be reached. */
@RunWith(RobolectricTestRunner.class)
public class ColleaguePostListActivityTest {

    @Test
    public void aFailedRefreshEndsTheLoadingFooter() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        ColleaguePostListActivity list = Robolectric.buildActivity(ColleaguePostListActivity.class,
                new Intent(main, ColleaguePostListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        list.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter adapter = list.mPostListView.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list.mPostListView);
        assertEquals(View.GONE, footer.getVisibility());
    }
}
