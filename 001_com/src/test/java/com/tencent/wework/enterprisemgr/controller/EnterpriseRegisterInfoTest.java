package com.tencent.wework.enterprisemgr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.veltevio.wxwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering a corporate mail to find or make one's enterprise, as the mobile verification opens
 * it with the verified number: a well-formed mail goes to the core's code request, which fails for
 * want of a server, and the user may try again.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRegisterInfoTest {

    @Test
    public void theMailGoesToTheCoreOnceItIsWellFormed() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EnterpriseRegisterInfoActivity.start(host, 1, true, true, "86", "13800000000", 0);
        EnterpriseRegisterInfoActivity register = Robolectric.buildActivity(EnterpriseRegisterInfoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText mail = register.findViewById(R.id.et_corp_mail);

        mail.setText("ann@");
        register.findViewById(R.id.enter_button).performClick();
        assertEquals(register.getString(R.string.email_format_error_tips), ShadowToast.getTextOfLatestToast());

        mail.setText("ann@acme.com");
        register.findViewById(R.id.enter_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(register.getString(R.string.login_get_verify_code_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertTrue(register.findViewById(R.id.enter_button).isEnabled());
    }
}
