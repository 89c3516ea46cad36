package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.wework.common.utils.ConfigFactory;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.setting.views.SwitchAccountListItemView;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Switching and adding an account from the settings screen, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void theListHoldsTheCurrentAccountAndAddingOneAsksTheCoreForItsDomain() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.switch_account).performClick();
        // the tips come first, once
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_postive_btn).performClick();
        SwitchAccountListActivity list = Robolectric.buildActivity(SwitchAccountListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView accounts = list.findViewById(R.id.account_list);
        assertEquals(1, accounts.getAdapter().getCount());
        assertTrue(((SwitchAccountListItemView.SwitchAccountInfo) accounts.getAdapter().getItem(0)).isSelect());

        list.findViewById(R.id.add_account).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        SettingAddEntityStartActivity start = Robolectric.buildActivity(SettingAddEntityStartActivity.class, add).setup().get();
        TextView next = start.findViewById(R.id.save_domain_info_btn);
        assertFalse(next.isEnabled());
        ((EditText) start.findViewById(R.id.domain_info_edit_text)).setText("acme.example");
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start.getString(R.string.common_set_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_msg)).getText().toString());
    }

    @Test
    public void theAccountOfTheAddedDomainLogsInThroughTheCore() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingAddEntityStartActivity start = Robolectric.buildActivity(SettingAddEntityStartActivity.class).setup().get();
        SettingAddEntityInputAccountActivity input = Robolectric.buildActivity(SettingAddEntityInputAccountActivity.class,
                SettingAddEntityInputAccountActivity.getIntent(start)).setup().get();
        ((EditText) input.findViewById(R.id.local_login_input_name_view)).setText("ann");
        ((EditText) input.findViewById(R.id.local_login_input_password_view)).setText("Secret123");
        input.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(input.getString(R.string.login_error_tips_could_not_connect),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_msg)).getText().toString());
    }
}
