package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.CustomDialog;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Creating an enterprise, from the create screen its callers open, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseCreateTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void bothNamesAreNeededAndTheCoresRefusalIsShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        RealEnterpriseCreateActivity create = Robolectric.buildActivity(RealEnterpriseCreateActivity.class).setup().get();
        TextView button = create.findViewById(R.id.enterprise_create_btn);
        assertFalse(button.isEnabled());

        ((EditText) create.findViewById(R.id.enterprise_name_edit)).setText("Beta");
        assertFalse(button.isEnabled());
        ((EditText) create.findViewById(R.id.enterprise_admin_name_edit)).setText("Ann");
        assertTrue(button.isEnabled());

        // the core's create request fails for want of a server: the failure is told and the button works again
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(create.getString(R.string.enterprisemgr_create_fail), ((CustomDialog) dialog).getMessage().toString());
        assertTrue(button.isEnabled());
        assertFalse(create.isFinishing());
    }
}
