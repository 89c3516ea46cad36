package com.tencent.wework.contact.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.launch.WwMainActivity;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Behind sign-in, leaving the new group screen with a typed name asks whether to save it. */
@RunWith(RobolectricTestRunner.class)
public class ContactCreateNewGroupActivityTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void backWithANameClosesOnlyWithoutSaving() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        WwMainActivity main = Robolectric.buildActivity(WwMainActivity.class).setup().get();

        ContactCreateNewGroupActivity save = open(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_postive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(save.isFinishing());

        ContactCreateNewGroupActivity discard = open(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(discard.isFinishing());
    }

    private static User colleague() {
        User user = NativeHandleHolder.NewObject(6);
        WwUser.User info = new WwUser.User();
        info.remoteId = 3003;
        info.corpid = 2002;
        info.name = "Bob";
        user.setInfo(info);
        return user;
    }

    /** The screen as the group picker opens it, a name typed, then back. */
    private static ContactCreateNewGroupActivity open(WwMainActivity main) {
        ContactCreateNewGroupActivity screen = Robolectric.buildActivity(ContactCreateNewGroupActivity.class,
                ContactCreateNewGroupActivity.obtainIntent(main, colleague())).setup().get();
        ((EditText) screen.findViewById(R.id.group_name_edit_view)).setText("Team");
        screen.onTopBarViewButtonClicked(screen.findViewById(R.id.group_name_edit_view), 1);
        return screen;
    }
}
