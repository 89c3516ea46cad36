package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.launch.WwMainActivity;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Behind sign-in, the dial pad hands a dialled number back to the contact selector; opened for a
 * direct call, it looks the number up in the core and, for a user without a mobile of their own,
 * asks for one before calling.
 */
@RunWith(RobolectricTestRunner.class)
public class DialPadActivityTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aDialledNumberIsReturnedOrLookedUpForACall() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();

        DialPadActivity select = dial(main, DialPadActivity.REQUEST_DIAL_PAD_CALL);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("13800138000", shadowOf(select).getResultIntent().getStringExtra(DialPadActivity.INTENT_EXTRA_PHONENUM));

        DialPadActivity direct = dial(main, DialPadActivity.REQUEST_DIAL_PAD_CALL_DIRECT);
        assertFalse(direct.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), direct.getString(R.string.pstn_no_mobile)));
    }

    private static DialPadActivity dial(Activity main, int requestCode) {
        DialPadActivity.startDialPadActivity(main, requestCode, R.string.pstn_call_title);
        DialPadActivity pad = Robolectric.buildActivity(DialPadActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) pad.findViewById(R.id.phoneNumber_edit)).setText("13800138000");
        pad.findViewById(R.id.dial_callbutton_single).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pad;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
