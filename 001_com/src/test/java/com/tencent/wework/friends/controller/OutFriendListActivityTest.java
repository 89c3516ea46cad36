package com.tencent.wework.friends.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.contact.controller.ExternalContactSearchActivity;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Behind sign-in, the external contacts (as the contact list opens them) search what the core holds
 * for a typed key and, with nothing found, show neither rows nor loading.
 */
@RunWith(RobolectricTestRunner.class)
public class OutFriendListActivityTest {

    @Test
    public void aSearchOfTheExternalContactsEndsWithNoRows() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        OutFriendListActivity list = Robolectric.buildActivity(OutFriendListActivity.class,
                OutFriendListActivity.obtainIntent(main, 1, 0L, "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list.onTopBarViewButtonClicked(null, 64);
        Activity search = Robolectric.buildActivity(ExternalContactSearchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) search.findViewById(R.id.search_bar_text)).setText("ca");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.GONE, search.findViewById(R.id.search_common_list).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.page_loading_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.list_mask_view).getVisibility());
    }
}
