package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/** Behind sign-in, the department selector puts its department list into its fragment container. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentSelectActivityTest {

    @Test
    public void theDepartmentListOpensInsideTheSelector() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        SelectFactory.openDepartmentSelect(main, 1, null, null);
        DepartmentSelectActivity activity = Robolectric.buildActivity(DepartmentSelectActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        View container = activity.findViewById(R.id.select_list_fragment_container);
        assertNotNull(container.findViewById(R.id.contact_list));
    }
}
