package com.tencent.wework.setting.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.nativecore.NativeCore;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.setting.views.CommonItemView;
import com.veltevio.wxwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** New-message notifications, night do-not-disturb and the ringtone, from the settings, behind sign-in. */
@RunWith(RobolectricTestRunner.class)
public class NewNoticeTest {

    /** The host has su, so the app finds root; its user has confirmed the warning, which would cover the dialogs read here. */
    @Before
    public void rootWarningConfirmed() {
        ConfigFactory.setConfirmRootPermission(true);
    }

    @Test
    public void switchesAreStoredAndReadBack() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        settings.findViewById(R.id.setting_newer_notice).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        NewNoticeActivity notice = Robolectric.buildActivity(NewNoticeActivity.class, open).setup().get();

        CommonItemView receive = notice.findViewById(R.id.receive_new_notice_view);
        CommonItemView night = notice.findViewById(R.id.night_no_disturb_view);
        assertTrue(receive.isChecked());
        assertFalse(night.isChecked());
        receive.performSwitch();
        night.performSwitch();
        // with no new-message notice, its details are hidden
        assertEquals(View.INVISIBLE, notice.findViewById(R.id.sound_switch_view).getVisibility());

        NewNoticeActivity again = Robolectric.buildActivity(NewNoticeActivity.class, open).setup().get();
        assertFalse(((CommonItemView) again.findViewById(R.id.receive_new_notice_view)).isChecked());
        assertTrue(((CommonItemView) again.findViewById(R.id.night_no_disturb_view)).isChecked());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.sound_switch_view).getVisibility());
    }

    @Test
    public void theRingtoneChooserShowsItsTitle() {
        NativeCore.signIn(1001, "Ann", 2002, "Acme");
        NewNoticeActivity notice = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        notice.findViewById(R.id.important_contact_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        TextView title = chooser.findViewById(R.id.custom_dialog_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(notice.getString(R.string.ringtone), title.getText().toString());
    }
}
