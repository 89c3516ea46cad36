package com.tencent.wework.namecard.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Behind sign-in, the name card list loads the cards from the core and shows that there are none. */
@RunWith(RobolectricTestRunner.class)
public class NameCardListActivityTest {

    @Test
    public void theCardsComeFromTheCoreAndNoneShowTheEmptyView() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        NameCardListActivity activity = Robolectric.buildActivity(NameCardListActivity.class,
                NameCardListActivity.obtainIntent(main, new NameCardListActivity.Param())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.name_card_folder_list).getVisibility());
    }
}
