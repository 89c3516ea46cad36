package com.tencent.wework.msg.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The image viewer's pages follow the list it shows, also when that list gets shorter. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageViewPagerAdapterTest {

    private static ShowImageFragment.ImageData image(String path) {
        ShowImageFragment.ImageData data = new ShowImageFragment.ImageData();
        data.mImagePath = path;
        return data;
    }

    @Test
    public void theLastPageIsRemovedAfterTheListLosesAnImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShowImageViewPagerAdapter adapter = new ShowImageViewPagerAdapter(activity);
        adapter.bindData(new ArrayList<>(Arrays.asList(image("/sdcard/a.png"), image("/sdcard/b.png"))));
        FrameLayout pager = new FrameLayout(activity);
        Object second = adapter.instantiateItem(pager, 1);

        adapter.bindData(new ArrayList<>(Collections.singletonList(image("/sdcard/a.png"))));
        adapter.destroyItem(pager, 1, second);

        assertEquals(0, pager.getChildCount());
    }
}
