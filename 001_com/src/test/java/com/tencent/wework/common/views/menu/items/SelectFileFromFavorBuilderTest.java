package com.tencent.wework.common.views.menu.items;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tencent.pb.collectionfile.myfile.controller.FilteredListFragment;
import com.tencent.wework.common.controller.base.ActivityRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a file from favorites under a size limit that the caller sets. */
@RunWith(RobolectricTestRunner.class)
public class SelectFileFromFavorBuilderTest {

    @Test
    public void thePickerKeepsTheCallersSizeLimit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SelectFileFromFavorBuilder().build(binding -> {
            binding.setActivityRef(new ActivityRef<>(activity));
            binding.setMaxSizeLimit(25 * 1024 * 1024);
            binding.sendToTarget();
        }).performItemClick();

        FilteredListFragment.SelectForResultBundle bundle = shadowOf(activity).getNextStartedActivityForResult()
                .intent.getParcelableExtra(FilteredListFragment.EXTRA_SELECT_FOR_RESULT);
        assertEquals(25 * 1024 * 1024, bundle.selectMaxSize);
    }
}
