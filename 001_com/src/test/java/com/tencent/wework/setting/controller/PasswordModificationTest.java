package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.views.CommonEditTextItemView;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Changing the login password from the account safety screen, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordModificationTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void aNewPasswordIsSentAndTheCoresRefusalShown() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.setting_account_notice).performClick();
        Activity account = Robolectric.buildActivity(SettingLocalAccountActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.setting_local_account_password).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(PasswordModificationActivity.class.getName(), next.getComponent().getClassName());
        PasswordModificationActivity password = Robolectric.buildActivity(PasswordModificationActivity.class, next).setup().get();

        type(password, R.id.password_modification_old, "Old12345abc");
        type(password, R.id.password_modification_new, "New12345abc");
        type(password, R.id.password_modification_confirm, "New12345abc");
        ((TopBarView) password.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(password.getString(R.string.setting_detail_old_password_error),
                ((TextView) refused.findViewById(R.id.custom_dialog_msg)).getText().toString());
        assertFalse(password.isFinishing());
    }

    @Test
    public void aConfirmationThatDiffersIsRefusedBeforeAnyRequest() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        PasswordModificationActivity password = Robolectric.buildActivity(PasswordModificationActivity.class).setup().get();
        type(password, R.id.password_modification_old, "Old12345abc");
        type(password, R.id.password_modification_new, "New12345abc");
        type(password, R.id.password_modification_confirm, "New12345abd");
        ((TopBarView) password.findViewById(R.id.top_bar_view)).getButton(8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(password.getString(R.string.login_password_different),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_msg)).getText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private static void type(PasswordModificationActivity password, int field, String text) {
        ((CommonEditTextItemView) password.findViewById(field)).getContentEditTextView().setText(text);
    }
}
