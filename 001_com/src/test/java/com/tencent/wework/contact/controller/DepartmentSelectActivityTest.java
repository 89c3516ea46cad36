package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.model.Department;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind sign-in, the department selector puts its department list into its fragment container,
 * and a confirmed selection reaches the caller's callback.
 */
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

    @Test
    public void aConfirmedSelectionReachesTheCallersCallback() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();
        ContactItem sales = new ContactItem(ContactItem.ContactType.CONTACT_TYPE_DEPARTMENT,
                NativeCore.newObject(Department.class), false);
        SelectFactory.openDepartmentSelect(main, 1, null, java.util.Collections.singletonList(sales));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        final Object[][] told = new Object[1][];
        IIntentCallback callback = new IIntentCallback() {
            @Override
            public void onCallback(Activity fromAct, Object... result) {
                told[0] = result;
            }
        };
        intent.putExtra(DepartmentSelectActivity.DepartmentSelectExtraKeys.SELECT_EXTRA_KEY_ON_SELECT_RESULT,
                IntentFactory.build(callback));
        DepartmentSelectActivity activity = Robolectric.buildActivity(DepartmentSelectActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.select_btn_ok).performClick();

        assertArrayEquals(new Object[]{sales}, told[0]);
    }
}
