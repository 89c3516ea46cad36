package com.tencent.wework.manufacturer;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The badge debug screen, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class DebugManufacturerActivityTest {

    @Test
    public void aBadgeCountTooLargeForAnIntLeavesTheScreenOpen() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        DebugManufacturerActivity activity = Robolectric.buildActivity(DebugManufacturerActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.badge_count)).setText("12345678901");
        activity.findViewById(R.id.btn_set_badge).performClick();

        assertFalse(activity.isFinishing());
    }
}
