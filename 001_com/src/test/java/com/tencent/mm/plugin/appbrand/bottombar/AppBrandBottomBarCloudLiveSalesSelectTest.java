package com.tencent.mm.plugin.appbrand.bottombar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.plugin.appbrand.ui.AppBrandBottomBarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The multi-select bar of the cloud live sales pick: shown with its parts, hidden when the page stops. */
@RunWith(RobolectricTestRunner.class)
public class AppBrandBottomBarCloudLiveSalesSelectTest {

    @Test
    public void theMultiSelectBarShowsAndHidesOnStop() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        AppBrandBottomBarProvider provider = AppBrandBottomBarProvider.of(activity);
        provider.onAttachContainer(activity, new LinearLayout(activity));
        AppBrandBottomBarCloudLiveSalesSelect bar = new AppBrandBottomBarCloudLiveSalesSelect();
        bar.onCreateView(activity, provider);

        bar.setMultiSelect(true, false, true, "Pick this page", "Confirm (1)", v -> { }, v -> { });
        View shown = provider.content();
        assertEquals(View.VISIBLE, shown.getVisibility());

        controller.pause().stop();
        assertEquals(View.GONE, shown.getVisibility());
    }
}
