package com.tencent.wework.setting.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A simple settings row, as the live's authority screen fills it. */
@RunWith(RobolectricTestRunner.class)
public class SimpleItemViewTest {

    @Test
    public void aNewRowShowsTheTitleItIsGiven() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleItemView row = new SimpleItemView(host);
        row.setTitle("Public");
        assertEquals("Public", row.getTitle().toString());
    }
}
